/*
 * Parses a localization XML document into a LocalizationResponse and hands the result or the error
 * to whatever listener the shared AppServices holds in its state field. The sync layer calls
 * parseDocument with the raw XML, then onDocument with the parsed document or onError on failure.
 * Parsing flattens paged entries into one list and writes the four selected values given at
 * construction onto the response, so the listener receives them together with the data.
 */
package app.model.localization;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import java.util.ArrayList;
import java.util.List;

import app.auth.AppServices;

import mbc.docs.sync.DocumentCallback;

public final class LocalizationLoader implements DocumentCallback {
    public final AppServices presenter;
    public final String selectedId;
    public final String selectedHash;
    public final String selectedShortName;
    public final String selectedSystemName;

    public LocalizationLoader(
            AppServices presenter,
            final String selectedId,
            final String selectedHash,
            final String selectedShortName,
            final String selectedSystemName
    ) {
        this.presenter = presenter;
        this.selectedId = selectedId;
        this.selectedHash = selectedHash;
        this.selectedShortName = selectedShortName;
        this.selectedSystemName = selectedSystemName;
    }

    @Override
    public final BaseDocument parseDocument(String xml) {
        // Any exception thrown while parsing or filling the response makes this method return null
        // instead of propagating.
        try {
            LocalizationResponse response = DocumentUtils.stringToXml(xml, LocalizationResponse.class);
            if (response.localizationPages != null) {
                // теоретически, может быть несколько страниц, код это учитывает
                List<LocalizationResponse.Localization> localizations = new ArrayList<>();
                // Example: pages holding 2 and 3 entries, plus one page whose list is null, yield
                // one list of 5; the page list is then cleared so only the flat list remains.
                for (LocalizationResponse.LocalizationPage page : response.localizationPages) {
                    if (page.localizations != null) {
                        localizations.addAll(page.localizations);
                    }
                }
                response.localizations = localizations;
                response.localizationPages = null;
            }
            response.setSelectedId(selectedId);
            response.setSelectedHash(selectedHash);
            response.setSelectedShortName(selectedShortName);
            response.setSelectedSystemName(selectedSystemName);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void onDocument(BaseDocument doc) {
        // The listener is looked up at delivery time, not at construction, so a result arriving
        // while state is null is dropped.
        LocalizationListener listener = (LocalizationListener) presenter.state;
        if (listener != null) {
            listener.onLocalized((LocalizationResponse) doc);
        }
    }

    @Override
    public final void onError(DocumentError e) {
        LocalizationListener listener = (LocalizationListener) presenter.state;
        if (listener != null) {
            listener.onError(e);
        }
    }
}
