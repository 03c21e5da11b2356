package unnamed;

public class StringBuilderUtils {

    /**
     * A builder starting with s; null starts it empty.
     */
    public static StringBuilder create(String s) {
        // Unlike new StringBuilder(null), which throws, a null s is accepted here.
        return new StringBuilder(s == null ? "" : s);
    }
}
