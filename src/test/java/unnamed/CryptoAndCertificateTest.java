/*
 * Checks the AES helpers with a fixed 16-byte key: a string round trip, a fixed cipher text, and
 * failure cases that yield an empty string. It also checks the layout of the random-IV output. A
 * hostname verifier is then checked against a PEM certificate from the test resources, handed over
 * through a proxy SSLSession.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLSession;

@RunWith(RobolectricTestRunner.class)
public class CryptoAndCertificateTest {

    /**
     * Sixteen ASCII bytes, so a 128-bit AES key.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    @Test
    public void stringRoundTripAndFailures() {
        String cipher = AesCipherUtil.encryptString("hello box", KEY);
        assertEquals("hello box", AesCipherUtil.decryptString(cipher, KEY));

        // "hello box" under KEY with IV "fedcba9876543210", interleaved as encryptString does.
        String fixed = "DHaeUXZmVkY2d/LBJhOTg3NjU0Twq2s5MzIxMA==afEawA==";
        assertEquals("hello box", AesCipherUtil.decryptString(fixed, KEY));
        // A different key, a key cut to 8 bytes, and the text cut to its first 39 characters all
        // decrypt to "" instead of throwing.
        assertEquals("", AesCipherUtil.decryptString(fixed,
                "abcdef0123456789".getBytes(StandardCharsets.UTF_8)));
        assertEquals("", AesCipherUtil.decryptString(fixed, Arrays.copyOf(KEY, 8)));
        assertEquals("", AesCipherUtil.decryptString(fixed.substring(0, 39), KEY));
    }

    @Test
    public void randomIvPrefixesCipherText() {
        byte[] content = "twelve bytes".getBytes(StandardCharsets.UTF_8);
        byte[] out = AesCipherUtil.encryptWithRandomIv(content, KEY);
        // 12 bytes of content pad to one 16-byte block, and the 16-byte IV comes first: 16 + 16 =
        // 32.
        assertEquals(32, out.length);
        byte[] iv = Arrays.copyOf(out, 16);
        // Bytes 0 to 15 serve as the IV for decrypting bytes 16 to 31.
        assertArrayEquals(content, AesCipherUtil.aesDecrypt(Arrays.copyOfRange(out, 16, 32), KEY, iv));
    }

    @Test
    public void hostnameVerifierMatchesPeerCertificateNames() throws Exception {
        // Self-signed, CN=game.test, subjectAltName DNS:*.example.com, DNS:api.game.test.
        Certificate cert;
        try (InputStream in = getClass().getResourceAsStream("host-cert.pem")) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // The proxy answers only getPeerCertificates; every other SSLSession method returns null.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates")
                        ? new Certificate[] {cert} : null);
        CertificateHostnameVerifier verifier = new CertificateHostnameVerifier();
        // An exact subjectAltName match passes.
        assertTrue(verifier.verify("api.game.test", session));
        // The wildcard matches one label, and case is ignored.
        assertTrue(verifier.verify("CDN.Example.com", session));
        // A wildcard does not cover two labels, and it does not cover the bare parent domain
        // either.
        assertFalse(verifier.verify("a.cdn.example.com", session));
        assertFalse(verifier.verify("example.com", session));
        // With subjectAltNames present the CN is not consulted.
        assertFalse(verifier.verify("game.test", session));
    }
}
