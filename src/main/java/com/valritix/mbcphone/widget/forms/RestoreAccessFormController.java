/*
 * Drives a three-step access-restore form inside a fragment: login plus INN, then an answer to a
 * control question, then a password screen with a countdown after which the step-two request can
 * be resent. Each step inflates its own layout into the fragment's step container. A click
 * validates the input, shows a wait dialog and sends a request through the service connector with
 * this controller passed as the callback. onRequestDone stores the returned fields, moves
 * currentStep forward and redraws. draw must be called once the fragment's view exists, and
 * saveState together with the constructor carry the step and earlier answers across re-creation.
 */
package com.valritix.mbcphone.widget.forms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public class RestoreAccessFormController implements RequestCallback {

    /**
     * Host fragment, used for its activity, inflater, view and string context; the callbacks
     * return early when it is null.
     */
    BaseFragment context;
    /**
     * Re-read from the service connector before each request so that every call uses the
     * connector's current object.
     */
    private BankData bankData;

    // request params
    private String login;
    private String inn;
    private String answer;

    // request answer
    private String answerAttemptsNumber;
    private String passwordAttemptsNumber;
    private String question;
    /**
     * Server-issued identifier from the step-one response; it is sent back with the answer on step
     * two and on each resend.
     */
    private String tempId;
    /**
     * Server error text from the "Errors" key; when non-empty it blocks advancing and is shown and
     * then cleared by showError.
     */
    private String error;

    /**
     * Taken from "IsAllowOperation"; it is set only by step-two and step-three responses and gates
     * the move to the password step.
     */
    private boolean isSuccess;

    /**
     * Changed only by nextStep and by the restore in the constructor; it also selects how a
     * response is parsed and which layout is drawn.
     */
    private int currentStep = STEP_LOGIN_INN;

    private final static int STEP_LOGIN_INN = 1;
    private final static int STEP_CONTROL_QUESTION = 2;
    private final static int STEP_PASSWORD = 3;

    /**
     * Looked up in draw; each draw method does nothing while it still holds children, so a layout
     * is rebuilt only after nextStep empties it.
     */
    private ViewGroup stepContainer;
    private View signInLayout;
    private EditText loginEditText;
    private EditText innEditText;
    private EditText answerEditText;
    private EditText password;
    private Button signInBtn;
    private Button repeatButton;
    private View labelActionTime;

    // for sms validity timeout
    private ValueAnimator animator = null;
    /**
     * Main-looper handler created in setupSMSTime; animator callbacks post UI updates through it,
     * and they are skipped while it is still null.
     */
    private Handler handler;
    /**
     * Latest animated value, in seconds left, which updateTimeRunnable passes to the circular
     * progress.
     */
    private float progressTime;
    /**
     * Timeout in seconds from the functionality settings; it sizes both the progress circle and
     * the animation.
     */
    private int codeTimeout;
    private CircularTimeProgress
            circularTimeProgress;

    public RestoreAccessFormController(final BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.bankData = (BankData) MBSClient.instance.serviceConnector.bankData;
        // A re-created screen goes on at the step it showed, with what the earlier steps gave.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("Step", STEP_LOGIN_INN);
            login = savedInstanceState.getString("Login");
            answer = savedInstanceState.getString("Answer");
            question = savedInstanceState.getString("Question");
            tempId = savedInstanceState.getString("TempID");
            answerAttemptsNumber = savedInstanceState.getString("AnswerAttemptsNumber");
        }
    }

    /**
     * Writes the same keys the constructor reads; inn, passwordAttemptsNumber, error and isSuccess
     * are not saved and start out unset after re-creation.
     */
    public void saveState(Bundle outState) {
        outState.putInt("Step", currentStep);
        outState.putString("Login", login);
        outState.putString("Answer", answer);
        outState.putString("Question", question);
        outState.putString("TempID", tempId);
        outState.putString("AnswerAttemptsNumber", answerAttemptsNumber);
    }

    /**
     * Builds and sends the request for the current step. Step one sends Login and INN with code
     * 140, and step two sends Answer and TempID with code 141. Any other step returns without
     * sending, so the password step never sends a request from here.
     */
    private void fillStepData() {
        Bundle requestParamsBundle;
        String requestName = "";
        int requestCode = 0;

        switch (currentStep) {
            case STEP_LOGIN_INN: {
                login = loginEditText.getText().toString();
                inn = innEditText.getText().toString();
                // Invalid input returns before any dialog or request; the text watchers normally
                // keep the button disabled in that case anyway.
                if (!validateLoginInn(login, inn))
                    return;

                DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
                Button btn = stepContainer.findViewById(ViewIds.action_button);

                bankData = (BankData) MBSClient.instance.serviceConnector.bankData;
                requestCode = 140;
                requestName = "com.valritix.mbcphone.threads.worker.ForgotPasswordAllowedDataWorker.";
                // The action button is tagged with the worker name and, under PresenterObjectTag,
                // with this controller before the request is sent.
                btn.setTag(requestName);
                btn.setTag(ViewIds.PresenterObjectTag, this);

                requestParamsBundle = new Bundle();
                requestParamsBundle.putString("Login", login);
                requestParamsBundle.putString("INN", inn);
                break;
            }
            case STEP_CONTROL_QUESTION: {
                answer  = answerEditText.getText().toString();
                if (!validateAnswer(answer))
                    return;

                DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
                Button btn = stepContainer.findViewById(ViewIds.action_button);

                bankData = (BankData) MBSClient.instance.serviceConnector.bankData;
                requestCode = 141;
                requestName = "com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.";
                btn.setTag(requestName);
                btn.setTag(ViewIds.PresenterObjectTag, this);

                requestParamsBundle = new Bundle();
                requestParamsBundle.putString("Answer", answer);
                requestParamsBundle.putString("TempID", tempId);
                break;
            }
            default:
                return;
        }

        // Both cases join here, so requestName, requestCode and requestParamsBundle are always set
        // when the request is sent.
        MBSClient.instance.serviceConnector.sendRequest(context, requestName, bankData,
                requestCode, requestParamsBundle);
    }

    /**
     * Resends the step-two request with the stored answer and tempId. Its response arrives while
     * currentStep is still STEP_PASSWORD, and when it succeeds nextStep clears the container and
     * the sign-in layout is drawn again with a fresh timer.
     */
    private void repeatSMS() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());

        // clear animator
        animator = null;

        // Reassigns repeatButton to the container's action button for tagging; drawSigninStep
        // assigns it back to the repeat control on the next redraw.
        repeatButton = stepContainer.findViewById(ViewIds.action_button);

        String requestName = "com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.";
        repeatButton.setTag(requestName);
        repeatButton.setTag(ViewIds.PresenterObjectTag, this);

        Bundle requestParamsBundle = new Bundle();
        requestParamsBundle.putString("Answer", answer);
        requestParamsBundle.putString("TempID", tempId);

        MBSClient.instance.serviceConnector.sendRequest(context, requestName, bankData,
                141, requestParamsBundle);
    }

    /**
     * Init timer with the timeout from the functionality settings
     */
    private void setupSMSTime() {
        // A pending server error is shown instead of starting the timer, and the label and button
        // visibility are left unchanged.
        if (!TextUtils.isEmpty(error)) {
            showError();
            return;
        }

        handler = new Handler(Looper.getMainLooper());

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String time = settings != null ? settings.getSetting(
                "restoreAuthAccess",
                ConfigKey.RESTORE_AUTH_RECOVERY_TIMEOUT.toString()
        ) : null;

        codeTimeout = FragmentStringUtils.getIntSetting(0, time);

        // startTime comes to about codeTimeout seconds in milliseconds. With a timeout of 60 it is
        // about 60000, so the label shows and a 60-to-0 countdown starts. With a timeout of 0 it
        // is below 1000, so the repeat button shows at once and the progress is set to 0.
        long finish = System.currentTimeMillis() + codeTimeout*1000;
        long startTime = finish - System.currentTimeMillis();
        boolean
                isEnabled = startTime >= 1000,
                isRepeat = !isEnabled;

        circularTimeProgress.setTotalSeconds(codeTimeout);
        labelActionTime.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        repeatButton.setVisibility(isRepeat ? View.VISIBLE : View.GONE);

        // The null check keeps a second animator from starting over one that is already running.
        if (isEnabled && animator == null) {
            startAnimator(startTime);
        }

        if (!isEnabled) {
            circularTimeProgress.setProgress(0.0f);
        }
    }

    /**
     * drawStep runs even when nextStep kept the same step after an error; the draw methods then
     * return early because the container still holds the old layout.
     */
    private void doNextStep() {
        nextStep();
        drawStep();
    }

    /**
     * Builds the control-question layout, which shows the question text received in the step-one
     * response. Next stays disabled until the answer is non-empty.
     */
    private void drawControlQuestionStep() {
        if (stepContainer.getChildCount() > 0)
            return;

        // Inflated with no parent and added to the container at the end.
        View stepLayout = context.getLayoutInflater().inflate(LayoutIds.restore_access_control_question_layout, null);
        TextInputLayout answerWrapper = stepLayout.findViewById(ViewIds.answer_wrapper);
        answerEditText = stepLayout.findViewById(ViewIds.answer);

        // init internal elements
        answerWrapper.setEndIconOnClickListener(this::clearAnswerField);
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                stepLayout.findViewById(ViewIds.action_button).setEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        ((StyledAppCompatTextView)stepLayout.findViewById(ViewIds.control_question_label)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.restoreAccessControlQuestion)
        );

        ((StyledAppCompatTextView)stepLayout.findViewById(ViewIds.action_label)).setText(question);

        ((Button)stepLayout.findViewById(ViewIds.optional_action_button)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.cancel)
        );
        stepLayout.findViewById(ViewIds.optional_action_button).setOnClickListener(
                cancelRestoreAccess
        );

        ((Button)stepLayout.findViewById(ViewIds.action_button)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.nextButton)
        );
        stepLayout.findViewById(ViewIds.action_button).setEnabled(false);
        stepLayout.findViewById(ViewIds.action_button).setOnClickListener(
                this::makeNextStep
        );

        stepContainer.addView(stepLayout);
    }

    /**
     * Builds the login and INN layout. Each field's watcher checks both fields, so Next is enabled
     * only while login and INN are both non-empty.
     */
    private void drawLoginInnStep() {
        if (stepContainer.getChildCount() > 0)
            return;

        View stepLayout = context.getLayoutInflater().inflate(LayoutIds.restore_access_login_inn_layout, null);
        TextInputLayout
                loginWrapper = stepLayout.findViewById(ViewIds.login_wrapper),
                innWrapper = stepLayout.findViewById(ViewIds.inn_wrapper);

        loginEditText = stepLayout.findViewById(ViewIds.login);
        innEditText = stepLayout.findViewById(ViewIds.inn);

        // init internal elements
        loginWrapper.setEndIconOnClickListener(this::clearLoginField);
        innWrapper.setEndIconOnClickListener(this::clearInnField);
        loginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                View btn = stepLayout.findViewById(ViewIds.action_button);

                btn.setEnabled(validateLoginInn(
                        loginEditText.getText().toString(),
                        innEditText.getText().toString()
                ));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        innEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                View btn = stepLayout.findViewById(ViewIds.action_button);

                btn.setEnabled(validateLoginInn(
                        loginEditText.getText().toString(),
                        innEditText.getText().toString()
                ));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        ((Button)stepLayout.findViewById(ViewIds.optional_action_button)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.cancel)
        );
        stepLayout.findViewById(ViewIds.optional_action_button).setOnClickListener(
                cancelRestoreAccess
        );

        ((Button)stepLayout.findViewById(ViewIds.action_button)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.nextButton)
        );
        stepLayout.findViewById(ViewIds.action_button).setEnabled(false);
        stepLayout.findViewById(ViewIds.action_button).setOnClickListener(
                this::makeNextStepLoginInn
        );

        stepContainer.addView(stepLayout);
    }

    /**
     * Builds the password layout, wires the repeat control to repeatSMS and Sign in to signIn, and
     * starts the countdown.
     */
    private void drawSigninStep() {
        if (stepContainer.getChildCount() > 0)
            return;

        // Dismisses any wait dialog still shown, for example when this layout is redrawn after a
        // resend.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());

        signInLayout = context.getLayoutInflater().inflate(LayoutIds.restore_access_signin_layout, null);
        password = signInLayout.findViewById(ViewIds.pwd);

        // init internal elements
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setSignInBtnEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        labelActionTime = signInLayout.findViewById(ViewIds.label_code_action_time);
        circularTimeProgress = signInLayout.findViewById(ViewIds.circle_timer);
        repeatButton = signInLayout.findViewById(ViewIds.btn_code_action);
        repeatButton.setOnClickListener(this::repeatProfileSMS);

        ((Button)signInLayout.findViewById(ViewIds.optional_action_button)).setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.cancel)
        );
        signInLayout.findViewById(ViewIds.optional_action_button).setOnClickListener(
                cancelRestoreAccess
        );

        signInBtn = signInLayout.findViewById(ViewIds.action_button);

        signInBtn.setText(
                ResourceStrings.getString(context.getContext(), ResourceIds.signIn));
        setSignInBtnEnabled(false);
        signInBtn.setOnClickListener(this::signIn);
        stepContainer.addView(signInLayout);

        // set timer
        setupSMSTime();
    }

    /**
     * A step value outside the three constants draws nothing.
     */
    private void drawStep() {
        switch (currentStep) {
            case STEP_LOGIN_INN: {
                drawLoginInnStep();
                break;
            }
            case STEP_CONTROL_QUESTION: {
                drawControlQuestionStep();
                break;
            }
            case STEP_PASSWORD: {
                drawSigninStep();
                break;
            }
        }
    }

    private void clearAnswerField(View view) {
        answerEditText.setText("");
        answerEditText.requestFocus();
    }

    private void makeNextStep(View view) {
        fillStepData();
    }

    private void clearLoginField(View view) {
        loginEditText.setText("");
        loginEditText.requestFocus();
    }

    private void clearInnField(View view) {
        innEditText.setText("");
        innEditText.requestFocus();
    }

    private void makeNextStepLoginInn(View view) {
        fillStepData();
    }

    /**
     * Finishes the host activity without setting a result, so the caller receives the default
     * RESULT_CANCELED.
     */
    private View.OnClickListener cancelRestoreAccess = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            context.getActivity().finish();
        }
    };

    private void repeatProfileSMS(View view) {
        repeatSMS();
    }

    /**
     * Returns the login kept from step one and the typed password to the calling activity with
     * RESULT_OK, then closes the form.
     */
    private void signIn(View view) {
        Intent intent = new Intent();
        intent.putExtra("Login", login);
        intent.putExtra("Password",
                password.getText().toString());

        context.getActivity().setResult(Activity.RESULT_OK, intent);
        context.getActivity().finish();
    }

    /**
     * Does nothing until the fragment view exists; the container is looked up again on every call.
     */
    public void draw() {
        if (context.getView() == null) {
            return;
        }
        this.stepContainer = context.getView().findViewById(ViewIds.stepContainer);

        drawStep();
    }


    /**
     * Step one always advances to the question step, with no check of error or isSuccess. Steps
     * two and three move to STEP_PASSWORD only when error is empty and isSuccess is true;
     * otherwise showError runs and the step stays as it is.
     */
    private void nextStep() {
        Integer nextStep = null;

        switch (currentStep) {
            case STEP_LOGIN_INN: {
                nextStep = STEP_CONTROL_QUESTION;
                break;
            }
            case STEP_CONTROL_QUESTION:
            case STEP_PASSWORD: {
                if (TextUtils.isEmpty(error) && isSuccess) {
                    nextStep = STEP_PASSWORD;
                    break;
                }

                // show error
                // clear error message
                showError();
                return;
            }
        }

        if (nextStep != null) {
            currentStep = nextStep;
            // Emptying the container is what allows drawStep to build the new layout, including a
            // fresh password layout when the step stays at STEP_PASSWORD.
            stepContainer.removeAllViews();
        }
    }

    /**
     * Runs before nextStep, so the response is read according to the step that sent the request.
     * Keys that are missing become "" or false.
     */
    private void setNextStepData(Bundle params) {
        switch (currentStep) {
            case STEP_LOGIN_INN: {
                answerAttemptsNumber = params.getString("AnswerAttemptsNumber", "");
                passwordAttemptsNumber = params.getString("PasswordAttemptsNumber", "");
                question = params.getString("Question", "");
                tempId = params.getString("TempID", "");
                break;
            }
            case STEP_CONTROL_QUESTION:
            case STEP_PASSWORD: {
                answerAttemptsNumber = params.getString("AnswerAttemptsNumber", "");
                passwordAttemptsNumber = params.getString("PasswordAttemptsNumber", "");
                question = params.getString("Question", "");
                error = params.getString("Errors", "");
                tempId = params.getString("TempID", "");
                isSuccess = params.getBoolean("IsAllowOperation", false);
                break;
            }
        }
    }

    private void setSignInBtnEnabled(boolean isEnabled) {
        signInBtn.setEnabled(isEnabled);
    }

    private boolean validateLoginInn(String login, String inn) {
        return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(inn);
    }

    private boolean validateAnswer(String answer) {
        return !TextUtils.isEmpty(answer);
    }

    /**
     * Method for show error message and close form if no answer attempts are left
     */
    private void showError() {
        // answerAttemptsNumber must hold a decimal integer here, and negative counts clamp to 0.
        // For example, "-1" gives 0, so the dialog finishes the activity when dismissed, while "2"
        // shows the server error followed by the formatted count.
        int
                attempts = Integer.valueOf(answerAttemptsNumber),
                availableAttempts = attempts > 0 ? attempts : 0;

        String
                errorMessage = ResourceStrings.getFormattedString(
                        context.getContext(),
                        ResourceIds.restoreAccessErrorAttemptsCountLabelTmpl,
                        availableAttempts
        );

        // Used only in the no-attempts-left case; the other branch joins both texts with a blank
        // line.
        String errorMessageToShow = !TextUtils.isEmpty(error) ? error : errorMessage;

        if (availableAttempts == 0) {
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(),
                    errorMessageToShow,
                    params -> context.getActivity().finish());
        }
        else {
            DialogHelper.showInfo((AppCompatActivity) context.getActivity(),
                    !TextUtils.isEmpty(error)
                            ? error + "\n\n" + errorMessage
                            : errorMessage);
        }

        // clean error message
        error = "";
    }

    private void showRepeat() {
        labelActionTime.setVisibility(View.GONE);
        repeatButton.setVisibility(View.VISIBLE);
    }

    /**
     * The sign-in views exist only after drawSigninStep, so each runnable checks signInLayout
     * before touching them.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (signInLayout != null) {
                circularTimeProgress.setProgress(progressTime);
            }
        }
    };

    private final Runnable showRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (signInLayout != null) {
                RestoreAccessFormController.this.showRepeat();
            }
        }
    };

    private void startAnimator(long millis) {
        // millis / 1000 is long integer division, so 60500 ms starts the value at 60. It then
        // falls linearly to 0 over the full millis.
        animator = ValueAnimator.ofFloat(millis / 1000, 0f);
        animator.setDuration(millis);
        animator.setInterpolator(
                new LinearInterpolator()
        );

        animator.addUpdateListener(
                animation -> {
                    // Every frame stores the value and posts the progress update to the main
                    // handler.
                    progressTime = (float) animation.getAnimatedValue();

                    if (handler != null) {
                        handler.post(
                                RestoreAccessFormController.this.updateTimeRunnable
                        );
                    }
                }
        );

        // When the countdown ends, the repeat control replaces the time label.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.post(showRepeatRunnable);
                }
            }
        });
        // Start animator
        animator.start();
    }

    /**
     * Every step passes this check. The response is stored, the step advances and the form
     * redraws.
     */
    @Override
    public void onRequestDone(Bundle response, Object userParams) {
        Fragment fragment = context;
        if (fragment == null)
            return;

        if (currentStep == STEP_LOGIN_INN
                || currentStep == STEP_CONTROL_QUESTION
                || currentStep == STEP_PASSWORD) {

            DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
            setNextStepData(response);
            doNextStep();
        }
    }

    @Override
    public void onRequestFailed(Bundle requestParams, String status, String msg) {
        Fragment fragment = context;
        if (fragment == null)
            return;

        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        DialogHelper.showInfo((AppCompatActivity) context.getActivity(), status);
    }
}
