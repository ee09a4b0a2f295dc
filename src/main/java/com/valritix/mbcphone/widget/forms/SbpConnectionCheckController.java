/*
 * Runs the SBP connection check for a host `BaseFragment` and steers the user through the scenario
 * the server returns. On the first ON_START, `setup` requests data type 329. The returned
 * `ActionItem` is cached, and its kind selects one of four outcomes: finish with RESULT_OK, a
 * dialog leading to a statement preview, a closing info dialog, or an added
 * `SbpFastConnectFragment`. Document-form outcomes arrive through the activity-result launcher,
 * fragment results or a one-shot broadcast, and all meet in `catchActionResult`. A signed
 * statement with status 43 triggers a request of type 330, whose reply either allows SBP or closes
 * the activity. The constructor registers the launcher and listeners, so it must run early in the
 * fragment's lifecycle.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parse.FragmentStringUtils;
import dialog.DialogResultListener;
import listeners.RequestCallback;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.screens.BaseFragment;
import app.screens.SbpFastConnectFragment;
import app.model.ActionItem;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.DialogKind;
import app.model.ToggleState;
import app.util.FormUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.request.XmlUtils;

public class SbpConnectionCheckController implements RequestCallback, LifecycleEventObserver {

    private final BaseFragment fragment;

    private final ActivityResultLauncher<Intent> documentFormLauncher;

    private final LocalBroadcastManager broadcastManager;

    private final BankData bankData;

    /**
     * Unregisters itself on the first broadcast, so each registration in `onFragmentResult`
     * handles exactly one scenario.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            broadcastManager.unregisterReceiver(pendingActionResultListener);

            ActionScenario actionScenario = intent.getExtras()
                    .getParcelable("ACTION_SCENARIO");

            catchActionResult(actionScenario);
        }
    };

    /**
     * Null until request 329 succeeds. `setup` treats a non-null value as "already checked", and
     * the dialog, preview and fast-connect steps read their text and ids from it.
     */
    private ActionItem connectionCheckResult;

    public SbpConnectionCheckController(BaseFragment fragment) {
        this.fragment = fragment;

        MBSClient mbsClient = MBSClient.instance;

        broadcastManager = mbsClient.localBroadcasts;
        bankData = (BankData) mbsClient.pushController.bankData;

        //Слушатель результата из потока формы документа для действий СБП
        ActivityResultContract<Intent, ActivityResult> contract =
                mbsClient.attachmentManager.launcher;
        // The document form started by `openNewDocument` reports back here.
        this.documentFormLauncher = fragment
                .registerForActivityResult(contract,
                        this::onLauncherResult);

        //слушатель результата из потока формы быстрого подключения СБП
        //переданного сервером
        fragment.getParentFragmentManager()
                .setFragmentResultListener("sbp_fast_connect_key",
                        fragment,
                        this::onFastConnectSignal);

        fragment.getParentFragmentManager().setFragmentResultListener("market_sbp_request_key",
                fragment,
                this::onFragmentResult);

        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Three cases: a finished document form passes its scenario on directly; a finished action
     * scenario means the result will arrive later by broadcast, so the receiver is registered;
     * anything else closes the activity.
     */
    private void onFragmentResult(String requestKey, Bundle result) {

        if (result.containsKey("IS_DOCUMENT_FORM_FINISHED")) {

            ActionScenario actionScenario = result.getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);

        } else if (result.containsKey("IS_ACTION_SCENARIO_FINISHED")) {
            com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
        } else {
            fragment.getActivity().finish();
        }
    }

    private void onLauncherResult(ActivityResult result) {

        // A form that returns no intent yields a null scenario, which finishes the activity.
        Bundle dataFromForm = result.getData() != null ? result.getData().getExtras() : null;
        ActionScenario actionScenario = dataFromForm != null
                ? dataFromForm.getParcelable("ACTION_SCENARIO") : null;
        catchActionResult(actionScenario);
    }

    /**
     * Proceeds only for a confirmed scenario whose SIGN data has status 43. Every other case
     * finishes the activity, including a null scenario, an unconfirmed one, missing SIGN data or
     * another status.
     */
    private void catchActionResult(ActionScenario actionScenario) {

        if (actionScenario != null && actionScenario.confirmed) {
            Bundle data = actionScenario.extras.getBundle(ActionType2.SIGN.toString());

            if (data != null && data.getInt("Status") == 43) {
                handleDocumentActionResult(data.getString("BankRecordID"));
                return;
            }
        }

        fragment.getActivity().finish();
    }

    private void onFastConnectSignal(String requestKey, Bundle result) {
        handleFastConnectResult();
    }

    /**
     * Tags the root view with the worker id and this presenter, then requests data type 329 with
     * only the current customer id.
     */
    private void loadConnectionCheck() {
        String workerId = XmlUtils.appendSuffix(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpConnectionCheckDataWorker."));
        Bundle requestParams = new Bundle();

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        this.fragment.rootView.setTag(workerId);
        this.fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.requestData(
                this.fragment, workerId, this.bankData,
                329, requestParams);
    }

    /**
     * Same tagging as the check request, but asks for type 330 for the signed record id.
     */
    private void awaitSbpConnection(String recordId) {
        String workerId = XmlUtils.appendSuffix(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpConnectionAwaitDataWorker."));

        Bundle requestParams = FragmentStringUtils.bundleOf(
                "BankRecordID", recordId);

        this.fragment.rootView.setTag(workerId);
        this.fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.requestData(
                this.fragment, workerId, this.bankData,
                330, requestParams);
    }

    private void showProgress() {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        DialogHelper.showDefaultTextDialog(activity);
    }

    /**
     * Non-cancellable loader with custom text and no callback.
     */
    private void showProgress(String text) {
        DialogHelper.showTextDialog((AppCompatActivity) fragment.getActivity(),
                text, false, false, null);
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        DialogHelper.dismissDefaultDialog(activity);
    }

    @Override
    public void onRequestFailed(Bundle args, String errorType, String description) {
        hideProgress();

        // The type set by the two request methods picks the handler. On 329 failure the activity
        // closes after a toast; on 330 failure it closes once the info dialog is acknowledged. Any
        // other type is unexpected and throws.
        switch (args.getInt("WORKER_DATA_TYPE")) {
            case 329:
                DialogHelper.showToast(this.fragment.getContext(), errorType);
                fragment.getActivity().finish();
                break;
            case 330:
                DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(),
                        errorType, null, this::finishOnFailure, false);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onRequestDone(Bundle args, Object result) {
        hideProgress();

        // The result object is cast according to the request type: `ActionItem` for 329,
        // `ToggleState` for 330.
        switch (args.getInt("WORKER_DATA_TYPE")) {
            case 329:
                handleConnectionCheckResult((ActionItem) result);
                break;
            case 330:
                handleConnectionAwaitResult((ToggleState) result);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private void handleConnectionCheckResult(ActionItem connectionCheck) {
        this.connectionCheckResult = connectionCheck;

        handleScenario(this.connectionCheckResult.kind);
    }

    /**
     * An enabled state shows the server label and, on OK, finishes with RESULT_OK. A disabled
     * state shows the not-responding text and finishes without setting a result.
     */
    private void handleConnectionAwaitResult(ToggleState result) {
        AppCompatActivity activity = (AppCompatActivity)
                this.fragment.getActivity();

        String dialogText;
        DialogResultListener listener;

        if (result.enabled) {
            dialogText = result.label;
            listener = this::allowSbpConnection;
        } else {
            dialogText = ResourceStrings.getString(activity, ResourceIds.docRequestNotResponding);
            listener = (args) -> closeActivity(activity, args);
        }

        DialogHelper.showInfoDialog(activity, dialogText,
                null, listener, false);
    }

    /**
     * A null record id ends the flow immediately. Otherwise the loader text is read from the
     * "systemFastPay" settings before waiting on the connection.
     */
    private void handleDocumentActionResult(String recordId) {
        if (recordId != null) {
            showProgress(MBSClient.instance.sessionManager.getSettings().getSetting("systemFastPay",
                    ConfigKey.SBP_SYSTEM_LOADER_PROCESS_TEXT.toString()));
            awaitSbpConnection(recordId);
        } else {
            this.fragment.getActivity().finish();
        }
    }

    private void handleFastConnectResult() {
        // A non-empty title is used as the `BankRecordID` of an existing statement to preview;
        // otherwise a new statement form is opened.
        if (!TextUtils.isEmpty(this.connectionCheckResult.title)) {
            showDocumentPreview();
        } else {
            openNewDocument();
        }
    }

    private void handleScenario(DialogKind scenario) {
        // Kinds outside these four leave the activity open with nothing shown.
        switch (scenario) {
            case ALLOW_SBP:
                // The result is set before `finish` so the caller receives RESULT_OK.
                this.fragment.getActivity().setResult(Activity.RESULT_OK);
                this.fragment.getActivity().finish();
                break;
            case DOC_DIALOG:
                showDocDialog();
                break;
            case INFO_DIALOG:
                showInfoDialog();
                break;
            case REQUEST_SCREEN:
                showFastConnect();
                break;
        }
    }

    /**
     * The warning dialog's action button opens the statement preview named by the check result's
     * title.
     */
    private void showDocDialog() {
        DialogHelper.showActionDoneDialog(
                this.fragment.getContext(),
                ResourceStrings.getString(this.fragment.getContext(), ResourceIds.dearClient),
                this.connectionCheckResult.text,
                ResourceStrings.getString(this.fragment.getContext(), ResourceIds.openDocument),
                null,
                ThemeUtils.loadDrawable(this.fragment.getContext(), ResourceIds.key_operationWarningIcon,
                        Drawables.ic_circle_warning_2, false, false),
                this::showDocumentPreviewAfterDialog,
                null
        );
    }

    /**
     * Same dialog layout as above, but its only button closes the activity.
     */
    private void showInfoDialog() {
        DialogHelper.showActionDoneDialog(
                this.fragment.getContext(),
                ResourceStrings.getString(this.fragment.getContext(), ResourceIds.dearClient),
                this.connectionCheckResult.text,
                ResourceStrings.getString(this.fragment.getContext(), ResourceIds.close),
                null,
                ThemeUtils.loadDrawable(this.fragment.getContext(), ResourceIds.key_operationWarningIcon,
                        Drawables.ic_circle_warning_2, false, false),
                (args) -> this.fragment.getActivity().finish(),
                null
        );
    }

    private void showDocumentPreviewAfterDialog(Bundle args) {
        showDocumentPreview();
    }

    /**
     * Launched through `documentFormLauncher` so the form's outcome returns to `onLauncherResult`.
     * It is a NEW statement with an empty market record id and the fast-connection flag set.
     */
    private void openNewDocument() {
        Intent intent = new Intent();

        Class<?> docFormClass = DocumentActionHelper.getFormActivityClass("FastPaymentSystemStatement");
        intent.setClass(this.fragment.getContext(), docFormClass);

        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", "FastPaymentSystemStatement");

        intent.putExtra("MarketBankRecordId", "");
        intent.putExtra("FastConnection", true);

        this.documentFormLauncher.launch(intent);
    }

    /**
     * Opens an existing statement in VIEW mode through `FormUtils`, not the launcher.
     */
    private void showDocumentPreview() {
        Bundle docData = FragmentStringUtils.bundleOf("ActionID", "VIEW");

        docData.putString("BankRecordID",
                connectionCheckResult.title);
        docData.putString("DocumentType",
                "FastPaymentSystemStatement");
        docData.putBoolean("FastConnection", true);

        FormUtils.showDocumentPetition((AppCompatActivity) this.fragment.getActivity(),
                docData, "FastPaymentSystemStatement");
    }

    /**
     * Maps check-result fields onto the fragment arguments: `buttonText` to "Title", `url` to
     * "Text" and `id` to "DATA_LINK". It is added to the content container without a back-stack
     * entry, and the local variable shadows the field of the same name.
     */
    private void showFastConnect() {

        Fragment fragment = new SbpFastConnectFragment();
        Bundle fragmentArgs = new Bundle();

        fragmentArgs.putString("Title", connectionCheckResult.buttonText);
        fragmentArgs.putString("Text", connectionCheckResult.url);
        fragmentArgs.putString("DATA_LINK", connectionCheckResult.id);

        fragment.setArguments(fragmentArgs);
        FragmentManager fm = this.fragment.getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(
                ViewIds.content,
                fragment,
                null);
        ft.commit();
    }

    /**
     * Static so the lambda captures only the activity; the bundle is ignored.
     */
    private static void closeActivity(AppCompatActivity activity, Bundle args) {
        activity.finish();
    }

    /**
     * Reuses the ALLOW_SBP path, so a confirmed connection finishes with RESULT_OK.
     */
    private void allowSbpConnection(Bundle args) {
        handleScenario(DialogKind.ALLOW_SBP);
    }

    private void finishOnFailure(Bundle args) {
        this.fragment.getActivity().finish();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START is acted on; other lifecycle events are ignored.
        switch (event) {
            case ON_START:
                setup();
                break;
        }
    }

    private void setup() {
        // Returning to ON_START after the check succeeded neither repeats the request nor shows
        // the loader again.
        if (this.connectionCheckResult != null) return;

        showProgress();
        loadConnectionCheck();
    }
}
