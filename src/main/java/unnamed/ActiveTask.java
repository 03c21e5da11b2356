package unnamed;

import android.webkit.WebView;

/**
 * Loading a page into a WebView; cancel stops the load on the WebView's thread, since the page's
 * bridge calls arrive on another one.
 */
public class ActiveTask {

    public final WebView webView;
    public final String url;

    public ActiveTask(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public void start() {
        // Unlike cancel, this does not post, so it must be called on the WebView's thread.
        webView.loadUrl(url);
    }

    public void cancel() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
    }
}
