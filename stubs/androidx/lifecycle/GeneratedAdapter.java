// Stand-in for androidx.lifecycle's GeneratedAdapter, whose members the real library keeps package-private.
package androidx.lifecycle;

/** Implemented by adapters that the lifecycle annotation processor generates. */
public interface GeneratedAdapter {
}
