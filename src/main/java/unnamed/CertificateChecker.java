/*
 * Checks that a TLS host name is covered by a server certificate. check first gathers the
 * certificate's DNS subjectAltName entries, and uses the subject CN only when there are none. It
 * normalizes the host and each name, accepts the first match, and otherwise throws an SSLException
 * that lists the names it tried. matches handles exact and single-label wildcard patterns.
 * commonName and cnValue split the RFC 2253 subject while respecting quotes and backslash escapes.
 */
package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.security.auth.x500.X500Principal;

/** Matches a host name against the names a certificate was issued for. */
public final class CertificateChecker {

    /**
     * The GeneralName tag for dNSName in the lists returned by getSubjectAlternativeNames.
     */
    private static final int SAN_DNS_NAME = 2;

    private CertificateChecker() {
    }

    /**
     * Checks the host against the subjectAltName DNS entries, or the subject CN when there are
     * none. A leading "*." covers exactly one label; in strict mode "*.tld" is refused.
     */
    public static void check(String host, X509Certificate cert, boolean strict) throws SSLException {
        // This is a fresh ArrayList, so the CN fallback can add to it.
        List<String> names = subjectAltDnsNames(cert);
        boolean fromCn = false;
        if (names.isEmpty()) {
            String cn = commonName(cert);
            if (cn != null) {
                names.add(cn);
            }
            // fromCn is set even when no CN was found; it only changes the wording of the error.
            fromCn = true;
        }
        String normalizedHost = normalize(host);
        for (String name : names) {
            if (matches(normalizedHost, normalize(name), strict)) {
                return;
            }
        }
        // Only reached when the certificate has neither DNS SAN entries nor a CN.
        if (names.isEmpty()) {
            throw new SSLException("Certificate for <" + host
                    + "> has no subject alternative names or common name");
        }
        throw new SSLException("Certificate for <" + host + "> doesn't match "
                + (fromCn ? "the common name " : "any of the subject alternative names ") + names);
    }

    private static boolean matches(String host, String pattern, boolean strict) {
        // normalize maps null to "", so a missing host or name never matches.
        if (host.isEmpty() || pattern.isEmpty()) {
            return false;
        }
        if (!pattern.startsWith("*.")) {
            return host.equals(pattern);
        }
        // The suffix keeps its leading dot, e.g. "*.example.com" gives ".example.com".
        String suffix = pattern.substring(1); // ".example.com"
        // "*.example.com" has 3 labels and passes; "*.com" has 2 and is refused when strict, but
        // may match "foo.com" otherwise.
        if (strict && countLabels(pattern) < 3) {
            return false;
        }
        if (!host.endsWith(suffix)) {
            return false;
        }
        // For "*.example.com", the host "a.example.com" leaves label "a" and matches.
        // "a.b.example.com" leaves "a.b" and fails, and "example.com" already failed the endsWith
        // test.
        String label = host.substring(0, host.length() - suffix.length());
        return !label.isEmpty() && label.indexOf('.') < 0;
    }

    private static int countLabels(String name) {
        // Labels are counted as the number of dots plus one, so the "*" counts as a label.
        int labels = 1;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '.') {
                labels++;
            }
        }
        return labels;
    }

    private static String normalize(String name) {
        if (name == null) {
            return "";
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, such as Turkish dotted
        // and dotless i.
        String result = name.trim().toLowerCase(Locale.ROOT);
        // An absolute name ("example.com.") is the same host.
        if (result.endsWith(".")) {
            // Only one trailing dot is removed.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static List<String> subjectAltDnsNames(X509Certificate cert) {
        List<String> names = new ArrayList<>();
        Collection<List<?>> entries;
        try {
            entries = cert.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            return names;
        }
        if (entries == null) {
            return names;
        }
        for (List<?> entry : entries) {
            // Malformed entries without a type and a value are skipped.
            if (entry == null || entry.size() < 2) {
                continue;
            }
            Object type = entry.get(0);
            Object value = entry.get(1);
            // Other entry types, such as IP addresses, are ignored here.
            if (type instanceof Integer && (Integer) type == SAN_DNS_NAME && value instanceof String) {
                names.add((String) value);
            }
        }
        return names;
    }

    /** The most specific CN of the subject, read from its RFC 2253 form. */
    private static String commonName(X509Certificate cert) {
        X500Principal subject = cert.getSubjectX500Principal();
        if (subject == null) {
            return null;
        }
        String dn = subject.getName(X500Principal.RFC2253);
        int start = 0;
        boolean escaped = false;
        boolean quoted = false;
        // The loop runs one past the end with a synthetic ',' so that the last attribute is also
        // examined.
        for (int i = 0; i <= dn.length(); i++) {
            char c = i < dn.length() ? dn.charAt(i) : ',';
            if (escaped) {
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                // A comma or plus inside quotes is part of a value, not a separator.
                quoted = !quoted;
            } else if (!quoted && (c == ',' || c == '+')) {
                // The first CN wins, e.g. "CN=a.example.com,O=Org" gives "a.example.com".
                String cn = cnValue(dn.substring(start, i));
                if (cn != null) {
                    return cn;
                }
                start = i + 1;
            }
        }
        return null;
    }

    private static String cnValue(String attribute) {
        int eq = attribute.indexOf('=');
        if (eq < 0) {
            return null;
        }
        String type = attribute.substring(0, eq).trim();
        if (!type.equalsIgnoreCase("CN") && !type.equals("2.5.4.3")) {
            return null;
        }
        String value = attribute.substring(eq + 1).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash is dropped and the next character kept as is, so "a\,b" becomes "a,b".
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
