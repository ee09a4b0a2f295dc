/*
 * E-token step of the bind flow: shows a six-digit code field under a message naming the token,
 * sends the code for checking and reacts to the answer. prepare loads the profile id, token
 * number, sign parameters and bind name from the action bundle, and startBinding sends them with
 * the code to the bind worker. A success goes to the controller's onStepResult. A failure shows a
 * dialog whose result either clears the code for another try or ends the flow when no attempts
 * remain.
 */
package app.bind.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.MultiTextWatcher;

import app.attachment.upload.ResourceStrings;
import app.common.AuthHost;
import dialog.DialogResultListener;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.binding.CodeBinding;
import app.util.DialogHelper;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ETokenBindPresenter implements BindActionListener, DialogResultListener {

    public BaseFragment host;
    public BankData worker;
    public int bindActionType;
    public String authProfileUid;
    /**
     * Shown in the message through the device template; empty when the bundle lacks ETOKEN_NUMBER.
     */
    public String eTokenNumber;
    /**
     * Entered code; sent as CODE, kept in saved state and cleared after a failed attempt that
     * leaves tries.
     */
    public String code;
    /**
     * Carried unchanged from prepare into the CHECK_ETOKEN_CODE request.
     */
    public Bundle signParams;
    public String bindName;
    // view
    public CodeBinding codeBinding;
    public InputMethodManager inputMethodManager;
    public MultiTextWatcher codeWatcher;

    @Override
    public final void prepare(Bundle state) {
        // A missing profile id or token number becomes an empty string; SIGN_PARAMS and BindName
        // may stay null.
        this.authProfileUid = state.getString("AuthProfileUID", "");
        this.eTokenNumber = state.getString("ETOKEN_NUMBER", "");
        this.signParams = state.getBundle("SIGN_PARAMS");
        this.bindName = state.getString("BindName");
    }

    /**
     * Each value is replaced only when its key is present, so a null or partial bundle keeps what
     * prepare loaded; startStep passes null, which leaves every field unchanged.
     */
    @Override
    public final void restoreState3(Bundle state) {
        if (state != null && state.containsKey("AuthProfileUID")) {
            this.authProfileUid = state.getString("AuthProfileUID");
        }
        if (state != null && state.containsKey("ETOKEN_NUMBER")) {
            this.eTokenNumber = state.getString("ETOKEN_NUMBER");
        }
        if (state != null && state.containsKey("CODE")) {
            this.code = state.getString("CODE");
        }
        if (state != null && state.containsKey("SIGN_PARAMS")) {
            this.signParams = state.getBundle("SIGN_PARAMS");
        }
        if (state != null && state.containsKey("BindName")) {
            this.bindName = state.getString("BindName");
        }
    }

    /**
     * Writes all five values, nulls included, under the keys restoreState3 reads.
     */
    @Override
    public final void saveState(Bundle state) {
        state.putString("AuthProfileUID", this.authProfileUid);
        state.putString("ETOKEN_NUMBER", this.eTokenNumber);
        state.putString("CODE", this.code);
        state.putBundle("SIGN_PARAMS", this.signParams);
        state.putString("BindName", this.bindName);
    }

    @Override
    public final void setupView(ViewGroup layout) {
        // Skipped entirely while detached, leaving the container as it was.
        if (this.host.getActivity() == null) {
            return;
        }
        layout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        View rootView = inflater.inflate(LayoutIds.bind_etoken_layout, layout, false);

        // init view
        View codeView = ViewFinder.findChildViewById(rootView, ViewIds.code);
        // The layout must contain both views; a missing one throws with its resource name.
        if (codeView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ViewIds.code)));
        }
        PinEditText code = (PinEditText) codeView;
        View messageView = ViewFinder.findChildViewById(rootView, ViewIds.label_info);
        if (messageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ViewIds.label_info)));
        }
        StyledAppCompatTextView message = (StyledAppCompatTextView) messageView;
        this.codeBinding = new CodeBinding((RelativeLayout) rootView, code, message);
        layout.addView(rootView);

        View appBarView = this.host.getActivity().findViewById(ViewIds.appbar);
        TextView message3 = (TextView) appBarView.findViewById(ViewIds.title);
        message3.setText(ResourceStrings.getString(host.getContext(), ResourceIds.enterCode));
        appBarView.setVisibility(View.VISIBLE);
        ((AppCompatActivity) this.host.getActivity()).getSupportActionBar().show();

        // The template receives eTokenNumber, which is an empty string when none was passed.
        this.codeBinding.labelInfo.setText(ResourceStrings.format(host.getContext(), ResourceIds.deviceTmpl, this.eTokenNumber));
        // The restored code is set before the watcher is attached, so the watcher is not notified
        // of it.
        this.codeBinding.code.setText(this.code);
        this.codeBinding.code.setPinsCount(6);
        this.codeBinding.code.addTextChangedListener(this.codeWatcher);
        this.host.getActivity().findViewById(ViewIds.content).setVisibility(View.VISIBLE);

        // Opens the keyboard and focuses the code field straight away.
        this.inputMethodManager = (InputMethodManager) this.host.getActivity().getSystemService("input_method");
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        this.codeBinding.code.requestFocus();
    }

    /**
     * Shows a progress dialog that handleAuthResult or handleErrors dismisses, then sends
     * CHECK_ETOKEN_CODE with the current code and the prepared values to the bind worker.
     */
    @Override
    public final void startBinding() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) this.host.getActivity());
        Bundle params = new Bundle();
        params.putString("ActionID", "CHECK_ETOKEN_CODE");
        params.putString("AuthProfileUID", this.authProfileUid);
        params.putString("CODE", this.code);
        params.putBundle("SIGN_PARAMS", this.signParams);
        params.putInt("BindActionType", this.bindActionType);
        params.putString("BindName", this.bindName);
        MBSClient.instance.pushController.startWorker(this.host, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.4", this.worker, 0x5C, params);
    }

    /**
     * On success the bundle goes to onStepResult rather than handleAction, so the controller
     * subclass decides what follows.
     */
    @Override
    public final void handleAuthResult(Bundle params) {
        if (this.host.getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.host.getActivity());
        AuthHost actionBarActivity = (AuthHost) this.host.getActivity();
        actionBarActivity.getStepController().onStepResult(params);
    }

    /**
     * Example: AttemptsLeft 2 gives the wrong-code template filled with "2"; 0 or a missing key
     * shows the Errors text instead. params and this are handed to the dialog, which reports back
     * through onDialogResult.
     */
    @Override
    public final void handleErrors(Bundle params) {
        if (this.host.getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.host.getActivity());
        String errorMessage;
        int attemptsLeft = params.getInt("AttemptsLeft", 0);
        if (attemptsLeft > 0) {
            errorMessage = ResourceStrings.format(host.getContext(), ResourceIds.errorWrongVerificationCodeTmpl, String.valueOf(attemptsLeft));
        } else {
            errorMessage = params.getString("Errors");
        }
        DialogHelper.showInfoDialog((AppCompatActivity) this.host.getActivity(), errorMessage, params, this, false);
    }

    /**
     * A missing AttemptsLeft counts as 0 and ends the flow; otherwise the field is cleared and the
     * keyboard reopened for another try.
     */
    @Override
    public final void onDialogResult(Bundle state) {
        if (this.host.getActivity() == null) {
            return;
        }
        int attemptsLeft = state.getInt("AttemptsLeft", 0);
        if (attemptsLeft <= 0) {
            ((AuthHost) this.host.getActivity()).getStepController().finishFlow();
        } else {
            this.code = "";
            this.codeBinding.code.setText(this.code);
            this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }
}
