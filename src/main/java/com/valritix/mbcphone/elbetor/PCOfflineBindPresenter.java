/*
 * Adapts the offline confirmation flow to binding a device or push. prepare() picks the profile
 * UID and bind name from the screen arguments, and applyAction() adds them with the transaction
 * name to each worker request. saveState() and restoreState3() keep the profile UID across
 * recreation. A confirmed result goes to the host step controller's onStepResult, while resume,
 * pause and errors end the flow through finishFlow.
 */
package com.valritix.mbcphone.elbetor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.bind.ui.BindActionListener;
import app.common.AuthHost;
import app.model.BankData;
import app.screens.BaseFragment;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.ArrayList;

/**
 * Offline ElbeTor confirmation for binding a device or push. Results and errors are passed to
 * the host activity's auth flow.
 */
public class PCOfflineBindPresenter extends PCOfflineConfirmPresenter implements BindActionListener
{
    public int bindMode;
    public String profileUid;
    public String bindName;

    @Override
    public final void prepare(Bundle arguments) {
        // Defaults to an empty string when the key is absent.
        profileUid = arguments.getString("AuthProfileUID", "");

        if (arguments.getParcelableArrayList("Profiles") != null) {
            ArrayList<CryptoKeyInfo> profiles = arguments.getParcelableArrayList("Profiles");
            // Exactly one profile overrides the UID with that profile's name. Zero or several
            // profiles keep the argument value.
            if (profiles.size() == 1)
                profileUid = profiles.get(0).name;
        }
        bindName = arguments.getString("BindName", null);
    }

	@Override
    public final void applyAction(String action) {
        arguments.putString("AuthProfileUID", profileUid);
        // bindMode 0, 1 or 2 gives "managedevice", and any other value, for example 3, gives
        // "managepush".
        arguments.putString("PC_TRANSACTION_NAME", (bindMode == 0 || bindMode == 1 || bindMode == 2) ? "managedevice" : "managepush");
        arguments.putString("BindName", bindName);
    }

    @Override
    public final void restoreState3(Bundle savedInstanceState) {
        // The UID is replaced only when the saved bundle holds the key; otherwise the value from
        // prepare() stays.
        if (savedInstanceState != null && savedInstanceState.containsKey("AuthProfileUID")) {
            profileUid = savedInstanceState.getString("AuthProfileUID");
        }
	}

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        cancelTimer();
        // The base loadState calls this with the check data when the user has confirmed.
        handleAuthResult(savedInstanceState);
	}

    @Override
    public final void onResume() {
        cancelTimer();
        // handleErrors ignores its bundle, so passing null is enough to finish the flow.
        handleErrors(null);
	}

    @Override
    public final void onPause() {
        cancelTimer();
        hideWaitingDialog();
        handleErrors(null);
	}

    @Override
    public final void saveState(Bundle outState) {
        // The profile UID is saved next to the base state so that restoreState3 can recover it
        // after recreation.
        super.saveState(outState);
        outState.putString("AuthProfileUID", profileUid);
    }

    @Override
    public final void handleAuthResult(Bundle authResult) {
        hideWaitingDialog();
        ((AuthHost) fragment.getActivity()).getStepController().onStepResult(authResult);
    }

    @Override
    public final void handleErrors(Bundle errors) {
        hideWaitingDialog();
        ((AuthHost) fragment.getActivity()).getStepController().finishFlow();
    }

    @Override
	public final void startBinding() {}

    @Override
    public final void setupView(ViewGroup container) {
        container.removeAllViews();
        // The base draw() starts the worker only while the state is EMPTY, so setting up the view
        // again after recreation does not start a second one.
        draw();
        // The next button stays disabled while the confirmation runs. It is skipped when the step
        // controller has none.
        View authActionButton = ((AuthHost) fragment.getActivity()).getStepController().nextButton;
        if (authActionButton != null)
        	authActionButton.setEnabled( false );
    }

    public PCOfflineBindPresenter(BaseFragment fragment, BankData controller, Bundle savedInstanceState) {
        super(fragment, controller, savedInstanceState);
    }
}
