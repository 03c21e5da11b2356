package unnamed;

import android.app.Activity;

import com.zenlanor.base.IAnaysis;

import java.util.HashMap;

/**
 * Where an IAnaysis implementation hands the calls it has no work of its own for. Each entry
 * takes the calling implementation first and does nothing.
 */
public final class AnaysisDispatcher {

    /**
     * The class has only static entries and is never instantiated.
     */
    private AnaysisDispatcher() {
    }

    public static void initBeforePrivacy(IAnaysis anaysis, Activity activity, String channel) {
    }

    public static void initInActivity(IAnaysis anaysis, Activity activity, AnaysisInitParams params) {
    }

    public static void onActivityDestroy(IAnaysis anaysis, Activity activity) {
    }

    public static void onActivityPause(IAnaysis anaysis, Activity activity) {
    }

    public static void onActivityResume(IAnaysis anaysis, Activity activity) {
    }

    public static void onActivityStop(IAnaysis anaysis, Activity activity) {
    }

    /**
     * extra is a raw HashMap here, unlike the HashMap<String, String> in IAnaysis.reportEvent.
     */
    public static void reportEvent(IAnaysis anaysis, String thirdId, String gameUserId, String eventType,
            HashMap extra) {
    }

    /**
     * There are no entries for reportLogin, reportRegister or initInApplication, so
     * implementations handle those themselves.
     */
    public static void reportPreLogin(IAnaysis anaysis) {
    }
}
