package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnezo.SplashActivity;

/**
 * Keeps the agreement page's links in the WebView and tells the controller when it has loaded.
 */
public class AgreementWebClient extends WebViewClient {

    public final SplashController controller;
    public final SplashActivity activity;

    public AgreementWebClient(SplashController controller, SplashActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set on every finished load, later navigations included. Nothing in this class clears it
        // again.
        controller.agreementLoaded = true;
    }
}
