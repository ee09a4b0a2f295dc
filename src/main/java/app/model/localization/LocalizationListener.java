/*
 * Callback contract for localization loading: one method receives a failure, the other the parsed
 * localization response.
 */
package app.model.localization;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

public interface LocalizationListener {
    void onError(DocumentError e);

    void onLocalized(LocalizationResponse loc);
}
