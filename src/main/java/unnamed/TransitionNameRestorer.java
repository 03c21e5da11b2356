package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * Applies mapped transition names to shared elements.
 */
public class TransitionNameRestorer implements Runnable {
    /**
     * Both are kept as the given references, so changes made to them before run() are seen.
     */
    public final ArrayList sharedElements;
    public final Map nameOverrides;

    /**
     * Constructs a restorer for the given shared elements and name mapping.
     */
    public TransitionNameRestorer(TransitionCoordinator fragmentTransition,
            ArrayList sharedElementsIn, Map nameOverridesEnding) {
        sharedElements = sharedElementsIn;
        nameOverrides = nameOverridesEnding;
    }

    /**
     * Sets each shared element's transition name to the name its current one maps to.
     */
    @Override
    public void run() {
        // Size is read once; the list must not change length while this runs.
        final int numSharedElements = sharedElements.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = (View) sharedElements.get(i);
            String name = ViewSupport.Impl.getTransitionName(view);
            // A name with no mapping passes null to setTransitionName.
            String mapped = (String) nameOverrides.get(name);
            ViewSupport.Impl.setTransitionName(view, mapped);
        }
    }
}
