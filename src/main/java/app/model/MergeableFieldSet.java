/*
 * Combines several profiles into one. It takes its identity from the first profile merged and
 * ignores profiles with a different userId.
 */
package app.model;

import android.text.TextUtils;

public final class MergeableFieldSet extends ProfileInfo {

    public final void mergeFrom(final ProfileInfo profileInfo) {
        if (key == null) {
            this.key = profileInfo.key;
            this.userId = profileInfo.userId;
            tenantId = profileInfo.tenantId;
        } else {
            if (!userId.equals(profileInfo.userId)) {
                return;
            }
        }

        for (final FeatureScreen screenType : FeatureScreen.values()) {
            final String existingValue = getParam(screenType);
            final String newValue = profileInfo.getParam(screenType);

            //1 имеет более высокий приоритет, чем 0
            if ("1".equals(newValue) || TextUtils.isEmpty(existingValue)) {
                params.put(screenType, newValue);
            }
        }
    }
}
