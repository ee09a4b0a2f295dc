/*
 * Adapts ConfirmPresenter to managing a profile's device or push binding in a step flow hosted by
 * an AuthHost activity. prepare reads profile, key and bind name from arguments, and startWorker
 * adds them to the request. saveState and restoreState3 keep profile and key across recreation.
 * Results and errors both dismiss progress: a result goes to the step controller's onStepResult,
 * while an error or onResume calls finishFlow.
 */
package app.elbetor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.bind.ui.BindActionListener;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.common.AuthHost;

import java.util.ArrayList;

import app.model.BankData;

import app.screens.BaseFragment;

public final class ProfileAuthPresenter extends ConfirmPresenter implements BindActionListener {

    /**
     * Starts at 0, which selects managedevice; no code here assigns it.
     */
    public int profileKind;
    public String bindName;
    public String profileUid;

    public ProfileAuthPresenter(BaseFragment fragment, BankData bankData, Bundle savedState) {
        super(fragment, bankData, savedState);
    }

    @Override
    public void prepare(Bundle arguments) {
        profileUid = arguments.getString("AuthProfileUID", "");
        ArrayList<CryptoKeyInfo> profiles =
                arguments.getParcelableArrayList("Profiles");
        if (profiles != null) {
            // Exactly one profile replaces the AuthProfileUID argument with its name; zero or
            // several keep the argument value.
            if (profiles.size() == 1) {
                profileUid = profiles.get(0).name;
            }
        }
        keyId = arguments.getString("PC_KEY_ID");
        bindName = arguments.getString("BindName", null);
    }

    @Override
    public void startWorker(String action) {
        requestBundle.putString("AuthProfileUID", profileUid);
        // Kinds 0, 1 and 2 give managedevice; any other value gives managepush.
        requestBundle.putString("PC_TRANSACTION_NAME", (profileKind != 0
                && profileKind != 1
                && profileKind != 2)
                ? "managepush"
                : "managedevice");
        requestBundle.putString("BindName", bindName);
    }

    @Override
    public void startBinding() {
        // no op
    }

    @Override
    public void handleAuthResult(Bundle data) {
        dismissProgress();
        ((AuthHost) fragment.getActivity()).getStepController().onStepResult(data);
    }

    @Override
    public void handleErrors(Bundle errors) {
        dismissProgress();
        ((AuthHost) fragment.getActivity()).getStepController().finishFlow();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // The restored bundle is handled as an auth result and forwarded to the step controller.
        handleAuthResult(savedState);
    }

    @Override
    public void restoreState3(Bundle savedState) {
        // Only keys present in the bundle replace the current values; a null bundle changes
        // nothing.
        profileUid = (savedState != null && savedState.containsKey("AuthProfileUID"))
                ? savedState.getString("AuthProfileUID")
                : profileUid;
        keyId = (savedState != null && savedState.containsKey("PC_KEY_ID"))
                ? savedState.getString("PC_KEY_ID")
                : keyId;
    }

    @Override
    public void saveState(Bundle savedState) {
        super.saveState(savedState);
        savedState.putString("AuthProfileUID", profileUid);
        savedState.putString("PC_KEY_ID", keyId);
    }

    @Override
    public void onResume() {
        // Resuming ends the flow through handleErrors with no error bundle.
        handleErrors(null);
    }

    @Override
    public void setupView(ViewGroup container) {
        container.removeAllViews();
        draw();
        resumeFlow();
        // The host's next button, when it exists, is disabled.
        View action = ((AuthHost) fragment.getActivity()).getStepController().nextButton;
        if (null != action) {
            action.setEnabled(false);
        }
    }
}
