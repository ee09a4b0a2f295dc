package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.Util.GetProperty;
import ru.ZalteVio.JCSP.MSCAPI.KeyHandle;

/**
 * Stand-in for the JCSP provider's public key held in CSP key handles (one per slot). Each slot
 * gets a handle over the public key blob; nothing is imported into a native CSP.
 */
public abstract class PublicKeySpecWrapperBase {
    public static final boolean USE_PUBLIC_KEY_PROTECTED =
            GetProperty.getBooleanProperty("use_public_key_protected", false);

    protected final PublicKeyBlob blob;
    protected final boolean ver30Compliant;
    protected final boolean protectedFlag;
    protected final boolean withDH;
    protected boolean destroyed;

    protected PublicKeySpecWrapperBase(PublicKeyBlob blob, boolean ver30Compliant, boolean protectedFlag, boolean withDH) {
        this.blob = blob;
        this.ver30Compliant = ver30Compliant;
        this.protectedFlag = protectedFlag;
        this.withDH = withDH;
    }

    public abstract Object getLock();

    public abstract KeyHandle getKeyHandle();

    public abstract void initialize(boolean constructor);

    public abstract void clearAll();

    public abstract PublicKeySpecWrapperBase duplicate();

    protected void initializeSlots() {
        initialize(true);
    }

    protected static void createKeys(PublicKeyBlob blob, boolean withDH, boolean ver30Compliant, boolean protectedFlag,
                                     KeyValue[] slots) {
        for (KeyValue slot : slots) {
            synchronized (slot.lock) {
                slot.keyHandle = new KeyHandle(blob.blob, 0, withDH ? 1 : 0);
                slot.created = true;
            }
        }
    }

    protected static void copyKeys(KeyValue[] from, KeyValue[] to) {
        for (int i = 0; i < from.length && i < to.length; i++) {
            synchronized (from[i].lock) {
                to[i].keyHandle = from[i].keyHandle;
                to[i].created = from[i].created;
            }
        }
    }
}
