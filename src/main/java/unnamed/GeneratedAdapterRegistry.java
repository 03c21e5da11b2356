/*
 * Decides for each observer class whether lifecycle callbacks go through generated adapter classes
 * or fall back to reflection, and caches the decision and the adapter constructors in static maps.
 * resolveObserverType checks typeCache first. Otherwise it looks for a generated
 * "_LifecycleAdapter" class, then for @OnLifecycleEvent methods, then merges the constructors of
 * lifecycle-observer superclasses and interfaces, recursing through resolveObserverType for each
 * one. newAdapterInstance builds an adapter from one of the cached constructors. Both maps are
 * plain HashMaps with no locking.
 */
package unnamed;

import androidx.lifecycle.ClassesInfoCache;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneratedAdapterRegistry {
    private static final int REFLECTIVE_CALLBACK = 1;
    private static final int GENERATED_CALLBACK = 2;

    /**
     * Holds REFLECTIVE_CALLBACK or GENERATED_CALLBACK. An entry is written only after a full
     * resolution, so each class is analysed once.
     */
    public static Map<Class<?>, Integer> typeCache = new HashMap<>();
    /**
     * Filled only for classes resolved as GENERATED_CALLBACK. The parent lookups below depend on
     * this when they read a parent's entry after its type came back as generated.
     */
    public static Map<Class<?>, List<Constructor<? extends GeneratedAdapter>>> constructorCache = new HashMap<>();

    public static GeneratedAdapter newAdapterInstance(Constructor<? extends GeneratedAdapter> constructor,
            Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            // Each checked reflection failure is rethrown unchecked, with the original exception
            // as its cause.
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static String adapterClassName(String className) {
        // Example: "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter". The caller strips the
        // package name first.
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    public static int resolveObserverType(Class<?> klass) {
        Integer klassType = typeCache.get(klass);
        if (klassType != null) {
            return klassType;
        }

        int type = resolveObserverTypeByApt(klass);
        typeCache.put(klass, type);
        return type;
    }

    private static int resolveObserverTypeByApt(Class<?> klass) {
        // anonymous and local classes have no canonical name
        if (klass.getCanonicalName() == null) {
            return GeneratedAdapterRegistry.REFLECTIVE_CALLBACK;
        }

        Constructor<? extends GeneratedAdapter> constructor = generatedConstructor(klass);
        if (constructor != null) {
            constructorCache.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(
                    constructor));
            return GeneratedAdapterRegistry.GENERATED_CALLBACK;
        }

        // Uses the shared ClassesInfoCache so a class is not scanned twice. Only a negative result
        // is written into mHasLifecycleMethods here; the positive case goes through createInfo
        // with the scanned methods.
        ClassesInfoCache infoCache = ClassesInfoCache.sInstance;
        Boolean cachedHasMethods = infoCache.mHasLifecycleMethods.get(klass);
        boolean hasLifecycleMethods;
        if (cachedHasMethods == null) {
            Method[] declaredMethods;
            try {
                declaredMethods = klass.getDeclaredMethods();
            } catch (NoClassDefFoundError e) {
                throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                        e);
            }
            hasLifecycleMethods = false;
            for (Method method : declaredMethods) {
                if (method.getAnnotation(OnLifecycleEvent.class) != null) {
                    infoCache.createInfo(klass, declaredMethods);
                    hasLifecycleMethods = true;
                    break;
                }
            }
            if (!hasLifecycleMethods) {
                infoCache.mHasLifecycleMethods.put(klass, Boolean.FALSE);
            }
        } else {
            hasLifecycleMethods = cachedHasMethods;
        }
        // Annotated methods on the class itself force reflection, even when its parents have
        // generated adapters.
        if (hasLifecycleMethods) {
            return GeneratedAdapterRegistry.REFLECTIVE_CALLBACK;
        }

        Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedAdapter>> constructors = null;
        if (isLifecycleParent(superclass)) {
            // If any lifecycle parent needs reflection, so does this class. Otherwise the parent's
            // constructors are copied into a new list, so its cached list is left unchanged.
            if (resolveObserverType(superclass) == GeneratedAdapterRegistry.REFLECTIVE_CALLBACK) {
                return GeneratedAdapterRegistry.REFLECTIVE_CALLBACK;
            }
            constructors = new ArrayList<>(constructorCache.get(superclass));
        }

        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleParent(intrface)) {
                continue;
            }
            if (resolveObserverType(intrface) == GeneratedAdapterRegistry.REFLECTIVE_CALLBACK) {
                return GeneratedAdapterRegistry.REFLECTIVE_CALLBACK;
            }
            if (constructors == null) {
                constructors = new ArrayList<>();
            }
            constructors.addAll(constructorCache.get(intrface));
        }
        // The list is non-null only if at least one lifecycle parent was found. A class with none
        // falls through to reflection.
        if (constructors != null) {
            constructorCache.put(klass, constructors);
            return GeneratedAdapterRegistry.GENERATED_CALLBACK;
        }
        return GeneratedAdapterRegistry.REFLECTIVE_CALLBACK;
    }

    @SuppressWarnings("unchecked")
    private static Constructor<? extends GeneratedAdapter> generatedConstructor(Class<?> klass) {
        try {
            Package aPackage = klass.getPackage();
            String name = klass.getCanonicalName();
            final String fullPackage = aPackage != null ? aPackage.getName() : "";
            // Example: class Outer.Inner in package com.a gives the suffix "Outer.Inner" and the
            // adapter name "Outer_Inner_LifecycleAdapter", loaded as
            // com.a.Outer_Inner_LifecycleAdapter.
            final String adapterName = adapterClassName(fullPackage.isEmpty() ? name :
                    name.substring(fullPackage.length() + 1));

            @SuppressWarnings("unchecked")
            final Class<?> aClass = Class.forName(
                    fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName);
            // The adapter must declare a constructor that takes exactly the observer class.
            // Without one this is an error, whereas a missing adapter class only returns null.
            Constructor<?> constructor = aClass.getDeclaredConstructor(klass);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return (Constructor<? extends GeneratedAdapter>) constructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isLifecycleParent(Class<?> klass) {
        // The null check rejects the null that getSuperclass returns for Object and for
        // interfaces.
        return klass != null && LifecycleListener.class.isAssignableFrom(klass);
    }
}
