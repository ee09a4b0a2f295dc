package rennetia.error;

import tech.brisavik.sdk.core.Credentials;

/**
 * Receiver of a transaction fix that failed: the local error or the server error, and the
 * credentials (signature and confirmation code) made before the failure, when there are any. The
 * two forms serve the decline and the confirm path.
 */
public interface FixErrorCallback {
    void handleFixErrorY(PcError error, RenneTiaError netError, Credentials credentials);

    void handleFixErrorX(PcError error, RenneTiaError netError, Credentials credentials);
}
