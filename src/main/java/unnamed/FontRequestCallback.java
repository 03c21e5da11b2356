package unnamed;

import android.graphics.Typeface;

/**
 * Receives the outcome of a font load.
 */
public abstract class FontRequestCallback {

    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

    /**
     * Receives a reason code when no typeface could be delivered.
     */
    public abstract void onFontRetrievalFailed(int reason);
}
