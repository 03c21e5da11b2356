/*
 * Produces random byte arrays from one shared SecureRandom. A zero or negative length gives an
 * empty array instead of throwing.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandomUtil {

    // SecureRandom is thread-safe, so one instance is shared.
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureRandomUtil() {
    }

    public static byte[] randomBytes(int n) {
        if (n <= 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
