/*
 * Checks StartupManager and GeneratedAdapterRegistry. Recording initializers append their simple
 * names to a shared static list. This shows that dependencies are created before their dependents,
 * each only once across calls, and that a two-class cycle raises a StartupException. For lifecycle
 * listeners, the registry answers 2 when a generated adapter class exists, as the package-private
 * adapter at the end does for Foo, and 1 otherwise. It checks typeCache before looking anything
 * up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.startup.StartupException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupAndLifecycleTest {

    /**
     * Static and shared by every Recording, so the dependency test clears it first.
     */
    static final List<String> created = new ArrayList<>();

    /** Records its creation; depends on the classes given. */
    abstract static class Recording implements ComponentInitializer<String> {
        private final List<Class<? extends ComponentInitializer<?>>> deps;

        @SafeVarargs
        Recording(Class<? extends ComponentInitializer<?>>... deps) {
            // Arrays.asList wraps the varargs array as a fixed-size list.
            this.deps = Arrays.asList(deps);
        }

        @Override
        public String create(Context context) {
            // The recorded name and the returned component are both the simple class name.
            created.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        @Override
        public List<Class<? extends ComponentInitializer<?>>> dependencies() {
            return deps;
        }
    }

    public static class C extends Recording {
    }

    public static class B extends Recording {
        public B() {
            super(C.class);
        }
    }

    /**
     * A needs B and C, while B also needs C, so C must be created first and only once.
     */
    public static class A extends Recording {
        public A() {
            super(B.class, C.class);
        }
    }

    /**
     * X and Y depend on each other, forming the cycle the test expects to be reported.
     */
    public static class X extends Recording {
        public X() {
            super(Y.class);
        }
    }

    public static class Y extends Recording {
        public Y() {
            super(X.class);
        }
    }

    @Test
    public void dependenciesCreatedFirstOnceAndCyclesReported() {
        created.clear();
        StartupManager manager = new StartupManager(RuntimeEnvironment.getApplication());
        // A fresh HashSet is passed each call, yet B is not created again, so finished components
        // are kept across calls; the list stays C, B, A.
        assertEquals("A", manager.initializeComponent(A.class, new HashSet<>()));
        assertEquals("B", manager.initializeComponent(B.class, new HashSet<>()));
        assertEquals(Arrays.asList("C", "B", "A"), created);

        StartupException e = assertThrows(StartupException.class,
                () -> manager.initializeComponent(X.class, new HashSet<>()));
        // The cycle message may sit several causes deep, so the chain is followed to its root.
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause.getMessage(), cause.getMessage().contains("Cycle detected"));
    }

    /**
     * No annotated methods; the matching adapter class below makes the registry answer 2.
     */
    public static class Foo implements LifecycleListener {
    }

    public static class Reflective implements LifecycleListener {
        @OnLifecycleEvent
        void onStart() {
        }
    }

    @Test
    public void observerTypeFromGeneratedAdapterOrReflection() {
        assertEquals(2, GeneratedAdapterRegistry.resolveObserverType(Foo.class));
        GeneratedAdapter adapter = GeneratedAdapterRegistry.newAdapterInstance(
                GeneratedAdapterRegistry.constructorCache.get(Foo.class).get(0), new Foo());
        assertTrue(adapter instanceof StartupAndLifecycleTest_Foo_LifecycleAdapter);

        assertEquals(1, GeneratedAdapterRegistry.resolveObserverType(Reflective.class));
        assertEquals(1, GeneratedAdapterRegistry.resolveObserverType(new LifecycleListener() { }.getClass()));

        // Cached: a recorded type is answered without looking again.
        GeneratedAdapterRegistry.typeCache.put(Foo.class, 1);
        assertEquals(1, GeneratedAdapterRegistry.resolveObserverType(Foo.class));
        GeneratedAdapterRegistry.typeCache.remove(Foo.class);
    }
}

/** The adapter the lifecycle processor would generate for StartupAndLifecycleTest.Foo. */
class StartupAndLifecycleTest_Foo_LifecycleAdapter implements GeneratedAdapter {
    final StartupAndLifecycleTest.Foo receiver;

    /**
     * Takes a Foo, the single argument newAdapterInstance passes when building this adapter.
     */
    StartupAndLifecycleTest_Foo_LifecycleAdapter(StartupAndLifecycleTest.Foo receiver) {
        this.receiver = receiver;
    }
}
