/*
 * Writes debug lines under the tag "Net", logging null as an empty message.
 */
package unnamed;

import android.util.Log;

public final class Net {

    private static final String TAG = "Net";

    private Net() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "" : msg);
    }
}
