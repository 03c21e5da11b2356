package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** A view and the values captured for it at one end of a transition. */
public class TransitionValues {
    public View view;
    public Map<String, Object> values = new HashMap<>();

    public TransitionValues(View view) {
        this.view = view;
    }
}
