/*
 * Stand-in for the MSA device-id library's entry (not served by any registry; the real one loads
 * a native library): it only notes that the library was started.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
