/*
 * Reports progress for a source and whether it is done.
 */
package unnamed;

public interface ProgressListener<S> {
    void onProgress(S source, float progress, boolean done);
}
