package unnamed;

/**
 * Only holds the callback interface and is never instantiated.
 */
public final class CancelSignal {

    private CancelSignal() {
    }

    /** Notified when the signal is cancelled. */
    public interface AnimatorCancelCallback {
        void onCancel();
    }
}
