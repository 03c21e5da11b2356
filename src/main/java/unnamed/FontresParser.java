/*
 * Plain holders for a font family declared in resources. A family result wraps an array of
 * per-file entries, each with its font resource id, weight, italic flag, collection index and
 * variation settings string.
 */
package unnamed;

/** Result types for font families declared in resources. */
public final class FontresParser {

    private FontresParser() {
    }

    public static class FontresFamilyResult {
        public FontresFileInfo[] fonts;

        public FontresFamilyResult(FontresFileInfo[] fonts) {
            this.fonts = fonts;
        }
    }

    public static class FontresFileInfo {
        public int resourceId;
        public int weight;
        public boolean italic;
        /**
         * Selects which face to use when the resource is a TrueType collection.
         */
        public int ttcIndex;
        public String variationSettings;

        public FontresFileInfo(int resourceId, int weight, boolean italic, int ttcIndex,
                String variationSettings) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
            this.ttcIndex = ttcIndex;
            this.variationSettings = variationSettings;
        }
    }
}
