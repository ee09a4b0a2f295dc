/*
 * Profile identity made of user and tenant ids, a combined key, and a params map looked up by
 * FeatureScreen.
 */
package app.model;

import java.util.HashMap;

public class ProfileInfo {

    public final HashMap params;

    public String key;

    public String userId;

    public String tenantId;

    public ProfileInfo() {
        this.params = new HashMap();
    }

    public String getParam(FeatureScreen screenParam) {
        // An absent key yields an empty string, but a key that is present with a null value still
        // yields null.
        return this.params.containsKey(screenParam) ? (String) this.params.get(screenParam) : "";
    }

    public ProfileInfo(String userId, String tenantId, HashMap params) {
        // The key joins the two ids with a colon, so "u1" and "t2" give "u1:t2".
        this.key = String.format("%s:%s", new Object[]{userId, tenantId});
        this.userId = userId;
        this.tenantId = tenantId;
        // The given map is stored as it is, so the caller and this object share it.
        this.params = params;
    }

    /**
     * Copies the source's params map, so the TARIFFS entry put here does not show up in the
     * original.
     */
    public ProfileInfo(ProfileInfo other) {
        this.key = other.key;
        this.userId = other.userId;
        this.tenantId = other.tenantId;
        this.params = new HashMap(other.params);
        this.params.put(FeatureScreen.TARIFFS, "1");
    }
}
