/*
 * Computes a start delay for each view in a slide transition. The delay comes from the distance of
 * the view's center from the edge opposite the gravity side, plus its sideways offset from the
 * epicenter. That distance is taken as a fraction of the scene root's width or height, and the
 * fraction scales one third of the transition's duration. Views leaving the scene get the delay
 * negated.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

public class SlideTransitionDelay extends TransitionPropagation {

    public int gravity = Gravity.BOTTOM;

    @Override
    public long getStartDelay(
            ViewGroup sceneRoot, Transition transition, TransitionValues startValues,
            TransitionValues endValues) {
        // Without either state there is no view to place, so no delay.
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect bounds = transition.getEpicenter();
        int directionMultiplier = 1;
        TransitionValues values = startValues;
        // When there are no end values, or the start state has visibility 0 (View.VISIBLE), the
        // view is treated as leaving. In that case the start values are used and the delay is
        // negated.
        if (endValues == null || getViewVisibility(startValues) == 0) {
            directionMultiplier = -1;
        } else {
            values = endValues;
        }
        int viewCenterX = getViewCoordinate(values, 0);
        int viewCenterY = getViewCoordinate(values, 1);
        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterX;
        int epicenterY;
        if (bounds != null) {
            epicenterX = bounds.centerX();
            epicenterY = bounds.centerY();
        } else {
            // With no epicenter, the center of the scene root on screen stands in for it.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        float distance = 0;
        float maxDistance = 0;
        int gravity = this.gravity;
        // Relative gravity is resolved against the layout direction of the scene root
        if (gravity == Gravity.START) {
            boolean rtl = ViewCompat.LayoutDirectionImpl.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL;
            gravity = rtl ? Gravity.RIGHT : Gravity.LEFT;
        } else if (gravity == Gravity.END) {
            boolean rtl = ViewCompat.LayoutDirectionImpl.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL;
            gravity = rtl ? Gravity.LEFT : Gravity.RIGHT;
        }
        switch (gravity) {
            case Gravity.LEFT:
                distance = right - viewCenterX + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.TOP:
                distance = bottom - viewCenterY + Math.abs(epicenterX - viewCenterX);
                break;
            case Gravity.BOTTOM:
                distance = viewCenterY - top + Math.abs(epicenterX - viewCenterX);
                break;
            case Gravity.RIGHT:
                distance = viewCenterX - left + Math.abs(epicenterY - viewCenterY);
                break;
        }
        // This switches on the unresolved field, so START and END still pick the width. Every
        // other gravity, including TOP and BOTTOM, uses the height.
        switch (this.gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.START:
            case Gravity.END:
                maxDistance = sceneRoot.getWidth();
                break;

            default:
                maxDistance = sceneRoot.getHeight();
                break;
        }
        float fraction = (distance / maxDistance);
        long duration = transition.getDuration();
        // A negative duration means none was set, so 300 ms is used.
        if (duration < 0) {
            duration = 300;
        }
        float slideTime = 3.0f;
        // Example: with BOTTOM gravity, root top 0, root height 1000, view center y 500 and in
        // line with the epicenter, the fraction is 0.5. Then 300 × 1 / 3 × 0.5 gives 50 ms, or −50
        // ms for a leaving view.
        return Math.round(duration * directionMultiplier / slideTime * fraction);
    }
}
