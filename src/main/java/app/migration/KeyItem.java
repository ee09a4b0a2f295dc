/*
 * Holds one key for display as an operation. The name given at construction serves as the
 * description and the mutable value field as the type. The untyped key object is returned as is,
 * and getDisplayName reads a name from it.
 */
package app.migration;

import java.io.Serializable;

import app.keyvault.BaseKey;
import app.elbetor.OperationInfo;
import tech.brisavik.sdk.core.PcUser;

public final class KeyItem implements OperationInfo, Serializable {
    public String comment;
    public final String name;
    public Object key;
    public PcKeyAuthType protection;
    public String value;

    public KeyItem(String str) {
        this.name = str;
    }

    @Override
    public final String getDescription() {
        return this.name;
    }

    @Override
    public final String getType() {
        return this.value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    /**
     * Supports BaseKey and PcUser objects only; anything else, including null, gives null.
     */
    public final String getDisplayName() {
        Object obj = this.key;
        if (obj instanceof BaseKey) {
            return ((BaseKey) obj).keyName;
        }
        if (obj instanceof PcUser) {
            return ((PcUser) obj).name;
        }
        return null;
    }
}
