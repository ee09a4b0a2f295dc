/*
 * Holds the state shared by the settings fragment and its tasks, and receives the device-list
 * outcome. Both callbacks clear loading first, so a later resume can request again. They post
 * their follow-up only while handler is set.
 */
package app.settings;

import android.os.Handler;

import app.tasks.DispatchRunnable;
import app.signing.documents.DevicesRepository;
import app.signing.documents.DocumentCallback;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import mbc.docs.sync.SessionState;

import java.util.List;

public final class SettingsPresenterImpl implements SettingsPresenter, DocumentCallback {
    public Handler handler;
    public boolean loading;

    public SessionState session;

    public CountView view;
    public DevicesRepository repository;

    @Override
    public final void onDocumentsLoaded(List list) {
        this.loading = false;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new DispatchRunnable(16, this, list));
        }
    }

    @Override
    public final void onDocumentError(DocumentError error) {
        this.loading = false;
        Handler handler = this.handler;
        if (handler != null) {
            // Action 4 replaces the device count with the minusLabel string.
            SettingsMenuTask settingsMenuTask = new SettingsMenuTask(this, 4);
            handler.post(settingsMenuTask);
        }
    }
}
