package callbacks;

import rennetia.error.RenneTiaError;

import tech.brisavik.sdk.core.Transaction;

/**
 * Receives the answer of the PC SDK's request for one transaction: the transaction, or the error
 * of the request.
 */
public interface TransactionListener {

    void onTransaction(Transaction transaction);

    void onNetError(RenneTiaError error);
}
