package unnamed;

import android.content.Context;

import java.util.List;

/** Creates one component at startup, after the initializers it depends on. */
public interface ComponentInitializer<T> {
    T create(Context context);

    /**
     * Dependencies are named by class, so each initializer is identified by its type.
     */
    List<Class<? extends ComponentInitializer<?>>> dependencies();
}
