/*
 * Handles the result of the localization request made while configuration loads. On success it
 * applies the localized strings, saves the selected language to preferences, counts one load step
 * on the ConfigLoader and then sends the bank request. On failure it queues the error, sets the
 * completed count and counts a step.
 */
package app.config;

import android.content.Context;

import app.auth.AppServices;
import app.bank.BankResponseHandler;
import app.document.actions.DocumentUtils2;
import app.model.localization.LocalizationListener;
import app.model.Transfer2;
import app.parse.FragmentStringUtils;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankRequest;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import java.util.ArrayList;
import java.util.List;

import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.SessionState;

public final class LocalizationCallback implements LocalizationListener {
    public final ConfigLoader presenter;
    public final SessionState session;

    public LocalizationCallback(ConfigLoader presenter, SessionState session) {
        this.presenter = presenter;
        this.session = session;
    }

    @Override
    public final void onLocalized(LocalizationResponse localization) {
        SessionState session = this.session;

        // Strings are applied before the language items are built and saved.
        ResourceStrings.applyLocalization(session.context, localization);

        // Язык
        List<LocalizationResponse.Language> languages = localization.languages;
        // Items are built from the selected id, and only those flagged signed are saved. If
        // several are flagged, the last one's values remain; if none are flagged, the stored
        // language is left as it was.
        ArrayList<Transfer2> presentableItems = (ArrayList<Transfer2>) DocumentUtils2.buildLanguageItems(localization.getSelectedId(), languages);
        for (Transfer2 item : presentableItems) {
            if (item.signed) {
                Context context = session.context;
                // The item's number, date, payer and receiver fields go to the hash, id, short
                // name and system name keys of prefs_key_localization.
                FragmentStringUtils.putPreference(context, "prefs_key_localization", 0, "prefs_key_language_hash", item.number);
                FragmentStringUtils.putPreference(context, "prefs_key_localization", 0, "prefs_key_language_id", item.date);
                FragmentStringUtils.putPreference(context, "prefs_key_localization", 0, "prefs_key_short_name", item.payer);
                FragmentStringUtils.putPreference(context, "prefs_key_localization", 0, "prefs_key_system_name", item.receiver);
            }
        }

        ConfigLoader presenter = this.presenter;
        // The step is counted before MyBankRequest goes out through firstCall's executor, and
        // BankResponseHandler receives its reply.
        ConfigLoader.onLoadStep(presenter);

        AppServices firstCall = presenter.firstCall;
        MyBankRequest bankRequest = new MyBankRequest();
        ((DocumentExecutor) firstCall.delegate).send(bankRequest, new BankResponseHandler(firstCall));
    }

    @Override
    public final void onError(DocumentError error) {
        ConfigLoader presenter = this.presenter;
        // completedCount is set to 4 and the error is queued before onLoadStep runs, so that call
        // sees both.
        presenter.completedCount = 4;
        presenter.errors.add(error);
        ConfigLoader.onLoadStep(presenter);
    }
}
