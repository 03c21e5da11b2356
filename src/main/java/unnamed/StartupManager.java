/*
 * Creates components through ComponentInitializer classes, at most once each per StartupManager,
 * after first creating the dependencies each one lists. getInstance keeps one shared
 * StartupManager, built with double-checked locking on the volatile instance field.
 * initializeComponent holds the same lock for its whole recursive run. It stores results in
 * componentInstances and uses the caller's inProgress set to detect cycles.
 */
package unnamed;

import android.content.Context;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StartupManager {
    public final Context context;
    public final Set<Class<? extends ComponentInitializer<?>>> discoveredComponents;

    /**
     * Maps each initializer class to the object its create returned, and a hit skips construction
     * and all dependency work.
     */
    public final Map<Class<?>, Object> componentInstances;

    public StartupManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to the
        // Activity or Service passed in.
        this.context = context.getApplicationContext();
        this.discoveredComponents = new HashSet<>();
        this.componentInstances = new HashMap<>();
    }

    public static final Object lock = new Object();

    public static volatile StartupManager instance;

    public static StartupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Initializes a {@link ComponentInitializer} and, before it, its dependencies.
     */
    @SuppressWarnings("unchecked")
    public <T> T initializeComponent(
            Class<? extends ComponentInitializer<?>> component,
            Set<Class<?>> inProgress) {

        synchronized (lock) {
            boolean isTracingEnabled = TraceUtils.isEnabled();
            try {
                if (isTracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }

                // Finding a component already in progress means the walk has come back to it, as
                // when A depends on B and B on A. Inside a nested call, the exception reaches the
                // outer call's catch and is wrapped in a StartupException.
                if (inProgress.contains(component)) {
                    throw new IllegalStateException(
                            String.format("Cannot initialize %s. Cycle detected.", component.getName())
                    );
                }
                T result;
                if (!componentInstances.containsKey(component)) {
                    inProgress.add(component);
                    try {
                        // Each initializer needs a no-argument constructor, and a missing or
                        // failing one ends up as a StartupException.
                        Object instance = component.getDeclaredConstructor().newInstance();
                        ComponentInitializer<T> initializer = (ComponentInitializer<T>) instance;
                        List<Class<? extends ComponentInitializer<?>>> dependencies = initializer.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<? extends ComponentInitializer<?>> clazz : dependencies) {
                                if (!componentInstances.containsKey(clazz)) {
                                    initializeComponent(clazz, inProgress);
                                }
                            }
                        }
                        // create runs only after every dependency has a stored result, and a
                        // result is stored only when create returns normally.
                        result = initializer.create(context);
                        inProgress.remove(component);
                        componentInstances.put(component, result);
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    result = (T) componentInstances.get(component);
                }
                return result;
            } finally {
                Trace.endSection();
            }
        }
    }
}
