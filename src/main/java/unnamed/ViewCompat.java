package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewCompat {

    /** Per-view property values; entries go away with their views. */
    public static final WeakHashMap<View, ViewPropertyValues> viewValues = new WeakHashMap<>();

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
