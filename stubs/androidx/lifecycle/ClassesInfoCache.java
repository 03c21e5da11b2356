// Stand-in for androidx.lifecycle's ClassesInfoCache, whose members the real library keeps package-private.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Notes, per observer class, that it has methods annotated with {@link OnLifecycleEvent}. */
public class ClassesInfoCache {

    public static ClassesInfoCache sInstance = new ClassesInfoCache();

    public final Map<Class<?>, Boolean> mHasLifecycleMethods = new HashMap<>();

    public void createInfo(Class<?> klass, Method[] declaredMethods) {
        // Ignores declaredMethods and stores TRUE, unlike the library, which records whether any
        // method carries OnLifecycleEvent.
        mHasLifecycleMethods.put(klass, Boolean.TRUE);
    }
}
