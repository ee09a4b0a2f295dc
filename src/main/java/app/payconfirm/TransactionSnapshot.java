package app.payconfirm;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.w0_2;

import app.elbetor.OperationInfo;

/**
 * Holds the data for one operation, returned through OperationInfo; the getters return fields
 * whose names differ from theirs.
 */
public final class TransactionSnapshot implements OperationInfo{
    public String shortCode;
    public String keyId;
    public w0_2 transaction;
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
    public w0_2 getDevice() {
        return transaction;
    }
}
