/*
 * Holds one key's display and state data, and derives an algorithm name, a creation date and a
 * label from whichever key object it wraps.
 */
package app.migration;

import java.io.Serializable;

import app.document.actions.DateUtils;
import elbetor.KeyStore2;
import app.keyvault.KeyInfo;
import tech.brisavik.sdk.core.PcUser;

/**
 * Serializable so it can be passed in a Bundle under PC_KEY_INFO. keyObject is either a KeyInfo or
 * an PcUser; the getters return null for anything else.
 */
public final class PcKeyInfo implements Serializable {
    public String alias;
    /**
     * Set from a reissue petition's status when PcKeyReceiver gets one for this key.
     */
    public int petitionState;
    public String comment;
    public Object keyObject;
    public String keyId;
    public String keyName;
    public String storageKey;
    public String title;
    public String description;
    public int status;

    public final String getAlgorithmName() {
        Object obj = this.keyObject;
        if (obj instanceof KeyInfo) {
            return ((KeyInfo) obj).keyType.toString();
        }
        if (!(obj instanceof PcUser)) {
            return null;
        }
        // Example: PcUser type 0 gives AES/ECDSA, type 1 gives GOST, and any other value, such as
        // 2, gives Regular.
        int type = ((PcUser) obj).type;
        return type != 0 ? type != 1 ? "Regular" : "GOST" : "AES/ECDSA";
    }

    public final String getCreationDate() {
        Object obj = this.keyObject;
        if (obj instanceof KeyInfo) {
            return KeyStore2.formatDisplayDate(((KeyInfo) obj).date);
        }
        if (obj instanceof PcUser) {
            return DateUtils.formatDate(((PcUser) obj).created.getTime());
        }
        return null;
    }

    public final String getKeyLabel() {
        Object obj = this.keyObject;
        if (obj instanceof KeyInfo) {
            return ((KeyInfo) obj).keyName;
        }
        if (obj instanceof PcUser) {
            return ((PcUser) obj).name;
        }
        return null;
    }
}
