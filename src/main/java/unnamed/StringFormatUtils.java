package unnamed;

public class StringFormatUtils {

    /**
     * Joins the two strings, e.g. format(",msg=", msg).
     */
    public static String format(String a, String b) {
        // Plain concatenation, so a null argument appears as "null".
        return a + b;
    }
}
