/*
 * Runs the dialog flow of a document action inside a host activity, driven by two shared fields:
 * actionType picks the dialog or presenter, and actionData holds its arguments. startAction and
 * the constructor set that pair, and initPresenter then builds any fix presenter or key provider
 * before showActionDialog shows the matching dialog. User answers come back through the listener
 * methods and go to ActionPresenter.onDialogResult, or they end the activity through finishAction.
 * Lifecycle callbacks register two broadcast receivers on resume and remove them on pause. A
 * pending result held on the shared session is taken once and delivered on resume while the type
 * is PROGRESS.
 */
package com.valritix.mbcphone.widget.action;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.ThemeUtils;
import app.util.DialogHelper;
import app.util.ConfirmDialogClickListener;

import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;

import app.ui.actions.MultiActionHandler;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;

import app.attachment.upload.ResourceStrings;

import app.model.ConfirmationMethod;

import app.elbetor.OfflineFixPresenter;

import app.accountdetails.ItemSelectListener;
import app.accountdetails.SimpleListDialogFragment;

import app.action.ActionFormReceiver;
import app.action.ActionFixView;
import app.action.ActionPresenter;
import app.action.ActionScenarioController;
import app.action.ActionView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DocumentImageDialogFragment;
import com.valritix.mbcphone.elbetor.PCOfflineActionFixPresenter;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.signing.flow.ActionStep;
import app.signing.flow.AuthResult;
import app.signing.flow.DialogType;

import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import app.location.LocationMode;

import views.ViewFinder;

@SuppressWarnings("deprecation")
public class ActionFormController
        implements ActionView, ConfirmDialogListener, DialogResultListener, ItemSelectListener, ActionListener, LifecycleEventObserver {

    public final AppCompatActivity activity;
    public final LocalBroadcastManager localBroadcastManager;
    public final ActionScenarioController session;

    public DialogType actionType;
    public Bundle actionData;

    /**
     * Registered for the "PendingWorkResult" broadcast on each resume and removed on each pause.
     */
    public final ActionFormReceiver pendingWorkReceiver = new ActionFormReceiver(this, 0);
    /**
     * Registered for the "PrintFormClosed" broadcast on each resume and removed on each pause.
     */
    public final ActionFormReceiver printFormReceiver = new ActionFormReceiver(this, 1);

    public ActionFixView presenter;
    public PCKeyProvider keyProvider;
    public final ActionPresenter scenarioController;
    public final GeolocationManager geolocationManager;
    public CryptoKeyInfo selectedKeyInfo;
    /**
     * True from ON_RESUME until ON_PAUSE; onDismiss reads it before treating a dismissal as a
     * cancel.
     */
    public boolean resumed;

    public ActionFormController(AppCompatActivity activity, Bundle uiState) {
        this.activity = activity;
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        session = MBSClient.instance.attachmentManager;
        scenarioController = new ActionPresenter(this);
        geolocationManager = new GeolocationManager(activity, LocationMode.SINGLE_REQUESTS);
        geolocationManager.listener = scenarioController;
        // Restores the saved type and arguments, so that after recreation initPresenter and the
        // later dialog code see the same state as before.
        actionType = uiState != null ? (DialogType) uiState.getSerializable("UI_STATE") : null;
        actionData = uiState != null ? uiState.getBundle("ACTION_DATA") : null;
        if (actionType != null) {
            initPresenter(uiState);
        }
        // The observer is added only after the state is restored, so any lifecycle events
        // delivered on registration already see the restored type and data.
        activity.getLifecycle().addObserver(this);
    }

    public final void deliverPendingResult() {
        final ActionScenarioController session = this.session;
        AuthResult authResult = null;
        // A result is taken only when both the request id and the result are set. All three
        // session fields are then cleared, so a later resume cannot deliver the same result again.
        if (session.requestId != null && session.pendingResult != null) {
            authResult = session.pendingResult;
            session.requestCode = 0;
            session.requestId = null;
            session.pendingResult = null;
        }
        if (authResult != null) {
            // A fix screen gets the raw result. Every other type is handled here against the
            // scenario's current action.
            if (actionType == DialogType.ACTION_FIX) {
                presenter.showState(authResult);
            } else {
                final ActionPresenter presenter = this.scenarioController;
                final boolean result = authResult.enabled;
                final ActionView view = presenter.view;
                final ActionScenario scenario = presenter.scenario;
                if (result) {
                    switch (scenario.currentAction.actionId) {

                        // The callback is the file to show. actionType becomes PRINT_FORM before
                        // the image dialog opens.
                        case PRINT_FORM: {
                            final File file = (File) authResult.callback;
                            ActionFormController controller = (ActionFormController) view;
                            controller.actionType = DialogType.PRINT_FORM;
                            Bundle arguments = new Bundle(1);
                            arguments.putSerializable("DATA", file);
                            DocumentImageDialogFragment dialog = new DocumentImageDialogFragment();
                            dialog.setArguments(arguments);
                            dialog.show(controller.activity.getSupportFragmentManager(), "printForm");
                            break;
                        }

                        case DOWNLOAD_AND_SHARE_FILE:
                        case FORWARD: {
                            final File selectedFile = (File) authResult.callback;
                            ActionFormController controller = (ActionFormController) view;
                            // SHARE_FILE is set before sharing, so the next ON_RESUME, after the
                            // share screen returns, finishes the action with success.
                            controller.actionType = DialogType.SHARE_FILE;
                            ViewFinder.shareFile(controller.activity, selectedFile);
                            break;
                        }

                        case VERIFY_SIGN:
                            // The callback is a list of strings. Each one is joined with a
                            // trailing newline and shown as a success message; for ["A","B"] the
                            // text is "A\nB\n".
                            List<String> verifyList = (List<String>) authResult.callback;
                            StringBuilder signInfo = new StringBuilder();
                            for (String subject : verifyList) {
                                signInfo.append(subject);
                                signInfo.append("\n");
                            }
                            final String signStatus = signInfo.toString();
                            ((ActionFormController) view).showResultMessage(signStatus, true);
                            break;

                        default:
                            // A Bundle callback is merged into the scenario's extras under the
                            // current action id's string form. An existing bundle for that id is
                            // extended, and same-named keys are overwritten by putAll. The
                            // scenario then moves to its next step.
                            if (authResult.callback != null) {
                                final String group = scenario.currentAction.actionId.toString();
                                final Bundle extras;
                                if (scenario.extras.containsKey(group)) {
                                    extras = scenario.extras.getBundle(group);
                                } else {
                                    extras = new Bundle();
                                }
                                extras.putAll((Bundle) authResult.callback);
                                scenario.extras.putBundle(group, extras);
                            }
                            presenter.advanceScenario();
                            break;

                    }
                } else {
                    // On failure, the target carries a Bundle whose "Errors" string is the
                    // message.
                    final Bundle error = (Bundle) authResult.target;
                    final String message = error.getString("Errors");
                    int resId;
                    switch (scenario.currentAction.actionId) {

                        case PRINT_FORM:
                            resId = ResourceIds.errorDocumentPrint;
                            break;

                        case DOWNLOAD_AND_SHARE_FILE:
                        case FORWARD:
                            resId = ResourceIds.errorDocumentSend;
                            break;

                        // Actions other than print and share show the failure alert. Its
                        // confirmation later finishes the action through onDialogResult.
                        default:
                            ((ActionFormController) view).showResultMessage(message, false);
                            return;

                    }

                    // Print and share failures get a resource prefix, a newline and then the
                    // server message. The text is shown as a toast, and the activity finishes
                    // without success.
                    final String errorMessage = ResourceStrings.get(MBSClient.instance, resId)
                            .concat("\n")
                            .concat(message);
                    ActionFormController controller = ((ActionFormController) view);
                    DialogHelper.showToast(controller.activity, errorMessage);
                    controller.finishAction(false);
                }
            }
        }
    }

    public final void startAction(DialogType dialogType, Bundle data) {
        // The check runs before actionType is replaced, so it tests the type being left. The
        // action bar, app bar and content are hidden when leaving the fix screen.
        if (this.actionType == DialogType.ACTION_FIX) {
            activity.getSupportActionBar().hide();
            activity.findViewById(ViewIds.appbar).setVisibility(View.GONE);
            activity.findViewById(ViewIds.content).setVisibility(View.GONE);
        }
        // The type and data must be stored before initPresenter and showActionDialog run, because
        // both switch on actionType.
        this.actionType = dialogType;
        this.actionData = data;
        Keyboard.hideKeyboard(activity);
        initPresenter(null);
        dismissProgress();
        showActionDialog();
        switch (this.actionType) {
            case GEOLOCATION:
                geolocationManager.checkPermissions();
                break;
            case ACTION_FIX:
                presenter.reset();
                break;
            case PC_KEY_ACCESS:
                // Uses keyProvider, so this step relies on initPresenter having created one for
                // this type.
                final String pcKeyId = actionData.getString("PC_KEY_ID");
                keyProvider.loadKey(pcKeyId);
                break;
        }
    }

    public final void showActionDialog() {
        AppCompatActivity activity = this.activity;
        // cases are ordinals of the current dialog type
        switch (actionType.ordinal()) {
            case 12:
            case 11: {
                final String message = actionData.getString("Text");
                DialogHelper.showInfoDialogWithListener(activity, message, this);
                break;
            }

            // The colored prefix depends on whether the control errors are critical. For a prefix
            // "Warn" and a message "abc", the text is "Warn\nabc" with length 8: the title color
            // covers 0–4 and the message color covers 5–8, which leaves the newline uncolored.
            case 2: {
                final String message = actionData.getString("ServerControls");
                final boolean hasCriticalErrors = actionData.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                int titleColor = ThemeUtils.resolveColor(activity, ResourceIds.key_dialogTitleTextColor, ColorRes.dialog_title_text_color);
                int messageColor = ThemeUtils.resolveColor(activity, ResourceIds.key_dialogMessageTextColor, ColorRes.dialog_message_text_color);
                final String warningPrefix = ResourceStrings.get(activity, hasCriticalErrors ? ResourceIds.hardControlsWarnMessage : ResourceIds.dialogWarningDocumentSoftControls);
                SpannableString string = new SpannableString(warningPrefix.concat("\n").concat(message));
                string.setSpan(new ForegroundColorSpan(titleColor), 0, warningPrefix.length(), 0);
                string.setSpan(new ForegroundColorSpan(messageColor), string.length() - message.length(), string.length(), 0);
                DialogHelper.showAlertDialog(activity, string, null, this);
                break;
            }

            case 15:
            case 16: {
                final String title = actionData.getString("Title");
                final String text = actionData.getString("Text");
                final String positiveText = actionData.getString("labelButtonPositive");
                // Both ordinals share the result dialog, and a flag tells it whether the type is
                // the SBP payment-done alert.
                final boolean isSBP = actionType == DialogType.SBP_PAYMENT_DONE_ALERT;
                DialogHelper.showResultDialog(this.activity, title, text, positiveText, isSBP, this, null);
                break;
            }

            case 7:
                presenter.draw();
                break;

            case 3:
            case 0: {
                // Only the three listed action ids get the cancellable text dialog with a
                // MultiActionHandler. Any other id, and any missing or null data, falls through to
                // the back-stack text dialog.
                final String actionId = actionData != null ? actionData.getString("ActionID") : null;
                if (actionId != null) {
                    Pattern pattern = DocumentUtils2.voTemplatePattern;
                    final boolean handleInput = "VERIFY_SIGN".equals(actionId) || "DOCUMENT_FORWARD".equals(actionId) || "PRINT_FORM".equals(actionId);
                    if (handleInput) {
                        final String message = ResourceStrings.get(activity, ResourceIds.actionInProcess);
                        MultiActionHandler listener = new MultiActionHandler(0, this);
                        DialogHelper.showTextDialog(this.activity, message, true, false, listener);
                        break;
                    }
                }
                DialogHelper.showTextDialogToBackStack(activity);
                break;
            }

            case 1: {
                final String details = actionData.getString("ServerControls");
                // The server-controls text is wrapped in dialog arguments and shown in an inflated
                // layout. The confirm result then reaches onConfirmDialogResult.
                final Bundle data = app.util.DialogArgs.create(1, "ServerControls", details);
                StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
                builder.setTitle(ResourceStrings.get(activity, ResourceIds.attention));
                View view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_server_controls, null);
                final TextView text = view.findViewById(ViewIds.controlsText);
                text.setText(data.getString("ServerControls"));
                builder.setView(view);
                DialogHelper.showConfirmDialog(builder, data, this);
                break;
            }

            case 4: {
                final String title = actionData.getString("Title");
                final ArrayList<CryptoKeyInfo> data = actionData.getParcelableArrayList("Profiles");
                // The chosen profile arrives in onItemClick, and a dismissal without a choice
                // arrives in onDismiss.
                DialogHelper.showSelectionDialog(activity, data, title, this, new SimpleListDialogFragment<>(), "SignTypesListDialog");
                break;
            }

            case 5: {
                // The format list dialog reports the chosen name to onItemSelected, because this
                // controller is set as its listener.
                final ArrayList<String> actionList = DocumentActionHelper.getFormatNames(true);
                ActionsDialog dialog = new ActionsDialog(activity, actionList, 0);
                dialog.listener = this;
                dialog.show();
                break;
            }

            case 10: {
                final int maxLength = actionData.getInt("MAX_LENGTH");
                // The input dialog gets the whole action data along with the length limit from
                // MAX_LENGTH.
                DialogHelper.showTextInputDialog(activity, actionData, this, maxLength);
                break;
            }

            case 13:
                // This ordinal shows no dialog and ends the action at once with success.
                finishAction(true);
                break;

            case 14: {
                final String message = actionData.getString("Text");
                final String title = actionData.getString("Title");
                final String posBtn = actionData.getString("labelButtonPositive");
                final String negBtn = actionData.getString("labelButtonNegative");
                final Collection<SimpleDictItem> details = actionData.getParcelableArrayList("DICTIONARY_ITEMS");
                final View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_action_warning_layout, null);
                TextView titleView = dialogView.findViewById(ViewIds.title);
                TextView messageView = dialogView.findViewById(ViewIds.messageText);
                ViewGroup detailsContainer = dialogView.findViewById(ViewIds.details_container);
                TextView positiveButton = dialogView.findViewById(ViewIds.action_button);
                TextView negativeButton = dialogView.findViewById(ViewIds.optional_action_button);
                titleView.setText(title);
                messageView.setText(message);
                positiveButton.setText(posBtn);
                negativeButton.setText(negBtn);
                // One label/value row is added for each dictionary item. A null list hides the
                // details container, while an empty list leaves it visible with no rows.
                if (details != null) {
                    for (SimpleDictItem detail : details) {
                        final View itemView = LayoutInflater.from(activity).inflate(LayoutIds.label_value_view_layout, detailsContainer, false);
                        TextView label = itemView.findViewById(ViewIds.label);
                        TextView value = itemView.findViewById(ViewIds.value);
                        label.setText(detail.key);
                        value.setText(detail.value);
                        detailsContainer.addView(itemView);
                    }
                } else {
                    detailsContainer.setVisibility(View.GONE);
                }

                AlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
                builder.setView(dialogView);
                // The dialog cannot be dismissed by back or an outside tap, so only its two
                // buttons end it. Each button gets a ConfirmDialogClickListener holding the
                // dialog, with codes 0 and 1.
                builder.setCancelable(false);
                final AlertDialog alert = builder.show();
                final View.OnClickListener confirmDialogPositiveClickListener = new ConfirmDialogClickListener(alert, this, 0);
                positiveButton.setOnClickListener(confirmDialogPositiveClickListener);
                final View.OnClickListener confirmDialogNegativeClickListener = new ConfirmDialogClickListener(alert, this, 1);
                negativeButton.setOnClickListener(confirmDialogNegativeClickListener);
                break;
            }

            case 17: {
                final String text = actionData.getString("Text");
                DialogHelper.showMessageDialog(activity, text, null, this);
                break;
            }
        }
    }

    @Override
    public final void onDialogResult(Bundle data) {
        switch (actionType) {
            case ACTION_DONE_ALERT:
            case ACTION_FAILED_ALERT:
            case HARD_CONTROLS_ALERT:
            case SBP_PAM_ERROR_ALERT:
            case SBP_PAYMENT_DONE_ALERT:
                // Of the five alert types, only the done alert and the SBP payment-done alert
                // count as success; the others finish without it. Any other type ignores the
                // callback.
                final boolean result = actionType == DialogType.ACTION_DONE_ALERT
                        || actionType == DialogType.SBP_PAYMENT_DONE_ALERT;
                finishAction(result);
                break;
        }
    }

    public final void finishAction(boolean result) {
        final ActionScenario scenario = scenarioController.scenario;
        // The scenario is marked paused and its outcome is recorded before the activity closes.
        scenario.confirmed = result;
        scenario.paused = true;
        final Activity activity = this.activity;
        Keyboard.hideKeyboard(activity);
        // RESULT_OK is set only on success. A failure leaves the activity's result unset, which
        // Android reports to the caller as RESULT_CANCELED.
        if (result) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    public final void dismissProgress() {
        // The default dialog stays up while the type is GEOLOCATION or PROGRESS; any other type
        // closes it.
        if (actionType != DialogType.GEOLOCATION && actionType != DialogType.PROGRESS) {
            DialogHelper.dismissDefaultDialog(activity);
        }
    }

    public final void initPresenter(Bundle bundle) {
        AppCompatActivity activity = this.activity;
        ActionPresenter presenter = this.scenarioController;
        // cases are ordinals of the current dialog type
        switch (actionType.ordinal()) {
            case 7:
                final ConfirmationMethod authType = (ConfirmationMethod) actionData.getSerializable("AuthType");
                // The confirmation method in "AuthType" picks the fix presenter. The PAY_CONTROL
                // branch checks the key id for permission before choosing between the key-based
                // presenter and the offline one.
                switch (authType) {
                    case SMS:
                        this.presenter = new SMSActionFixPresenter(activity, bundle);
                        break;
                    case E_TOKEN:
                        this.presenter = new ETokenActionFixPresenter(activity, bundle);
                        break;
                    case PAY_CONTROL:
                        final String pcKeyId = actionData.getString("PC_KEY_ID");
                        if (DocumentActionHelper.isPermitted(pcKeyId)) {
                            // A provider is rebuilt from saved state when a bundle is given;
                            // otherwise the provider this controller already holds is reused. In
                            // both cases its callback is pointed at the scenario presenter.
                            PCKeyProvider keyProvider = bundle != null ? new PCKeyProvider(activity, bundle) : this.keyProvider;
                            this.keyProvider = keyProvider;
                            keyProvider.callback = presenter;
                            this.presenter = new OfflineFixPresenter(activity, keyProvider, bundle);
                        } else {
                            this.presenter = new PCOfflineActionFixPresenter(activity, bundle);
                        }
                        break;
                }
                // The new presenter restores its state from actionData and is linked to the
                // scenario presenter.
                this.presenter.restoreState(actionData);
                this.presenter.setPresenter(presenter);
                break;

            case 6:
                this.keyProvider = new PCKeyProvider(activity, bundle);
                this.keyProvider.callback = presenter;
                break;
        }
    }

    public final void showResultMessage(String message, boolean result) {
        // Switching actionType to the done or failed alert makes the info dialog's later callback,
        // through onDialogResult, finish with the matching result.
        actionType = result ? DialogType.ACTION_DONE_ALERT : DialogType.ACTION_FAILED_ALERT;
        dismissProgress();
        DialogHelper.showInfoDialogWithListener(activity, message, this);
    }

    @Override
    public final void onItemSelected(Object item) {
        final String contentFormat = (String) item;
        // The chosen format name is passed on under "Format".
        final Bundle data = app.util.DialogArgs.create(1, "Format", contentFormat);
        scenarioController.onDialogResult(data);
    }

    @Override
    public final void onItemClick(Object item) {
        // Remembering the chosen profile keeps the list dialog's following dismissal in onDismiss
        // from being treated as a cancel.
        this.selectedKeyInfo = (CryptoKeyInfo) item;
        final Bundle profile = new Bundle(1);
        profile.putParcelable("CRYPTO_PROFILE", selectedKeyInfo);
        scenarioController.onDialogResult(profile);
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        final AppCompatActivity activity = this.activity;
        final LocalBroadcastManager broadcasts = localBroadcastManager;
        final ActionFormReceiver printFormReceiver = this.printFormReceiver;
        final ActionFormReceiver pendingWorkReceiver = this.pendingWorkReceiver;
        switch (event.ordinal()) {
            // resumed
            case 2:
                resumed = true;
                // With no action in progress, the scenario is started by skipping no steps and
                // dispatching its current step.
                if (actionType == null) {
                    ActionPresenter presenter = this.scenarioController;
                    ActionStep[] skip = new ActionStep[0];
                    presenter.scenario.skipSteps(skip);
                    presenter.dispatchStep();
                } else {
                    switch (actionType) {
                        case PROGRESS:
                            deliverPendingResult();
                            break;
                        case GEOLOCATION:
                            geolocationManager.checkPermissions();
                            break;
                        case SHARE_FILE:
                            finishAction(true);
                            break;
                    }
                }
                // The receivers are registered on every resume and unregistered on every pause, so
                // each registration is matched by one removal.
                final IntentFilter pendingWorkFilter = new IntentFilter("PendingWorkResult");
                broadcasts.registerReceiver(pendingWorkReceiver, pendingWorkFilter);
                final IntentFilter printFormClosedFilter = new IntentFilter("PrintFormClosed");
                broadcasts.registerReceiver(printFormReceiver, printFormClosedFilter);
                break;

            // paused
            case 3:
                Keyboard.hideKeyboard(activity);
                resumed = false;
                broadcasts.unregisterReceiver(pendingWorkReceiver);
                broadcasts.unregisterReceiver(printFormReceiver);
                break;

            // stopped
            case 4:
                Keyboard.hideKeyboard(activity);
                break;
        }
    }

    @Override
    public final void onCancel() {
        finishAction(false);
    }

    @Override
    public final void onConfirmDialogResult(Bundle dialogData, boolean result) {
        if (result) {
            // For the name input dialog, the typed "Text" is passed on as "Name". Any other
            // confirmed dialog passes null, and a declined one ends the action without success.
            if (actionType == DialogType.INPUT_NAME_DIALOG) {
                final Bundle data = new Bundle();
                data.putString("Name", dialogData.getString("Text"));
                scenarioController.onDialogResult(data);
            } else {
                scenarioController.onDialogResult(null);
            }
        } else {
            finishAction(false);
        }
    }

    @Override
    public final void onDismiss() {
        // A dismissal while resumed with no profile chosen counts as a cancel. The selection is
        // cleared afterwards so that the next dismissal is judged again from scratch.
        if (resumed && selectedKeyInfo == null) {
            finishAction(false);
        }
        selectedKeyInfo = null;
    }
}
