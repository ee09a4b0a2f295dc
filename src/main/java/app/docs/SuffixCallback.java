/*
 * Handles the server's reply to a suffix request by parsing it as a SuffixResponse XML document
 * and acting on it only when the holder's listener is set. On success it saves the returned URL
 * and session header name into the settings preferences, advances the config loader one step and
 * then sends a VersionsRequest. On failure it initialises the client database, records the error
 * on the loader and advances it, so the loader sees both outcomes through onLoadStep.
 */
package app.docs;

import android.content.SharedPreferences;
import app.keys.KeyTask;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.init.VersionsRequest;

import app.prefs.PrefsHolder;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.DocumentExecutor;

import app.config.SettingsPresenterBinder;
import settings.SettingsCallback;
import app.config.ConfigLoader;

import app.auth.AppServices;

import app.version.data.VersionsHandler;

public final class SuffixCallback implements DocumentCallback {
    public final KeyTask holder;

    public SuffixCallback(KeyTask holder) {
        this.holder = holder;
    }

    @Override // mbc.docs.sync.DocumentCallback
    public final BaseDocument parseDocument(String responseText) {
        try {
            // Any parse failure, including a wrong result type, turns into a null document rather
            // than an exception.
            return (SuffixResponse) DocumentUtils.stringToXml(responseText, SuffixResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // mbc.docs.sync.DocumentCallback
    public final void onDocument(BaseDocument response) {
        SettingsCallback listener = (SettingsCallback) holder.y;
        if (listener != null) {
            SuffixResponse suffixResponse = (SuffixResponse) response;
            // The URL is read without null checks, so a reply must carry url.info.
            String url = suffixResponse.url.info.value;
            SuffixResponse.HttpHeaders httpHeaders = suffixResponse.httpHeaders;
            SettingsPresenterBinder settingsPresenterBinder = (SettingsPresenterBinder) listener;
            PrefsHolder appSettings = settingsPresenterBinder.appSettings;
            ((SharedPreferences) appSettings.prefs).edit().putString("SUFFIX", url).apply();
            // The header name stays null when the reply has no httpHeaders block, and that null is
            // what gets stored under HEADER_NAME_SID.
            String str = null;
            if (httpHeaders != null) {
                str = httpHeaders.info.name;
            }
            ((SharedPreferences) appSettings.prefs).edit().putString("HEADER_NAME_SID", str).apply();
            ConfigLoader configLoader = settingsPresenterBinder.presenter;
            // Both preference writes are issued before the loader step, so the step and the
            // following versions request run after the new suffix has been applied to the editor.
            ConfigLoader.onLoadStep(configLoader);
            AppServices appServices = configLoader.secondCall;
            // The versions request is sent through the services object taken from the loader, with
            // a VersionsHandler bound to those same services.
            VersionsRequest request = new VersionsRequest();
            ((DocumentExecutor) appServices.delegate).send(request, new VersionsHandler(appServices));
        }
    }

    @Override // mbc.docs.sync.DocumentCallback
    public final void onError(DocumentError error) {
        SettingsCallback listener = (SettingsCallback) holder.y;
        if (listener != null) {
            SettingsPresenterBinder settingsPresenterBinder = (SettingsPresenterBinder) listener;
            MBSClient.instance.initDatabase();
            ConfigLoader configLoader = settingsPresenterBinder.presenter;
            // The count is set before the error is added and onLoadStep runs, so that step sees
            // the updated counter and the recorded error together.
            configLoader.completedCount = 4;
            configLoader.errors.add(error);
            ConfigLoader.onLoadStep(configLoader);
        }
    }
}
