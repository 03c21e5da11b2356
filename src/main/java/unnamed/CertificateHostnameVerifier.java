/*
 * Accepts a TLS host only when CertificateChecker.check passes for the first (leaf) peer
 * certificate. Any SSLException makes verify return false, including an unverified peer, since
 * SSLPeerUnverifiedException is an SSLException.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class CertificateHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String host, SSLSession session) {
        try {
            X509Certificate x509 = (X509Certificate) session.getPeerCertificates()[0];
            CertificateChecker.check(host, x509, true);
        } catch (SSLException e) {
            Net.log("");
            return false;
        }
        return true;
    }
}
