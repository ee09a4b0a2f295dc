/*
 * Drives the language list. loadLocalization posts an update that clears the list and shows the
 * spinner, then asks the service for localization; the loading flag lets only one request run at a
 * time. The listener callbacks store the result or forward the error, post the matching view
 * update when a Handler is attached, and clear loading.
 */
package app.language;

import android.content.Context;
import android.os.Handler;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.model.localization.LocalizationListener;
import pribedex.ViewUpdateRunnable;
import app.auth.AppServices;
import mbc.docs.sync.SessionState;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import java.util.ArrayList;
import java.util.List;

public final class LanguagesPresenter implements LanguagesContract, LocalizationListener {

    public SessionState configStore;
    public ArrayList languages;
    public ErrorView view;
    public Handler handler;
    public boolean loading;
    public AppServices service;

    @Override
    public final void onLocalized(LocalizationResponse response) {
        Context ctx = configStore.context;
        // The localization is applied to the context and the items are rebuilt even when no view
        // is attached.
        ResourceStrings.applyLocalization(ctx, response);
        List<LocalizationResponse.Language> languages = response.languages;
        // The field gets a new list, which ViewUpdateTask later copies into the adapter.
        this.languages = DocumentUtils2.buildLanguageItems(response.getSelectedId(), languages);
        Handler handler = this.handler;
        if (handler != null) {
            // Mode 1 takes ViewUpdateTask's default branch, which refills the list and hides the
            // spinner.
            handler.post(new ViewUpdateTask(this, 1));
        }

        // loading is cleared whether or not a view was attached, so a later loadLocalization can
        // run.
        this.loading = false;
    }

    @Override
    public final void onError(DocumentError error) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new DispatchRunnable(17, this, error));
        }

        this.loading = false;
    }

    public final void loadLocalization(String prevHash, String prevId, String language, String region, boolean full) {
        // While a request runs, a second call only posts ViewUpdateRunnable and sends nothing.
        if (loading) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ViewUpdateRunnable(this, true, 2));
            }
            return;
        } else {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ViewUpdateTask(this, 0));
            }
            // The flag is set before the request, so a callback that runs synchronously inside
            // requestLocalization and clears it is not overwritten.
            loading = true;
            service.requestLocalization(prevHash, prevId, language, region, full);
            return;
        }
    }
}
