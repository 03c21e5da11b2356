package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class WindowAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unregisters itself first, so only the first attach is forwarded to the helper.
        v.removeOnAttachStateChangeListener(this);
        WeakHashMap<View, ViewPropertyValues> views = ViewCompat.viewValues;
        ViewCompat.helper.onViewAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // nothing
    }
}
