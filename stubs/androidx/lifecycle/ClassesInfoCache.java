// Stand-in for androidx.lifecycle's ClassesInfoCache, whose members the real library keeps package-private.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Caches, per observer class, the methods annotated with {@link OnLifecycleEvent}. */
public class ClassesInfoCache {

    public static ClassesInfoCache sInstance = new ClassesInfoCache();

    private final Map<Class<?>, List<Method>> mCallbackMap = new HashMap<>();
    public final Map<Class<?>, Boolean> mHasLifecycleMethods = new HashMap<>();

    public List<Method> createInfo(Class<?> klass, Method[] declaredMethods) {
        Method[] methods = declaredMethods != null ? declaredMethods : klass.getDeclaredMethods();
        List<Method> callbacks = new ArrayList<>();
        for (Method method : methods) {
            if (method.getAnnotation(OnLifecycleEvent.class) == null) {
                continue;
            }
            // Observer methods may be non-public; they are invoked reflectively.
            method.setAccessible(true);
            callbacks.add(method);
        }
        List<Method> info = Collections.unmodifiableList(callbacks);
        mCallbackMap.put(klass, info);
        mHasLifecycleMethods.put(klass, Boolean.TRUE);
        return info;
    }
}
