/*
 * Settings screen for password change, control questions, the default signature key, fingerprint
 * unlock and the last-login notice. It builds its view from session settings and push screen
 * extras. On resume it attaches itself and a main-looper handler to the presenter, whose fields it
 * reads and writes directly; on pause it detaches both, so posted updates stop reaching it. Switch
 * changes start fingerprint enrolment or send a last-login request, and clicks open other screens
 * or the key picker. The PIN screen's result comes back through onActivityResult to continue
 * enrolment.
 */
package app.security.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.util.AppViewUtils;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.settings.ShowLastAuthRequest;
import com.valritix.mbcphone.screen.model.docs.settings.SignaturesListForDocsRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.google.android.material.textfield.TextInputLayout;

import app.document.actions.AccountUtils;
import biometric.FingerprintPromptParams;
import app.parse.FragmentStringUtils;
import app.network.DeviceIdProvider;
import app.accountdetails.SimpleListDialogFragment;
import app.util.FormUtils;
import app.auth.ui.MenuSection;
import app.model.ScreenState;
import app.model.ConfigKey;
import app.bank.PermissionChecker;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import services.LastAuthService;
import services.SignaturesListService;
import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import java.util.List;

public class SecuritySettingsFragment extends Fragment implements SecuritySettingsView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the PIN setup screen; SignTypeListener starts that screen with the literal
     * 1, so both values must stay equal.
     */
    private static final int PIN_REQUEST = 1;

    /**
     * Every use in this class casts it to SecuritySettingsPresenterImpl, so any other
     * implementation fails at runtime with ClassCastException.
     */
    public SecuritySettingsPresenter presenter;
    public View selectButton;
    public View defaultSignLayout;
    public EditText defaultSignField;
    public SwitchCompat fingerprintSwitch;
    public View fingerprintLayout;
    /**
     * Assigned only when the screen extras carry LastAuthMsg; otherwise it stays null and its
     * layout is hidden.
     */
    public SwitchCompat lastAuthSwitch;

    @Override
    public final void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title lives in the host activity's view tree, so without an activity the title is
        // left unchanged.
        if (getActivity() == null) { return; }
        TextView titleText = getActivity().findViewById(ViewIds.title);
        // Customers allowed advanced features get the combined authorisation-and-signing title;
        // others get the authorisation-only one.
        if (!PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId())) {
            titleText.setText(ResourceStrings.getString(getContext(), ResourceIds.authorization));
        } else {
            titleText.setText(ResourceStrings.getString(getContext(), ResourceIds.authAndSign));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_security, container, false);
        rootView.findViewById(ViewIds.label_change_password).setOnClickListener(this);
        View controlQuestionText = rootView.findViewById(ViewIds.label_control_question);
        controlQuestionText.setOnClickListener(this);

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        // The control questions link shows only when the restore-access check on the session's
        // functionality settings passes.
        boolean restoreAccessFlag = FragmentStringUtils.settingEquals(ConfigKey.RESTORE_AUTH_RECOVERY_ENABLED, settings, "restoreAuthAccess", "1");
        controlQuestionText.setVisibility(restoreAccessFlag ? View.VISIBLE : View.GONE);

        fingerprintLayout = rootView.findViewById(ViewIds.use_fingerprint_layout);
        fingerprintSwitch = rootView.findViewById(ViewIds.use_fingerprint_switch);
        fingerprintSwitch.setOnCheckedChangeListener(this);

        defaultSignLayout = rootView.findViewById(ViewIds.default_sign_layout);
        View signView = rootView.findViewById(ViewIds.field_sign_dictionary);
        TextInputLayout signInputLayout = signView.findViewById(ViewIds.inputLayout);
        signInputLayout.setHint(ResourceStrings.getString(getContext(), ResourceIds.defaultSign));
        selectButton = signView.findViewById(ViewIds.selectButton);
        selectButton.setOnClickListener(this);
        defaultSignField = signView.findViewById(ViewIds.fieldValue);
        // The field is display-only: no cursor, selection or touch focus, so its value can change
        // only through the select button's dialog.
        defaultSignField.setCursorVisible(false);
        defaultSignField.setTextIsSelectable(false);
        defaultSignField.setFocusableInTouchMode(false);
        defaultSignField.setClickable(false);

        LinearLayout authLayout = (LinearLayout) rootView.findViewById(ViewIds.last_auth_layout);
        // Last-login data comes from the push controller's current screen extras, not from the
        // fragment arguments.
        BaseBundle extras = MBSClient.instance.pushController.screenState.extras;
        String lastAuthMsg = extras.getString("LastAuthMsg", null);
        if (lastAuthMsg != null) {
            ((TextView) rootView.findViewById(ViewIds.last_auth_msg)).setText(lastAuthMsg);
            lastAuthSwitch = rootView.findViewById(ViewIds.show_last_auth_switch);
            // The initial state is set before the listener is attached, so creating the view does
            // not send a request.
            lastAuthSwitch.setChecked(extras.getBoolean("ShowLastAuthEnabled", false));
            lastAuthSwitch.setOnCheckedChangeListener(this);
        } else {
            // The whole last-login section is hidden when no message is supplied.
            authLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        // Attaching the view and a main-looper handler enables the presenter's posted UI updates,
        // which are skipped while either one is null.
        SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
        impl.view = this;
        impl.handler = new Handler(Looper.getMainLooper());

        // Keys are reloaded only when signing is enabled and the list is null or empty. For
        // example, enabled with an empty list triggers a load, while a filled list does not.
        boolean needsLoad = false;
        if (impl.signFeatureEnabled) {
            List keys = impl.cryptoKeys;
            needsLoad = (keys == null || keys.isEmpty());
        }
        if (needsLoad) {
            // The picker button stays hidden until keys exist.
            selectButton.setVisibility(View.GONE);
            // requestInProgress stops a second resume from sending a duplicate request while one
            // is still pending.
            if (!impl.requestInProgress) {
                ((SecuritySettingsFragment) impl.view).showProgress(true);
                impl.requestInProgress = true;
                SignaturesListService loader = impl.cryptoKeysLoader;
                String customerId = AccountUtils.getCurrentCustomerId();
                String sessionId = impl.session.sessionId;
                // Throws NullPointerException here if loader is null, before any request is built.
                loader.getClass();
                BaseAuthDocument document = new SignaturesListForDocsRequest(customerId);
                document.userSessionId = sessionId;
                loader.requestSender.send(document, new PermissionChecker(3, loader));
            }
        }
        // Default-signature row visibility follows signFeatureEnabled on every resume.
        defaultSignLayout.setVisibility(impl.signFeatureEnabled ? View.VISIBLE : View.GONE);

        // The fingerprint row needs hardware support, enrolled fingerprints and a passing
        // canUseBiometrics check on the session context.
        boolean available = impl.fingerprintSupported && impl.fingerprintEnrolled;
        if (available) {
            available = AppViewUtils.canUseBiometrics(impl.session.context);
        }
        fingerprintLayout.setVisibility(available ? View.VISIBLE : View.GONE);
        if (available) {
            PinPrefs pinStorage = impl.pinStorage;
            // The switch shows on only when a PIN is flagged as set, touch use is enabled and the
            // stored PIN is non-empty; if any one is missing, it shows off.
            boolean switchOn = ((SharedPreferences) pinStorage.preferences).getBoolean("IS_PIN_ALREADY_SET", false)
                    && pinStorage.isTouchUsed()
                    && !TextUtils.isEmpty(pinStorage.getPin());
            // Uses the listener-free setter so that restoring state does not start enrolment.
            setFingerprintSwitchChecked(switchOn);
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
        // Clearing handler and view turns later presenter posts into no-ops, and tasks already
        // posted skip their work because they recheck view.
        impl.handler = null;
        impl.view = null;
        super.onPause();
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int id = button.getId();
        if (id == ViewIds.use_fingerprint_switch) {
            FragmentActivity activity = getActivity();
            // The prompt is built on every change of this switch, but the presenter keeps it only
            // when the switch is turned on.
            FingerprintPromptParams promptParams = new FingerprintPromptParams();
            promptParams.title = ResourceStrings.getString(getContext(), ResourceIds.touchId);
            promptParams.description = ResourceStrings.getString(getContext(), ResourceIds.useTouchForConfirm);
            promptParams.negativeText = ResourceStrings.getString(getContext(), ResourceIds.cancel);
            FingerprintAuthenticator auth = new FingerprintAuthenticator(activity, promptParams);
            SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
            PinPrefs pinStorage = impl.pinStorage;
            if (checked) {
                impl.fingerprintAuthenticator = auth;
                // A missing or unflagged PIN leads to a case-0 MessageShowTask dialog, whose
                // confirmation in SignTypeListener opens PIN setup. With a PIN in place,
                // fingerprint authentication starts directly.
                boolean noPin = TextUtils.isEmpty(pinStorage.getPin())
                        || !((SharedPreferences) pinStorage.preferences).getBoolean("IS_PIN_ALREADY_SET", false);
                if (noPin) {
                    String message = ResourceStrings.getString(impl.session.context, ResourceIds.setPinForUseTouch);
                    Handler handler = impl.handler;
                    if (handler != null) {
                        handler.post(new MessageShowTask(impl, message, 0));
                    }
                } else {
                    impl.authenticateWithFingerprint();
                }
            } else {
                // Turning the switch off only clears the touch flag; the stored PIN is kept.
                pinStorage.setTouchUsed(false);
            }
        } else if (id == ViewIds.show_last_auth_switch) {
            SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
            LastAuthService lastAuthSetter = impl.lastAuthSetter;
            String sessionId = impl.session.sessionId;
            lastAuthSetter.getClass();
            ShowLastAuthRequest request = new ShowLastAuthRequest();
            request.userSessionId = sessionId;
            // The server flag is the string 1 for on and 0 for off; the callback also receives the
            // boolean.
            request.show.value = checked ? "1" : "0";
            lastAuthSetter.requestSender.send(request, new app.security.settings.LastAuthCallback(lastAuthSetter, checked));
        }
    }

    @Override
    public final void onClick(View view) {
        Intent launchIntent = null;
        int id = view.getId();
        if (id == ViewIds.label_change_password) {
            launchIntent = new Intent(getActivity(), SecuritySettingsActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP
            launchIntent.setFlags(536870912);
            launchIntent.putExtra("CHANGE_PASSWORD", true);
        } else if (id == ViewIds.label_control_question) {
            launchIntent = new Intent(getActivity(), ContainerActivity.class);
            launchIntent.putExtra("TARGET_FRAGMENT", MenuSection.CONTROL_QUESTIONS);
        } else if (id == ViewIds.selectButton) {
            SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
            List keys = impl.cryptoKeys;
            // The picker opens only with a non-empty key list, and SignTypeListener handles the
            // chosen key.
            if (keys != null && !keys.isEmpty()) {
                SecuritySettingsFragment settingsFragment = (SecuritySettingsFragment) impl.view;
                List keys2 = impl.cryptoKeys;
                if (settingsFragment.getActivity() != null) {
                    SignTypeListener listener = new SignTypeListener(settingsFragment);
                    SimpleListDialogFragment dialog = new SimpleListDialogFragment();
                    DialogHelper.showSelectionDialog((AppCompatActivity) settingsFragment.getActivity(), keys2, null, listener, dialog, "SignTypesListDialog");
                }
            } else {
                // Error text falls back to the not-found resource when no earlier error is stored,
                // and that fallback is kept for later clicks.
                if (TextUtils.isEmpty(impl.profilesError)) {
                    impl.profilesError = ResourceStrings.getString(impl.session.context, ResourceIds.cryptoProfilesNotFoundError);
                }
                String errorText = impl.profilesError;
                SecuritySettingsFragment settingsFragment2 = (SecuritySettingsFragment) impl.view;
                if (settingsFragment2.getActivity() != null) {
                    DialogHelper.showAlertDialog(settingsFragment2.getActivity(), errorText, null, null);
                }
            }
        }
        // The key picker branches show dialogs directly and leave launchIntent null, so no
        // activity starts.
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PIN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing result data or an empty DATA extra is treated the same as an empty PIN.
                String pin = data != null ? data.getStringExtra("DATA") : null;
                SecuritySettingsPresenterImpl impl = (SecuritySettingsPresenterImpl) presenter;
                if (TextUtils.isEmpty(pin)) {
                    // An empty PIN resets the set and touch flags, clears the stored PIN and tells
                    // the user that no PIN was set.
                    PinPrefs prefs = impl.pinStorage;
                    prefs.setPinAlreadySet(false);
                    prefs.setTouchUsed(false);
                    prefs.clearPin();
                    SessionState session = impl.session;
                    String notSetMessage = ResourceStrings.getString(session.context, ResourceIds.pinNotSet);
                    impl.showMessage(notSetMessage);
                } else {
                    SessionState session = impl.session;
                    String deviceId = DeviceIdProvider.getDeviceId(session.context);
                    String sessionId = impl.session.sessionId;
                    // The PIN is only held in pendingPin here; the presenter's onAuthSuccess is
                    // what writes it to storage and starts fingerprint authentication.
                    impl.pendingPin = impl.pinSaver.createPin(pin, sessionId, deviceId);
                }
            } else {
                ((SecuritySettingsPresenterImpl) presenter).setFingerprintSwitchChecked(false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows or dismisses the shared default progress dialog on the host activity, and does nothing
     * when detached.
     */
    public final void showProgress(boolean show) {
        if (getActivity() == null) { return; }
        if (show) {
            DialogHelper.showDefaultTextDialog((AppCompatActivity) getActivity());
        } else {
            DialogHelper.dismissDefaultDialog((AppCompatActivity) getActivity());
        }
    }

    /**
     * The listener is removed around setChecked so a programmatic change does not re-enter
     * onCheckedChanged and start enrolment or clear the touch flag.
     */
    public final void setFingerprintSwitchChecked(boolean checked) {
        fingerprintSwitch.setOnCheckedChangeListener(null);
        fingerprintSwitch.setChecked(checked);
        fingerprintSwitch.setOnCheckedChangeListener(this);
    }
}
