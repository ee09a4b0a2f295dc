/*
 * Runs the SMS-code entry step with a resend countdown: the constructor reads the code length and
 * lifetime, restores state, errors and typed code, and registers for lifecycle events. draw()
 * builds the form with a pin input, countdown, time label and resend button, and
 * updateResendTimer() works out how long the current code stays valid from args "CODE_TIME",
 * either running a ValueAnimator countdown or showing the resend button. sendSmsAuthRequest() sets
 * CHECK and starts a scenario; showState() applies the result of either a check or a resend.
 * Resume refreshes the handler and restarts the timer during entry, pause clears them, and stop
 * cancels the countdown.
 */
package com.valritix.mbcphone.widget.action;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.MultiAnimatorListener;
import app.util.MultiTextWatcher;
import app.util.MultiEditorActionListener;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.action.ActionCallback;
import app.action.ActionFixView;
import app.action.ActionPresenter;
import app.action.SmsFixTask;
import app.action.SmsFixViewTask;
import app.action.SmsState;
import app.signing.flow.AuthResult;
import app.ui.binding.PinCodeBinding;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.model.ConfirmationMethod;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.AnimatorUpdateDispatcher;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public class SMSActionFixPresenter implements ActionFixView, LifecycleEventObserver {

    public final AppCompatActivity activity;
    public volatile SmsState state;
    public String errors;
    public String code;
    /**
     * Fixed at construction; sets the number of pin cells.
     */
    public final int pinLength;
    /**
     * Lifetime of a sent code in seconds, used for the countdown total and for the deadline after
     * "CODE_TIME".
     */
    public final int timeoutSeconds;
    public PinCodeBinding binding;
    /**
     * Non-null while a countdown exists; updateResendTimer() only starts one when this is null, so
     * a fresh countdown needs it cleared first.
     */
    public ValueAnimator timerAnimator;
    public float progress;
    public InputMethodManager inputMethodManager;
    public Bundle args;
    /**
     * dataView and handler are set on resume and reset and cleared on pause.
     */
    public View dataView;
    public Handler handler;
    public ActionCallback callback;

    public SMSActionFixPresenter(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.pinLength = DocumentUtils2.getSmsCodeLength();
        this.timeoutSeconds = DocumentUtils2.getSmsTimeToLive();
        this.state = savedInstanceState != null ? (SmsState) savedInstanceState.getSerializable("STATE") : SmsState.EMPTY;
        this.errors = savedInstanceState != null ? savedInstanceState.getString("Errors") : null;
        this.code = savedInstanceState != null ? savedInstanceState.getString("CODE") : null;
        // Registering here delivers lifecycle events to onStateChanged() for this activity.
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public final void setPresenter(ActionPresenter presenter) {
        this.callback = presenter;
    }

    @Override
    public final void reset() {
        // Needs binding and args, because scheduleTimer() reads both at once.
        state = SmsState.ENTER_CODE;
        dataView = activity.findViewById(ViewIds.data);
        handler = new Handler(Looper.getMainLooper());
        scheduleTimer();
    }

    @Override
    public final void draw() {
        // cases follow the SmsState ordinals
        switch (state.ordinal()) {
            case 0:
            // Ordinals 0 and 1 rebuild the form; five views are looked up in turn, and id keeps
            // the one being tried so the exception names it, e.g. circle_timer when the button
            // exists but the timer does not.
            case 1: {
                int layoutId = LayoutIds.sign_sms_layout;

                ViewGroup container = (ViewGroup) activity.findViewById(ViewIds.data);
                container.removeAllViews();

                View content = activity.getLayoutInflater().inflate(layoutId, container, false);
                container.addView(content);

                int id = ViewIds.btn_repeat;
                StyledMaterialButton repeatButton = (StyledMaterialButton) ViewFinder.findChildViewById(content, id);
                if (repeatButton != null) {
                    id = ViewIds.circle_timer;
                    CircularTimeProgress timer = (CircularTimeProgress) ViewFinder.findChildViewById(content, id);
                    if (timer != null) {
                        id = ViewIds.code;
                        PinEditText pinInput = (PinEditText) ViewFinder.findChildViewById(content, id);
                        if (pinInput != null) {
                            id = ViewIds.label_code_action_time;
                            StyledAppCompatTextView actionTimeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(content, id);
                            if (actionTimeLabel != null) {
                                id = ViewIds.label_info;
                                // label_info is only checked for presence and is not passed to the
                                // binding.
                                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(content, id) != null) {
                                    binding = new PinCodeBinding((RelativeLayout) content, repeatButton, timer, pinInput, actionTimeLabel, 1);
                                    TextView title = (TextView) activity.findViewById(ViewIds.appbar).findViewById(ViewIds.title);
                                    title.setText(ResourceStrings.getString(activity, ResourceIds.enterSmsCode));
                                    activity.findViewById(ViewIds.appbar).setVisibility(View.VISIBLE);
                                    activity.getSupportActionBar().show();

                                    binding.pinEditText.setText(code);
                                    // The input is set to the configured code length, not a fixed
                                    // count.
                                    binding.pinEditText.setPinsCount(pinLength);
                                    binding.pinEditText.setOnEditorActionListener(editorActionListener);
                                    binding.pinEditText.addTextChangedListener(textWatcher);
                                    binding.button.setOnClickListener(repeatClickListener);
                                    binding.timeProgress.setTotalSeconds(timeoutSeconds);
                                    activity.findViewById(ViewIds.content).setVisibility(View.VISIBLE);

                                    inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                                    // Leaving the switch here skips the throw, reached only when a
                                    // lookup returned null.
                                    break;
                                }
                            }
                        }
                    }
                }
                String resourceName = content.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // Ordinals 2 and 3 refresh through updateUi(), ordinals 4, 5, 6 and 8 post SmsFixTask
            // 3, and ordinal 7 and any others do nothing.
            case 2:
            case 3: {
                updateUi();
                break;
            }
            case 4:
            case 5:
            case 6:
            case 8: {
                activity.runOnUiThread(new SmsFixTask(this, 3));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        bundle.putSerializable("STATE", state);
        // errors is saved only when set; code is saved even when null, and both read back as null
        // when absent.
        if (errors != null)
            bundle.putString("Errors", errors);
        bundle.putString("CODE", code);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // Only stores the request arguments, including the "CODE_TIME" that the countdown reads.
        args = bundle;
    }

    @Override
    public final void showState(AuthResult result) {
        // Results apply only during a code check or a resend request; others are dropped.
        if (state != SmsState.CHECK && state != SmsState.REPEAT_SMS) {
            return;
        }
        // This task is posted before the outcome is examined, so it runs for both success and
        // failure.
        activity.runOnUiThread(new SmsFixTask(this, 2));
        if (result.enabled) {
            Bundle resultData = (Bundle) result.callback;
            switch (state) {
                case CHECK: {
                    // For example 1 left gives ERROR_ATTEMPTS_LEFT with "1" in the message, and 0
                    // gives ERROR_ATTEMPTS_OVER with a message asking for a new SMS.
                    if (resultData.containsKey("AttemptsLeft")) {
                        int attempts = resultData.getInt("AttemptsLeft", 0);
                        state = attempts > 0 ? SmsState.ERROR_ATTEMPTS_LEFT : SmsState.ERROR_ATTEMPTS_OVER;
                        errors = attempts > 0 ? ResourceStrings.getFormattedString(activity, ResourceIds.errorWrongVerificationCodeTmpl, String.valueOf(attempts)) : ResourceStrings.getString(activity, ResourceIds.errorVerificationCodeNoAttemptsRepeatSMS);
                        activity.runOnUiThread(new SmsFixTask(this, 3));
                        binding.pinEditText.setText("");
                    } else {
                        state = SmsState.SUCCESS;
                        if (callback != null)
                            ((ActionPresenter) callback).saveStepData(resultData);
                    }
                    break;
                }
                case REPEAT_SMS: {
                    // A successful resend returns to entry; the result entries overwrite args, so
                    // a "CODE_TIME" in them moves the deadline.
                    state = SmsState.ENTER_CODE;
                    args.putAll(resultData);
                    // Clearing the animator lets updateResendTimer() start a countdown for the new
                    // code; the scheduleTimer() that follows then finds it set and only refreshes
                    // visibility.
                    timerAnimator = null;
                    updateResendTimer();
                    scheduleTimer();
                    break;
                }
                default:
                    break;
            }
        } else {
            Bundle error = (Bundle) result.target;
            // This local shadows the code field, which keeps the typed code.
            String code = error.getString("ErrorCode");
            // Only the "P102" and "P103" error codes lead to the logout state; any other value,
            // including null, gives FAILED.
            state = "P102".equals(code) || "P103".equals(code) ? SmsState.ERROR_ATTEMPTS_OVER_NEED_LOGOUT : SmsState.FAILED;
            errors = error.getString("Errors");
            activity.runOnUiThread(new SmsFixTask(this, 3));
        }
    }

    public final void updateUi() {
        activity.runOnUiThread(new SmsFixTask(this, 1));
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME: {
                dataView = activity.findViewById(ViewIds.data);
                handler = new Handler(Looper.getMainLooper());
                // Only code entry restarts the countdown; other states just get the new view and
                // handler.
                if (state == SmsState.ENTER_CODE) {
                    scheduleTimer();
                }
                break;
            }
            case ON_PAUSE: {
                dataView = null;
                handler = null;
                break;
            }
            case ON_STOP: {
                if (timerAnimator != null) {
                    // Cancelled and cleared on stop, so the next resume builds a countdown from
                    // the time then left.
                    timerAnimator.cancel();
                    timerAnimator = null;
                }
                break;
            }
            default:
                break;
        }
    }

    public final void scheduleTimer() {
        // Refreshes immediately, then queues SmsFixTask 0 on the pin input to run after 500 ms.
        updateResendTimer();
        binding.pinEditText.postDelayed(new SmsFixTask(this, 0), 500);
    }

    public final void updateResendTimer() {
        long now = System.currentTimeMillis();
        // Deadline is "CODE_TIME" plus the lifetime in milliseconds; a missing "CODE_TIME" reads
        // as 0, which puts the deadline in the past.
        long codeTime = args.getLong("CODE_TIME") + timeoutSeconds * 1000;
        long dt = codeTime - now;
        // For example CODE_TIME 100000 with a 120 s lifetime gives a deadline of 220000; at
        // 200000, dt is 20000 and the code is still valid, while a dt of 999 already counts as
        // expired.
        boolean hasTime = dt >= 1000;
        binding.textView.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        binding.button.setVisibility(!hasTime ? View.VISIBLE : View.GONE);
        // Once the code expires, input is disabled and only the resend button is offered.
        binding.pinEditText.setEnabled(hasTime);
        // An existing countdown is left running; only the visibility above is refreshed.
        if (hasTime && timerAnimator == null) {
            // Counts from the remaining seconds down to 0 evenly over dt milliseconds, e.g. 20.0
            // to 0 over 20000 ms.
            timerAnimator = ValueAnimator.ofFloat(dt / 1000f, 0);
            timerAnimator.setDuration(dt);
            timerAnimator.setInterpolator(new LinearInterpolator());
            timerAnimator.addUpdateListener(new AnimatorUpdateDispatcher(2, this));
            timerAnimator.addListener(new MultiAnimatorListener(4, this));
            timerAnimator.start();
        } else if (!hasTime) {
            binding.timeProgress.setProgress(0);
        }
    }

    public static void sendSmsAuthRequest(SMSActionFixPresenter host) {
        // CHECK is set before the scenario starts so showState() accepts its result.
        host.state = SmsState.CHECK;
        boolean confirm = host.args.containsKey("CONFIRM_STEP");
        int code = confirm ? 157 : 83;
        String worker = DocumentActionHelper.appendRandomUuid(confirm ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker." : "com.valritix.mbcphone.threads.worker.SignSMSDataWorker.");
        // A new Bundle receives copies of the args entries, so AuthType and CODE are added without
        // changing args.
        Bundle data = new Bundle();
        data.putAll(host.args);
        data.putSerializable("AuthType", ConfirmationMethod.SMS);
        data.putString("CODE", host.code);
        MBSClient.instance.attachmentManager.startScenario(worker, code, data);
    }

    /**
     * Field initializers run before the constructor body, so these listeners are ready when draw()
     * attaches them.
     */
    public final MultiTextWatcher textWatcher = new MultiTextWatcher(6, this);
    public final MultiClickListener repeatClickListener = new MultiClickListener(12, this);
    public final MultiEditorActionListener editorActionListener = new MultiEditorActionListener(2, this);

    public final SmsFixViewTask timerTickListener = new SmsFixViewTask(this, 0);
    public final SmsFixViewTask timerEndListener = new SmsFixViewTask(this, 1);
}
