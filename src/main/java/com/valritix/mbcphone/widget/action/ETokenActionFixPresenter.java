/*
 * Runs the one-time-code entry step for a token device: the constructor restores the state, error
 * text and typed code from a saved bundle, and draw() builds or refreshes the screen for the
 * current TokenState. sendEtokenAuthRequest() sets the state to CHECK and starts a background
 * scenario carrying the typed code. showState() applies the outcome of that scenario, moving to
 * SUCCESS, an attempts error or FAILED, and passes success data to the presenter given to
 * setPresenter(). restoreState() has to supply args before draw() or a request runs, because both
 * read from it.
 */
package com.valritix.mbcphone.widget.action;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.MultiTextWatcher;
import app.util.MultiEditorActionListener;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.action.ActionCallback;
import app.action.ActionFixView;
import app.action.ActionPresenter;
import app.action.ETokenFixTask;
import app.action.TokenState;
import app.signing.flow.AuthResult;
import app.ui.binding.CodeBinding;
import app.document.actions.DocumentActionHelper;
import app.model.ConfirmationMethod;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class ETokenActionFixPresenter implements ActionFixView, LifecycleEventObserver {

    public final AppCompatActivity activity;
    /**
     * Written by sendEtokenAuthRequest(), showState() and reset() and read by draw() and
     * onStateChanged(); volatile makes a write on one thread visible to the next read on another.
     */
    public volatile TokenState state;
    public String errors;
    /**
     * The typed code: saved under "CODE", put back into the input by draw(), and sent with the
     * request.
     */
    public String code;
    public CodeBinding binding;
    public InputMethodManager inputMethodManager;
    /**
     * Set only by restoreState(); draw() reads "ETOKEN_NUMBER" from it and a request reads
     * "CONFIRM_STEP" and copies every entry.
     */
    public Bundle args;
    public ActionCallback callback;

    public ETokenActionFixPresenter(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // With no saved bundle the screen starts EMPTY with null errors and code; otherwise the
        // three keys written by saveState() are read back.
        this.state = savedInstanceState != null ? (TokenState) savedInstanceState.getSerializable("STATE") : TokenState.EMPTY;
        this.errors = savedInstanceState != null ? savedInstanceState.getString("Errors") : null;
        this.code = savedInstanceState != null ? savedInstanceState.getString("CODE") : null;
    }

    @Override
    public final void setPresenter(ActionPresenter presenter) {
        this.callback = presenter;
    }

    @Override
    public final void draw() {
        // cases follow the TokenState ordinals
        switch (state.ordinal()) {
            case 0:
            // The first two ordinals rebuild the entry form; the container is emptied first so
            // repeated draws do not stack copies of the layout.
            case 1: {
                ViewGroup container = (ViewGroup) activity.findViewById(ViewIds.data);
                container.removeAllViews();

                View content = activity.getLayoutInflater().inflate(LayoutIds.sign_etoken_layout, container, false);
                container.addView(content);

                // id always holds the view being looked up, so the exception below names the first
                // one missing, e.g. label_info when the code input exists but the label does not.
                int id = ViewIds.code;
                PinEditText codeInput = (PinEditText) ViewFinder.findChildViewById(content, id);
                if (codeInput != null) {
                    id = ViewIds.label_info;
                    StyledAppCompatTextView labelInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(content, id);
                    if (labelInfo != null) {
                        binding = new CodeBinding((RelativeLayout) content, codeInput, labelInfo);
                        TextView title = (TextView) activity.findViewById(ViewIds.appbar).findViewById(ViewIds.title);
                        title.setText(ResourceStrings.getString(activity, ResourceIds.enterCode));
                        activity.findViewById(ViewIds.appbar).setVisibility(View.VISIBLE);
                        activity.getSupportActionBar().show();

                        // An absent "ETOKEN_NUMBER" formats the label with an empty string.
                        binding.labelInfo.setText(ResourceStrings.getFormattedString(activity, ResourceIds.deviceTmpl, args.getString("ETOKEN_NUMBER", "")));
                        binding.codeInput.setText(code);
                        // The token input always has six cells.
                        binding.codeInput.setPinsCount(6);
                        binding.codeInput.setOnEditorActionListener(editorActionListener);
                        binding.codeInput.addTextChangedListener(textWatcher);
                        activity.findViewById(ViewIds.content).setVisibility(View.VISIBLE);

                        inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                        // Leaving the switch here skips the throw, which is reached only when a
                        // lookup returned null.
                        break;
                    }
                }
                String resourceName = content.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // Ordinal 2 and ordinals 3, 4 and 6 post different ETokenFixTask instances to the UI
            // thread; ordinal 5 and any others do nothing.
            case 2: {
                activity.runOnUiThread(new ETokenFixTask(this, 0));
                break;
            }
            case 3:
            case 4:
            case 6: {
                activity.runOnUiThread(new ETokenFixTask(this, 1));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        bundle.putSerializable("STATE", state);
        // errors is written only when set, while code is written even when null; getString returns
        // null for an absent key, so both read back the same way.
        if (errors != null)
            bundle.putString("Errors", errors);
        bundle.putString("CODE", code);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // Only stores the bundle as the request arguments; state, errors and code were already
        // restored by the constructor.
        args = bundle;
    }

    @Override
    public final void showState(AuthResult result) {
        // A result counts only while a check is in flight; one that arrives in any other state is
        // dropped.
        if (state != TokenState.CHECK) {
            return;
        }
        activity.runOnUiThread(new ETokenFixTask(this, 3));
        if (result.enabled) {
            Bundle resultData = (Bundle) result.callback;
            // "AttemptsLeft" marks a rejected code: 2 gives ERROR_ATTEMPTS_LEFT with "2" in the
            // message, 0 gives ERROR_ATTEMPTS_OVER with the re-login message; without the key the
            // check succeeded.
            if (resultData.containsKey("AttemptsLeft")) {
                int attempts = resultData.getInt("AttemptsLeft", 0);
                state = attempts > 0 ? TokenState.ERROR_ATTEMPTS_LEFT : TokenState.ERROR_ATTEMPTS_OVER;
                errors = attempts > 0 ? ResourceStrings.getFormattedString(activity, ResourceIds.errorWrongVerificationCodeTmpl, String.valueOf(attempts)) : ResourceStrings.getString(activity, ResourceIds.errorVerificationCodeNoAttemptsRelogRequired);
                activity.runOnUiThread(new ETokenFixTask(this, 1));
                // Clears the rejected code so the user types it again.
                binding.codeInput.setText("");
            } else {
                state = TokenState.SUCCESS;
                if (callback != null)
                    ((ActionPresenter) callback).saveStepData(resultData);
            }
        } else {
            state = TokenState.FAILED;
            // A failed scenario carries its details in result.target, whose "Errors" text becomes
            // the shown error.
            Bundle error = (Bundle) result.target;
            errors = error.getString("Errors");
            activity.runOnUiThread(new ETokenFixTask(this, 1));
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only a resume during code entry posts the task, queued on the input's message queue.
        if (event == Lifecycle.Event.ON_RESUME && state == TokenState.ENTER_CODE) {
            binding.codeInput.post(new ETokenFixTask(this, 2));
        }
    }

    @Override
    public final void reset() {
        // Needs binding from an earlier draw(), since the task is posted to the code input.
        state = TokenState.ENTER_CODE;
        binding.codeInput.post(new ETokenFixTask(this, 2));
    }

    public static void sendEtokenAuthRequest(ETokenActionFixPresenter host) {
        // CHECK is set before the scenario starts so that showState() accepts its result.
        host.state = TokenState.CHECK;
        boolean confirm = host.args.containsKey("CONFIRM_STEP");
        // "CONFIRM_STEP" chooses both the scenario number and the worker name prefix, which
        // appendRandomUuid extends.
        int code = confirm ? 157 : 66;
        String worker = DocumentActionHelper.appendRandomUuid(confirm ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker." : "com.valritix.mbcphone.threads.worker.SignEtokenDataWorker.");
        // A new Bundle receives copies of the args entries, so adding AuthType and CODE leaves
        // args itself unchanged.
        Bundle data = new Bundle();
        data.putAll(host.args);
        data.putSerializable("AuthType", ConfirmationMethod.E_TOKEN);
        data.putString("CODE", host.code);
        MBSClient.instance.attachmentManager.startScenario(worker, code, data);
    }

    /**
     * Field initializers run before the constructor body, so these listeners exist by the time
     * draw() attaches them.
     */
    public final MultiTextWatcher textWatcher = new MultiTextWatcher(5, this);
    public final MultiEditorActionListener editorActionListener = new MultiEditorActionListener(1, this);
}
