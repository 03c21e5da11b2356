/*
 * Static pass-throughs that read and set a view's transition name through the View methods of the
 * same name.
 */
package unnamed;

import android.view.View;

public final class ViewSupport {

    private ViewSupport() {
    }

    public static class Impl {
        public static String getTransitionName(View view) {
            return view.getTransitionName();
        }

        public static void setTransitionName(View view, String transitionName) {
            view.setTransitionName(transitionName);
        }
    }
}
