/*
 * First bind step: lets the user name the device and pick an auth profile from a list of
 * CryptoKeyInfo, then starts the request that matches the chosen profile's ConfirmationMethod. The
 * step controller builds it, calls prepare with the action bundle, then restoreState3 and
 * setupView; prepare must run first, since setupView and restoreState3 index into profiles.
 * Choosing a profile copies its algorithm, name and owner into authType, authProfileUid and
 * pcKeyId, which startBinding puts into the request. Results and errors come back through
 * handleAuthResult and handleErrors, and updateNextButton keeps the controller's next button in
 * line with the field contents.
 */
package app.bind.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.MultiTextWatcher;
import app.callbacks.TargetCallback;

import app.accountdetails.SimpleListDialogFragment;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.common.AuthHost;
import app.network.DeviceIdProvider;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public final class BindAuthTypePresenter implements BindActionListener {

    public BaseFragment host;
    /**
     * Worker handed to startWorker together with the request bundle.
     */
    public BankData worker;
    /**
     * Bind mode from the controller: 0 selects the bind text and icon, any other value the unbind
     * ones; 5 and 6 set signFlag when the first step is hidden; also sent as BindActionType.
     */
    public int bindAction;
    /**
     * Raw list whose elements are cast to CryptoKeyInfo; position indexes into it.
     */
    public ArrayList profiles;
    /**
     * Starts as NONE from createStep; while it stays NONE and the first step is shown,
     * updateNextButton keeps the next button disabled.
     */
    public ConfirmationMethod authType;
    public String authProfileUid;
    /**
     * Owner of the chosen key, sent as PC_KEY_ID only for PAY_CONTROL.
     */
    public String pcKeyId;

    // view

    public MultiClickListener clickHandler;
    /**
     * When true the name and profile fields are hidden, and the profile is chosen through a dialog
     * or, with one profile, automatically.
     */
    public boolean hideFirstStep;
    public EditText deviceNameField;
    public int position;
    public EditText profileField;

    public boolean signFlag;

    @Override
    public final void prepare(Bundle state) {
        // setupView calls size() on this list, so the bundle must carry a Profiles entry.
        this.profiles = state.getParcelableArrayList("Profiles");
    }

    @Override
    public final void restoreState3(Bundle state) {
        // startStep calls this with null, in which case nothing is restored.
        if (state == null) {
            return;
        }
        if (state.containsKey("Profiles")) {
            this.profiles = state.getParcelableArrayList("Profiles");
        }
        if (state.containsKey("Position")) {
            // Needs profiles already set and profileField created by setupView; for example
            // Position 2 restores the third profile's algorithm, name and owner.
            this.position = state.getInt("Position", 0);
            CryptoKeyInfo keyInfo = (CryptoKeyInfo) this.profiles.get(position);
            this.authType = keyInfo.algorithm;
            this.authProfileUid = keyInfo.name;
            this.pcKeyId = keyInfo.owner;
            this.profileField.setText(keyInfo.toString());
        }
        // A missing BindName yields null, which clears the default device name; the button state
        // is then recomputed.
        String bindName = state.getString("BindName", null);
        this.deviceNameField.setText(bindName);
        this.updateNextButton();
    }

    @Override
    public final void saveState(Bundle state) {
        // Position is written only together with the list, so a saved index is paired with the
        // list it points into; the name field is saved either way.
        if (this.profiles != null) {
            state.putParcelableArrayList("Profiles", this.profiles);
            state.putInt("Position", this.position);
        }
        state.putString("BindName", this.deviceNameField.getText().toString());
    }

    @Override
    public final void setupView(ViewGroup layout) {
        // Replaces whatever the container held with this step's layout.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        View rootView = inflater.inflate(LayoutIds.bind_auth_type_layout, layout, false);
        layout.addView(rootView);

        View deviceNameContainer = rootView.findViewById(ViewIds.field_device_name);
        this.deviceNameField = (EditText) deviceNameContainer.findViewById(ViewIds.fieldValue);
        // Default name, e.g. "Android (X)" when the device name provider returns X.
        this.deviceNameField.setText(String.format("Android (%s)", DeviceIdProvider.getDeviceName(MBSClient.instance)));

        View authProfileContainer = rootView.findViewById(ViewIds.field_auth_types);

        deviceNameContainer.setVisibility(hideFirstStep ? View.GONE : View.VISIBLE);
        authProfileContainer.setVisibility(hideFirstStep ? View.GONE : View.VISIBLE);

        this.profileField = (EditText) authProfileContainer.findViewById(ViewIds.fieldValue);

        // информация о действии и тип действия
        TextView infoTextView = (TextView) rootView.findViewById(ViewIds.label_info);
        ImageView infoImageView = (ImageView) rootView.findViewById(ViewIds.icon_info);

        int bindAction = this.bindAction;
        // bindAction 0 chooses the bind request text; 1 or any other value chooses the unbind
        // text.
        int info = bindAction == 0 ? ResourceIds.bindDeviceRequest : ResourceIds.unbindDeviceRequest;
        infoTextView.setText(ResourceStrings.getString(host.getContext(), info));

        int iconIdMask = bindAction == 0 ? ResourceIds.key_bindDeviceIcon : ResourceIds.key_unbindDeviceIcon;
        int drawableIdMask = bindAction == 0 ? Drawables.ic_bind_device : Drawables.ic_unbind_device;
        Drawable loaded = ThemeUtils.loadDrawable(host.getContext(), iconIdMask, drawableIdMask, false, false);
        infoImageView.setImageDrawable(loaded);

        // A single profile is selected at once; with the first step hidden the whole view is
        // hidden and binding starts without user input, skipping the button setup below.
        if (this.profiles.size() == 1) {
            this.position = 0;
            CryptoKeyInfo keyInfo = (CryptoKeyInfo) this.profiles.get(0);
            this.authType = keyInfo.algorithm;
            this.authProfileUid = keyInfo.name;
            this.pcKeyId = keyInfo.owner;
            this.profileField.setText(keyInfo.toString());
            if (this.hideFirstStep) {
                rootView.setVisibility(View.GONE);
                this.startBinding();
                return;
            }
        }

        // Reached with the first step hidden only when there are several profiles or none: the
        // user picks from a selection dialog whose result comes back through TargetCallback, and
        // the next button gets the shared click handler.
        if (this.hideFirstStep) {
            View nextStepButton = this.host.rootView.findViewById(ViewIds.nextStepButton);
            if (nextStepButton != null) {
                nextStepButton.setOnClickListener(clickHandler);
            }
            if (this.host.getActivity() != null) {
                DialogHelper.showSelectionDialog((AppCompatActivity) this.host.getActivity(), profiles, null,
                        new TargetCallback(this), new SimpleListDialogFragment<>(), "SignTypesListDialog");
            }
            // For example bindAction 5 gives signFlag true, bindAction 0 gives false.
            this.signFlag = bindAction == 5 || bindAction == 6;
        } else {
            // Visible first step: the name field reports edits through MultiTextWatcher, and the
            // profile field is made non-editable so it acts only as a selector.
            this.signFlag = false;
            TextInputLayout nameInputLayout = (TextInputLayout) deviceNameContainer.findViewById(ViewIds.inputLayout);
            nameInputLayout.setHint(ResourceStrings.getString(this.host.getContext(), ResourceIds.deviceName));
            this.deviceNameField.addTextChangedListener(new MultiTextWatcher(7, this));
            this.profileField.setCursorVisible(false);
            this.profileField.setTextIsSelectable(false);
            this.profileField.setFocusableInTouchMode(false);
            TextInputLayout authProfileLayout = (TextInputLayout) authProfileContainer.findViewById(ViewIds.inputLayout);
            authProfileLayout.setHint(ResourceStrings.getString(this.host.getContext(), ResourceIds.authProfiles));
            View selectButton = authProfileContainer.findViewById(ViewIds.selectButton);
            // Selection clicks are wired only when there is a choice to make; with one or zero
            // profiles the select button is hidden.
            if (this.profiles.size() > 1) {
                authProfileLayout.setOnClickListener(clickHandler);
                selectButton.setVisibility(View.VISIBLE);
                selectButton.setOnClickListener(clickHandler);
                this.profileField.setOnClickListener(clickHandler);
            } else {
                selectButton.setVisibility(View.GONE);
            }
        }

        // Sets the initial enabled state from the default name and the current authType.
        this.updateNextButton();
    }

    /**
     * Builds the request bundle from the selected profile and the typed name, then dispatches on
     * authType.
     */
    @Override
    public final void startBinding() {
        if (this.host.getActivity() == null) {
            return;
        }
        String deviceName = this.deviceNameField.getText().toString();
        Bundle params = new Bundle();
        String actionID;
        params.putString("AuthProfileUID", this.authProfileUid);
        params.putInt("BindActionType", this.bindAction);
        params.putString("BindName", deviceName);
        // SMS and E_TOKEN go on to the worker call below with their ActionID; PAY_CONTROL skips
        // the worker and hands the bundle to the step controller, whose handleAction maps
        // ELBETOR_AUTH to step 5; other methods reach the worker without an ActionID.
        switch (this.authType) {
            case SMS:
                actionID = "REQUEST_SMS_CODE";
                params.putString("ActionID", actionID);
                break;
            case E_TOKEN:
                actionID = "REQUEST_ETOKEN_CODE";
                params.putString("ActionID", actionID);
                break;
            case PAY_CONTROL: {
                actionID = "ELBETOR_AUTH";
                params.putString("ActionID", actionID);
                params.putString("PC_KEY_ID", this.pcKeyId);
                AuthHost host = (AuthHost) this.host.getActivity();
                host.getStepController().handleAction(params);
                return;
            }
            default:
                break;
        }
        // The progress dialog stays up until handleAuthResult or handleErrors dismisses it.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) this.host.getActivity());
        MBSClient.instance.pushController.startWorker(this.host, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.2", this.worker, 0x5C, params);
    }

    /**
     * Closes the progress dialog and lets the controller choose the next step from the ActionID in
     * the result bundle; nothing happens while the fragment is detached.
     */
    @Override
    public final void handleAuthResult(Bundle params) {
        if (this.host.getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.host.getActivity());
        AuthHost authHost = (AuthHost) this.host.getActivity();
        authHost.getStepController().handleAction(params);
    }

    /**
     * Shows the Errors text from the worker's result in an info dialog and leaves this step on
     * screen.
     */
    @Override
    public final void handleErrors(Bundle params) {
        if (this.host.getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.host.getActivity());
        String errorMessage = params.getString("Errors");
        DialogHelper.showInfo((AppCompatActivity) this.host.getActivity(), errorMessage);
    }

    /**
     * Does nothing while detached; otherwise writes the state to the controller's nextButton,
     * which stays null until bindNextButton finds it. Example: name "Android (X)" with authType
     * SMS enables the button, and an empty name disables it.
     */
    public final void updateNextButton() {
        if (this.host.getActivity() == null) {
            return;
        }
        // a device name is required, and an auth profile unless the first step is hidden
        boolean enabled = !TextUtils.isEmpty(this.deviceNameField.getText().toString())
                && (this.hideFirstStep || this.authType != ConfirmationMethod.NONE);
        AuthHost authHost = (AuthHost) this.host.getActivity();
        View nextStepButton = authHost.getStepController().nextButton;
        if (nextStepButton != null) {
            nextStepButton.setEnabled(enabled);
        }
    }
}
