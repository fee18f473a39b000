/*
 * Once the views are bound, loads the embed page for the videoId extra into the WebView. The
 * WebView is destroyed with the screen.
 */
package fr.zenberel.components.youtube;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/** Plays one YouTube video full screen in the YouTube embed page. */
@EActivity(R.layout.lp_youtube_video_activity)
public class VideoYoutubeActivity extends Activity {
  @Extra
  String videoId;
  @ViewById(R.id.web_view)
  WebView webView;

  @AfterViews
  void play() {
    // Without an id there is nothing to play, so the screen closes at once.
    if (videoId == null) {
      finish();
      return;
    }
    webView.getSettings().setJavaScriptEnabled(true);
    // Lets the autoplay=1 parameter start the video without a tap.
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    webView.setWebChromeClient(new WebChromeClient());
    // The id is escaped so that any character in it stays inside the URL path.
    webView.loadUrl("https://www.youtube.com/embed/" + Uri.encode(videoId) + "?autoplay=1&rel=0");
  }

  @Override
  protected void onDestroy() {
    // Stops the playback with the screen.
    if (webView != null) webView.destroy();
    super.onDestroy();
  }
}
