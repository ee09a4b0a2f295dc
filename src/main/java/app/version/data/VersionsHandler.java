/*
 * Handles the server reply that lists document versions during a staged configuration load.
 * parseDocument turns the reply text into a VersionsResponse. onDocument stores the version list
 * on the session, rewrites the VersionsInfo table, calls the loader's step, and then either sends
 * a style request or goes straight to the localization request. onError records the error and
 * calls the same loader step. Both callbacks read the shared state from services and return at
 * once while it is null.
 */
package app.version.data;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.auth.AppServices;
import app.config.ConfigLoader;
import app.config.SessionPresenterBinder;
import app.database.BankDatabase;
import app.bank.PermissionChecker;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.StyleRequest;
import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.DocumentExecutor;

public final class VersionsHandler implements DocumentCallback {
    /**
     * Supplies the shared state and, through it, the loader and session used by both callbacks.
     */
    public final AppServices services;

    public VersionsHandler(AppServices services) {
        this.services = services;
    }

    @Override
    public BaseDocument parseDocument(String string) {
        // Any parsing exception is swallowed, so a bad reply gives null instead of a thrown error.
        VersionsResponse response = null;
        try {
            response = (VersionsResponse) DocumentUtils.stringToXml(string, VersionsResponse.class);
        } catch (Exception ignore) {
        }
        return response;
    }

    @Override
    public void onError(DocumentError error) {
        {
            // The same state object is cast to both DocumentVersionStore and
            // SessionPresenterBinder, so it must implement both.
            DocumentVersionStore store = (DocumentVersionStore) services.state;
            if (store == null)
                return;

            SessionPresenterBinder binder = (SessionPresenterBinder) store;
            MBSClient.instance.initDatabase();
            ConfigLoader presenter = binder.presenter;
            // Sets the count to 4, the same value the no-style branch of onDocument uses, and
            // records the error before calling the step.
            presenter.completedCount = 4;
            presenter.errors.add(error);
            ConfigLoader.onLoadStep(presenter);
        }
    }

    @Override
    public void onDocument(BaseDocument baseDocument) {
        {
            DocumentVersionStore store = (DocumentVersionStore) services.state;
            if (store == null)
                return;

            // The list may be null; the set below then comes out empty.
            List<VersionsResponse.Version> versions = ((VersionsResponse) baseDocument).request.versions;
            SessionPresenterBinder binder = (SessionPresenterBinder) store;
            binder.session.docList = versions;
            MBSClient.instance.initDatabase();
            BankDatabase db = MBSClient.instance.encryptedDatabase;

            // Every old row is removed first, outside the transaction, so the table holds only
            // this reply, or nothing if the reply lists no versions.
            db.deleteRows("VersionsInfo", null, null);
            // duplicate versions are stored once
            Collection<VersionsResponse.Version> dbVersions = versions != null && !versions.isEmpty() ? new HashSet<>(versions) : new HashSet<VersionsResponse.Version>();

            // Inserts commit together. If one throws, the inserts roll back but the earlier delete
            // stays applied.
            try {
                db.db.beginTransaction();
                for (VersionsResponse.Version dbVersion : dbVersions) {
                    // Names are stored lowercased, and a null or empty name becomes "". For
                    // example, "Style40" is stored as "style40".
                    String name = TextUtils.isEmpty(dbVersion.name) ? "" : dbVersion.name.toLowerCase();
                    String documentType = dbVersion.documentType;
                    String context = dbVersion.context;
                    String version = dbVersion.version;

                    ContentValues values = new ContentValues();
                    values.put("ItemType", documentType);
                    values.put("ItemName", name);
                    values.put("ItemContext", context);
                    values.put("Version", version);
                    db.insertRow("VersionsInfo", "ID", values);
                }
                db.db.setTransactionSuccessful();
            } finally {
                db.db.endTransaction();
            }

            ConfigLoader presenter = binder.presenter;
            // The step runs only after the table has been rewritten, so the lookup below sees this
            // reply's rows.
            ConfigLoader.onLoadStep(presenter);

            // A style entry leads to a style request built from the current style hash. Without
            // one, the style stage is skipped.
            if (MBSClient.instance.encryptedDatabase.hasVersionInfo("dictionary", "style40", "")) {
                AppServices styleServices = presenter.thirdCall;
                StyleRequest request = new StyleRequest(ThemeUtils.getStylesHash());
                ((DocumentExecutor) styleServices.delegate).send(request, new PermissionChecker(1, styleServices));
            } else {
                // The localization request sends the stored language hash and id (each "" when
                // absent), the device language and region, and true.
                presenter.completedCount = 4;
                AppServices localization = presenter.fourthCall;
                Context context = binder.session.context;
                localization.requestLocalization(
                        context.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE).getString("prefs_key_language_hash", ""),
                        binder.session.context.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE).getString("prefs_key_language_id", ""),
                        ResourceStrings.getLanguage(binder.session.context), ResourceStrings.getRegionCode(binder.session.context), true);
            }
        }
    }
}
