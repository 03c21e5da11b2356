package unnamed;

/** Marks classes that observe lifecycle events. */
public interface LifecycleListener {
}
