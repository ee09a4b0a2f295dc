/*
 * Shared base for bind-flow steps. It holds the fragment, the request data and the action type,
 * and sends each request by starting a worker on MBSClient's push controller with a Bundle keyed
 * by ActionID. startBinding shows a waiting dialog and sends the subclass's buildRequestBundle.
 * handleAuthResult then either passes the result to the host activity's step controller or sends a
 * follow-up request chosen by the confirmation method. The three fields must be set before any of
 * these calls.
 */
package app.bind.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;

import app.common.AuthHost;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.screens.BaseFragment;
import app.util.DialogHelper;

public abstract class BindActionBase implements BindActionListener {
    /**
     * Its activity is cast to AppCompatActivity and to AuthHost, so it must be both.
     */
    public BaseFragment fragment;
    public BankData bindRequest;
    /**
     * Copied as BindActionType into every request bundle built in this class.
     */
    public int actionType;

    @Override
    public final void saveState(Bundle b) {
    }

    @Override
    public final void handleAuthResult(Bundle res) {
        // With no "AuthType" the result (the profiles, or the code sent) moves the flow on to the
        // step of its ActionID, as from the profile choice (BindAuthTypePresenter); otherwise
        // another code or profile request is sent.
        if (!res.containsKey("AuthType")) {
            // When the fragment is detached the result is dropped, because both the dialog and the
            // step controller come from its activity.
            if (fragment.getActivity() != null) {
                DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                ((AuthHost) fragment.getActivity()).getStepController().handleAction(res);
            }
        } else {
            ConfirmationMethod authType = (ConfirmationMethod) res.getSerializable("AuthType");
            // A missing value becomes NONE, which falls to the default branch and sends nothing.
            if (authType == null) authType = ConfirmationMethod.NONE;
            switch (authType) {
                case SMS: {
                    final Bundle b = new Bundle();
                    b.putInt("BindActionType", actionType);
                    b.putString("ActionID", "REQUEST_SMS_CODE");
                    // The worker key ends with the method name, so SMS and E_TOKEN requests run
                    // under different keys.
                    MBSClient.instance.pushController.startWorker(fragment,
                            "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationMethod.SMS,
                            bindRequest,
                            92,
                            b);
                    break;
                }
                case E_TOKEN: {
                    final Bundle b = new Bundle();
                    b.putInt("BindActionType", actionType);
                    b.putString("ActionID", "REQUEST_ETOKEN_CODE");
                    MBSClient.instance.pushController.startWorker(fragment,
                            "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationMethod.E_TOKEN,
                            bindRequest,
                            92,
                            b);
                    break;
                }
                // Both cases go through sendAction, which uses the CHOOSE_PROFILE worker key even
                // for PAY_CONTROL.
                case PAY_CONTROL:
                    sendAction("GET_ELBETOR_PROFILE");
                    break;
                case CHOOSE_PROFILE:
                    sendAction("GET_CRYPTO_PROFILES");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void startBinding() {
        // The waiting dialog shown here is dismissed later by handleAuthResult or by
        // BindActionHandler.handleErrors.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
        MBSClient.instance.pushController.startWorker(fragment,
                "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1",
                bindRequest,
                92,
                buildRequestBundle());
    }

    /**
     * Returns the first request's bundle; BindActionHandler's version puts BindActionType and
     * ActionID in it, as the bundles built here do.
     */
    public abstract Bundle buildRequestBundle();

    /**
     * Sends a follow-up request with the given ActionID, always under the CHOOSE_PROFILE worker
     * key, reusing the first request's data and action type.
     */
    public final void sendAction(String action) {
        final Bundle b = new Bundle();
        b.putInt("BindActionType", actionType);
        b.putString("ActionID", action);
        MBSClient.instance.pushController.startWorker(fragment,
                "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationMethod.CHOOSE_PROFILE,
                bindRequest,
                92,
                b);
    }
}
