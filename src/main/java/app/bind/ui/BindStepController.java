/*
 * Drives the device bind flow as a sequence of steps, each run by a BindActionListener presenter
 * placed in controlsContainer. handleAction turns a result's ActionID into stepId, and startStep
 * builds the matching presenter through createStep, feeds it the bundle and lays out its view.
 * Step 5 first passes a licence check and then a key check, whose callback continues the flow.
 * Presenters report back through handleAction or onStepResult, and onStepResult and finishFlow are
 * left to subclasses.
 */
package app.bind.ui;

import android.os.Bundle;
import app.bank.SessionService;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import app.util.MultiTextWatcher;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.ConfirmationMethod;
import app.elbetor.LifecycleHandler;
import app.elbetor.ProfileAuthPresenter;
import app.chat2.ElbeTorCallback;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.KeyboardLayoutListener;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.PCOfflineBindPresenter;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

public abstract class BindStepController {

    public BaseFragment fragment;
    /**
     * Given to the presenters of steps 2 to 4 as their worker; step 5 presenters take the push
     * controller's bankData instead.
     */
    public BankData worker;

    /**
     * Bind mode copied into each presenter; for step 2, 0 means binding.
     */
    public int bindMode;
    public long startedAt;
    /**
     * Current step: 2 auth type, 3 SMS, 4 e-token, 5 ElbeTor; handleAction sets it, and
     * createStep, startStep and goBack read it.
     */
    public int stepId;
    /**
     * Presenter of the current step, replaced on each startStep; null when createStep returned
     * null.
     */
    public BindActionListener activePresenter;
    public ViewGroup controlsContainer;
    /**
     * Shared next button found by bindNextButton; presenters null-check it because the layout may
     * lack it.
     */
    public Button nextButton;

    public BindActionListener createStep(Bundle params, String presenterInfo) {
        BindActionListener presenter = null;
        int bindType = this.bindMode;
        BankData actionsWorker = this.worker;
        BaseFragment host = this.fragment;
        // Step ids: 2 choose auth type, 3 SMS code, 4 e-token code, 5 ElbeTor; any other id
        // yields null.
        switch (this.stepId) {
            // Example: bindMode 0 with the setting not matched shows the first step; a matched
            // setting or any nonzero bindMode hides it.
            case 2:
                BindAuthTypePresenter bindAuthTypePresenter = new BindAuthTypePresenter();
                bindAuthTypePresenter.authType = ConfirmationMethod.NONE;
                bindAuthTypePresenter.clickHandler = new MultiClickListener(13, bindAuthTypePresenter);
                bindAuthTypePresenter.host = host;
                bindAuthTypePresenter.worker = actionsWorker;
                bindAuthTypePresenter.bindAction = bindType;
                FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                String expectedValue = "trustedDevice";
                // the first step is shown only when binding and the setting does not hide it
                if (bindAuthTypePresenter.bindAction == 0 &&
                        !FragmentStringUtils.settingEquals(ConfigKey.BIND_DEVICE_HIDE_FIRST_STEP, functionalitySettings, expectedValue, "1")) {
                    bindAuthTypePresenter.hideFirstStep = false;
                } else {
                    bindAuthTypePresenter.hideFirstStep = true;
                }
                presenter = bindAuthTypePresenter;
                break;
            // The SMS presenter takes its code length and lifetime from DocumentUtils2 and is
            // added as an observer of the host's lifecycle each time this step is created.
            case 3:
                BindSmsPresenter smsPresenter = new BindSmsPresenter();
                smsPresenter.textWatcher = new MultiTextWatcher(9, smsPresenter);
                smsPresenter.clickListener = new MultiClickListener(15, smsPresenter);
                smsPresenter.fragment = host;
                smsPresenter.requestInfo = actionsWorker;
                smsPresenter.bindActionType = bindType;
                smsPresenter.pinsCount = DocumentUtils2.getSmsCodeLength();
                smsPresenter.codeTimeout = DocumentUtils2.getSmsTimeToLive();
                host.getLifecycle().addObserver(smsPresenter);
                presenter = smsPresenter;
                break;
            // The e-token presenter gets its profile id and token number later, from prepare.
            case 4:
                ETokenBindPresenter eTokenBindPresenter = new ETokenBindPresenter();
                eTokenBindPresenter.codeWatcher = new MultiTextWatcher(8, eTokenBindPresenter);
                eTokenBindPresenter.host = host;
                eTokenBindPresenter.worker = actionsWorker;
                eTokenBindPresenter.bindActionType = bindType;
                presenter = eTokenBindPresenter;
                break;
            case 5:
                presenter = createDeviceBindPresenter(params, presenterInfo, host, bindType);
                break;
            default:
                break;

        }

        return presenter;
    }

    /**
     * Both branches use the push controller's bankData rather than this.worker; canConfirmOnline
     * decides from presenterInfo and the licence flag, and params, which is null when called from
     * startStep, goes to the chosen presenter's constructor.
     */
    private BindActionListener createDeviceBindPresenter(Bundle params, String presenterInfo, BaseFragment host, int bindType) {
        boolean preferElbeTorCrypto = MBSClient.instance.appFacade.hasNewLicense();
        SessionService sessionService = MBSClient.instance.sessionService;
        BankData sessionCursor = (BankData) ((MBSClient) sessionService.x).pushController.bankData;
        // Picks between the online profile presenter and the offline ElbeTor presenter.
        if (sessionService.canConfirmOnline(presenterInfo, preferElbeTorCrypto)) {
            ProfileAuthPresenter presenter = new ProfileAuthPresenter(host, sessionCursor, params);
            presenter.profileKind = bindType;
            return presenter;
        }
        PCOfflineBindPresenter presenter2 = new PCOfflineBindPresenter(host, sessionCursor, params);
        presenter2.bindMode = bindType;
        return presenter2;
    }

    /**
     * Needs activePresenter already set, because it lays out that presenter's view; it stores
     * controlsContainer for later startStep calls, and only when the button exists wires its
     * clicks to this controller and adds a keyboard layout listener on the activity root.
     */
    public void bindNextButton() {
        BaseFragment host = this.fragment;
        this.controlsContainer = (ViewGroup) host.rootView.findViewById(ViewIds.controls_container);
        this.activePresenter.setupView(controlsContainer);

        Button button = (Button) host.rootView.findViewById(ViewIds.nextStepButton);
        this.nextButton = button;
        if (button != null) {
            button.setText(ResourceStrings.getString(host.getContext(), ResourceIds.nextStep));
            this.nextButton.setOnClickListener(new MultiClickListener(14, this));
            View activityRoot = host.getActivity().findViewById(ViewIds.activityRoot);
            ViewTreeObserver vto = activityRoot.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new KeyboardLayoutListener(this, activityRoot, 1));
        }
    }

    /**
     * Order matters: prepare loads the action bundle before setupView reads the fields, and
     * restoreState3(null) makes the presenters skip restoring. Steps other than 1 and 2 hide the
     * next button, and nothing here shows it again.
     */
    public final void startStep(Bundle state, String command) {
        this.activePresenter = this.createStep(null, command);
        if (this.activePresenter != null) {
            this.activePresenter.prepare(state);
            this.activePresenter.restoreState3(null);
            this.activePresenter.setupView(this.controlsContainer);
            if (stepId != 1 && stepId != 2) {
                if (this.nextButton != null) {
                    this.nextButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public abstract void onStepResult(Bundle result);

    /**
     * Valid only while the SMS step is active, since activePresenter is cast to BindSmsPresenter;
     * puts the code into the presenter's code field and hides the keyboard if a view has focus.
     */
    public final void fillCode(String code) {
        BindSmsPresenter presenter = (BindSmsPresenter) activePresenter;
        Fragment host = presenter.fragment;
        if (host.getActivity() == null) {
            return;
        }
        ((EditText) presenter.layout.findViewById(ViewIds.code)).setText(code);
        View activeView = host.getActivity().getCurrentFocus();
        if (activeView != null) {
            presenter.inputMethodManager.hideSoftInputFromWindow(activeView.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing while the fragment is detached.
     */
    public final void restartToAuth() {
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Logs off as LogoffActivity does: the session ends and AuthActivity starts as a new task.
        MBSClient.instance.repository.proceed();
    }

    public final void goBack() {
        // On the ElbeTor step back is passed to the presenter instead of closing the activity.
        if (this.stepId == 5) {
            // The step 5 presenter must implement LifecycleHandler; with no presenter, step 5
            // finishes the activity like any other step.
            if (this.activePresenter != null) {
                ((LifecycleHandler) this.activePresenter).onPause();
                return;
            }
        }
        this.fragment.getActivity().finish();
    }

    public abstract void finishFlow();

    /**
     * Maps the result's ActionID to a step, e.g. REQUEST_SMS_CODE sets 3 and startStep builds the
     * SMS presenter; an unrecognised ActionID keeps stepId, so the current step is rebuilt.
     */
    public void handleAction(Bundle state) {
        String action = state.getString("ActionID");
        String elbeTorKeyId = null;

        switch (action) {
            case "GET_CRYPTO_PROFILES":
                this.stepId = 2;
                break;
            case "GET_ELBETOR_PROFILE":
                this.stepId = 5;
                break;
            case "ELBETOR_AUTH":
                this.stepId = 5;
                break;
            case "REQUEST_SMS_CODE":
                this.stepId = 3;
                break;
            case "REQUEST_ETOKEN_CODE":
                this.stepId = 4;
                break;
        }

        // For example ELBETOR_AUTH from the auth type step sets 5 and lands here.
        if (this.stepId == 5) {
            boolean preferElbeTorCrypto = MBSClient.instance.appFacade.hasNewLicense();
            // ElbeTor steps need the licence; without it an alert is shown and the flow ends
            // when it closes.
            if (MBSClient.instance.sessionService.isElbeTorInternal() && !preferElbeTorCrypto) {
                String errorMessage = ResourceStrings.format(this.fragment.getContext(), ResourceIds.pcInternalNoLicenceErrorTmpl, this.fragment.getString(ResourceIds.app_name));
                Bundle params = new Bundle(1);
                params.putString("Errors", errorMessage);
                DialogHelper.showAlertDialog(this.fragment.getActivity(), errorMessage, null, new DismissCallback(this, 0));
                return;
            }
            // Key id comes from PC_KEY_ID, set by the auth type step; the callback gets both the
            // full bundle and the id.
            elbeTorKeyId = state.getString("PC_KEY_ID");
            // Step 5 starts from the key check in the callback rather than through startStep
            // here.
            MBSClient.instance.paymentHolder.checkUserHasKey(elbeTorKeyId, new ElbeTorCallback(this, state, elbeTorKeyId, 1));
            return;
        }
        this.startStep(state, null);
    }
}
