/*
 * Renders a Video item as a card whose WebView shows an embedded player, keeping a placeholder
 * visible until the page finishes loading without errors. onBindViewHolder resets visibility,
 * installs a WebViewClient that reveals the WebView, then picks one of three loaders from the
 * resource URL: a YouTube embed when an id can be extracted, the Facebook video plugin for
 * facebook.com URLs, or a generic iframe. The layout id returned by getViewType is also the key
 * registered in fillViewHolders, which ties the item to WebViewViewHolder.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.core.model.Video;
import fr.zenberel.modules.datahub.ui.ViewHolderFactory;
import fr.zenberel.modules.datahub.ui.holder.WebViewViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoRenderer extends BaseRenderer<Video, WebViewViewHolder> implements TypeRendererInterface<Video, WebViewViewHolder> {

    public VideoRenderer(ViewHolderFactory viewHolderFactory) {
        super(viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(final WebViewViewHolder holder, Video video, Configuration configuration) {

        // The holder is recycled, so each bind starts hidden again; only onPageFinished of the new
        // client flips the WebView back to visible.
        holder.webView.setVisibility(View.GONE);
        holder.placeholder.setVisibility(View.VISIBLE);

        // A new client is created on every bind, so its error flag starts false each time and a
        // failure from the previous bind's page cannot keep this one hidden.
        holder.webView.setWebViewClient(new WebViewClient() {
            /**
             * Set when a resource of this cell fails to load. onPageFinished reveals the WebView
             * only while this is still false.
             */
            boolean error;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                this.error = true;
            }

            // Returning true cancels any navigation the page starts, so the WebView stays on the
            // embed instead of following links or redirects.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!error) {
                    holder.webView.setVisibility(View.VISIBLE);
                    holder.placeholder.setVisibility(View.INVISIBLE);
                }
            }
        });

        // With a null resource nothing is loaded and the last bind's click listener is cleared, so
        // the placeholder stays visible.
        holder.clickable_area.setOnClickListener(null);
        if (video.getResource() != null) {

            // YouTube detection comes first, so a URL that yields a YouTube id is never treated as
            // Facebook or as a generic iframe.
            final String videoId = extractYoutubeIdFromUrl(video.getResource());
            if (StringUtils.hasLength(videoId)) {
                onBindViewHolderYoutube(holder, videoId);
            } else if (video.getResource().startsWith("https://www.facebook.com/")) {
                onBindViewHolderFacebook(holder, video.getResource());
            } else {
                // htmlEncode escapes quotes and ampersands so the URL cannot close the src
                // attribute. For example, "&" becomes "&amp;", which the HTML parser turns back
                // into "&" when it reads the attribute.
                String url = TextUtils.htmlEncode(video.getResource());

                // padding-bottom 56.25% is 9/16 of the container width, giving a 16:9 box. For
                // example, a width of 320px yields 180px plus the 30px top padding, and the iframe
                // is absolutely positioned to fill it.
                String html =
                        "<style>\n" +
                                "\t.video-container {\n" +
                                "\t\tposition: relative;\n" +
                                "\t\tpadding-bottom: 56.25%;\n" +
                                "\t\tpadding-top: 30px;\n" +
                                "\t\theight: 0;\n" +
                                "\t\toverflow: hidden;\n" +
                                "\t\tborder-radius: 5px;\n" +
                                "\t}\n" +
                                "\n" +
                                "\t.video-container iframe,  \n" +
                                "\t.video-container object,  \n" +
                                "\t.video-container embed {\n" +
                                "\t\tposition: absolute;\n" +
                                "\t\ttop: 0;\n" +
                                "\t\tleft: 0;\n" +
                                "\t\twidth: 100%;\n" +
                                "\t\theight: 100%;\n" +
                                "\t}\n" +
                                "</style>\n" +
                                "<div class=\"video-container\">\n" +
                                " <iframe src=\"" +
                                url +
                                "\" frameborder=\"0\" width=\"560\" height=\"315\"></iframe> \n" +
                                "</div>";

                html = StringUtils.buildHTML(holder.webView.getContext(), html, 0f);

                holder.webView.getSettings().setJavaScriptEnabled(true);
                holder.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
            }

            // The same click action is installed for all three loaders and opens the UI that
            // Config builds for the video's base item.
            holder.clickable_area.setOnClickListener(view -> {
                Context context = holder.itemView.getContext();
                if (context != null) {
                    Config.showUi(context, Config.getInstance().getDataModelUi(context, video.getBaseItem(), null));
                }
            });
        }
    }

    private void onBindViewHolderFacebook(WebViewViewHolder holder, String facebookUrl) {
        String url;
        try {
            url = "https://www.facebook.com/plugins/video.php?href=" + URLEncoder.encode(facebookUrl, "UTF-8") + "&show_text=0&width=560";

            holder.webView.getSettings().setJavaScriptEnabled(true);

            // Replaces the client installed in onBindViewHolder, with its own error flag. This
            // client does not override shouldOverrideUrlLoading, so navigations here follow
            // WebViewClient's default handling.
            holder.webView.setWebViewClient(new WebViewClient() {
                boolean error;

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    this.error = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!error) {
                        holder.webView.setVisibility(View.VISIBLE);
                        holder.placeholder.setVisibility(View.INVISIBLE);
                    }
                }
            });

            holder.webView.loadUrl(url);

        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Builds the same 16:9 container as the generic branch, with a 1px top padding, around
     * YouTube's embed URL. The id is HTML-escaped before it goes into the src attribute.
     */
    private void onBindViewHolderYoutube(final WebViewViewHolder holder, final String videoId) {
        String html =
                "<style>\n" +
                        "\t.video-container {\n" +
                        "\t\tposition: relative;\n" +
                        "\t\tpadding-bottom: 56.25%;\n" +
                        "\t\tpadding-top: 1px;\n" +
                        "\t\theight: 0;\n" +
                        "\t\toverflow: hidden;\n" +
                        "\t\tborder-radius: 5px;\n" +
                        "\t}\n" +
                        "\n" +
                        "\t.video-container iframe,  \n" +
                        "\t.video-container object,  \n" +
                        "\t.video-container embed {\n" +
                        "\t\tposition: absolute;\n" +
                        "\t\ttop: 0;\n" +
                        "\t\tleft: 0;\n" +
                        "\t\twidth: 100%;\n" +
                        "\t\theight: 100%;\n" +
                        "\t}\n" +
                        "</style>\n" +
                        "<div class=\"video-container\">\n" +
                        " <iframe src=\"https://www.youtube.com/embed/" +
                        TextUtils.htmlEncode(videoId) +
                        "?fs=1&modestbranding=1&rel=0&showinfo=0\" frameborder=\"0\" width=\"560\" height=\"315\"></iframe> \n" +
                        "</div>";

        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }


    private static String extractYoutubeIdFromUrl(String url) {
        String pattern = "^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*";
        Matcher matcher = Pattern.compile(pattern).matcher(url);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return null;
    }

    @Override
    public int getViewType(Video video) {
        // Must equal the key put in fillViewHolders, or no holder class is registered for this
        // view type.
        return R.layout.lp_datahub_item_webview;
    }

    @Override
    public void fillViewHolders(SparseArray<Class<? extends BaseClickableViewHolder>> viewHolders) {
        viewHolders.put(R.layout.lp_datahub_item_webview, WebViewViewHolder.class);
    }

    @Override
    public Class getType() {
        return Video.class;
    }
}
