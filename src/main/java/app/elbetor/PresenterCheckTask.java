/*
 * Timer task that polls the offline check. Flag 0 treats presenter as a
 * PCOfflineActionFixPresenter, and any other flag treats it as a PCOfflineConfirmPresenter. A tick
 * starts a check_offline worker only when that presenter's state allows it, so ticks in other
 * states do nothing.
 */
package app.elbetor;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.PCOfflineActionFixPresenter;
import com.valritix.mbcphone.elbetor.PCOfflineConfirmPresenter;

import app.document.actions.DocumentActionHelper;

import app.model.ConfirmationMethod;

import app.resources.ViewIds;

import java.util.TimerTask;

/**
 * Используется для {@link PCOfflineActionFixPresenter} и {@link PCOfflineConfirmPresenter}
 */
public final class PresenterCheckTask extends TimerTask {

    public final androidx.lifecycle.LifecycleEventObserver presenter;
    public final int flag;

    public PresenterCheckTask(androidx.lifecycle.LifecycleEventObserver basePresenter, int flag) {
        super();
        this.flag = flag;
        this.presenter = basePresenter;
    }

    @Override
    public void run() {
        switch (flag) {
            case 0: {
                PCOfflineActionFixPresenter presenter = (PCOfflineActionFixPresenter) this.presenter;
                // Each tick in CHECK sends a new request with code 157 and leaves state unchanged,
                // so requests repeat until state leaves CHECK.
                if (presenter.state == OfflineActionState.CHECK) {
                    String workerName = DocumentActionHelper.appendRandomUuid("com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.");
                    Bundle data = new Bundle();
                    data.putAll(presenter.arguments);
                    data.putString("PC_ACTION", "check_offline");
                    data.putSerializable("AuthType", ConfirmationMethod.PAY_CONTROL);
                    MBSClient.instance.attachmentManager.startScenario(workerName, 157, data);
                }
                break;
            }
            default: {
                PCOfflineConfirmPresenter presenter = (PCOfflineConfirmPresenter) this.presenter;
                if (presenter.state == OfflineConfirmState.START
                        || presenter.state == OfflineConfirmState.CHECK_DONE) {
                    // Moving to CHECKING before the worker starts stops later ticks from sending
                    // another request until state is START or CHECK_DONE again.
                    presenter.state = OfflineConfirmState.CHECKING;
                    presenter.startWorker("check_offline");
                    // The fragment view is tagged with the worker name and the presenter;
                    // getView() must be non-null here.
                    presenter.fragment.getView().setTag(presenter.workerName);
                    presenter.fragment.getView().setTag(ViewIds.PresenterObjectTag, presenter);
                    (presenter.arguments = new Bundle()).putString("PC_ACTION", "check_offline");
                    presenter.applyAction("check_offline");
                    MBSClient.instance.pushController.startWorker(presenter.fragment, presenter.workerName,
                            presenter.listener, presenter.requestCode, presenter.arguments);
                }
                break;
            }
        }
    }
}
