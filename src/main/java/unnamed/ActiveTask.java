package unnamed;

import android.webkit.WebView;

/**
 * Loading a page into a WebView; cancel stops the load.
 */
public class ActiveTask {

    public final WebView webView;
    public final String url;

    public ActiveTask(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public void start() {
        webView.loadUrl(url);
    }

    public void cancel() {
        webView.stopLoading();
    }
}
