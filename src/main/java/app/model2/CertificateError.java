package app.model2;

import java.security.cert.CertificateException;

/**
 * Abstract, so only subclasses can be thrown; they remain CertificateExceptions for catch blocks.
 */
public abstract class CertificateError extends CertificateException {
}
