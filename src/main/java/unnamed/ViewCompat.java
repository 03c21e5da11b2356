package unnamed;

import android.view.View;

public final class ViewCompat {

    /**
     * One shared instance; AttachHelper holds no state, so every caller can use it.
     */
    public static final AttachHelper helper = new AttachHelper();

    private ViewCompat() {
    }

    public static class LayoutDirectionImpl {
        public static int getLayoutDirection(View view) {
            return view.getLayoutDirection();
        }
    }

    /** Work done once a view reaches a window. */
    public static class AttachHelper {
        public void onViewAttached(View v) {
            // Insets can only be dispatched once the view is attached.
            v.requestApplyInsets();
        }
    }
}
