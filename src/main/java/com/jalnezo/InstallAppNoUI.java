package com.jalnezo;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppLauncher;
import unnamed.PendingInstall;

/**
 * Opened from the install notification: starts the installer for the pending package.
 */
public class InstallAppNoUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLauncher.launch(PendingInstall.packageName);
        finish();
    }
}
