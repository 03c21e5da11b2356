package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

/** Decides how long each view waits before its part of a transition starts. */
public abstract class TransitionPropagation {

    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues);

    /** The view's visibility, or GONE when there is no view. */
    public int getViewVisibility(TransitionValues values) {
        if (values == null || values.view == null) {
            // A missing view counts as GONE, the same as a view that is not shown.
            return View.GONE;
        }
        return values.view.getVisibility();
    }

    /** The view's on-screen center on the given axis (0 = x, 1 = y), or -1 without a view. */
    public int getViewCoordinate(TransitionValues values, int axis) {
        if (values == null || values.view == null) {
            return -1;
        }
        View view = values.view;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Any axis other than 0 is treated as y.
        if (axis == 0) {
            // Example: left 100, translationX 10.4 rounding to 10, width 51 gives 100 + 10 + 25 =
            // 135. Odd sizes round down.
            return loc[0] + Math.round(view.getTranslationX()) + view.getWidth() / 2;
        }
        return loc[1] + Math.round(view.getTranslationY()) + view.getHeight() / 2;
    }
}
