package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;

import java.net.MalformedURLException;
import java.net.URL;

/** A WebView on getUrl() (relative to the API root) with every configured module's JavaScript interface. */
public abstract class BaseWebViewFragment extends AbstractModuleFragment {
  private WebView webView;

  protected abstract String getUrl();

  public WebView getWebView() {
    return webView;
  }

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Back from a screen the page opened (login): the same page, which awaits its answers.
    if (webView != null) return webView;
    webView = new WebView(inflater.getContext());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient()); // links stay in this WebView
    for (Source source : Config.getInstance().getSources()) {
      BaseJavascriptInterface jsInterface = source.getFactory().getJavascriptInterface(this);
      if (jsInterface != null) webView.addJavascriptInterface(jsInterface, source.getType().getKey());
    }
    String url = getUrl();
    if (url != null) {
      try {
        url = new URL(new URL(ClientConfig.getInstance().getRootUrl() + "/"), url).toString();
      } catch (MalformedURLException ignored) {
        // not resolvable (e.g. about:blank): loaded as given
      }
      webView.loadUrl(url);
    }
    return webView;
  }

  /** Runs script in the page, on the UI thread. */
  public void evaluateJavascript(String script) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (webView != null) webView.evaluateJavascript(script, null);
    });
  }
}
