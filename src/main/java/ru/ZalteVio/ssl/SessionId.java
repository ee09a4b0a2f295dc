/*
 * Holds a TLS session ID as a byte array, which comes from RandomBytes, is empty, or is supplied
 * by the caller. validate rejects IDs longer than maxIdLength. Equality compares contents byte by
 * byte, and getValue hands out a clone.
 */
package ru.ZalteVio.ssl;

import java.security.SecureRandom;

import javax.net.ssl.SSLProtocolException;

final class SessionId {

    private byte[] sessionId;
    /**
     * Static and non-final, so the limit is shared by all instances.
     */
    static int maxIdLength = 32;

    public SessionId(boolean useDefaultSession, SecureRandom random) {
        if (useDefaultSession) {
            RandomBytes defaultSession = new RandomBytes(random);
            sessionId = defaultSession.bytes;
        } else {
            sessionId = new byte[0];
        }
    }

    public SessionId(byte[] id) {
        // The caller's array is stored as given, without copying.
        sessionId = id;
    }

    public void validate(ProtocolVersion context) throws SSLProtocolException {
        // Only the length is checked: 32 bytes passes and 33 throws.
        if (sessionId.length > maxIdLength) {
            throw new SSLProtocolException(
                    "Invalid session ID length (" + sessionId.length
                            + " bytes)");
        }
    }

    public int getLength() {
        return sessionId.length;
    }

    public byte[] getValue() {
        return sessionId.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SessionId)) {
            return false;
        }
        // Reads the other ID through getValue, which clones it.
        byte[] otherId = ((SessionId) obj).getValue();
        if (otherId.length != sessionId.length) {
            return false;
        }
        for (int i = 0; i < sessionId.length; i++) {
            if (otherId[i] != sessionId[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < sessionId.length; i++) {
            // Sums the signed bytes, which keeps it consistent with equals. For example, {1, -1}
            // and {0, 0} both hash to 0.
            result += sessionId[i];
        }
        return result;
    }

    @Override
    public String toString() {
        int len = sessionId.length;
        StringBuffer sb = new StringBuffer(2 * len + 10);
        sb.append("{");
        for (int i = 0; i < len; i++) {
            // Masking with 0xff prints each byte as unsigned 0–255, so byte -1 shows as 255.
            sb.append(sessionId[i] & 0xff);
            if (i != len - 1) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
