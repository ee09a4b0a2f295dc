package tech.brisavik.sdk.core;

import java.util.concurrent.Semaphore;

import rennetia.error.PcError;

/**
 * The crypto provider session that keys of type 1 sign through: TransactionVerifier opens it
 * before a batch is signed and closes it after, one batch at a time under the semaphore. The
 * crypto provider's engine is not part of the project, so opening reports the provider
 * unavailable (PcError 41) and no type-1 batch is signed; closing has nothing left to close.
 */
public final class TermsPresenter {
    public static final Semaphore semaphore = new Semaphore(1, true);
    public static TermsPresenter instance;

    /** The session for the key's container: the error that stops the batch, or null. */
    public PcError lookup(String keyAlias, boolean finished) {
        return finished ? null : new PcError(41);
    }
}
