/*
 * Drives a step-numbered wizard that brings a PC key onto the device, either from a key JSON
 * requested from the bank or from a key handed in through the intent. The step field picks the
 * next action: runStepAction starts each step's async work, showStepView puts up a progress dialog
 * or a form, and advanceStep moves along a fixed table of transitions. Bank worker replies come
 * back through loadState or persistState, which either advance the wizard or record a failure
 * shown by showError. saveState and the constructor round-trip every field through the same bundle
 * keys, and drawForm must run before any form step because it binds stepContainer and
 * inputMethodManager.
 */
package app.migration;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.DispatchCallback;
import app.format.DateFormatter;
import adapters.MapDelegateAdapter;
import androidx.activity.result.contract.ActivityResultContracts;
import app.auth.AppServices;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.attachment.upload.InputTypeFilter;
import app.attachment.upload.ResourceStrings;
import listeners.DictionaryListener2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FormatType;
import app.parse.FragmentStringUtils;
import app.elbetor.FingerprintLoginHandler;
import app.elbetor.ResultCallback;
import app.elbetor.StateHandler;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.keys.ProjectionHost;
import app.storage.KeyStorage;
import app.tasks.IntDispatchRunnable;
import app.ui.action.CompatWrapper;
import app.util.DialogHelper;

import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.ActionTask;
import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.TransactionVerifier;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultRunner;
import tech.brisavik.sdk.core.ResultPoster;
import tech.brisavik.sdk.core.PaymentCallback;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.KeyCallback;
import tech.brisavik.sdk.core.ResponseRunnable;
import rennetia.error.RenneTiaError;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Serves as the form controller and as the callback target for fingerprint results, bank worker
 * replies and dictionary picks. As a result, one instance holds all of the wizard's mutable state.
 */
public final class PcKeyRegisterPresenter implements ResultCallback, StateHandler, DictionaryListener2, IFormController {

    public InputMethodManager inputMethodManager;
    public NestedScrollView stepContainer;
    public long timestamp = 0L;

    public final AppCompatActivity activity;
    /**
     * Created in the constructor because AndroidX requires registerForActivityResult to be called
     * before the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher resultLauncher;
    public final FingerprintLoginHandler fingerprintHelper;
    public final KeyStorage keyStorage;
    /**
     * Read from the intent. When it is REQUEST_JSON the wizard starts at step 1 or 2; for any
     * other value it starts at the duplicate check in step 4.
     */
    public final ImportMethod importMethod;
    /**
     * Reissue skips the step 1 warning, sends the existing key id instead of the customer id in
     * step 2, allows a key with the same id to be replaced without asking in step 4, and reuses
     * the old key's name at step 9.
     */
    public final boolean isReissue;

    /**
     * Sent to the bank in steps 2 and 11 when it is non-null; the step 2 reply overwrites it.
     */
    public String bankRecordId;

    /**
     * Volatile, so a write made on one thread is visible on any other that reads it. drawForm
     * reads its ordinal to choose between running the current step, showing the completion dialog
     * and showing the stored error.
     */
    public volatile RequestState state;
    /**
     * Message text shown by showError; each failure path sets it before calling showError.
     */
    public String errors;

    /**
     * Current wizard step, from 1 to 11. A restored value takes priority over the default that the
     * constructor derives from the import method.
     */
    public int step;

    /**
     * The key being imported. It comes from the saved state or the intent, and step 3 and
     * checkOrImportKey replace it with a key freshly parsed from keyJson.
     */
    public PcUser key;
    public String keyName;
    public String password;
    /**
     * The stored key whose userId matches the imported key, found in step 4. Step 10 deletes it
     * and then sets this field to null.
     */
    public PcUser replacedKey;
    public PcKeyAuthType protectionType;
    /**
     * Filled by the step 2 reply with the decrypted password and used to authenticate the key in
     * step 3. The step 5 form is pre-filled with it.
     */
    public String activationCode;
    public String password2;
    /**
     * Snapshot copy of KeyManager.getAllKeys taken in step 4; it is kept only so that it survives
     * a saveState round-trip.
     */
    public ArrayList keys;

    /**
     * Decrypts the encrypted password that arrives in the step 2 reply.
     */
    public final CompatWrapper cipher;

    /**
     * Key JSON returned by the bank in step 2. It is parsed in step 3 and parsed again in
     * checkOrImportKey.
     */
    public String keyJson;


    public String docFromBankId;


    /**
     * Restores every field from the saved bundle when one is present, and otherwise starts fresh
     * from the intent extras. Any bundle key that is missing falls back to null, or to an empty
     * string for Errors.
     */
    public PcKeyRegisterPresenter(final AppCompatActivity activity, final Bundle state) {
        this.activity = activity;
        this.fingerprintHelper =
                new FingerprintLoginHandler(this.activity, ResourceStrings.getString(this.activity, ResourceIds.pcFingerprintAddKeyText));
        this.keyStorage = new KeyStorage(this.activity);
        this.cipher = new CompatWrapper(24);
        this.importMethod = (ImportMethod) this.activity.getIntent().getSerializableExtra("PC_KEY_IMPORT_METHOD");
        this.isReissue = this.activity.getIntent().getBooleanExtra("IS_PC_KEY_REISSUE", false);
        this.bankRecordId = this.activity.getIntent().getStringExtra("PC_KEY_BANK_RECORD_ID");
        // With no saved bundle the request state starts as EMPTY. drawForm then switches it to
        // IN_PROCESS and runs the current step.
        this.state = (state != null) ? (RequestState) state.getSerializable("STATE") : RequestState.EMPTY;
        if (state != null && state.containsKey("PC_REGISTER_KEY_STEP")) {
            this.step = state.getInt("PC_REGISTER_KEY_STEP");
        } else {
            // Default start step: REQUEST_JSON goes to 1, or to 2 when reissuing, which skips the
            // warning dialog. Every other import method goes to 4, because the key is already
            // supplied.
            if (this.importMethod == ImportMethod.REQUEST_JSON) {
                this.step = this.isReissue ? 2 : 1;
            } else {
                this.step = 4;
            }
        }
        // The saved key wins over the intent extra. If neither holds a key, it stays null, and
        // drawForm then returns early for SCAN_QR_CODE.
        this.key = (state != null && state.containsKey("PC_KEY"))
                ? (PcUser) state.getSerializable("PC_KEY")
                : ((this.activity.getIntent().hasExtra("PC_KEY"))
                ? (PcUser) this.activity.getIntent().getSerializableExtra("PC_KEY") : null);
        this.errors = (state != null && state.containsKey("Errors")) ? state.getString("Errors") : "";
        this.keyName = (state != null && state.containsKey("PC_KEY_NAME")) ? state.getString("PC_KEY_NAME") : null;
        this.password = (state != null && state.containsKey("PC_KEY_PASSWORD")) ? state.getString("PC_KEY_PASSWORD") : null;
        this.replacedKey = (state != null && state.containsKey("PC_REPLACED_KEY")) ? (PcUser) state.getSerializable("PC_REPLACED_KEY") : null;
        this.protectionType = (state != null && state.containsKey("PC_KEY_PROTECTION_TYPE")) ? (PcKeyAuthType) state.getSerializable("PC_KEY_PROTECTION_TYPE") : null;
        this.activationCode = (state != null && state.containsKey("PC_KEY_ACTIVATION_CODE")) ? state.getString("PC_KEY_ACTIVATION_CODE") : null;
        this.password2 = (state != null && state.containsKey("PC_KEY_PASSWORD_2")) ? state.getString("PC_KEY_PASSWORD_2") : null;
        this.keys = (state != null && state.containsKey("PC_KEYS")) ? (ArrayList) state.getSerializable("PC_KEYS") : null;
        this.keyJson = (state != null && state.containsKey("BUNDLE_KEY_JSON"))
                ? state.getString("BUNDLE_KEY_JSON") : null;
        this.docFromBankId = (state != null && state.containsKey("BUNDLE_KEY_DOC_FROM_BANK_ID"))
                ? state.getString("BUNDLE_KEY_DOC_FROM_BANK_ID") : null;
        // The launcher routes activity results into a DispatchCallback that holds this presenter
        // and the activity.
        this.resultLauncher = this.activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new DispatchCallback(8, this, this.activity)
        );
    }

    /**
     * Stores the password it receives and shows a confirmation. With the password set,
     * updateProtectionFields no longer starts fingerprint authentication again for the FINGERPRINT
     * type.
     */
    @Override
    public final void onError(String password) {
        this.password = password;
        DialogHelper.showInfo(this.activity, ResourceStrings.getString(this.activity, ResourceIds.pckeyRegisterFingerprintRecognized));
    }

    /**
     * Handles a successful bank worker reply. Which bundle keys it reads depends on the step that
     * started the worker: step 2 delivers the key JSON, bank record id and encrypted password, and
     * step 11 delivers BankRecordID. At step 11 the wizard finishes; for every other step it
     * advances.
     */
    @Override
    public final void loadState(Bundle authParams) {
        this.docFromBankId = this.step == 11 ? authParams.getString("BankRecordID") : this.docFromBankId;
        this.keyJson = this.step == 2 ? authParams.getString("PC_KEY_JSON") : this.keyJson;
        this.bankRecordId = this.step == 2 ? authParams.getString("PC_KEY_BANK_RECORD_ID") : this.bankRecordId;
        String encryptedPassword;
        String decryptedPassword;
        // Any decryption failure, like an empty encrypted value, leaves activationCode null. Step
        // 3 then reports invalid JSON instead of trying to authenticate.
        if (this.step == 2) {
            encryptedPassword = authParams.getString("PC_KEY_ENCRYPTED_PASSWORD");
            if (!TextUtils.isEmpty(encryptedPassword)) {
                try {
                    decryptedPassword = this.cipher.decrypt(encryptedPassword);
                } catch (IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | NoSuchAlgorithmException |
                         InvalidKeyException blockSizeException) {
                    decryptedPassword = null;
                }
            } else {
                decryptedPassword = null;
            }
        } else {
            decryptedPassword = this.activationCode;
        }

        this.activationCode = decryptedPassword;
        // Step 11 is the last step, so its reply marks the request COMPLETE and shows the
        // completion dialog instead of advancing.
        if (this.step == 11) {
            this.state = RequestState.COMPLETE;
            String info = ResourceStrings.format(this.activity, ResourceIds.pckeyRegisterCompleteTmpl, new Object[]{this.key.name});
            DialogHelper.dismissDefaultDialog(this.activity);
            DialogHelper.showInfoDialog(this.activity, info, null, new ResultFinishHandler(this, 2), true);
        } else {
            this.advanceStep();
        }
    }

    /**
     * Clears the chosen protection type and empties its text field, so the form shows no
     * selection.
     */
    @Override
    public final void onCancelled() {
        this.protectionType = null;
        ((EditText) this.stepContainer.findViewById(ViewIds.protection_type)).setText("");
    }

    /**
     * Moves step along a fixed table. For example, step 4 with an activated key goes to 6, which
     * skips the activation code form at 5.
     */
    public final void advanceStep() {
        Integer nextStep;
        switch (this.step) {
            case 1:
                nextStep = 2;
                break;
            case 2:
                nextStep = 3;
                break;
            case 3:
                nextStep = 4;
                break;
            case 4:
                nextStep = this.key.isActivated() ? 6 : 5;
                break;
            case 5:
                nextStep = 6;
                break;
            case 6:
                nextStep = 7;
                // Views from the previous form are removed here because showStepView only inflates
                // a form when the container is empty. Without this, the step 5 form would still be
                // showing at step 7.
                stepContainer.removeAllViews();
                break;
            case 7:
                nextStep = 8;
                break;
            case 8:
                nextStep = 9;
                stepContainer.removeAllViews();
                // When reissuing, the old key's name is copied in before the step 9 form pre-fills
                // the name field.
                if (isReissue) {
                    this.keyName = this.replacedKey.name;
                }
                break;
            case 9:
                nextStep = 10;
                break;
            case 10:
                nextStep = 11;
                break;
            // Any step with no entry in the table, such as 11, stays where it is. Its view and
            // action then run again.
            default:
                nextStep = null;
                break;
        }

        if (nextStep != null) {
            this.step = nextStep;
        }

        // Shows the new step's dialog or form first, then starts its action, which may itself call
        // advanceStep again, as step 4 does.
        this.showStepView();
        this.runStepAction();
    }

    /**
     * Binds the views the steps depend on, then resumes according to the saved request state. It
     * also keeps the Next button placed relative to the soft keyboard.
     */
    @Override
    public final void drawForm() {

        // A QR-code import with no key yet has nothing to register, so no views are bound and no
        // step runs.
        if (this.key == null && this.importMethod == ImportMethod.SCAN_QR_CODE) {
            return;
        }

        this.inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        this.stepContainer = (NestedScrollView) this.activity.findViewById(ViewIds.stepContainer);
        int ordinal = this.state.ordinal();
        // Any ordinal other than 2 or 3 resumes the current step as IN_PROCESS. Ordinal 2 shows
        // the same completion dialog that loadState shows on COMPLETE, and ordinal 3 shows the
        // stored error.
        if (ordinal != 2 && ordinal != 3) {
            this.state = RequestState.IN_PROCESS;
            this.showStepView();
            this.runStepAction();
        } else if (ordinal == 2) {
            String msg = ResourceStrings.format(this.activity, ResourceIds.pckeyRegisterCompleteTmpl, new Object[]{this.key.name});
            DialogHelper.dismissDefaultDialog(this.activity);
            DialogHelper.showInfoDialog(this.activity, msg, null, new ResultFinishHandler(this, 2), true);
        } else {
            this.showError();
        }

        View activityRoot = this.activity.findViewById(ViewIds.activityRoot);
        View stepNext = this.activity.findViewById(ViewIds.nextStepButton);
        // The bottom margin is captured once, before any listener moves the button. The keyboard
        // positioning always works from the layout's original margin.
        int initialMargin = ((RelativeLayout.LayoutParams) stepNext.getLayoutParams()).bottomMargin;

        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new FormLayoutListener(this, activityRoot, stepNext, initialMargin, 0));
        stepContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                Keyboard.positionBelowKeyboard(activityRoot, stepContainer, stepNext, initialMargin));

        // Next-button clicks go to a KeyRegisterClickListener that holds this presenter.
        stepNext.setOnClickListener(new KeyRegisterClickListener(this, 0));
    }

    /**
     * Starts the asynchronous or immediate work for the current step. Steps 5, 7 and 9 do nothing
     * here and only show the form that showStepView put up.
     */
    public final void runStepAction() {
        BankData bankData;
        BaseFragment fragment;
        String worker;
        switch (this.step) {
            // Tags the content fragment's view with the worker name and with this presenter, then
            // starts the bank worker that requests the key JSON.
            case 2:
                bankData = MBSClient.instance.pushController.bankData;
                fragment = (BaseFragment) this.activity.getSupportFragmentManager().findFragmentById(ViewIds.content);
                worker = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker."));
                fragment.getView().setTag(worker);
                fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
                // Reissue sends the existing key's id. A new issue sends the current customer id
                // instead.
                Bundle params = FragmentStringUtils.bundleOf("PC_ACTION", this.isReissue
                        ? "request_key_reissue_json" : "request_key_issue_json");
                if (this.isReissue) {
                    params.putString("PC_KEY_ID", this.key.userId);
                } else {
                    params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                }

                if (this.bankRecordId != null) {
                    params.putString("PC_KEY_BANK_RECORD_ID", this.bankRecordId);
                }

                MBSClient.instance.pushController.startWorker(fragment, worker, bankData, 124, params);
                break;
            case 3:
                // activationCode comes from loadState; without both a parsed key and a code
                // the import cannot go on.
                this.key = KeyManager.parseKey(this.keyJson);
                if (this.key != null && this.activationCode != null) {
                    KeyManager.authenticate(this.key, this.activationCode, new KeyRegisterCallback(this, 2));
                } else {
                    this.errors = ResourceStrings.getString(this.activity, ResourceIds.pcKeyImportInvalidJsonError);
                    this.state = RequestState.FAILED;
                    this.showError();
                }
                break;
            // Looks for a stored key with the same userId as the one being imported. A match in a
            // non-reissue flow asks the user before replacing it.
            case 4:
                try {
                    ArrayList allKeys = KeyManager.getAllKeys();
                    this.keys = new ArrayList(allKeys);
                    Iterator allKey = this.keys.iterator();
                    boolean found = false;
                    while (allKey.hasNext()) {
                        PcUser existingKey = (PcUser) allKey.next();
                        // found is reassigned on each pass, but the loop breaks on the first
                        // match. As a result it is true only when a matching userId was seen.
                        found = existingKey.userId.equals(this.key.userId);
                        if (found) {
                            this.replacedKey = existingKey;
                            break;
                        }
                    }
                    // The wizard stops here until the dialog's handler responds. In a reissue the
                    // match is simply remembered in replacedKey for step 10.
                    if (found && !this.isReissue) {
                        DialogHelper.dismissDefaultDialog(this.activity);
                        String msg = ResourceStrings.format(this.activity, ResourceIds.pckeyWillBeReplacedTmpl, new Object[]{this.replacedKey.name});
                        DialogHelper.showMessageDialog(this.activity, msg, null, new ResultFinishHandler(this, 0));
                        return;
                    }
                    this.advanceStep();
                    return;
                } catch (Exception e) {
                    this.errors = e.getMessage();
                    this.state = RequestState.FAILED;
                    this.showError();
                }
                break;
            case 5:
            case 7:
            case 9:
            default:
                break;
            // Asks the bank to check this key. The worker tag ends with the key's userId, for
            // example a prefix followed by check_keyABC for userId ABC.
            case 6:
                bankData = MBSClient.instance.pushController.bankData;
                fragment = (BaseFragment) this.activity.getSupportFragmentManager().findFragmentById(ViewIds.content);
                worker = "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.";
                worker += "check_key" + this.key.userId;
                fragment.getView().setTag(worker);
                fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
                Bundle checkKeyParams = new Bundle();
                checkKeyParams.putString("PC_ACTION", "check_key");
                checkKeyParams.putString("PC_KEY_ID", this.key.userId);

                MBSClient.instance.pushController.startWorker(fragment, worker, bankData, 124, checkKeyParams);
                break;
            // Without a network, the callback gets result 0 on the main thread right away.
            // Otherwise the SDK executor is used.
            case 8:
                PcUser pcKey = this.key;
                KeyRegisterCallback callback = new KeyRegisterCallback(this, 0);
                if (!CryptoUtils.isNetworkAvailable(PCSDK.getContext())) {
                    PCSDK.runOnMainThread(new ResultPoster(callback, 0));
                    break;
                }

                ProjectionHost executor = PCSDK.instance.executor;
                TransactionVerifier verifier = TransactionVerifier.getInstance();
                KeyCallback keyCallback = new KeyCallback(0, executor, callback);

                // A null key or an empty alias is reported to keyCallback with codes 9 and 10, and
                // the service is never created.
                if (pcKey == null) {
                    PCSDK.runOnMainThread(new ActionTask(keyCallback, 9));
                } else {
                    String alias = pcKey.alias;
                    if (alias != null && !alias.isEmpty()) {
                        // A missing userSeed gets a random UUID before the service is created for
                        // the key.
                        if (pcKey.userSeed == null) {
                            pcKey.userSeed = UUID.randomUUID().toString();
                        }

                        executor.createServiceFor(pcKey, new app.worker.WorkerController(executor, pcKey, null, null, verifier, keyCallback, 19));
                    } else {
                        PCSDK.runOnMainThread(new ActionTask(keyCallback, 10));
                    }
                }
                break;
            // Deletes the key that is being replaced, if there is one. It then clears that key's
            // id from the fingerprint and waiting-for-activation lists, and stores the new key
            // through checkOrImportKey.
            case 10:
                PcUser rk = this.replacedKey;
                if (rk != null) {
                    // If the delete fails, the wizard ends with an error and the new key is not
                    // imported.
                    if (!KeyManager.deleteKey(rk)) {
                        this.state = RequestState.FAILED;
                        this.errors = ResourceStrings.getString(this.activity, ResourceIds.pckeyRegisterDeleteKeyError);
                        this.showError();
                        return;
                    }

                    this.replacedKey = null;
                    // this.key.userId equals the deleted key's userId, because step 4 matched the
                    // two on that field.
                    this.keyStorage.removeValue("KEYS_WITH_FINGERPRINT", this.key.userId);
                    this.keyStorage.removeValue("KEYS_WAITING_FOR_ACT", this.key.userId);
                }

                this.checkOrImportKey();
                break;
            // Tells the bank the key was added. The current time in milliseconds is appended to
            // the tag, so each run gets a distinct worker tag.
            case 11:
                bankData = MBSClient.instance.pushController.bankData;
                fragment = (BaseFragment) this.activity.getSupportFragmentManager().findFragmentById(ViewIds.content);
                worker = "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.";
                worker += "key_added" + "." + this.key.userId + "." + System.currentTimeMillis();
                fragment.getView().setTag(worker);
                fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
                Bundle keyAddParams = new Bundle();
                keyAddParams.putString("PC_ACTION", "key_added");
                keyAddParams.putString("PC_KEY_ID", this.key.userId);
                if (this.bankRecordId != null) {
                    keyAddParams.putString("PC_KEY_BANK_RECORD_ID", this.bankRecordId);
                }
                MBSClient.instance.pushController.startWorker(fragment, worker, bankData, 124, keyAddParams);
        }
    }

    /**
     * Shows what the current step needs: the issue warning at step 1, a progress dialog for the
     * asynchronous steps, and a form for steps 5, 7 and 9. Forms are inflated only into an empty
     * container, so showing the same step again does not add a second copy.
     */
    public final void showStepView() {
        int form;
        switch (this.step) {
            // Returns without dismissing the default dialog. The warning dialog's
            // ResultFinishHandler decides what happens next.
            case 1:
                String msg = MBSClient.instance.sessionManager.getSettings().getSetting("ElbeTor", ConfigKey.PC_KEY_ISSUE_WARNING_TEXT.toString());
                DialogHelper.showMessageDialog(this.activity, msg, null, new ResultFinishHandler(this, 1));
                return;
            // Every step that has asynchronous work in runStepAction shows the progress dialog. It
            // is dismissed by the next form step, by showError, or by the completion dialog.
            case 2:
            case 3:
            case 6:
            case 8:
            case 10:
            case 11:
                DialogHelper.showTextDialogToBackStack(this.activity);
                return;
            case 5:
                // Pre-fills the activation code, places the cursor at its end when it is
                // non-empty, and forces the soft keyboard open.
                if (this.stepContainer.getChildCount() <= 0) {
                    form = LayoutIds.pckey_activation_code;
                    View root = this.activity.getLayoutInflater().inflate(form, null);
                    EditText activationCodeValueView = (EditText) root.findViewById(ViewIds.activation_code);
                    activationCodeValueView.setFilters(new InputFilter[]{new InputTypeFilter(FormatType.STRING, 1)});
                    activationCodeValueView.setText(this.activationCode);
                    this.stepContainer.addView(root);
                    activationCodeValueView.requestFocus();
                    if (!TextUtils.isEmpty(this.activationCode)) {
                        activationCodeValueView.setSelection(this.activationCode.length());
                    }
                    this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            case 7:
                if (this.stepContainer.getChildCount() <= 0) {
                    form = LayoutIds.pckey_view_layout;
                    View root = this.activity.getLayoutInflater().inflate(form, null);
                    TextView typeValueView = (TextView) root.findViewById(ViewIds.key_type);
                    // Key type code 0 shows AES/ECDSA and 1 shows GOST. Any other value shows
                    // Regular.
                    typeValueView.setText(this.key.type == 0 ? "AES/ECDSA" : (this.key.type == 1 ? "GOST" : "Regular"));
                    ((TextView) root.findViewById(ViewIds.valid_until)).setText(DateUtils.formatDate(this.key.created.getTime()));
                    ((TextView) root.findViewById(ViewIds.key_id)).setText(this.key.userId);
                    String usedVal = ResourceStrings.getString(this.activity, this.key.isFlagged() ? ResourceIds.pckeyUsed : ResourceIds.pckeyNotUsed);
                    ((TextView) root.findViewById(ViewIds.finger_print_using)).setText(usedVal);
                    this.stepContainer.addView(root);
                }
                break;
            case 9:
                if (this.stepContainer.getChildCount() <= 0) {
                    form = LayoutIds.pckey_name_and_protection;
                    View v = this.activity.getLayoutInflater().inflate(form, null);
                    EditText nameEditText = (EditText) v.findViewById(ViewIds.key_name);
                    nameEditText.setFilters(new InputFilter[]{new InputTypeFilter(FormatType.STRING, 1)});
                    nameEditText.setText(this.keyName);
                    View selectProtectionTypeBtn = v.findViewById(ViewIds.selectProtectionTypeBtn);
                    selectProtectionTypeBtn.setOnClickListener(new KeyRegisterClickListener(this, 1));
                    this.stepContainer.addView(v);
                    // Called after addView because it looks up the protection and password fields
                    // inside stepContainer.
                    this.updateProtectionFields();
                    nameEditText.requestFocus();
                    if (!TextUtils.isEmpty(this.keyName)) {
                        nameEditText.setSelection(this.keyName.length());
                    }
                    this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            default:
                return;
        }

        // Reached only by the form steps. It closes the progress dialog left over from the
        // previous asynchronous step.
        DialogHelper.dismissDefaultDialog(this.activity);
    }

    /**
     * Shows the selected protection type's display name and shows the password fields only for
     * USER_PASSWORD. For FINGERPRINT with no password yet, it starts fingerprint authentication.
     */
    public final void updateProtectionFields() {
        TextView protectionTypeValueView = (EditText) this.stepContainer.findViewById(ViewIds.protection_type);
        String protectionTypeName;
        if (this.protectionType != null) {
            // The display name is found by matching the enum constant's name against the first
            // value of each PCKeyProtectionType dictionary pair. If nothing matches, the field is
            // set to null text.
            String value = this.protectionType.name();
            protectionTypeName = null;
            Iterator iterator = AppServices.entriesFor(MBSClient.instance, "PCKeyProtectionType").iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                if (((String) pair.first).equals(value)) {
                    protectionTypeName = (String) pair.second;
                    break;
                }
            }
        } else {
            protectionTypeName = "";
        }
        protectionTypeValueView.setText(protectionTypeName);
        int visibility;
        // The handler is set up for two attempts, the current key id and this presenter as
        // listener before authenticate is called. Once a password arrives through onError, this
        // branch is skipped.
        if (this.protectionType == PcKeyAuthType.FINGERPRINT && TextUtils.isEmpty(password)) {
            String keyId = this.key.userId;
            FingerprintLoginHandler handler = this.fingerprintHelper;
            handler.errorText = ResourceStrings.getString(handler.activity, ResourceIds.pcFingerprintErrorInitFailed);
            handler.attempts = 2;
            handler.currentKey = keyId;
            handler.listener = this;
            handler.authenticate();
        } else if (this.protectionType == PcKeyAuthType.USER_PASSWORD) {
            ((EditText) this.stepContainer.findViewById(ViewIds.pwd)).setText(this.password);
            ((EditText) this.stepContainer.findViewById(ViewIds.pwd2)).setText(this.password2);
        }

        // visibility is 0 only for USER_PASSWORD. Both password layouts are VISIBLE then and GONE
        // for every other type, including null.
        visibility = (PcKeyAuthType.USER_PASSWORD == this.protectionType) ? 0 : 1;
        this.stepContainer.findViewById(ViewIds.pwd_input_layout).setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
        this.stepContainer.findViewById(ViewIds.pwd2_input_layout).setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any open dialog with the error text. Its finish handler uses the same code, 2, as
     * the completion dialog.
     */
    public final void showError() {
        DialogHelper.dismissDefaultDialog(this.activity);
        DialogHelper.showInfoDialog(this.activity, this.errors, null, new ResultFinishHandler(this, 2), true);
    }

    /**
     * Handles a failed bank worker reply by prefixing the worker's Errors text with a common
     * import error on a new line.
     */
    @Override
    public final void persistState(Bundle msg) {
        this.state = RequestState.FAILED;
        this.errors = ResourceStrings.getString(this.activity, ResourceIds.pcKeyImportCommonError) + "\n" + msg.getString("Errors");
        // At step 11 the key already stored in step 10 is removed again.
        if (this.step == 11) {
            KeyManager.deleteKey(this.key);
        }

        this.showError();
    }

    /**
     * Stores the imported key. A password-protected key whose flag bit 16 is set goes through the
     * SDK executor; any other key goes through KeyManager.registerKey. Each outcome reaches the
     * shared callback on the main thread.
     */
    public final void checkOrImportKey() {
        // An inactive key with a password is parsed again from keyJson and its password is
        // confirmed. Execution then continues below with this freshly parsed key.
        if (this.key != null && !TextUtils.isEmpty(this.password) && !this.key.isActivated()) {
            PcUser rawKey = KeyManager.parseKey(this.keyJson);
            this.key = rawKey;
            KeyManager.confirmPassword(rawKey, this.password, new CompatWrapper(27, this));
        }

        PcUser keyData = this.key;
        String keyName = this.keyName;
        String password = this.password;
        app.callbacks.MultiCallback callback = new app.callbacks.MultiCallback(27, this);
        // The password-protected path runs only when the key's flag bit 16 is set; otherwise
        // the key is stored by KeyManager.registerKey with name and password as given.
        if (password != null && !password.isEmpty() && CryptoUtils.hasFlagBit16(keyData.flags)) {
            // An inactive key on the password path reports result 0 without trying to store it.
            // Result 1 means the password check below failed.
            if (!keyData.isActivated()) {
                PCSDK.runOnMainThread(new ResultRunner(callback, 0));
                return;
            }

            // Bits 5–6 of the flags are passed to isValidPassword along with the password; for example flags = 0x40
            // gives (0x40 & 0x60) >> 5 = 2.
            if (!CryptoUtils.isValidPassword((keyData.flags & 0x60) >> 5, password)) {
                PCSDK.runOnMainThread(new ResultRunner(callback, 1));
                return;
            }

            ProjectionHost executor = PCSDK.instance.executor;
            PaymentCallback cback = new PaymentCallback(keyData, password, keyName, callback);
            String alias = keyData.alias;

            if (alias != null && !alias.isEmpty()) {
                // With an alias, the service is created for the key and PaymentCallback gets the
                // outcome. Without one, RenneTiaError code 4 is posted to it instead.
                executor.createServiceFor(keyData, new MapDelegateAdapter(executor, keyData, cback, 23, 0));
            } else {
                PCSDK.runOnMainThread(new ResponseRunnable(cback, new RenneTiaError(4), 0));
            }

            return;
        }

        int resultCode = KeyManager.registerKey(keyData, keyName, password);
        // A nonzero code from KeyManager.registerKey is passed to the callback as the failure result.
        if (resultCode != 0) {
            PCSDK.runOnMainThread(new IntDispatchRunnable(resultCode, 6, callback));
            return;
        }

        // Result 2 reports that registerKey returned 0.
        PCSDK.runOnMainThread(new ResultRunner(callback, 2));
    }

    /**
     * Receives the protection type picked from the dictionary and clears both passwords, so a new
     * password must be entered for it. For FINGERPRINT this makes updateProtectionFields start
     * authentication.
     */
    @Override
    public final void onDictionaryClosed(Bundle params) {
        ContentValues dictionaryItemData = (ContentValues) params.getParcelable("DictionaryItemData");
        // valueOf throws if the dictionary holds a value that no PcKeyAuthType constant has.
        this.protectionType = PcKeyAuthType.valueOf(dictionaryItemData.getAsString("Value"));
        this.password = null;
        this.password2 = null;
        this.updateProtectionFields();
    }

    /**
     * Writes the same keys the constructor reads back. Null fields are left out, which the
     * constructor's containsKey checks turn back into null.
     */
    @Override
    public final void saveState(Bundle state) {
        // The step, request state and error text are always written. Restoring then resumes
        // exactly where drawForm left off.
        state.putInt("PC_REGISTER_KEY_STEP", this.step);
        state.putSerializable("STATE", this.state);
        state.putString("Errors", this.errors);
        if (this.key != null) {
            state.putSerializable("PC_KEY", this.key);
        }

        if (this.keyName != null) {
            state.putString("PC_KEY_NAME", this.keyName);
        }

        if (this.password != null) {
            state.putString("PC_KEY_PASSWORD", this.password);
        }

        if (this.replacedKey != null) {
            state.putSerializable("PC_REPLACED_KEY", this.replacedKey);
        }

        if (this.protectionType != null) {
            state.putSerializable("PC_KEY_PROTECTION_TYPE", this.protectionType);
        }

        if (this.activationCode != null) {
            state.putString("PC_KEY_ACTIVATION_CODE", this.activationCode);
        }

        if (this.password2 != null) {
            state.putString("PC_KEY_PASSWORD_2", this.password2);
        }

        if (this.keys != null) {
            state.putSerializable("PC_KEYS", this.keys);
        }

        if (this.keyJson != null) {
            state.putString("BUNDLE_KEY_JSON", this.keyJson);
        }

        if (this.docFromBankId != null) {
            state.putString("BUNDLE_KEY_DOC_FROM_BANK_ID", this.docFromBankId);
        }

    }
}
