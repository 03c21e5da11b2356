package com.jalnezo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands permission results to the registered listeners, in order, until one takes them.
 */
public class BaseActivity extends Activity {

    public interface OnPermissionResultListener {
        /**
         * True when the listener handled this request code.
         */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public final List<OnPermissionResultListener> permissionListeners = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (OnPermissionResultListener listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                break;
            }
        }
    }
}
