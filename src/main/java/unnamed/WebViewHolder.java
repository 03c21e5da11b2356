package unnamed;

import android.webkit.WebView;

/**
 * MainActivity's page and its load, for the handlers and the page messages.
 */
public final class WebViewHolder {

    /**
     * Static: null until set, then the last page set.
     */
    public static WebView webView;

    public static ActiveTask activeTask;

    private WebViewHolder() {
    }
}
