package unnamed;

import android.os.Build;
import android.os.Trace;

public final class TraceUtils {

    private TraceUtils() {
    }

    /** Trace.isEnabled() exists from API 29; earlier releases report tracing as off. */
    public static boolean isEnabled() {
        // Q is API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Trace.isEnabled();
        }
        return false;
    }
}
