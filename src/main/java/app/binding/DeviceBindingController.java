/*
 * Drives the devices-binding screen. startBinding reads the screen arguments to decide whether to
 * refresh, and notifyAllAndRefresh posts UI updates through the Handler before asking for the
 * device list. requestDevices sends a MyDevicesRequest through the repository and uses the busy
 * flag to block overlapping requests. The document callbacks clear that flag after handing their
 * result to the Handler.
 */
package app.binding;

import android.os.Bundle;
import android.os.Handler;

import app.auth.TaskAdapter;
import app.signing.documents.DevicesRepository;
import app.signing.documents.DocumentCallback;
import app.model.ScreenState;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesRequest;

import java.util.List;

import mbc.docs.sync.SessionState;

public final class DeviceBindingController implements DevicesCallback, DocumentCallback {
    public BindListener listener;
    public boolean bound;
    public DevicesRepository repository;
    public Handler handler;
    public SessionState bindingApi;
    public List devices;
    public String sessionId;
    public Bundle arguments;
    public boolean busy;

    /**
     * Runs only with a listener attached; with no arguments or no BindActionType key, only bound
     * is set. Type 0 refreshes at once. Types 1 and 2 first copy DeviceState (default 0) into the
     * shared screen state; when that state is 0 they post refresh task 0 instead of refreshing.
     * Any other type returns.
     */
    public final void startBinding() {
        if (this.listener == null) {
            return;
        }
        this.bound = true;
        if ((this.arguments != null) && (this.arguments.containsKey("BindActionType"))) {
            int actionType = this.arguments.getInt("BindActionType");
            if (actionType != 0) {
                if (actionType != 1 && actionType != 2) {
                    return;
                }
                int i = this.arguments.getInt("DeviceState", 0);
                ScreenState screenState = MBSClient.instance.pushController.screenState;
                screenState.count = i;
                screenState.extras.putBoolean("IsVoluntaryBindingRejected", false);
                if (i == 0) {
                    if (this.handler != null) {
                        this.handler.post(new MyDevicesRefreshTask(this, 0));
                    }
                    return;
                }
            }
            notifyAllAndRefresh();
        }
    }

    public DeviceBindingController() {
    }

    @Override
    public final void onDocumentError(DocumentError documentError) {
        if (this.handler != null) {
            this.handler.post(new DispatchRunnable(18, this, documentError));
        }
        // Clearing busy lets the next requestDevices send again instead of only re-showing the
        // loading indicator.
        this.busy = false;
    }

    @Override
    public final void onDocumentsLoaded(List list) {
        this.devices = list;
        if (this.handler != null) {
            this.handler.post(new DispatchRunnable(19, this, list));
        }
        this.busy = false;
    }

    public final void requestDevices() {
        // No second request is sent while one is in flight; busy stays set until onDocumentError
        // or onDocumentsLoaded runs.
        if (this.busy) {
            if (this.handler != null) {
                this.handler.post(new BindNotifier(this, true, 1));
            }
        } else {
            if (this.handler != null) {
                this.handler.post(new MyDevicesRefreshTask(this, 1));
            }
            this.busy = true;
            // The session id comes from bindingApi, not from this controller's sessionId field.
            String str = this.bindingApi.sessionId;
            DevicesRepository devicesRepository = this.repository;
            BaseAuthDocument myDevicesRequest = new MyDevicesRequest();
            myDevicesRequest.userSessionId = str;
            devicesRepository.repository.send(myDevicesRequest, new TaskAdapter(2, devicesRepository));
        }
    }

    /**
     * Posts run in queue order: bottom padding off, loading indicator on, no-devices placeholder
     * on, then the request.
     */
    public final void notifyAllAndRefresh() {
        if (this.handler != null) {
            this.handler.post(new BindNotifier(this, false, 0));
        }
        if (this.handler != null) {
            this.handler.post(new BindNotifier(this, true, 1));
        }
        if (this.handler != null) {
            this.handler.post(new BindNotifier(this, true, 2));
        }
        requestDevices();
    }
}
