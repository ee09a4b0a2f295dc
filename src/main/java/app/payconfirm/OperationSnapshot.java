/*
 * Holds one transaction's confirmation data in public fields and exposes them through
 * OperationInfo. getType returns shortCode, getDescription returns keyId, getKey returns key and
 * getSecureElement returns transaction. Any field left unset comes back as null.
 */
package app.payconfirm;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.Transaction;

import app.elbetor.OperationInfo;

public final class OperationSnapshot implements OperationInfo{
    public String shortCode;
    public String keyId;
    public Transaction transaction;
    public PcUser key;

    @Override
    public String getType() {
        return shortCode;
    }

    @Override
    public String getDescription() {
        return keyId;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Transaction getSecureElement() {
        return transaction;
    }
}
