/*
 * A Runnable that carries one of five deferred UI actions, picked by the constructor used. Each
 * constructor stores a kind tag and the object to act on; run() switches on the tag and casts the
 * payload back to that type. The actions refresh a toolbar menu or a carousel, build the splash
 * agreement WebView, move from the splash screen to the main activity, and pass a message string
 * into page JavaScript. Each branch works on views, WebViews or activities, which Android expects
 * to be used on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Carousel;

import com.zenlanor.lshflzh.R;
import com.jalnezo.MainActivity;
import com.jalnezo.SplashActivity;

import java.util.Objects;

public final class DeferredTask implements Runnable {

    /**
     * Set only by the constructors, so each kind always pairs with the payload type that run()
     * casts to.
     */
    public final int kind;
    public final Object payload;

    private static final int TOOLBAR_INVALIDATE_MENU          = 0;
    private static final int CAROUSEL_UPDATE                  = 1;
    private static final int SPLASH_SETUP_AGREEMENT           = 2;
    private static final int JSBRIDGE_NAVIGATE_MAIN_ACTIVITY  = 3;
    private static final int WEBVIEW_SEND_CLIENT_MESSAGE      = 4;

    public DeferredTask(Toolbar toolbar) {
        kind = TOOLBAR_INVALIDATE_MENU;
        this.payload = toolbar;
    }

    public DeferredTask(Carousel carousel) {
        kind = CAROUSEL_UPDATE;
        this.payload = carousel;
    }

    public DeferredTask(SplashActivity activity) {
        kind = SPLASH_SETUP_AGREEMENT;
        this.payload = activity;
    }

    public DeferredTask(String text) {
        kind = WEBVIEW_SEND_CLIENT_MESSAGE;
        this.payload = text;
    }

    public DeferredTask(SplashController.JsBridge bridge) {
        kind = JSBRIDGE_NAVIGATE_MAIN_ACTIVITY;
        this.payload = bridge;
    }

    @Override
    public final void run() {
        switch (kind) {
            case TOOLBAR_INVALIDATE_MENU: {
                ((Toolbar)payload).invalidateMenu();
                break;
            }
            case CAROUSEL_UPDATE: {
                ((Carousel) payload).refresh();
                break;
            }
            case SPLASH_SETUP_AGREEMENT: {
                SplashActivity activity = (SplashActivity)payload;
                SplashController controller = activity.agreementManager;
                // The agreement controller must already be set on the activity. requireNonNull
                // fails before the stub is touched.
                Objects.requireNonNull(controller);
                ViewStub stub = activity.findViewById(R.id.stub_browser);
                // A ViewStub can be inflated only once and then leaves the hierarchy. Run this
                // kind at most once per activity, or the second findViewById returns null.
                stub.inflate();
                WebView webView = activity.findViewById(R.id.browser);

                WebView.setWebContentsDebuggingEnabled(false);

                WebSettings webSettings = webView.getSettings();
                webSettings.setTextZoom (100);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                // Removing any earlier "android" interface first leaves exactly one bridge, bound
                // to this activity.
                webView.removeJavascriptInterface("android");
                webView.addJavascriptInterface(new SplashController.JsBridge(activity), "android");

                AgreementWebClient client = new AgreementWebClient(controller, activity);
                webView.setWebViewClient(client);

                webView.loadUrl("https://app.example/100001/stable/agreement/agreement.html");
                break;
            }
            case JSBRIDGE_NAVIGATE_MAIN_ACTIVITY: {
                Activity activity = ((SplashController.JsBridge) payload).activity;
                Objects.requireNonNull(activity);
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing the splash after starting MainActivity keeps Back from returning to
                // it.
                activity.finish();
                break;
            }
            case WEBVIEW_SEND_CLIENT_MESSAGE: {
                String message = (String) payload;
                // The message is pasted into the script as-is, so it must already be a valid
                // JavaScript argument, such as JSON. WebViewHolder.webView must be set before this
                // runs.
                WebViewHolder.webView.evaluateJavascript("onClientMessageReceive(" + message + ");", null);
                break;
            }
        }
    }

}
