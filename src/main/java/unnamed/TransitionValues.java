package unnamed;

import android.view.View;

/** A view at one end of a transition. */
public class TransitionValues {
    /**
     * May be null. TransitionPropagation checks for that before use.
     */
    public View view;

    public TransitionValues(View view) {
        this.view = view;
    }
}
