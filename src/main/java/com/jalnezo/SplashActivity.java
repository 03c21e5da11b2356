package com.jalnezo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalnezo.module.anaysis.AnaysisSdk;
import com.zenlanor.base.IAnaysis;
import com.zenlanor.lshflzh.R;

import java.util.Arrays;
import java.util.LinkedHashSet;

import unnamed.AnaysisConfig;
import unnamed.DeferredTask;
import unnamed.SplashController;

/**
 * The launcher: registers the analytics back ends, then shows the agreement page; accepting it
 * opens MainActivity.
 */
public class SplashActivity extends Activity {

    public SplashController agreementManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        agreementManager = new SplashController();

        com.zenlanor.anaysis.oceanengine.AnaysisImpl oceanEngine = new com.zenlanor.anaysis.oceanengine.AnaysisImpl();
        AnaysisConfig config = new AnaysisConfig();
        config.anaysisSet = new LinkedHashSet<IAnaysis>(Arrays.asList(
                new com.zenlanor.anaysis.cmbi.AnaysisImpl(),
                new com.zenlanor.anaysis.bugly.AnaysisImpl(),
                oceanEngine));
        config.humeSdkBridge = oceanEngine;
        AnaysisSdk.getInstance().initInstance(config);
        AnaysisSdk.getInstance().initBeforePrivacy(this, oceanEngine.getChannel(this));

        new Handler(Looper.getMainLooper()).post(new DeferredTask(this));
    }
}
