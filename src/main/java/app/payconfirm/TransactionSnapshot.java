/*
 * Holds one operation's confirmation data in public fields and exposes them through OperationInfo.
 * getType returns shortCode, getDescription returns keyId, getKey returns key and getDevice
 * returns the PCOperation. Any field left unset comes back as null.
 */
package app.payconfirm;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCOperation;

import app.elbetor.OperationInfo;

public final class TransactionSnapshot implements OperationInfo{
    public String shortCode;
    public String keyId;
    public PCOperation transaction;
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
    public PCOperation getDevice() {
        return transaction;
    }
}
