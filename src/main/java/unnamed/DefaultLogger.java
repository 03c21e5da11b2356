package unnamed;

import android.util.Log;

/** Keeps no records; when verbose logging is on, notes which method traced. */
public class DefaultLogger implements Logger {

    private static final String TAG = "DefaultLogger";

    public void log() {
        // The check comes first so the stack is only captured when VERBOSE is loggable for the
        // tag.
        if (!Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        // stack[0] is log() itself, so stack[1] is its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = stack.length > 1
                ? stack[1].getClassName() + "." + stack[1].getMethodName() : "unknown";
        Log.v(TAG, caller);
    }
}
