package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The splash's agreement page: whether it has loaded, and the page's bridge.
 */
public class SplashController {

    /**
     * Set by AgreementWebClient once the agreement page has finished loading.
     */
    public boolean agreementLoaded;

    /**
     * Registered as "android" on the agreement page.
     */
    public static class JsBridge {

        public final Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        /**
         * The user accepted the agreement: on to MainActivity, on the UI thread.
         */
        @JavascriptInterface
        public void accept() {
            // Bridge methods run on a WebView background thread, so the switch to MainActivity is
            // posted to the UI thread.
            activity.runOnUiThread(new DeferredTask(this));
        }
    }
}
