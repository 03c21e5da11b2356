package com.jalnezo;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnezo.api.entry.ClientResponse;
import com.jalnezo.api.entry.Message;
import com.jalnezo.module.anaysis.AnaysisSdk;
import com.jalnezo.module.download.Engine;
import com.tencent.android.tpush.XGPushManager;
import com.zenlanor.base.IDeviceIdApi;
import com.zenlanor.lshflzh.R;

import java.lang.reflect.Field;
import java.util.Map;

import unnamed.ActiveTask;
import unnamed.AnaysisInitParams;
import unnamed.ApiHandler;
import unnamed.CommandHandler;
import unnamed.DeferredTask;
import unnamed.MessageBus;
import unnamed.PreferenceStore;
import unnamed.PushTokenCallback;
import unnamed.RequestHandler;
import unnamed.ResponseFactory;
import unnamed.WebViewHolder;

/**
 * Hosts the box's page. The page calls the handlers through the "android" bridge and receives
 * the app's events through onClientMessageReceive.
 */
public class MainActivity extends BaseActivity {

    public static final String PAGE_URL = "https://app.example/100001/stable/index.html";

    /**
     * The running activity, read by the handlers.
     */
    public static MainActivity instance;

    public IDeviceIdApi deviceIdApi = new com.zenlanor.anaysis.cmbi.AnaysisImpl();

    private final ObjectMapper mapper = new ObjectMapper();

    private final MessageBus.Subscriber messageSubscriber = new MessageBus.Subscriber() {
        @Override
        public void onMessage(Message message) {
            try {
                runOnUiThread(new DeferredTask(mapper.writeValueAsString(message)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        PreferenceStore.instance = getSharedPreferences("box_store", MODE_PRIVATE);

        AnaysisInitParams params = new AnaysisInitParams();
        params.deviceId = deviceIdApi.getDeviceId(this);
        AnaysisSdk.getInstance().init(this, params);

        WebView webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.addJavascriptInterface(new ClientBridge(), "android");
        WebViewHolder.webView = webView;
        MessageBus.subscribe(messageSubscriber);

        Engine.instance.init();
        XGPushManager.registerPush(this, new PushTokenCallback());

        WebViewHolder.activeTask = new ActiveTask(webView, PAGE_URL);
        WebViewHolder.activeTask.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnaysisSdk.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnaysisSdk.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnaysisSdk.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        MessageBus.unsubscribe(messageSubscriber);
        AnaysisSdk.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    /**
     * The page's bridge: call("deviceInfo", "{...}") runs the handler of that field name
     * (ApiHandler's, or CommandHandler's in its constant form, e.g. "startMusic" runs
     * START_MUSIC) and answers its ClientResponse as JSON.
     */
    public class ClientBridge {

        @JavascriptInterface
        public String call(String name, String paramsJson) {
            ClientResponse response;
            try {
                Map params = paramsJson == null || paramsJson.trim().isEmpty()
                        ? new java.util.HashMap() : mapper.readValue(paramsJson, Map.class);
                response = findHandler(name).handle(params);
            } catch (Exception e) {
                response = ResponseFactory.fromException(e, "bridge");
            }
            try {
                return mapper.writeValueAsString(response);
            } catch (Exception e) {
                return "{\"code\":1,\"message\":\"bridge: " + e.getClass().getSimpleName() + "\"}";
            }
        }

        private RequestHandler findHandler(String name) throws Exception {
            Field field;
            try {
                field = ApiHandler.class.getField(name);
            } catch (NoSuchFieldException e) {
                field = CommandHandler.class.getField(name.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
            }
            return (RequestHandler) field.get(null);
        }
    }
}
