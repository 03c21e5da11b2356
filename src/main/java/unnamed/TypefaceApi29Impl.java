/*
 * Builds Typefaces with the platform Font and FontFamily builders, either from font entries opened
 * through the ContentResolver or from font resources. Both builders make one Font per entry and
 * skip entries that cannot be opened or read. They collect the rest into one FontFamily and wrap
 * it in a CustomFallbackBuilder, with the style taken from the Typeface BOLD and ITALIC bits. They
 * return null when no font could be built or any exception escapes. The stream and best-font
 * methods throw at once.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class TypefaceApi29Impl extends TypefaceApiBase {
    @Override
    public Typeface createFromFontInfos(Context context, CancellationSignal cancellationsignal, FontInfo[] fonts, int style) {

        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (final FontInfo font : fonts) {
                // Passing the cancellation signal lets the caller abort the open.
                // try-with-resources closes each descriptor at the end of its iteration.
                try (ParcelFileDescriptor pfd =
                             resolver.openFileDescriptor(font.uri, "r", cancellationsignal)) {
                    if (pfd == null) {
                        continue;
                    }

                    Font builtFont = new Font.Builder(pfd).setWeight(font.weight)
                            .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex)
                            .build();

                    // FontFamily.Builder needs a font in its constructor, so the first font that
                    // builds becomes the seed and later ones are added. Adding a second font with
                    // the same weight and slant makes addFont throw, and the outer catch turns
                    // that into null.
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(builtFont);
                    } else {
                        familyBuilder.addFont(builtFont);
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (familyBuilder == null) {
                return null;
            }

            // Example: style BOLD|ITALIC (3) gives bold weight with italic slant, and style 0
            // gives normal weight upright. setStyle then picks the closest face in the family.
            FontStyle fontStyle = new FontStyle((style & Typeface.BOLD) == 0
                    ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD,
                    (style & Typeface.ITALIC) == 0
                            ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC);
            return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fontStyle)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontFamilyResult(Context context, FontresParser.FontresFamilyResult entry, Resources resources, int style) {
        try {
            FontFamily.Builder familyBuilder = null;
            // Same flow as for provider fonts, except each font is loaded from a resource id and
            // also gets its variation settings.
            for (final FontresParser.FontresFileInfo font : entry.fonts) {
                try {
                    Font builtFont = new Font.Builder(resources, font.resourceId).setWeight(font.weight)
                            .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex)
                            .setFontVariationSettings(font.variationSettings)
                            .build();

                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(builtFont);
                    } else {
                        familyBuilder.addFont(builtFont);
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (familyBuilder == null) {
                return null;
            }

            FontStyle fontStyle = new FontStyle((style & Typeface.BOLD) == 0
                    ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD,
                    (style & Typeface.ITALIC) == 0
                            ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC);
            return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fontStyle)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int resourceId, String path, int style) {
        try {
            // A one-font family. The style comes from the font's own weight and slant, not from
            // the style bits.
            Font font = new Font.Builder(resources, resourceId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromInputStream(Context ctx, InputStream is) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public FontInfo findBestFont(FontInfo[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
