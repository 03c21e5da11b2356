/*
 * A one-shot attach listener. On the first window attach it unregisters itself and then passes the
 * view to ViewCompat.helper.onViewAttached; detach does nothing.
 */
package unnamed;

import android.view.View;

public final class WindowAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        ViewCompat.helper.onViewAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // nothing
    }
}
