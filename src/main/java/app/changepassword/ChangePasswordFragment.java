/*
 * Password change screen. onCreate reads the question hint, the recovery flag and the
 * authorization flag from settings and arguments. onCreateView inflates and binds the form and
 * styles it for one of two modes. onClick validates the entered passwords and then either shows a
 * message or sends a change request. All of this goes through a PasswordPresenterImpl: onResume
 * attaches this fragment and a main-thread Handler to it and onPause clears both, so messages and
 * field updates posted through the presenter only reach the screen while it is resumed.
 */
package app.changepassword;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.auth.ui.StatusBarColorActivity;
import app.forms.ActivityComponent;
import app.hosts.ActivityHost;
import app.base.BaseActivity;
import listeners.DictionaryListener2;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.passwordchange.PasswordChangeCallback;
import app.passwordchange.PasswordChangeHolder;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.action.CompatWrapper;
import app.ui.binding.RegistrationBinding;
import app.util.ThemeUtils;
import app.util.FormUtils;
import pribedex.ViewUpdateRunnable;
import mbc.docs.sync.SessionState;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.RestoreAccessActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.settings.ChangePasswordRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

public class ChangePasswordFragment
        extends BaseFragment
        implements PasswordView, View.OnClickListener {
    public static final int DEFAULT_FLAG;
    /**
     * Set in onCreateView; onClick and the posted runnables read the input fields through it, so
     * they need the view to have been created first.
     */
    public RegistrationBinding binding;
    /**
     * Control question hint taken from the changePassword settings; onCreateView puts it into the
     * hint text view.
     */
    public String hint;
    /**
     * True only when the restoreAuthAccess setting equals "1"; it decides both the remind button's
     * label and which screen that button opens.
     */
    public boolean restoreEnabled;
    /**
     * Read from the IsAuthorizationCompleted argument, and false when there are no arguments; true
     * hides the title and the remind button and switches to the keyboard-aware layout.
     */
    public boolean authCompleted;
    /**
     * Never assigned in this class, yet every use casts it to PasswordPresenterImpl, so it must
     * hold one by the time onCreate runs.
     */
    public PasswordPresenter presenter;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Sets the field's text color and background tint from theme keys, with color resources as
     * fallbacks. It then tints every drawable in both the absolute and the start/end compound sets
     * with the resolved accent color, so icons match whichever set they were placed in.
     */
    public static void tintInputText(StyledTextInputEditText inputEditText) {
        inputEditText.applyTextColor(ResourceIds.key_loginInputTextColor, ColorRes.auth_input_text_color);
        inputEditText.applyBackgroundTint(ResourceIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color, ResourceIds.key_loginInputHintColor, ColorRes.auth_input_idle_color);
        Context ctx = inputEditText.getContext();
        int accentColor = ThemeUtils.resolveColor(ctx, ResourceIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
        Drawable[] compoundDrawables = inputEditText.getCompoundDrawables();
        // Android returns four slots (left, top, right, bottom); empty slots are null and are
        // skipped.
        if (compoundDrawables != null) {
            for (Drawable d : compoundDrawables) {
                if (d != null) {
                    androidx.core.graphics.drawable.DrawableCompat.setTint(d, accentColor);
                }
            }
        }
        Drawable[] relativeDrawables = inputEditText.getCompoundDrawablesRelative();
        if (relativeDrawables != null) {
            for (Drawable d : relativeDrawables) {
                if (d != null) {
                    androidx.core.graphics.drawable.DrawableCompat.setTint(d, accentColor);
                }
            }
        }
    }

    /**
     * Gives a field's wrapper the same accent, idle and end-icon colors that tintInputText uses
     * for the text; each comes from a theme key with a fallback resource.
     */
    public static void applyInputColors(StyledTextInputLayout inputLayout) {
        inputLayout.updateAccentColor(ResourceIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
        inputLayout.updateIdleColor(ResourceIds.key_loginInputHintColor, ColorRes.auth_input_idle_color);
        inputLayout.updateEndIconTintColor(ResourceIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
    }

    @Override
    public final void onAttach(Context context) {
        // Injection runs before super.onAttach; onCreate relies on presenter being set by then.
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.btn_change_password) {
            // The control question fields are only in use while their hint is shown
            boolean remindAnswer = binding.textView.getVisibility() == View.VISIBLE;
            PasswordPresenter p = presenter;
            String oldPassword = ((StyledTextInputEditText) binding.editText5).getText().toString();
            String newPassword = ((StyledTextInputEditText) binding.editText3).getText().toString();
            String confirmPassword = ((StyledTextInputEditText) binding.editText4).getText().toString();
            // When the hint is hidden both values stay null, so the control question check below
            // is skipped and the request carries a null question and answer.
            String question = remindAnswer ? ((StyledTextInputEditText) binding.editText2).getText().toString() : null;
            String answer = remindAnswer ? ((StyledTextInputEditText) binding.editText).getText().toString() : null;
            // Validation and submission work directly on the presenter's fields, so the injected
            // presenter must be a PasswordPresenterImpl or this cast throws.
            PasswordPresenterImpl impl = (PasswordPresenterImpl) p;
            SessionState session = impl.session;
            Context context;
            int messageId;
            // Checks run in order and only the first failure is reported: empty current, empty
            // new, empty repeat, then an empty control question or answer. For example, old "abc",
            // new "" and confirm "" report needEnterNewPassword.
            if (oldPassword.length() == 0) {
                context = session.context;
                messageId = ResourceIds.needEnterCurrentPassword;
            } else if (newPassword.length() == 0) {
                context = session.context;
                messageId = ResourceIds.needEnterNewPassword;
            } else if (confirmPassword.length() == 0) {
                context = session.context;
                messageId = ResourceIds.needEnterNewPasswordAgain;
            } else if (question != null && answer != null && (question.length() == 0 || answer.length() == 0)) {
                context = session.context;
                messageId = ResourceIds.needEnterControlQuestionAndAnswer;
            } else {
                // Exact, case-sensitive match: "Pass1" against "pass1" falls through to the
                // not-equal message.
                if (newPassword.equals(confirmPassword)) {
                    // A request is already in flight, so the tap is dropped to avoid sending it
                    // twice.
                    if (impl.submitting) {
                        return;
                    }
                    Handler handler = impl.handler;
                    // Without a handler the fragment is paused; the request is still sent, but
                    // this view update is not posted.
                    if (handler != null) {
                        handler.post(new ViewUpdateRunnable(impl, true, 1));
                    }
                    // Set before the request goes out, so a second tap arriving meanwhile returns
                    // early above.
                    impl.submitting = true;
                    String sessionId = session.sessionId;
                    PasswordChangeHolder service = impl.passwordService;
                    ChangePasswordRequest request = new ChangePasswordRequest();
                    ChangePasswordRequest.PasswordInfo passwordInfo = request.passwordInfo;
                    passwordInfo.currentPassword = oldPassword;
                    passwordInfo.newPassword = newPassword;
                    passwordInfo.controlQuestion = question;
                    passwordInfo.controlAnswer = answer;
                    request.userSessionId = sessionId;
                    // Sent through the password service's view; the callback is built with that
                    // same service.
                    service.view.send(request, new PasswordChangeCallback(service));
                    return;
                }
                context = session.context;
                messageId = ResourceIds.newPasswordNotEqualsConfirmPassword;
            }
            // Every validation failure ends here; showMessage posts a short message only while a
            // handler is attached, so a failure while paused shows nothing.
            impl.showMessage(ResourceStrings.getString(context, messageId));
        } else if (v.getId() == ViewIds.btn_remind_password) {
            if (getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            // With recovery enabled, the restore flow is started for a result with request code
            // 136. Otherwise a container activity opens the remind login or password section
            // through the TARGET_FRAGMENT extra.
            if (restoreEnabled) {
                intent.setClass(getActivity(), RestoreAccessActivity.class);
                startActivityForResult(intent, 136);
            } else {
                intent.setClass(getContext(), ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.REMIND_LOGIN_OR_PASSWORD);
                getContext().startActivity(intent);
            }
        } else if ((v.getId() == ViewIds.control_question_wrapper || v.getId() == ViewIds.control_question) && getActivity() != null) {
            // Opens the ForgotPassword dictionary and passes the host form controller's fields
            // listener. The host activity must be an ActivityHost whose form controller is an
            // ActivityComponent, or the casts throw.
            FormUtils.showDictionaryFromFragment(this, FragmentStringUtils.bundleOf("DictionaryName", "ForgotPassword"), (DictionaryListener2) ((ActivityComponent) ((ActivityHost) getActivity()).getFormController()).getFieldsListener(), null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once per creation and kept in fields, because onCreateView and onClick
        // use them later.
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
        hint = settings.getSetting("changePassword", ConfigKey.CHANGE_PASSWORD_QUESTION_HINT.toString());
        restoreEnabled = FragmentStringUtils.settingEquals(ConfigKey.RESTORE_AUTH_RECOVERY_ENABLED, settings, "restoreAuthAccess", "1");
        // Also copied to the presenter so that it works in the same mode as the screen.
        authCompleted = getArguments() != null && getArguments().getBoolean("IsAuthorizationCompleted", false);
        ((PasswordPresenterImpl) presenter).authCompleted = authCompleted;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // When the host BaseActivity reports hasInitialized, nothing is inflated, binding is not
        // rebuilt and the fragment has no view.
        if (getActivity() instanceof BaseActivity && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        // Each required view below is looked up by id, and a missing one throws a
        // NullPointerException naming the resource. A layout edit that drops an id therefore fails
        // here at creation rather than on first use.
        View root = layoutInflater.inflate(LayoutIds.fragment_change_password, viewGroup, false);
        int id = ViewIds.btn_change_password;
        View v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The change button is wrapped, and later code reaches it through the wrapper's target.
        CompatWrapper wrapper = new CompatWrapper(22, (StyledGradientButton) v);
        id = ViewIds.btn_remind_password;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledMaterialButton btn_remind_password = (StyledMaterialButton) v;
        id = ViewIds.container;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout container = (LinearLayout) v;
        id = ViewIds.control_answer;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputEditText controlAnswer = (StyledTextInputEditText) v;
        id = ViewIds.control_answer_wrapper;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputLayout controlAnswerWrapper = (StyledTextInputLayout) v;
        id = ViewIds.control_question;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputEditText controlQuestion = (StyledTextInputEditText) v;
        id = ViewIds.control_question_hint;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledAppCompatTextView controlQuestionHint = (StyledAppCompatTextView) v;
        id = ViewIds.control_question_wrapper;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputLayout controlQuestionWrapper = (StyledTextInputLayout) v;
        id = ViewIds.controls_container;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledConstraintLayout controlsContainer = (StyledConstraintLayout) v;
        id = ViewIds.new_password;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputEditText newPassword = (StyledTextInputEditText) v;
        id = ViewIds.new_password_confirm;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputEditText newPasswordConfirm = (StyledTextInputEditText) v;
        id = ViewIds.new_password_confirm_wrapper;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputLayout newPasswordConfirmWrapper = (StyledTextInputLayout) v;
        id = ViewIds.new_password_wrapper;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputLayout newPasswordWrapper = (StyledTextInputLayout) v;
        id = ViewIds.old_password;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputEditText oldPassword = (StyledTextInputEditText) v;
        id = ViewIds.old_password_wrapper;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        StyledTextInputLayout oldPasswordWrapper = (StyledTextInputLayout) v;
        // The title view is kept in v and passed last to the binding.
        id = ViewIds.title;
        v = views.ViewFinder.findChildViewById(root, id);
        if (v == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Root is cast to CoordinatorLayout twice, so the layout's root must be one or creation
        // throws.
        binding = new RegistrationBinding((CoordinatorLayout) root, wrapper, btn_remind_password, container, controlAnswer,
                controlAnswerWrapper, controlQuestion, controlQuestionHint,
                controlQuestionWrapper, controlsContainer, newPassword, newPasswordConfirm,
                newPasswordConfirmWrapper, newPasswordWrapper, oldPassword,
                oldPasswordWrapper, (CoordinatorLayout) root, (StyledAppCompatTextView) v);
        // Text and styling need a context and an attached activity. Without them the form is
        // returned unstyled, with no hint text and no listeners on the remind button or the
        // control question.
        if (!(getContext() == null || getActivity() == null)) {
            binding.textView2.setText(ResourceStrings.getString(getContext(), ResourceIds.changePasswordTitle));
            // Inside an authorized session the title is hidden, system-window fitting is turned
            // off and the change button hides whenever the keyboard is up.
            if (this.authCompleted) {
                binding.textView2.setVisibility(View.GONE);
                ((CoordinatorLayout) this.binding.coordinatorLayout).setFitsSystemWindows(false);
                ((CoordinatorLayout) this.binding.coordinatorLayout).getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
            } else {
                // Otherwise the form is styled as an auth page: a top margin, side padding, and
                // the login colors for every field and for the button.
                ViewGroup.MarginLayoutParams lp0 = (ViewGroup.MarginLayoutParams) ((StyledConstraintLayout) binding.constraintLayout).getLayoutParams();
                lp0.setMargins(0, getContext().getResources().getDimensionPixelOffset(DimenRes.extra_large_horizontal_margin), 0, 0);
                ((StyledConstraintLayout) binding.constraintLayout).setLayoutParams(lp0);
                binding.textView2.setTextColor(ThemeUtils.resolveColor(getContext(), ResourceIds.key_authPageTextColor, ColorRes.auth_page_text_color));
                int horizontalPadding = getContext().getResources().getDimensionPixelOffset(DimenRes.auth_page_side_padding);
                StyledConstraintLayout styledConstraintLayout = (StyledConstraintLayout) binding.constraintLayout;
                // Only the horizontal padding changes; top and bottom keep the layout's own
                // values.
                styledConstraintLayout.setPadding(horizontalPadding, styledConstraintLayout.getPaddingTop(), horizontalPadding, ((StyledConstraintLayout) binding.constraintLayout).getPaddingBottom());
                // Each wrapper and its field are colored as a pair, in the order current, new,
                // repeat, control question and control answer, matching the fields onClick reads.
                applyInputColors((StyledTextInputLayout) binding.inputLayout5);
                tintInputText((StyledTextInputEditText) binding.editText5);
                applyInputColors((StyledTextInputLayout) binding.inputLayout4);
                tintInputText((StyledTextInputEditText) binding.editText3);
                applyInputColors((StyledTextInputLayout) binding.inputLayout3);
                tintInputText((StyledTextInputEditText) binding.editText4);
                applyInputColors((StyledTextInputLayout) binding.inputLayout2);
                tintInputText((StyledTextInputEditText) binding.editText2);
                applyInputColors((StyledTextInputLayout) binding.inputLayout);
                tintInputText((StyledTextInputEditText) binding.editText);
                StyledGradientButton btn = (StyledGradientButton) ((CompatWrapper) binding.compatWrapper).target;
                btn.setGradient(ResourceIds.key_loginButtonFirstColor, ColorRes.login_button_first_color, ResourceIds.key_loginButtonSecondColor, ColorRes.login_button_second_color);
                // Both disabled gradient stops use the same color, so a disabled button is flat.
                btn.setDisabledGradient(ResourceIds.key_loginButtonColorDisabled, ColorRes.login_button_color_disabled, ResourceIds.key_loginButtonColorDisabled, ColorRes.login_button_color_disabled);
                ColorStateList textColor = ThemeUtils.createColorStateList(btn.getContext(), ResourceIds.key_loginButtonTextColor, ColorRes.login_button_text_color, ResourceIds.key_loginButtonTextColorDisabled, ColorRes.login_button_text_color_disabled);
                // A null state list leaves the button's current text color unchanged.
                if (textColor != null) {
                    btn.setTextColor(textColor);
                }
                // The label follows restoreEnabled so that it matches the screen onClick opens.
                btn_remind_password.setText(ResourceStrings.getString(getContext(), restoreEnabled ? ResourceIds.restoreAccessForgotPassword : ResourceIds.remindPassword));
                btn_remind_password.setOnClickListener(this);
            }
            // Both the control question field and its wrapper route taps to onClick, which opens
            // the dictionary.
            binding.textView.setText(hint);
            ((StyledTextInputLayout) binding.inputLayout2).setOnClickListener(this);
            ((StyledTextInputEditText) binding.editText2).setOnClickListener(this);
            btn_remind_password.setVisibility(authCompleted ? View.GONE : View.VISIBLE);
        }
        ((StyledGradientButton) ((CompatWrapper) this.binding.compatWrapper).target).setText(ResourceStrings.getString(getContext(), ResourceIds.changePassword));
        ((StyledGradientButton) ((CompatWrapper) this.binding.compatWrapper).target).setOnClickListener(this);
        // The base class's rootView is set to the same root that is returned.
        return this.rootView = (CoordinatorLayout) binding.rootGroup;
    }

    @Override
    public final void onPause() {
        // Clearing view and handler makes showMessage post nothing while paused; runnables already
        // queued check view for null and do nothing.
        PasswordPresenterImpl obj = (PasswordPresenterImpl) presenter;
        obj.view = null;
        obj.handler = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        PasswordPresenterImpl obj = (PasswordPresenterImpl) presenter;
        obj.view = this;
        Handler handler = new Handler(Looper.getMainLooper());
        obj.handler = handler;
        // A pending result is shown as a dialog with a done button whose callback lets the
        // repository proceed; the message passed is empty.
        if (obj.pendingResult) {
            handler.post(new LoginMessageRunnable(obj, "", 0));
        }
        super.onResume();
    }
}
