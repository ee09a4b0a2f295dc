/*
 * Drives the sign-in screen: it inflates and binds the layout, wires buttons, labels and fields to
 * its own listener methods, and turns clicks and keyboard actions into calls on the host
 * activity's LoginNavigator or into tasks posted to the presenter. State is shared through the
 * presenter, cast to SettingsPresenter, whose view and handler fields are set in onResume and
 * cleared in onPause. Screen changes are queued on that handler as UiUpdateTask,
 * SettingsScreenTask, ButtonVisibilityTask or MultiTask objects, and each post here is skipped
 * while the handler is null. onResume reads the functionality settings and server configuration to
 * decide which controls are visible, and text watchers keep the sign-in button enabled only while
 * both login and password are non-empty. The calls run in order: onAttach sets the navigator,
 * onCreateView builds the binding, then onResume links the presenter and sets visibility.
 */
package app.settings2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.util.MultiTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import app.attachment.upload.InputTypeFilter;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.config.LoginNavigator;
import app.network.DeviceIdProvider;
import app.parse.FragmentStringUtils;
import app.model.ConfigKey;
import app.model.FormatType;
import app.network.RequestQueue;
import navigation.ProductNavigator;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.ui.binding.MainMenuBinding;
import app.ui.binding.MultiLayoutBinding2;
import views.ViewFinder;
import app.util.DialogHelper;
import app.util.DialogShowListener;
import app.util.UrlTextWatcher;
import app.util.FormUtils;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import java.util.ArrayList;
import java.util.Arrays;

/** Фрагмент отображения окна авторизации.
 *
 *
 */
public class SignInFragment extends Fragment implements SignInView, View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Every use casts this to SettingsPresenter to reach its handler, view, preferences, session
     * and config fields; onPause and onResume use it without a null check, while the text and
     * switch callbacks check it first.
     */
    public SignInPresenter presenter;
    /**
     * Taken from the host activity in onAttach and cleared in onDetach; the sign-in button and
     * password-field paths check it for null before signing in.
     */
    public LoginNavigator navigator;
    public InputMethodManager inputMethodManager;
    /**
     * Built in onCreateView from the looked-up views and read through casts; the code treats
     * caption as the login field, note as the password field, button as the sign-in button and
     * icon as the secondary menu binding.
     */
    public MultiLayoutBinding2 binding;

    /**
     * Recomputes the sign-in button state after any edit of either field: for login "user1" and an
     * empty password, enabled is false and a UiUpdateTask with action 1 disables the button.
     * Nothing is posted when the presenter or its handler is null, as between onPause and
     * onResume.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        SignInPresenter presenter = this.presenter;
        if (presenter != null) {
            String login = ((StyledTextInputEditText) binding.caption).getText().toString();
            String password = ((StyledTextInputEditText) binding.note).getText().toString();
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            boolean enabled = !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
            Handler handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new UiUpdateTask(settingsPresenter, enabled, 1));
            }
        }
    }

    /**
     * Only the final text matters for the button state, so the before-change and on-change
     * callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Handles the result of the restore-access screen, which UiUpdateTask starts with request code
     * 136. On RESULT_OK the returned Login and Password extras go straight to the navigator; a 136
     * result with any other code is dropped, and other request codes go to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 136) {
            if (resultCode == Activity.RESULT_OK) {
                // Relies on an OK result carrying an extras bundle, since data and its extras are
                // read without checks.
                String login = data.getExtras().getString("Login");
                String password = data.getExtras().getString("Password");

                // Every sign-in call in this class passes false as the third argument.
                navigator.signIn(login, password, false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
        // The host activity must implement LoginNavigator; any other activity makes this cast
        // throw ClassCastException.
        navigator = (LoginNavigator) getActivity();
    }

    /**
     * Stores the PIN-after-login switch state through the presenter's preferences. onResume
     * restores the switch from SET_PIN_AFTER_LOGIN, and that setChecked call reaches this listener
     * again whenever it changes the state.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SignInPresenter presenter = this.presenter;
        if (presenter != null) {
            ((SettingsPresenter) presenter).preferences.setPinAfterLogin(isChecked);
        }
    }

    /**
     * Dispatches on the clicked view's id. Most branches hand the presenter to a matching
     * navigator method, while the demo label, arrow and server labels are handled here or through
     * posted tasks.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.sign_in_btn) {
            LoginNavigator navigator = this.navigator;
            if (navigator != null) {
                // Unlike the keyboard path, no emptiness check happens here; the enabled state set
                // from afterTextChanged is what stops an empty submit. After both values go to the
                // navigator, the password field is emptied and the login stays.
                navigator.signIn(((StyledTextInputEditText) binding.caption).getText().toString(), ((StyledTextInputEditText) binding.note).getText().toString(), false);
                ((StyledTextInputEditText) binding.note).setText("");
            }
        } else if (id == ViewIds.newsBtn) {
            // The news, map, rates and chat buttons of the secondary menu only pass the presenter
            // on; no fragment state changes.
            navigator.openNews(presenter);
        } else if (id == ViewIds.mapBtn) {
            navigator.openMap(presenter);
        } else if (id == ViewIds.ratesBtn) {
            navigator.openRates(presenter);
        } else if (id == ViewIds.chatBtn) {
            navigator.openChat(presenter);
        } else if (id == ViewIds.label_remind_login_or_password) {
            navigator.remindLoginOrPassword(presenter);
        } else if (id == ViewIds.label_demo) {
            // Builds a confirmation dialog bundle with an upper-cased title, explanatory text and
            // OK/Cancel labels. What follows a choice is left to the SignInCallback created with
            // 1.
            Bundle customDialogParameters = new Bundle();

            customDialogParameters.putString("Title", ResourceStrings.getString(getContext(),
                    ResourceIds.demoMode).toUpperCase()
            );

            customDialogParameters.putString("Text", ResourceStrings.getString(getContext(),
                    ResourceIds.infoAboutDemoMode)
            );

            customDialogParameters.putString("labelButtonPositive", ResourceStrings.getString(getContext(),
                    ResourceIds.dialogOK)
            );

            customDialogParameters.putString("labelButtonNegative", ResourceStrings.getString(getContext(),
                    ResourceIds.cancel)
            );

            DialogHelper.showMessageDialog(
                    (AppCompatActivity) getActivity(),
                    null,
                    customDialogParameters,
                    new SignInCallback( this, 1));
        } else if (id == ViewIds.become_client_btn) {
            navigator.pribeDex(presenter);
        } else if (id == ViewIds.arrow_container) {
            // Toggles between the two ends of the scroll view. At the bottom it scrolls to the top
            // and calls setUp(true); anywhere else, including the top, it scrolls to the bottom
            // and calls setUp(false). Focus then moves to the arrow.
            boolean isListAtBottom = ((AutoNestedScrollView) binding.panel).isAtBottom();
            ((AutoNestedScrollView) binding.panel).fullScroll(isListAtBottom ? View.FOCUS_UP : View.FOCUS_DOWN);
            ((ChevronArrowView) binding.body).setUp(isListAtBottom);
            ((ChevronArrowView) binding.body).requestFocus();
        } else if (id == ViewIds.label_scan_pc_qr_code) {
            navigator.scanPcQr(presenter);
        } else if (id == ViewIds.label_about_app) {
            navigator.openAbout(presenter);
        } else if (id == ViewIds.label_change_server) {
            // Reads the known hosts and the current server host and posts both to the presenter as
            // a MultiTask with action 2; with a null handler the click is ignored.
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            ServerPrefs servers = settingsPresenter.session;
            ArrayList hosts = servers.getHosts();
            String current = servers.getServerHost();
            Handler handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new MultiTask(settingsPresenter, hosts, current, 2));
            }
        } else if (id == ViewIds.label_add_server) {
            // Adding a server only posts a SettingsScreenTask with action 5; nothing is read from
            // the view here.
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            Handler handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new SettingsScreenTask(settingsPresenter, 5));
            }
        } else if (id == ViewIds.icon_localization) {
            navigator.openLocalization(presenter);
        } else if (id == ViewIds.label_pc_keys_import) {
            navigator.importPcKeys(presenter);
        }
    }

    /**
     * Inflates the layout and finds each required view in turn. Each lookup first records its id
     * in id, so when a view is missing the nested checks fall through to the exception whose
     * message names exactly that view's resource.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_signin, container, false);

        int id = ViewIds.arrow;
        ChevronArrowView arrowView = (ChevronArrowView) ViewFinder.findView(view, id);
        if (arrowView != null) {
            id = ViewIds.arrow_container;
            FrameLayout arrowContainer = (FrameLayout) ViewFinder.findView(view, id);
            if (arrowContainer != null) {
                id = ViewIds.auth_primary_controls_container;
                ConstraintLayout primaryControls = (ConstraintLayout) ViewFinder.findView(view, id);
                if (primaryControls != null) {
                    id = ViewIds.auth_secondary_controls_container;
                    View secondaryControlsView = ViewFinder.findView(view, id);
                    if (secondaryControlsView != null) {
                        // The secondary controls container is wrapped in its own MainMenuBinding,
                        // which the fragment later reaches as binding.icon.
                        MainMenuBinding secondaryControls = MainMenuBinding.bind(secondaryControlsView);
                        id = ViewIds.become_client_btn;
                        StyledMaterialButton valueView = (StyledMaterialButton) ViewFinder.findView(view, id);
                        if (valueView != null) {
                            id = ViewIds.icon_localization;
                            StyledImageView label = (StyledImageView) ViewFinder.findView(view, id);
                            if (label != null) {
                                id = ViewIds.label_demo;
                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findView(view, id);
                                if (title != null) {
                                    id = ViewIds.label_remind_login_or_password;
                                    StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findView(view, id);
                                    if (amount != null) {
                                        id = ViewIds.login;
                                        StyledTextInputEditText caption = (StyledTextInputEditText) ViewFinder.findView(view, id);
                                        if (caption != null) {
                                            id = ViewIds.login_wrapper;
                                            StyledTextInputLayout header = (StyledTextInputLayout) ViewFinder.findView(view, id);
                                            if (header != null) {
                                                id = ViewIds.logotype;
                                                StyledImageView icon = (StyledImageView) ViewFinder.findView(view, id);
                                                if (icon != null) {
                                                    id = ViewIds.pwd;
                                                    StyledTextInputEditText note = (StyledTextInputEditText) ViewFinder.findView(view, id);
                                                    if (note != null) {
                                                        id = ViewIds.pwd_wrapper;
                                                        // The password wrapper is only checked for presence;
                                                        // it is not kept in the binding.
                                                        if ((StyledTextInputLayout) ViewFinder.findView(view, id) != null) {
                                                            id = ViewIds.scroll_view;
                                                            AutoNestedScrollView panel = (AutoNestedScrollView) ViewFinder.findView(view, id);
                                                            if (panel != null) {
                                                                id = ViewIds.set_pin;
                                                                StyledSwitchCompat toggle = (StyledSwitchCompat) ViewFinder.findView(view, id);
                                                                if (toggle != null) {
                                                                    id = ViewIds.sign_in_btn;
                                                                    StyledGradientButton button = (StyledGradientButton) ViewFinder.findView(view, id);
                                                                    if (button != null) {
                                                                        binding = new MultiLayoutBinding2(
                                                                                (CoordinatorLayout) view,
                                                                                arrowView,
                                                                                arrowContainer,
                                                                                primaryControls,
                                                                                secondaryControls,
                                                                                valueView,
                                                                                label,
                                                                                title,
                                                                                amount,
                                                                                caption,
                                                                                header,
                                                                                icon,
                                                                                note,
                                                                                panel,
                                                                                toggle,
                                                                                button
                                                                        );

                                                                        // Kept for onEditorAction, which uses it to hide the
                                                                        // keyboard.
                                                                        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                                                        // The constraint layout held in binding.bottom is
                                                                        // made as tall as the display in pixels, for example
                                                                        // 2400 on a 2400-pixel-tall screen, whatever its own
                                                                        // content needs.
                                                                        ViewGroup.LayoutParams bottomLayoutParams = ((ConstraintLayout) binding.bottom).getLayoutParams();
                                                                        bottomLayoutParams.height = getActivity().getResources().getDisplayMetrics().heightPixels;
                                                                        ((ConstraintLayout) binding.bottom).setLayoutParams(bottomLayoutParams);

                                                                        ((StyledGradientButton) binding.button).requestFocus();

                                                                        // устанавливаем слушатели компонентов
                                                                        ((StyledSwitchCompat) binding.toggle).setOnCheckedChangeListener(this);
                                                                        ((StyledAppCompatButton) ((MainMenuBinding) binding.icon).newsButton).setOnClickListener(this);
                                                                        ((StyledAppCompatButton) ((MainMenuBinding) binding.icon).mapButton).setOnClickListener(this);
                                                                        ((StyledAppCompatButton) ((MainMenuBinding) binding.icon).ratesButton).setOnClickListener(this);
                                                                        ((StyledAppCompatButton) ((MainMenuBinding) binding.icon).nextButton).setOnClickListener(this);
                                                                        ((StyledGradientButton) binding.button).setOnClickListener(this);
                                                                        ((StyledTextInputEditText) binding.caption).setOnEditorActionListener(this);
                                                                        ((StyledTextInputEditText) binding.caption).setText(navigator.getSavedLogin());
                                                                        ((StyledTextInputEditText) binding.note).setOnEditorActionListener(this);

                                                                        // One STRING filter instance is shared by both
                                                                        // fields. The password field also gets a NO_SPACE
                                                                        // filter, and every edit passes through each filter
                                                                        // in its array.
                                                                        InputTypeFilter stringFilter = new InputTypeFilter(FormatType.STRING, 1);
                                                                        ((StyledTextInputEditText) binding.caption).setFilters(new InputFilter[]{stringFilter});

                                                                        ((StyledTextInputEditText) binding.note).setFilters(new InputFilter[]{
                                                                                stringFilter,
                                                                                new InputTypeFilter(FormatType.NO_SPACE, 1)
                                                                        });

                                                                        // The remind label (amount) and demo label (title)
                                                                        // send clicks to onClick, matching its
                                                                        // label_remind_login_or_password and label_demo
                                                                        // branches.
                                                                        binding.amount.setOnClickListener(this);
                                                                        binding.title.setOnClickListener(this);
                                                                        ((StyledMaterialButton) binding.valueView).setOnClickListener(this);
                                                                        ((StyledAppCompatTextView) ((MainMenuBinding) binding.icon).pcKeysLabel).setOnClickListener(this);
                                                                        ((StyledAppCompatTextView) ((MainMenuBinding) binding.icon).scanQrLabel).setOnClickListener(this);
                                                                        ((MainMenuBinding) binding.icon).aboutLabel.setOnClickListener(this);
                                                                        ((MainMenuBinding) binding.icon).changeServerLabel.setOnClickListener(this);
                                                                        ((MainMenuBinding) binding.icon).addServerLabel.setOnClickListener(this);
                                                                        ((StyledImageView) binding.label).setOnClickListener(this);

                                                                        // The listener created with 0 goes on the
                                                                        // descendants of both layouts below. binding.bottom
                                                                        // itself gets a separate instance created with 1,
                                                                        // and the login field one created with 2.
                                                                        TouchListener touchListener = new TouchListener(this, 0);

                                                                        ((ConstraintLayout) binding.bottom).setOnTouchListener(new TouchListener(this, 1));
                                                                        // the arrow container keeps its own touch handling
                                                                        int[] topViewIds = new int[]{ViewIds.arrow_container};
                                                                        // Arrays.binarySearch in applyTouchListener needs a
                                                                        // sorted array; with a single id the sort changes
                                                                        // nothing, but it keeps that rule if more ids are
                                                                        // listed.
                                                                        Arrays.sort(topViewIds);
                                                                        // Every descendant of binding.bottom gets the
                                                                        // listener except the arrow container, which is
                                                                        // skipped together with its whole subtree.
                                                                        applyTouchListener((ConstraintLayout) binding.bottom, touchListener, topViewIds);

                                                                        // Called with no ids, so binarySearch on the empty
                                                                        // array returns a negative value for every child and
                                                                        // the whole secondary menu tree gets the listener.
                                                                        applyTouchListener(((MainMenuBinding) binding.icon).getConstraintRoot(), touchListener);

                                                                        ((FrameLayout) binding.footer).setOnClickListener(this);
                                                                        ((AutoNestedScrollView) binding.panel).setOnScrollChangeListener(new SignInCallback( this, 0));
                                                                        ((StyledTextInputLayout) binding.header).setEndIconOnClickListener(new MultiClickListener(8, this));
                                                                        ((StyledTextInputEditText) binding.caption).setOnTouchListener(new TouchListener(this, 2));

                                                                        // Returns the binding's root, the inflated
                                                                        // CoordinatorLayout.
                                                                        return (CoordinatorLayout) binding.container;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; getResourceName turns the recorded id into
        // its resource name for the message.
        throw new NullPointerException(("Missing required view with ID: ").concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no detached activity; the paths that check navigator then
        // skip signing in.
        navigator = null;
    }

    /**
     * Reacts only to editor actions from the password field; those from the login field fall
     * through to return false. It hides the keyboard, then signs in only when both fields are
     * non-empty and a navigator is attached, emptying the password afterwards. With an empty
     * password nothing is sent, but the keyboard is still hidden.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == ViewIds.pwd) {
            View currentFocus = getActivity().getCurrentFocus();

            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            String login = ((StyledTextInputEditText) binding.caption).getText().toString();
            String password = ((StyledTextInputEditText) binding.note).getText().toString();

            if (navigator != null) {
                if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
                    navigator.signIn(login, password, false);
                    ((StyledTextInputEditText) binding.note).setText("");
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default editor-action handling
        // still runs.
        return false;
    }

    @Override
    public final void onPause() {
        SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
        // Clearing handler and view stops new posts. Any UiUpdateTask already queued reads view
        // when it runs, finds null and does nothing. The watchers are removed here and added again
        // in onResume, so each resume leaves exactly one watcher per field.
        settingsPresenter.handler = null;
        settingsPresenter.view = null;
        super.onPause();
        ((StyledTextInputEditText) binding.caption).removeTextChangedListener(this);
        ((StyledTextInputEditText) binding.note).removeTextChangedListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
        // The view and a main-thread handler are set before any post below, because every post is
        // skipped while handler is null.
        settingsPresenter.view = this;
        settingsPresenter.handler = new Handler(Looper.getMainLooper());
        SharedPreferences preferences = (SharedPreferences) settingsPresenter.preferences.prefs;

        // изначально ставим значение чекбокса по значению в настройках
        ((StyledSwitchCompat) binding.toggle).setChecked(preferences.getBoolean("SET_PIN_AFTER_LOGIN", false));

        // The functionality settings drive most visibility decisions below; each settingEquals
        // call gets the settings, a section name and the expected value "1".
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        Handler handler;
        // The PIN-code auth setting picks which screen task is posted: action 3 when it matches
        // "1", action 10 otherwise.
        if (FragmentStringUtils.settingEquals(ConfigKey.AUTH_PIN_CODE, settings, "Auth", "1")) {
            handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new SettingsScreenTask(settingsPresenter, 3));
            }
        } else {
            handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new SettingsScreenTask(settingsPresenter, 10));
            }
        }

        // Stored on the presenter and also picks the remind label's text: the restore-access
        // wording when enabled, the remind-login-or-password wording otherwise.
        settingsPresenter.restoreAuthEnabled = FragmentStringUtils.settingEquals(ConfigKey.RESTORE_AUTH_RECOVERY_ENABLED, settings, "restoreAuthAccess", "1");
        if (settingsPresenter.restoreAuthEnabled) {
            binding.amount.setText(ResourceStrings.getString(getContext(), ResourceIds.restoreAccessForgotPassword));
        } else {
            binding.amount.setText(ResourceStrings.getString(getContext(), ResourceIds.remindLoginOrPassword));
        }

        SessionState config = settingsPresenter.config;

        // The remind label is shown only when server settings exist. With no server settings it is
        // gone, and the demo label below is then shown whatever the demo setting says.
        boolean isServerConfigExist = config.serverSettings != null;

        binding.amount.setVisibility(isServerConfigExist ? View.VISIBLE : View.GONE);

        boolean isDemoAuthEnabled = config.serverSettings == null
                || FragmentStringUtils.settingEquals(ConfigKey.AUTH_DEMO, settings, "Auth", "1");

        binding.title.setVisibility(isDemoAuthEnabled ? View.VISIBLE : View.GONE);

        // Device registration is judged only by a non-empty service URL from the configuration.
        boolean isDeviceRegistered = !TextUtils.isEmpty(DeviceIdProvider.getServiceUrl(config));

        boolean isProductsEnabled = ProductNavigator.isChatEnabled() && ProductNavigator.isChatUnrestricted();

        boolean isMapEnabled = FragmentStringUtils.settingEquals(ConfigKey.AUTH_MAP_SHOW, settings, "NoCategory", "1");

        boolean isCurrencyButtonEnabled = FragmentStringUtils.settingEquals(ConfigKey.AUTH_CURRENCY_SHOW, settings, "NoCategory", "1");

        // The four flags travel together in one ButtonVisibilityTask created with 0.
        handler = settingsPresenter.handler;
        if (handler != null) {
            handler.post(new ButtonVisibilityTask(settingsPresenter, isDeviceRegistered, isMapEnabled, isProductsEnabled, isCurrencyButtonEnabled, 0));
        }

        // The become-client button needs both a non-empty URL under the Auth section and its show
        // flag matching "1"; if either is missing, the button is gone.
        boolean isPribeDexVisible = !TextUtils.isEmpty(settings.getSetting("Auth", ConfigKey.AUTH_BECOME_CLIENT_BUTTON_URL.toString()))
            && FragmentStringUtils.settingEquals(ConfigKey.AUTH_BECOME_CLIENT_BUTTON_SHOW, settings, "Auth", "1");
        ((StyledMaterialButton) binding.valueView).setVisibility(isPribeDexVisible ? View.VISIBLE : View.GONE);

        // True only when the app is authorized and at least one of the two ElbeTor flags is on. It
        // shows or hides the scan-QR label through action 2 and also gates makePayment below.
        boolean pin_or_fingerPrint = MBSClient.instance.appFacade.isAuthorized()
                && (MBSClient.instance.sessionService.isElbeTorEnabled()
                || MBSClient.instance.sessionService.isMobileElbeTorEnabled());
        handler = settingsPresenter.handler;
        if (handler != null) {
            handler.post(new UiUpdateTask(settingsPresenter, pin_or_fingerPrint, 2));
        }

        // The localization icon shows only with more than one language: a stored count of 2 gives
        // true, while a missing key defaults to 0 and hides it.
        boolean isInternationalizationEnabled = config.context.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE)
                .getInt("prefs_key_languages_count", 0) > 1;
        handler = settingsPresenter.handler;
        if (handler != null) {
            handler.post(new UiUpdateTask(settingsPresenter, isInternationalizationEnabled, 3));
        }

        ((Group) ((MainMenuBinding) binding.icon).controlsGroup).setVisibility(View.GONE);

        // The PC-keys label also needs stored payment keys; action 4 reaches the default branch of
        // UiUpdateTask, which toggles that label.
        boolean makePayment = pin_or_fingerPrint && MBSClient.instance.paymentHolder.hasKeys();

        handler = settingsPresenter.handler;
        if (handler != null) {
            handler.post(new UiUpdateTask(settingsPresenter, makePayment, 4));
        }

        ((StyledTextInputEditText) binding.caption).addTextChangedListener(this);
        ((StyledTextInputEditText) binding.note).addTextChangedListener(this);

        // Watchers do not fire for text already present, such as the saved login set in
        // onCreateView, so the button state is computed once here the same way afterTextChanged
        // does.
        SignInPresenter presenter = this.presenter;

        if (presenter != null) {
            String login = ((StyledTextInputEditText) binding.caption).getText().toString();
            String password = ((StyledTextInputEditText) binding.note).getText().toString();
            SettingsPresenter textPresenter = (SettingsPresenter) presenter;
            boolean enabled = !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
            handler = textPresenter.handler;
            if (handler != null) {
                handler.post(new UiUpdateTask(textPresenter, enabled, 1));
            }
        }
    }

    /**
     * Shows a URL input dialog for a server. When both current and hosts are non-null it is the
     * edit variant with the current host filled in; otherwise it is the add variant. The
     * RequestQueue built from this fragment, the edit flag and the hosts list is handed to
     * DialogShowListener as its callback.
     */
    public final void showServerDialog(String current, ArrayList<String> hosts) {
        boolean showDelete = current != null && hosts != null;

        Bundle customDialogParameters = new Bundle();
        customDialogParameters.putString("Title", ResourceStrings.getString(getContext(), showDelete ? ResourceIds.dialogEditServerTitle : ResourceIds.dialogAddServerTitle));
        customDialogParameters.putString("Hint", ResourceStrings.getString(getContext(), ResourceIds.enterServerUrlHint));
        if (showDelete) {
            customDialogParameters.putString("CurrentHost", current);
        }

        FragmentActivity activity = getActivity();
        RequestQueue customCallback = new RequestQueue(this, showDelete, hosts);

        StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);

        // Set title
        dialogBuilder.setTitle(customDialogParameters.containsKey("Title") ?
                customDialogParameters.getString("Title") : ResourceStrings.getString(activity, ResourceIds.attention)
        );
        // Set input view
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View rootView = inflater.inflate(LayoutIds.dialog_input_url, null);
        dialogBuilder.setView(rootView);
        // Set default buttons
        dialogBuilder.setPositiveButton(ResourceStrings.getString(activity, ResourceIds.yes), null);
        // Yes/No buttons with null listeners are created here. They are relabelled OK/Cancel and
        // the positive one disabled only after show, when AlertDialog has built its buttons.
        dialogBuilder.setNegativeButton(ResourceStrings.getString(activity, ResourceIds.no), null);
        // Create dialog and set on show listener
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogShowListener(0, customCallback, customDialogParameters));
        dialog.show();
        // Back presses and touches outside no longer dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogHelper.centerDialogButtons(dialog);
        // Setup input text view
        final EditText dialogInputText = rootView.findViewById(ViewIds.inputText);
        if (customDialogParameters.containsKey("CurrentHost")) {
            dialogInputText.setText(customDialogParameters.getString("CurrentHost"));
        }
        // The watcher is added after the current host is filled in, so the pre-filled text does
        // not reach it, and the positive button stays disabled as set below until the user edits.
        dialogInputText.addTextChangedListener(new UrlTextWatcher(customDialogParameters, dialog, rootView, activity));
        if (customDialogParameters.containsKey("Hint")) {
            dialogInputText.setHint(customDialogParameters.getString("Hint"));
        }

        // Set button labels
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(ResourceStrings.getString(activity, ResourceIds.dialogOK));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(ResourceStrings.getString(activity, ResourceIds.cancel));
    }

    /**
     * Sets touchListener on every descendant of group, depth first; containers get it after their
     * children. A direct child whose id is in topViewIds is skipped with its whole subtree.
     * topViewIds must be sorted for binarySearch, and the recursive calls pass no ids, so
     * exclusion is checked only among the group's direct children.
     */
    public static void applyTouchListener(ViewGroup group, TouchListener touchListener, int... topViewIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            if (Arrays.binarySearch(topViewIds, child.getId()) > -1) continue;
            if (child instanceof ViewGroup) {
                applyTouchListener((ViewGroup) child, touchListener);
            }
            child.setOnTouchListener(touchListener);
        }
    }
}
