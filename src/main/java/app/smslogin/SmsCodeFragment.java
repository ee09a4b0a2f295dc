/*
 * Fragment screen where the user types a confirmation code, either an "etoken" code or an SMS
 * code. State that must outlive the views sits in the presenter (SmsLoginState): onCreate fills in
 * code length, lifetime and info text from the arguments. onResume attaches this fragment and a
 * main-thread Handler to the presenter and pushes every widget state through posted runnables.
 * onPause detaches both, so queued runnables find no view and do nothing. For SMS codes a
 * ValueAnimator counts secondsLeft down to zero; it is kept across pause and resume, and dropped
 * on onDestroy. A keyboard action submits the code, while the action button asks the auth
 * presenter for a new one.
 */
package app.smslogin;


import app.config.AuthActivityHost;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.util.MultiTextWatcher;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.config.SignInPresenter;
import app.config.SignInStage;
import app.document.actions.DocumentUtils2;
import app.attachment.upload.ResourceStrings;
import app.parse.FragmentStringUtils;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.format.DateFormatter;
import app.ui.binding.IssueInvestmentViews;
import app.util.ThemeUtils;
import app.util.FormUtils;
import views.ViewFinder;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.dialogs.AnimatorUpdateDispatcher;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public class SmsCodeFragment extends Fragment implements RetryView, View.OnClickListener {
    /**
     * Tag built from this class and the "_TAG" suffix, for identifying the fragment.
     */
    public static final String TAG = DateFormatter.buildTag(SmsCodeFragment.class, new StringBuilder(), "_TAG");
    /**
     * Required argument. onCreate calls equals on it, so a missing "codeType" throws
     * NullPointerException. "etoken" selects a fixed six-cell code with no countdown, and any
     * other value selects SMS.
     */
    public String codeType;
    /**
     * onCreate dereferences this right after attach, so it must be set by the time onAttach
     * returns.
     */
    public SmsLoginState presenter;
    public String title;
    public AuthActivityHost activity;
    public IssueInvestmentViews binding;
    public InputMethodManager inputMethodManager;
    /**
     * elapsedRealtime of the last accepted action-button tap, used for the one-second debounce in
     * onClick.
     */
    public long lastClickTime = 0;

    public SmsCodeFragment() {
        super();
    }

    @Override
    public final void onAttach(Context context) {
        // Injection runs before super.onAttach so the injected fields are ready before any later
        // lifecycle callback reads them.
        FormUtils.injectFragment(this);
        super.onAttach(context);
        // The host must implement AuthActivityHost; onClick and PinSubmitListener further cast it
        // to AuthActivity.
        activity = (AuthActivityHost) getActivity();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_code_action) {
            // Debounce example: an accepted tap at 5000 ms makes a tap at 5600 ms return (600 <
            // 1000), while one at 6100 ms goes through.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                return;
            lastClickTime = SystemClock.elapsedRealtime();
            SignInPresenter authPresenter = ((AuthActivity) activity).authPresenter;
            // Resets the previous confirmation and marks the login step as restarting second
            // verification before the new code request is sent.
            authPresenter.confirmationDbo = null;
            authPresenter.showLoading();
            authPresenter.loginStep = SignInStage.SECOND_VERIFICATION_START;
            String login = authPresenter.session.sessionId;
            GetSignatireMethodsResponse.SignatureType signatureType = authPresenter.signatureType;
            String accountId = authPresenter.signatureConfirmation.id;
            LoginStage stage = authPresenter.loginStage;
            // Requests a new code using the current session id, signature type, confirmation id
            // and login stage taken from the auth presenter.
            authPresenter.authService.requestConfirmationCode(login, signatureType, accountId, stage);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("initTitle", null);
            getArguments().getString("initCode", null);
            codeType = getArguments().getString("codeType", null);
        }
        SmsLoginState smsLoginState = presenter;
        // onResume branches on the presenter's copy, so it has to be set here before the first
        // resume.
        smsLoginState.codeType = codeType;
        int textId;
        // The etoken branch sets only the pin count. secondsLeft and resendAvailable keep whatever
        // the presenter already held, because onResume never reads them for etoken.
        if (codeType.equals("etoken")) {
            smsLoginState.pinsCount = 6;
            textId = ResourceIds.newCode;
        } else {
            // SMS code length and lifetime in seconds both come from DocumentUtils2; the lifetime
            // seeds the countdown built in onResume.
            smsLoginState.pinsCount = DocumentUtils2.getSmsCodeLength();
            smsLoginState.secondsLeft = DocumentUtils2.getSmsTimeToLive();
            smsLoginState.resendAvailable = true;
            textId = ResourceIds.sendSmsAgain;
        }
        // The text is resolved once through the session's context and kept in the presenter, then
        // posted to the view on every resume.
        smsLoginState.infoText = ResourceStrings.getString(smsLoginState.components.context, textId);
        // Without this, the fragment would not receive onOptionsItemSelected for the toolbar's
        // back button.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = layoutInflater.inflate(LayoutIds.fragment_sms_login, viewGroup, false);
        // viewId is updated before each lookup, so if a lookup returns null the exception at the
        // end names exactly that missing id.
        int viewId = ViewIds.btn_code_action;
        StyledMaterialButton styledMaterialButton = (StyledMaterialButton) ViewFinder.findById(root, viewId);
        if (styledMaterialButton != null) {
            viewId = ViewIds.circle_timer;
            CircularTimeProgress circularTimeProgress = (CircularTimeProgress) ViewFinder.findById(root, viewId);
            if (circularTimeProgress != null) {
                viewId = ViewIds.code;
                PinEditText pinEditText = (PinEditText) ViewFinder.findById(root, viewId);
                if (pinEditText != null) {
                    viewId = ViewIds.label_code_action_time;
                    StyledAppCompatTextView actionTimeLabel = (StyledAppCompatTextView) ViewFinder.findById(root, viewId);
                    if (actionTimeLabel != null) {
                        viewId = ViewIds.label_info;
                        StyledAppCompatTextView infoLabel = (StyledAppCompatTextView) ViewFinder.findById(root, viewId);
                        if (infoLabel != null) {
                            viewId = ViewIds.title;
                            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findById(root, viewId);
                            if (titleView != null) {
                                viewId = ViewIds.toolbar;
                                Toolbar toolbar = (Toolbar) ViewFinder.findById(root, viewId);
                                if (toolbar != null) {
                                    viewId = ViewIds.toolbar_container;
                                    RelativeLayout relativeLayout = (RelativeLayout) ViewFinder.findById(root, viewId);
                                    if (relativeLayout != null) {
                                        // The binding is built only once all eight child views and
                                        // the root have been found.
                                        this.binding = new IssueInvestmentViews((CoordinatorLayout) root, styledMaterialButton, circularTimeProgress, pinEditText, actionTimeLabel, infoLabel, titleView, toolbar, relativeLayout);
                                        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) this.binding.toolbar);
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                                        // Tints the back arrow with the auth page text colour so
                                        // it matches the screen.
                                        ThemeUtils.applyBackIcon((AppCompatActivity) getActivity(), ColorRes.auth_page_text_color);
                                        ((StyledMaterialButton) this.binding.btnCodeAction).setOnClickListener(this);
                                        InputMethodManager inputMethodManager;
                                        int textId;
                                        inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
                                        this.inputMethodManager = inputMethodManager;
                                        ((StyledAppCompatTextView) this.binding.title).setText(this.title);
                                        StyledAppCompatTextView infoLabelView = (StyledAppCompatTextView) this.binding.labelInfo;
                                        // The null-safe form of the same check onCreate makes;
                                        // etoken shows the generic enter-code prompt.
                                        if ("etoken".equals(this.codeType)) {
                                            textId = ResourceIds.enterCode;
                                        } else {
                                            textId = ResourceIds.enterSmsCode;
                                        }
                                        infoLabelView.setText(ResourceStrings.getString(getContext(), textId));
                                        ((PinEditText) this.binding.code).setOnEditorActionListener(new PinSubmitListener(this));
                                        ((PinEditText) this.binding.code).addTextChangedListener(new MultiTextWatcher(3, this));
                                        return (CoordinatorLayout) this.binding.root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; viewId still holds the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onDestroy() {
        ValueAnimator animator = presenter.animator;
        if (animator != null) {
            // Stop the countdown when the screen is destroyed, however it is left.
            animator.cancel();
            // Nulling the field lets the next onResume build a fresh countdown, since it only
            // creates one when animator is null.
            presenter.animator = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(null);
        // Drops the host reference; onClick and PinSubmitListener would throw if they ran after
        // detach.
        this.activity = null;
        super.onDetach();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's up/back button.
        if (menuItem.getItemId() == android.R.id.home) {
            // Stops the countdown first, then posts the back-handling task. When the fragment is
            // paused the handler is null and nothing is posted.
            SmsLoginState smsLoginState = presenter;
            ValueAnimator animator = smsLoginState.animator;
            if (animator != null) {
                animator.cancel();
            }
            Handler handler = smsLoginState.handler;
            if (handler != null) {
                handler.post(new app.util.KindRunnable(14, smsLoginState));
            }
            // Consumes the back click so it is not handled again further up.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        SmsLoginState smsLoginState = presenter;
        // Detaching handler and view means runnables already queued see a null view and skip their
        // update, and later posts are skipped by the null-handler checks.
        smsLoginState.handler = null;
        smsLoginState.view = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        SmsLoginState smsLoginState = presenter;
        // Throws NullPointerException right away if no presenter was set.
        smsLoginState.getClass();
        smsLoginState.view = this;
        // A new main-looper handler is created on every resume because onPause discards the old
        // one.
        smsLoginState.handler = new Handler(Looper.getMainLooper());
        smsLoginState.handler.postDelayed(new app.util.KindRunnable(13, this), 500L);
        // Etoken uses the same four kinds as the SMS branch below, but with fixed values: input
        // and action on, time label and kind 0 off.
        if (smsLoginState.codeType.equals("etoken")) {
            Handler handler;
            handler = smsLoginState.handler;
            if (handler != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, true, 3, handler);
            }
            Handler handler2;
            handler2 = smsLoginState.handler;
            if (handler2 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, true, 1, handler2);
            }
            Handler handler3;
            handler3 = smsLoginState.handler;
            if (handler3 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, false, 2, handler3);
            }
            Handler handler4;
            handler4 = smsLoginState.handler;
            if (handler4 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, false, 0, handler4);
            }
        } else {
            int secondsLeft = smsLoginState.secondsLeft;
            Handler handler;
            handler = smsLoginState.handler;
            if (handler != null) {
                // Sets the timer's total to the seconds still left, so a resumed screen shows the
                // remaining time rather than the full lifetime.
                handler.post(new CodeTimerUpdater(smsLoginState, secondsLeft, 1));
            }
            boolean resendAvailable = smsLoginState.resendAvailable;
            Handler handler2;
            handler2 = smsLoginState.handler;
            if (handler2 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, resendAvailable, 0, handler2);
            }
            // Only built when none exists, so pausing and resuming does not restart the countdown.
            // Example: secondsLeft 60 animates 60f down to 0f over 60000 ms at a constant rate.
            if (smsLoginState.animator == null) {
                smsLoginState.timerExpired = false;
                smsLoginState.animator = ValueAnimator.ofFloat(smsLoginState.secondsLeft, 0.0f);
                smsLoginState.animator.setDuration(smsLoginState.secondsLeft * 1000);
                smsLoginState.animator.setInterpolator(new LinearInterpolator());
                // Progress updates and end-of-animation handling go through dispatcher objects
                // that hold the presenter, not the fragment.
                smsLoginState.animator.addUpdateListener(new AnimatorUpdateDispatcher(1, smsLoginState));
                smsLoginState.animator.addListener(new app.util.MultiAnimatorListener(3, smsLoginState));
                smsLoginState.animator.start();
            }
            // The three states are derived from timerExpired. Not expired gives input on, action
            // hidden, time label shown; after expiry it gives input off, action shown, label
            // hidden.
            boolean inputEnabled = !smsLoginState.timerExpired;
            Handler handler3;
            handler3 = smsLoginState.handler;
            if (handler3 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, inputEnabled, 3, handler3);
            }
            boolean actionVisible = smsLoginState.timerExpired;
            Handler handler4;
            handler4 = smsLoginState.handler;
            if (handler4 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, actionVisible, 1, handler4);
            }
            boolean timeLabelVisible = !smsLoginState.timerExpired;
            Handler handler5;
            handler5 = smsLoginState.handler;
            if (handler5 != null) {
                FragmentStringUtils.postClickEvent(smsLoginState, timeLabelVisible, 2, handler5);
            }
            // When resuming after the countdown has ended, timeoutAction is posted as well.
            if (smsLoginState.timerExpired) {
                Handler handler6;
                handler6 = smsLoginState.handler;
                if (handler6 != null) {
                    handler6.post(smsLoginState.timeoutAction);
                }
            }
        }
        // Pin count and info text are posted on every resume for both code types, so each new view
        // gets them.
        int pinsCount = smsLoginState.pinsCount;
        Handler handler7;
        handler7 = smsLoginState.handler;
        if (handler7 != null) {
            handler7.post(new CodeTimerUpdater(smsLoginState, pinsCount, 0));
        }
        String infoText = smsLoginState.infoText;
        Handler handler8;
        handler8 = smsLoginState.handler;
        if (handler8 != null) {
            handler8.post(new app.tasks.DispatchRunnable(9, smsLoginState, infoText));
        }
        // super.onResume runs last, after all updates have been queued on the handler.
        super.onResume();
    }
}
