package fr.zenberel.modules.datahub.ui.holder;

import android.view.View;
import android.webkit.WebView;

import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.datahub.R;

public class WebViewViewHolder extends BaseClickableViewHolder {
    public WebView webView;
    public View placeholder;
    /** Covers the WebView so a tap opens the item instead of reaching the page. */
    public View clickable_area;

    public WebViewViewHolder(View itemView) {
        super(itemView);
        webView = itemView.findViewById(R.id.web_view);
        placeholder = itemView.findViewById(R.id.placeholder);
        clickable_area = itemView.findViewById(R.id.clickable_area);
    }
}
