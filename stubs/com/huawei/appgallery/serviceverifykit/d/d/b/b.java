// Stand-in for the service-verify kit's log class.
package com.huawei.appgallery.serviceverifykit.d.d.b;

import android.util.Log;

public class b {

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
