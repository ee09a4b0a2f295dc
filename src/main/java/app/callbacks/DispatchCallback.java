/*
 * Routes results from dialogs, scanned codes, background tasks and error lists back into the
 * screen or presenter that asked for them. Each instance fixes a kind, a target and a data object
 * when it is built. Each shared callback method reads the kind to pick a branch, then casts target
 * and data to that branch's types. Most branches only update the target's fields or preferences
 * and then start the next step: a fingerprint prompt, a worker, a dialog, a form redraw or the
 * rest of sign-in. Nothing is checked at construction, so a wrong pairing shows up only when the
 * callback fires.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.ms.push.FCMInteractionService;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.widget.action.ActionFormController;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.action.ActionPresenter;
import app.action.ActionView;
import app.signing.flow.ActionType2;
import app.signing.flow.DialogType;
import app.ui.list.MultiTypeAdapter;
import app.tasks.DispatchRunnable;
import biometric.FingerprintPromptParams;
import app.payconfirm.FinishCallback;
import app.payconfirm.TransactionConfirmPresenter;
import app.ui.screens.ContractorLinkManager;
import app.ui.screens.CreditOffersFragment;
import app.presenter.actions.DocumentActionPresenter;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.migration.PcKeyRegisterPresenter;
import tasks.ResultCallback;
import app.migration.ResultFinishHandler;
import app.language.LanguagesContract;
import app.language.LanguagesFragment;
import app.language.LanguagesPresenter;
import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import app.config.ErrorCallback;
import app.config.SignInPresenter;
import app.model.ConfirmationMethod;
import app.model.BankData;
import app.model.Transfer2;
import app.parse.FragmentStringUtils;
import app.validation.RequiredFields;
import app.ui.binding.PushMessageBinding;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.MainPageFragment;
import mbc.docs.sync.SessionState;
import tasks.TaskCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import app.util.DialogHelper;
import app.util.PushUiHelper;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.OperationType;
import tech.brisavik.sdk.core.Transaction;

/**
 * One class serves many callback interfaces; each method casts target and data to the types its
 * kind implies, so a kind paired with the wrong objects fails with ClassCastException at call
 * time. (The merged original also held library roles, the event store of the transport library,
 * two messaging-library continuations and the chat SDK's message-history callbacks, which the
 * libraries themselves carry.)
 */
public final class DispatchCallback implements com.valritix.mbcphone.dialogs.ActionListener, DialogResultListener, TaskCallback, ActivityResultCallback, ErrorCallback, ConfirmDialogListener, ResultCallback, OnCompleteListener {
    /**
     * Per-instance payload that handlers cast to their own type, such as the login name in
     * handleBiometricLogin, a CryptoKeyInfo in onKeyDialogResult or a ContractorsGroup for kind 14
     * of onConfirmDialogResult.
     */
    public final Object data;
    // Selects which handler branch runs for the shared callback methods.
    public final int kind;
    /**
     * The object each handler acts on: an activity, a presenter, a fragment or an adapter owner,
     * depending on the branch.
     */
    public final Object target;

    /**
     * Stores all three values as given; the same instance can serve several interfaces, but only
     * the methods whose branch matches kind, target and data will cast cleanly.
     */
    public DispatchCallback(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Target must be an AuthActivity and data the login name. Only hasCipher and hasKey both true
     * opens the fingerprint prompt. With hasKey alone, touch sign-in is turned off and the PIN
     * flow resumes. With hasCipher alone or neither flag, the PIN flow resumes unchanged.
     */
    public void handleBiometricLogin(boolean hasKey, boolean hasCipher) {
        AuthActivity thiz = (AuthActivity) this.target;
        String login = (String) this.data;
        int noFlag = AuthActivity.NO_FLAG;
        thiz.getClass();
        if (hasCipher) {
            if (hasKey) {
                final FingerprintPromptParams params = new FingerprintPromptParams();
                params.title = ResourceStrings.getString(thiz, ResourceIds.touchId);
                params.description = ResourceStrings.getString(thiz, ResourceIds.useTouchForConfirm);
                params.negativeText = ResourceStrings.getString(thiz, ResourceIds.cancel);
                FingerprintAuthenticator authenticator = new FingerprintAuthenticator(thiz, params);
                SignInPresenter presenter = thiz.authPresenter;
                presenter.getClass();
                Cipher cipher = null;
                // The cipher is only initialised when a key exists under the alias; if either step
                // fails, the code takes the PIN fallback below.
                boolean hasStoredKey = app.util.AppViewUtils.ensureBiometricKey("pin_code_key");
                if (hasStoredKey) {
                    cipher = app.util.AppViewUtils.initEncryptCipher("pin_code_key", null);
                }
                if (hasStoredKey && cipher != null) {
                    // The login is stashed on the presenter before authenticate, because the
                    // presenter is also the callback that receives the prompt's outcome.
                    presenter.pendingLoginName = login;
                    authenticator.authenticate(cipher, presenter);
                    return;
                }
                // Without a usable key, touch sign-in is switched off before falling back to the PIN.
                presenter.loginScreen.setTouchUsed(false);
                presenter.resumeAfterPinSetup();
                return;
            }
        }
        else if (hasKey) {
            // Touch sign-in had a key but no cipher is usable, so the flag is cleared before the
            // shared PIN resume below.
            final SignInPresenter loginPresenter = thiz.authPresenter;
            final boolean loading = false;
            loginPresenter.loginScreen.setTouchUsed(loading);
        }
        // Reached when hasKey is false, and also after the hasKey-only branch above.
        thiz.authPresenter.resumeAfterPinSetup();
    }

    /**
     * Target is an ActionPresenter and data the CryptoKeyInfo picked in the key dialog. On cancel,
     * the form shows the warning text if there is one; otherwise it ends the action with a false
     * result.
     */
    @Override
    public void onKeyDialogResult(boolean cancelled) {
        ActionPresenter step = (ActionPresenter) this.target;
        CryptoKeyInfo keyInfo = (CryptoKeyInfo) this.data;
        ActionView view = step.view;
        if (cancelled) {
            String message = DocumentActionHelper.getUsedWarningText();
            boolean empty = TextUtils.isEmpty(message);
            ActionFormController controller = (ActionFormController) view;
            if (!empty) {
                controller.showResultMessage(message, false);
            } else {
                controller.finishAction(false);
            }
        } else {
            // Per-action settings live in the scenario extras under the action id's string form,
            // so an existing bundle is reused and its earlier entries survive.
            ActionScenario scenario = step.scenario;
            ActionType2 actionType = scenario.currentAction.actionId;
            String actionKey = actionType.toString();
            Bundle actionParams = scenario.extras;
            Bundle actionBundle;
            if (actionParams.containsKey(actionKey)) {
                actionBundle = actionParams.getBundle(actionType.toString());
            } else {
                actionBundle = new Bundle();
            }
            // The chosen key's name and algorithm are always recorded; only PAY_CONTROL keys also
            // record their owner as PC_KEY_ID.
            actionBundle.putString("AuthProfileUID", keyInfo.name);
            actionBundle.putSerializable("AuthType", keyInfo.algorithm);
            ConfirmationMethod authType = keyInfo.algorithm;
            ConfirmationMethod elbeTor = ConfirmationMethod.PAY_CONTROL;
            if (authType == elbeTor) {
                actionBundle.putString("PC_KEY_ID", keyInfo.owner);
            }
            // The bundle is written back so that a freshly created one is actually stored; for a
            // reused one this just replaces it with itself.
            actionParams.putBundle(actionType.toString(), actionBundle);
            // A separate key-access dialog opens only when the action is not REMOVE_SIGN, the key
            // is PAY_CONTROL and KeyManager finds a key under the owner id. For example,
            // REMOVE_SIGN with a PAY_CONTROL key skips the dialog and advances the scenario at
            // once.
            if (actionType != ActionType2.REMOVE_SIGN && keyInfo.algorithm == elbeTor && KeyManager.findKeyByName(keyInfo.owner) != null) {
                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("PC_KEY_ID", keyInfo.owner);
                DialogType dialogType = DialogType.PC_KEY_ACCESS;
                ((ActionFormController) view).startAction(dialogType, dialogArgs);
            } else {
                step.advanceScenario();
            }
        }
    }

    /**
     * Kind 5 hands the pending notification stack to the main page so it shows the next one. Every
     * other kind treats target as a FileUploadRequest and data as a BaseFragment, closing the
     * progress dialog and clearing the fragment's worker tags.
     */
    @Override
    public void onDialogResult(Bundle bundle) {
        int kind = this.kind;
        final Object target = this.target;
        final Object data = this.data;
        switch (kind) {
            case 5:
                MainPageFragment mainPage = (MainPageFragment) target;
                Stack stack = (Stack) data;
                mainPage.showNextNotification(stack);
                return;
            default:
                FileUploadRequest uploadRequest = (FileUploadRequest) target;
                BaseFragment baseFragment = (BaseFragment) data;
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) uploadRequest.fragment.getActivity();
                // The fragment may already be detached, so the dialog is only dismissed when an
                // activity is still there.
                if (activity != null) {
                    DialogHelper.dismissDefaultDialog(activity);
                }
                // Both the plain tag and the PresenterObjectTag slot are cleared, which is the
                // same pair onItemSelected sets before it starts an export worker.
                baseFragment.rootView.setTag(null);
                baseFragment.rootView.setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    /**
     * Only kind 7 does anything; every other kind ignores the task.
     */
    @Override
    public void onComplete(Task taskResult) {
        int kind = this.kind;
        Object target = this.target;
        Object data = this.data;
        switch (kind) {
            case 7:
                app.ui.binding.PanelBinding fragment = (app.ui.binding.PanelBinding) target;
                String name = (String) data;
                fragment.getClass();
                // A failed task or an empty string is stored as null rather than skipped, so the
                // name still gets an entry before the completeness check runs.
                String linkedName = taskResult.isSuccessful() && !TextUtils.isEmpty((CharSequence) taskResult.getResult()) ? (String) taskResult.getResult() : null;
                ((Map) fragment.B).put(name, linkedName);
                fragment.broadcastTokensIfComplete();
                return;
            default:
                return;
        }
    }

    /**
     * Target is a SignInPresenter and data the SessionState, whose context supplies error texts.
     * Functionality settings are refreshed first. Push setup runs only with no errors and push
     * enabled. With errors, only the first one is forwarded. Every path except a successful
     * subscription sync or a still-pending push task ends in onInitDataLoaded.
     */
    @Override
    public void onErrors(DocumentError[] documentErrorArr) {
        SignInPresenter presenter = (SignInPresenter) this.target;
        SessionState sessionState = (SessionState) this.data;
        presenter.getClass();
        presenter.functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        if (documentErrorArr.length == 0 && MBSClient.instance.pushManager.isPushEnabled()) {
            if (MBSClient.instance.pushManager.isBindingRequired()) {
                MBSClient client = (MBSClient) MBSClient.instance.pushManager.client;
                try {
                    // On success this returns without calling onInitDataLoaded here; on failure a
                    // registration error is queued and control falls through to the final
                    // onInitDataLoaded.
                    FCMInteractionService.syncPushSubscriptions(client, client);
                    return;
                }
                catch (Exception ignored) {
                    presenter.errors.add(new DocumentError(PushUiHelper.getCmRegistrationFailedText(sessionState.context)));
                }
            } else {
                MBSClient client = (MBSClient) MBSClient.instance.pushManager.client;
                PushMessageBinding applier = client.pushManager;
                // Maps a push alias to the fields that configure it. It stays null when there is
                // no push binding, no worker manager or no bank data.
                Map overridePushParams = null;
                if (applier != null) {
                    MBSClient appClient = (MBSClient) applier.client;
                    if (appClient.workerManager != null && (BankData) appClient.workerManager.bankData != null) {
                        overridePushParams = new HashMap();
                        // UsualPush is added only when push is bound, a server name is set and the
                        // common fields are complete.
                        if (applier.isPushBound() && !TextUtils.isEmpty(applier.getServerName())) {
                            RequiredFields usualFields = ((app.keys.KeyTask) applier.sessionHolder).commonPushFields();
                            if (usualFields != null && usualFields.isComplete()) {
                                overridePushParams.put("UsualPush", usualFields);
                            }
                        }
                        // PCPush needs fraud checking to be available plus a non-empty pcPushId in
                        // the server settings, and its fields must be complete.
                        if (applier.isFraudCheckAvailable()) {
                            ServerSettings serverSettings = ((MBSClient) applier.client).sessionManager.getServerSettings();
                            String pcHost = serverSettings != null ? serverSettings.pcPushId : null;
                            if (!TextUtils.isEmpty(pcHost == null ? "" : pcHost)) {
                                RequiredFields pcFields = ((app.keys.KeyTask) applier.sessionHolder).pcPushFields();
                                if (pcFields != null && pcFields.isComplete()) {
                                    overridePushParams.put("PCPush", pcFields);
                                }
                            }
                        }
                    }
                }
                // For each alias, a named FirebaseApp is created unless one with that name already
                // exists. If creation throws, the loop stops and the not-registered error path
                // runs.
                if (overridePushParams != null && !overridePushParams.isEmpty()) {
                    Iterator iterator = overridePushParams.entrySet().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            // After every alias is handled, an unfinished pending push task means
                            // setup is still in progress, so the method returns without queuing an
                            // error or finishing init.
                            Task pendingTask = (Task) MBSClient.instance.pushManager.pendingTask;
                            if (pendingTask != null && !pendingTask.isComplete()) {
                                return;
                            }
                            break;
                        }
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        // Existing app names are collected again for every entry, so an app
                        // created on an earlier pass is seen as present.
                        List allSubscriptions = FirebaseApp.getApps(client);
                        ArrayList aliases = new ArrayList();
                        Iterator subscriptionIterator = allSubscriptions.iterator();
                        while (subscriptionIterator.hasNext()) {
                            FirebaseApp pushSubscription = (FirebaseApp) subscriptionIterator.next();
                            aliases.add(pushSubscription.getName());
                        }
                        if (!aliases.contains(key)) {
                            try {
                                FirebaseApp.initializeApp(client, app.ui.binding.PanelBinding.firebaseOptions((RequiredFields) entry.getValue()), key);
                            }
                            catch (Exception ignored) {
                                break;
                            }
                        }
                    }
                }
                // Reached when no push parameters were built, when creation threw, or when no push
                // task is still pending.
                presenter.errors.add(new DocumentError(PushUiHelper.getPushNotRegisteredText(sessionState.context)));
                presenter.onInitDataLoaded();
                return;
            }
        } else if (documentErrorArr.length > 0) {
            // Only the first error is forwarded, via a kind-7 runnable on the presenter's UI
            // handler. With no handler the error is dropped, but init still completes below.
            DocumentError firstError = documentErrorArr[0];
            if (presenter.uiHandler != null) {
                presenter.uiHandler.post(new DispatchRunnable(7, presenter, firstError));
            }
        }
        presenter.onInitDataLoaded();
    }

    /**
     * obj is the export format the user picked. Kind 3 exports an SbpOperation by its operationId;
     * any other kind treats data as a StatementDoc and exports it by bankRecordId. Both paths do
     * nothing when the fragment has no context.
     */
    @Override
    public void onItemSelected(Object obj) {
        int arg = this.kind;
        final Object target = this.target;
        final Object service = this.data;

        switch (arg) {
            case 3: {
                DocumentActionPresenter presenter = (DocumentActionPresenter) target;
                presenter.getClass();
                String operationId = ((SbpOperation) service).operationId;
                if (presenter.fragment.getContext() != null) {
                    DialogHelper.showDefaultTextDialog((androidx.appcompat.app.AppCompatActivity) presenter.fragment.getActivity());
                    // OperationID, the format keys from buildFormatBundle, ActionID DOWNLOAD and
                    // ExportType together form the worker's input.
                    Bundle bundle = new Bundle();
                    bundle.putString("OperationID", operationId);
                    bundle.putAll(DocumentActionHelper.buildFormatBundle((String) obj));
                    bundle.putString("ActionID", "DOWNLOAD");
                    bundle.putString("ExportType", "SbpOperation");
                    // The worker name and the presenter are put on the root view before the worker
                    // starts, and the same string is passed to startWorker as the worker name.
                    presenter.fragment.rootView.setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.SbpOperation");
                    presenter.fragment.rootView.setTag(ViewIds.PresenterObjectTag, presenter);
                    MBSClient.instance.workerManager.startWorker(presenter.fragment, "com.valritix.mbcphone.threads.worker.ExportDataWorker.SbpOperation", presenter.resultHandler, 80, bundle);
                }
                return;
            }
            default: {
                DocumentActionPresenter presenter = (DocumentActionPresenter) target;
                presenter.getClass();
                final Object docId = ((StatementDoc) service).bankRecordId;
                if (presenter.fragment.getContext() != null) {
                    DialogHelper.showDefaultTextDialog((androidx.appcompat.app.AppCompatActivity) presenter.fragment.getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("OperationID", (String) docId);
                    bundle.putAll(DocumentActionHelper.buildFormatBundle((String) obj));
                    bundle.putString("ActionID", "DOWNLOAD");
                    bundle.putString("ExportType", "StatementDocument");
                    // Same tag pairing as the SbpOperation branch, with the statement-document
                    // worker name.
                    presenter.fragment.rootView.setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.StatementDocument");
                    presenter.fragment.rootView.setTag(ViewIds.PresenterObjectTag, presenter);
                    MBSClient.instance.workerManager.startWorker(presenter.fragment, "com.valritix.mbcphone.threads.worker.ExportDataWorker.StatementDocument", presenter.resultHandler, 80, bundle);
                }
            }
        }
    }

    /**
     * obj is the ActivityResult of a scan screen. Kind 8 expects a key code and any other kind
     * expects a transaction code. A result other than RESULT_OK finishes the activity held in
     * data.
     */
    @Override
    public void onActivityResult(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        Object data = this.data;

        switch (kind){
            case 8:
                PcKeyRegisterPresenter presenter = (PcKeyRegisterPresenter) target;
                Activity activity = (androidx.appcompat.app.AppCompatActivity) data;
                ActivityResult activityResult = (ActivityResult) obj;
                presenter.getClass();
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    String string = activityResult.getData().getStringExtra("DATA");
                    // Only text detected as PCUser is parsed as a key. Anything else leaves the
                    // key null and shows an alert whose handler decides what follows.
                    presenter.key = PCSDK.detectMessageType(string) == OperationType.PCUser ? KeyManager.parseKey(string) : null;
                    if (presenter.key == null) {
                        int pcErrorText = ResourceIds.elbetorQrCodeIsNotKey;
                        androidx.appcompat.app.AppCompatActivity hostActivity = presenter.activity;
                        DialogHelper.showAlertDialog(hostActivity, ResourceStrings.getString(hostActivity, pcErrorText), null, new ResultFinishHandler(presenter, 3));
                        return;
                    } else {
                        // The raw scanned text is kept beside the parsed key before the form is
                        // drawn.
                        presenter.keyJson = string;
                        presenter.drawForm();
                        return;
                    }
                }
                activity.finish();
                return;
            default:
                TransactionConfirmPresenter confirmPresenter = (TransactionConfirmPresenter) target;
                Activity confirmActivity = (androidx.appcompat.app.AppCompatActivity) data;
                ActivityResult confirmResult = (ActivityResult) obj;
                confirmPresenter.getClass();
                if (confirmResult.getResultCode() == Activity.RESULT_OK) {
                    String answer = confirmResult.getData().getStringExtra("DATA");
                    // The transaction is stored even when null, so a non-transaction scan clears
                    // any earlier one before the alert appears.
                    Transaction parseAnswer = PCSDK.detectMessageType(answer) == OperationType.PCTransaction ? CryptoUtils.parseAnswer(answer) : null;
                    confirmPresenter.transaction = parseAnswer;
                    if (parseAnswer == null) {
                        DialogHelper.showAlertDialog(confirmPresenter.activity, ResourceStrings.getString(confirmPresenter.activity, ResourceIds.elbetorQrCodeIsNotTransaction), null, new FinishCallback(confirmPresenter, 2));
                        return;
                    } else {
                        // A parsed transaction's description becomes the presenter's keyId, and no
                        // further step starts here.
                        confirmPresenter.keyId = parseAnswer.description;
                        return;
                    }
                }
                confirmActivity.finish();
                return;
        }
    }


    /**
     * Kind 11 confirms a language change, kind 14 confirms deleting a contractor group, and any
     * other kind opens credit offer details.
     */
    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean result) {
        int kind    = this.kind;
        final Object thiz = this.target;
        final Object arg = this.data;
        switch (kind) {
            case 11:
                LanguagesFragment languagesFragment = (LanguagesFragment) thiz;
                Transfer2 transferEntry = (Transfer2) arg;
                if (result) {
                    String str = LanguagesFragment.TAG;
                    Context currentActivity = languagesFragment.getContext();
                    String languageDateAndNumber = transferEntry.number;
                    String languageId = transferEntry.date;
                    String shortName = transferEntry.payer;
                    String systemName = transferEntry.receiver;
                    Pattern pattern = ResourceStrings.FORMAT_PATTERN;
                    // The entry's fields are reused for localization data: number is stored as the
                    // language hash, date as the id, payer as the short name and receiver as the
                    // system name, all in the private preferences file prefs_key_localization.
                    FragmentStringUtils.putPreference(currentActivity, "prefs_key_localization", 0, "prefs_key_language_hash", languageDateAndNumber);
                    FragmentStringUtils.putPreference(currentActivity, "prefs_key_localization", 0, "prefs_key_language_id", languageId);
                    FragmentStringUtils.putPreference(currentActivity, "prefs_key_localization", 0, "prefs_key_short_name", shortName);
                    FragmentStringUtils.putPreference(currentActivity, "prefs_key_localization", 0, "prefs_key_system_name", systemName);
                    // The flag is set before loading starts, so the fragment closes when it next
                    // resumes.
                    languagesFragment.finishOnResume = true;
                    LanguagesContract languagesPresenterContract = languagesFragment.presenter;
                    boolean selected = false;
                    ((LanguagesPresenter) languagesPresenterContract).loadLocalization(languageDateAndNumber, languageId, shortName, systemName, selected);
                    return;
                }
                MultiTypeAdapter multiTypeAdapter = languagesFragment.adapter;
                // On decline the default item becomes the selection again. The old index is taken
                // first, and both rows are redrawn after the selection changes.
                int selectedIndex = multiTypeAdapter.items.indexOf((Transfer2) multiTypeAdapter.extra);
                multiTypeAdapter.extra = multiTypeAdapter.findDefaultItem();
                multiTypeAdapter.notifyItemChanged(multiTypeAdapter.items.indexOf((Transfer2) multiTypeAdapter.extra));
                multiTypeAdapter.notifyItemChanged(selectedIndex);
                return;
            // Target is a ContractorLinkManager and data the ContractorsGroup to delete. A decline
            // does nothing.
            case 14:
                ContractorLinkManager contractorManager = (ContractorLinkManager) thiz;
                ContractorsGroup contractorsGroup = (ContractorsGroup) arg;
                if (result) {
                    Fragment currentFragment = contractorManager.host;
                    // The delete only starts while the host fragment still has both an activity
                    // and a view.
                    if (currentFragment.getActivity() != null) {
                        if (currentFragment.getView() != null) {
                            DialogHelper.showDefaultTextDialog((androidx.appcompat.app.AppCompatActivity) contractorManager.host.getActivity());
                            int idx = 0;
                            // One bank record id per contractor, in list order. These ids go into
                            // the bundle and also into the tag; for example, ids A and B give a
                            // tag ending in "[A, B]" from Arrays.toString.
                            String[] ids = new String[contractorsGroup.contractors.size()];
                            while (idx < contractorsGroup.contractors.size()) {
                                ids[idx] = ((Contractor) contractorsGroup.contractors.get(idx)).bankRecordId;
                                idx++;
                            }
                            Bundle args = new Bundle();
                            args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                            args.putString("CONTRACTORS_EDIT_ACTION_TYPE", "DELETE");
                            args.putStringArray("BankRecordIDs", ids);
                            args.putParcelable("CONTRACTORS_GROUP", contractorsGroup);
                            String tag = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + Arrays.toString(ids);
                            currentFragment.getView().setTag(tag);
                            // The contractor action object is stored under PresenterObjectTag next
                            // to the worker tag, and the same tag string names the worker.
                            currentFragment.getView().setTag(ViewIds.PresenterObjectTag, contractorManager.contractorAction);
                            MBSClient.instance.workerManager.startWorker(contractorManager.host, tag, contractorManager.resultCallback, 133, args);
                            return;
                        }
                    }
                    return;
                }
                contractorManager.getClass();
                return;
            default:
                ((CreditOffersFragment)thiz).openOfferDetails(!result, (CreditOffer) arg);
                return;
        }
    }
}
