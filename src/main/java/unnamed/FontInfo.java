package unnamed;

import android.net.Uri;

/** A font file reachable through a content URI. */
public class FontInfo {
    public Uri uri;
    public int weight;
    public boolean italic;
    /**
     * Selects the face inside a font collection file.
     */
    public int ttcIndex;

    public FontInfo(Uri uri, int weight, boolean italic, int ttcIndex) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
    }
}
