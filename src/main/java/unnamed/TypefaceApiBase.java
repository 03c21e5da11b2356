/*
 * Declares the typeface operations each platform-level subclass supplies: building a Typeface from
 * font infos, a parsed font family, a resource file or a stream, and choosing one font for a
 * style.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.InputStream;

/** Typeface creation, implemented per platform level. */
public abstract class TypefaceApiBase {

    public abstract Typeface createFromFontInfos(Context context, CancellationSignal cancellationSignal,
            FontInfo[] fonts, int style);

    public abstract Typeface createFromFontFamilyResult(Context context,
            FontresParser.FontresFamilyResult entry, Resources resources, int style);

    public abstract Typeface createFromResourceFile(Context context, Resources resources, int id,
            String path, int style);

    public abstract Typeface createFromInputStream(Context context, InputStream is);

    /**
     * Takes the same style int as the create methods; how it picks is left to each subclass.
     */
    public abstract FontInfo findBestFont(FontInfo[] fonts, int style);
}
