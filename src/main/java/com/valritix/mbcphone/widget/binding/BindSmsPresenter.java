/*
 * Drives the SMS-code confirmation screen of a binding flow. It inflates the layout, counts down
 * until the code expires, sends the entered code to a background worker, and reacts to its results
 * and errors. Profile, phone, code, sign parameters, code time and bind name arrive through
 * prepare and are carried across recreation by saveState and restoreState3. updateTimer switches
 * the screen between the countdown with an active input and the repeat button. The lifecycle
 * callbacks stop the countdown on stop and drop the layout on pause, so the next setupView
 * inflates it again.
 */
package com.valritix.mbcphone.widget.binding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.MultiAnimatorListener;
import app.util.MultiTextWatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.DialogHelper;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.bind.ui.BindActionListener;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.binding.PinCodeBinding;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.AnimatorUpdateDispatcher;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import app.common.AuthHost;
import dialog.DialogResultListener;

import views.ViewFinder;

public class BindSmsPresenter implements BindActionListener, DialogResultListener, LifecycleEventObserver {
    public BaseFragment fragment;
    public InputMethodManager inputMethodManager;
    /**
     * Null means setupView must inflate the layout again. ON_PAUSE clears it.
     */
    public RelativeLayout layout;
    public PinCodeBinding binding;
    public String authProfileUid;
    public String telephone;
    public String smsCode;
    public Bundle signParams;
    public int bindActionType;
    public String bindName;
    public BankData requestInfo;
    /**
     * Non-null means a countdown exists. updateTimer only builds a new one while this is null, so
     * it must be cleared before a new code time can take effect.
     */
    public ValueAnimator timerAnimator;
    /**
     * Время в миллисекундах локального времени когда был получен код подтверждения
     */
    public long codeTime;
    /**
     * Number of cells given to the PIN input in setupView.
     */
    public int pinsCount;
    /**
     * Lifetime of a code in seconds. updateTimer multiplies it by 1000, and setupView hands it to
     * the circular progress as its total.
     */
    public int codeTimeout;

    public MultiTextWatcher textWatcher;

    public MultiClickListener clickListener;

    @Override
    public void saveState(Bundle outState) {
        outState.putString("AuthProfileUID", authProfileUid);
        outState.putString("TELEPHONE", telephone);
        outState.putString("CODE", smsCode);
        outState.putBundle("SIGN_PARAMS", signParams);
        outState.putString("BindName", bindName);
    }

    /**
     * Each value is replaced only when its key is present, so absent keys and a null bundle leave
     * the current fields unchanged.
     */
    @Override
    public void restoreState3(Bundle outState) {
        if (outState != null && outState.containsKey("AuthProfileUID")) {
            authProfileUid = outState.getString("AuthProfileUID");
        }

        if (outState != null && outState.containsKey("TELEPHONE")) {
            telephone = outState.getString("TELEPHONE");
        }

        if (outState != null && outState.containsKey("CODE")) {
            smsCode = outState.getString("CODE");
        }

        if (outState != null && outState.containsKey("SIGN_PARAMS")) {
            signParams = outState.getBundle("SIGN_PARAMS");
        }

        if (outState != null && outState.containsKey("CODE_TIME")) {
            codeTime = outState.getLong("CODE_TIME");
        }

        if (outState != null && outState.containsKey("BindName")) {
            bindName = outState.getString("BindName");
        }
    }

    @Override
    public void prepare(Bundle extras) {
        authProfileUid = extras.getString("AuthProfileUID", "");
        telephone = extras.getString("TELEPHONE", "");
        signParams = extras.getBundle("SIGN_PARAMS");
        codeTime = extras.getLong("CODE_TIME");
        bindName = extras.getString("BindName");
    }

    /**
     * Receives the errorInfo bundle that handleErrors passes to the info dialog along with this
     * listener, so the same keys decide the outcome.
     */
    @Override
    public void onDialogResult(Bundle extras) {
        if (fragment.getActivity() == null) return;
        if (extras.containsKey("AttemptsLeft")) {
            int attemptsLeft = extras.getInt("AttemptsLeft", 0);
            // With attempts left, the entered code and the field are cleared and the keyboard is
            // shown again for a new try. With none left, the flow is ended.
            if (attemptsLeft > 0) {
                smsCode = "";
                final EditText codeEditText = layout.findViewById(ViewIds.code);
                codeEditText.setText("");
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
            } else {/* logout */
                ((AuthHost) fragment.getActivity()).getStepController().finishFlow();
            }
        } else if (extras.containsKey("Errors")) {
            String error = extras.getString("Errors", "");
            // Compared by substring against the localized no-attempts text, so changing that
            // resource text changes which errors end the flow.
            if (error.contains(ResourceStrings.getString(fragment.getContext(), ResourceIds.errorVerificationCodeNoAttempts))) {
                ((AuthHost) fragment.getActivity()).getStepController().finishFlow();
            }
        }
    }

    @Override
    public void handleAuthResult(Bundle extras) {
        if (fragment.getActivity() == null) return;
        // Closes the progress dialog that startBinding opened.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());

        // startBinding tags its request with this ActionID, which separates a code-check result
        // from a new-code result.
        if ("CHECK_SMS_CODE".equals(extras.getString("ActionID"))) {
            ((AuthHost) fragment.getActivity()).getStepController().onStepResult(extras);

            if (timerAnimator != null) {
                timerAnimator.cancel();
            }
        } else {
            /* The Result of a new sms code request */
            timerAnimator = null;
            // The animator is dropped before prepare, so updateTimer builds a fresh countdown from
            // the new code time.
            prepare(extras);
            updateTimer();
        }
    }

    public final void updateTimer() {
        // Despite its name, seconds holds milliseconds. With codeTime T, codeTimeout 60 and the
        // current time at T+15000, 45000 ms remain, so the timer shows and an animator runs from
        // 45.0 to 0 over 45000 ms.
        long future = codeTime + (codeTimeout * 1000);
        long seconds = (future - System.currentTimeMillis());
        // The countdown counts as live only while at least one full second remains; otherwise the
        // input is disabled and the repeat button is shown.
        boolean visibility = seconds >= 1000;
        binding.textView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.button.setVisibility(visibility ? View.GONE : View.VISIBLE);
        binding.pinEditText.setEnabled(visibility);

        if (visibility) {
            // A countdown that is already running is left alone rather than restarted.
            if (timerAnimator == null) {
                timerAnimator = ValueAnimator.ofFloat((float) seconds / 1000, 0f);
                timerAnimator.setDuration(seconds);
                timerAnimator.setInterpolator(new LinearInterpolator());
                timerAnimator.addUpdateListener(new AnimatorUpdateDispatcher(3, this));
                timerAnimator.addListener(new MultiAnimatorListener(5, this));
                timerAnimator.start();
            }
        } else {
            // Once expired, the circular progress is reset to empty.
            binding.timeProgress.setProgress(0);
        }
    }

    /**
     * Inflates only when no layout exists and the fragment is attached; otherwise it only
     * refreshes the timer.
     */
    @Override
    public void setupView(ViewGroup container) {
        if (layout == null && fragment.getActivity() != null) {
            container.removeAllViews();
            final View v = LayoutInflater.from(container.getContext()).inflate(LayoutIds.bind_sms_layout, container, false);

            // id of the required view being looked up; reported if it is missing
            int viewId = ViewIds.btn_repeat;
            StyledMaterialButton btnRepeat = (StyledMaterialButton) ViewFinder.findChild(v, viewId);
            if (btnRepeat != null) {
                viewId = ViewIds.circle_timer;
                CircularTimeProgress timeProgress = (CircularTimeProgress) ViewFinder.findChild(v, viewId);
                if (timeProgress != null) {
                    viewId = ViewIds.code;
                    PinEditText codeEditText = (PinEditText) ViewFinder.findChild(v, viewId);
                    if (codeEditText != null) {
                        viewId = ViewIds.label_code_action_time;
                        StyledAppCompatTextView labelCodeActionTime = (StyledAppCompatTextView) ViewFinder.findChild(v, viewId);
                        if (labelCodeActionTime != null) {
                            viewId = ViewIds.label_info;
                            StyledAppCompatTextView labelInfo = (StyledAppCompatTextView) ViewFinder.findChild(v, viewId);
                            if (labelInfo != null) {
                                binding = new PinCodeBinding((RelativeLayout) v, btnRepeat, timeProgress, codeEditText, labelCodeActionTime, 0);
                                layout = (RelativeLayout) v;

                                container.addView(layout);

                                View appBar = fragment.getActivity().findViewById(ViewIds.appbar);
                                TextView title = appBar.findViewById(ViewIds.title);
                                title.setText(ResourceStrings.getString(fragment.getContext(), ResourceIds.enterSmsCode));

                                appBar.setVisibility(View.VISIBLE);

                                ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().show();

                                // Puts back any code restored from state, so a partly entered code
                                // reappears after recreation.
                                binding.pinEditText.setText(smsCode);
                                binding.pinEditText.setPinsCount(pinsCount);
                                binding.pinEditText.addTextChangedListener(textWatcher);

                                binding.button.setOnClickListener(clickListener);
                                binding.timeProgress.setTotalSeconds(codeTimeout);

                                fragment.getActivity().findViewById(ViewIds.content).setVisibility(View.VISIBLE);

                                // onDialogResult and ON_PAUSE use this manager, so they depend on
                                // setupView having completed at least once.
                                inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
                                binding.pinEditText.requestFocus();
                                updateTimer();
                                return;
                            }
                        }
                    }
                }
            }
            String resourceName = v.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        updateTimer();
    }


    /**
     * Shows a progress dialog, which handleAuthResult or handleErrors later dismisses, then passes
     * the current profile, code, sign parameters and bind data to a background worker.
     */
    @Override
    public void startBinding() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());

        Bundle callParams = new Bundle();
        callParams.putString("ActionID", "CHECK_SMS_CODE");

        callParams.putString("AuthProfileUID", authProfileUid);
        callParams.putString("CODE", smsCode);
        callParams.putBundle("SIGN_PARAMS", signParams);
        callParams.putInt("BindActionType", bindActionType);
        callParams.putString("BindName", bindName);

        MBSClient.instance.pushController.startWorker(fragment,
                "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.3",
                requestInfo,
                92,
                callParams);
    }

    @Override
    public void handleErrors(Bundle errorInfo) {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());

        String errMessage;
        int attempts = errorInfo.getInt("AttemptsLeft", 0);

        // The message is chosen by key: with AttemptsLeft 2, the wrong-code template is filled
        // with "2"; with 0, the relogin text is used; without the key, the raw Errors string is
        // shown.
        if (errorInfo.containsKey("AttemptsLeft")) {
            Context context = fragment.getContext();
            if (attempts > 0) {
                errMessage = ResourceStrings.getFormattedString(context,
                        ResourceIds.errorWrongVerificationCodeTmpl,
                        String.valueOf(attempts));
            } else {
                errMessage = ResourceStrings.getString(context,
                        ResourceIds.errorVerificationCodeNoAttemptsRelogRequired);
            }
        } else {
            errMessage = errorInfo.getString("Errors");
        }

        // errorInfo goes along with the dialog so that onDialogResult later sees the same
        // AttemptsLeft or Errors keys.
        DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(), errMessage, errorInfo, this, false);
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            // The animator is cancelled and dropped so that the next updateTimer builds one from
            // the time actually remaining.
            case ON_STOP:
                if (timerAnimator != null) {
                    timerAnimator.cancel();
                    timerAnimator = null;
                }
                break;
            // Hides the keyboard and clears the layout so that setupView inflates the screen
            // again. This uses inputMethodManager and layout as set in setupView.
            case ON_PAUSE:
                inputMethodManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                layout = null;
                break;
        }
    }

}
