/*
 * Runs the edit form for a QR code petition document. Dictionaries, TSP info, a document number
 * and the source document are loaded through background workers, and each result callback records
 * an outcome flag in FormState. Control then passes to onRequestDone, which builds the form once
 * every required piece has arrived, or finishes the activity behind an error dialog once every
 * request has ended without full data. The fragment lifecycle drives the whole cycle: ON_START
 * draws the form and listens for action results, and ON_STOP stops listening. The edited document
 * and FormState are written to a Bundle by saveState and read back in the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.model.ColumnSpec;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.signing.flow.ActionType2;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import listeners.RequestCallback;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;
import java.util.List;

public class CreateQRCodePetitionEditFormController implements IDocumentEditFormController, RequestCallback, DocumentDataListener, LifecycleEventObserver {

    /**
     * Host fragment; its rootView holds the form views and its activity is finished when the user
     * leaves the flow.
     */
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;

    private final String actionId;
    private final String bankRecordId;
    private final String tspId;
    private final String qrType;
    private final BankData bankData;
    /**
     * Captured once per controller; it is sent as the creation time of the number request and also
     * makes the number and TSP worker tags distinct.
     */
    private final long documentCreationTime;

    /**
     * Stays null until onRequestDocumentNumberDone runs; buildForm passes it to the new document
     * either way.
     */
    private String obtainedDocumentNumber;
    /**
     * Set only by a successful TSP info response; it is not part of the saved state.
     */
    private ColumnSpec tspInfo;

    private final FormState formState;
    private final CreateQRCodePetitionEditFormBuilder formBuilder;
    private final CreateQRCodePetitionDocumentHolder documentHolder;
    private final CreateQRCodePetitionActionsHandler actionsHandler;

    /**
     * Set only when the document load succeeds, which happens for non-"NEW" actions; it is used as
     * input when the document is first created.
     */
    private CreateQRCodePetition sourceDocument;

    /**
     * Registered only between ON_START and ON_STOP, so action results that arrive while the form
     * is stopped are not handled.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Starts at zero; SystemClock.elapsedRealtime counts from boot, so the first tap normally
     * passes the one-second guard.
     */
    private long actionsLastClickTime = 0;

    /**
     * Both listeners are kept in fields so the next drawForm call can remove them before it adds
     * new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    public CreateQRCodePetitionEditFormController(final BaseFragment context, final Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;

        // FormState survives recreation together with the saved document, so prepareData reloads
        // only what had not been loaded before the state was saved.
        formState = savedInstanceState != null && savedInstanceState.containsKey("Document") ?
                (FormState) savedInstanceState.getParcelable("FormState") :
                new FormState();

        // requireArguments throws if the fragment has no arguments. A missing ActionID gives null,
        // which every string comparison below treats as neither "NEW" nor "EDIT".
        actionId = context.requireArguments().getString("ActionID");
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        tspId = context.requireArguments().getString("TSP_ID", "");
        qrType = context.requireArguments().getString("TYPE", "02");

        bankData = (BankData)MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        formBuilder = new CreateQRCodePetitionEditFormBuilder(bankData);
        documentHolder = new CreateQRCodePetitionDocumentHolder();

        // A restored document is reused by buildForm, so the user's edits replace a freshly
        // created document.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((CreateQRCodePetition) savedInstanceState.getParcelable("Document"));
        }

        actionsHandler = new CreateQRCodePetitionActionsHandler(context, bankData, false);

        // The lifecycle replays events up to the owner's current state, so an already started
        // fragment still gets ON_START here.
        context.getLifecycle().addObserver(this);
    }

    /**
     * A document is created from the loaded data only on the first build; later builds reuse the
     * held document so form edits are kept. setupActionsButton runs after setDocument so the
     * button is set up against this document.
     */
    private void buildForm() {
        CreateQRCodePetition document;

        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, tspInfo,
                    bankData, actionId, sourceDocument, qrType);
        } else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);

        setupActionsButton();
    }

    /**
     * When the scenario allows the action to be shown, the activity finishes and reports RESULT_OK
     * if the action was confirmed. Otherwise, a scenario that includes PUT restores the held
     * document from the bundle stored under the PUT key.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }

            context.getActivity().finish();
        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                Bundle actionDataBundle =
                        actionScenario.extras.getBundle(ActionType2.PUT.toString());
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), actionDataBundle);
            }
        }
    }

    /**
     * Asks a worker to load the Tooltip dictionary for the SystemFastPayQR document. The tag
     * carries the current account id, and the outcome arrives in onLoadDictionariesDone or
     * onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String tag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + AccountUtils.getCurrentAccountId();

        Bundle data = new Bundle();
        ArrayList<String> dictionarySet = new ArrayList<>();
        dictionarySet.add("Tooltip");

        data.putString("DocumentName", "SystemFastPayQR");
        data.putStringArrayList("DictionarySet", dictionarySet);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 62, data);
    }

    /**
     * Loads the document for bankRecordId; the outcome arrives in onLoadDocumentDone or
     * onLoadDocumentFailed.
     */
    private void loadDocument() {
        String tag = "com.valritix.mbcphone.threads.worker.CreateQRCodePetitionGetDataWorker.." + AccountUtils.getCurrentCustomerId() + "." + bankRecordId;

        Bundle data = new Bundle();
        data.putString("BankRecordID", bankRecordId);
        data.putString("DocumentType", "SystemFastPayQR");

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 177, data);
    }

    /**
     * The outcome of this request arrives in the RequestCallback methods, which set the TSP flags.
     * The root view is tagged with the worker tag and this controller before the worker starts.
     */
    private void loadTspInfo() {
        String tag = "com.valritix.mbcphone.threads.worker.TspInfoDataWorker." + documentCreationTime;

        Bundle data = new Bundle();
        data.putString("TSP_ID", tspId);

        context.rootView.setTag(tag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 321, data);
    }

    /**
     * The form is synced into the document first, so the action list and the chosen action see
     * what the user entered. More than one action opens a chooser; otherwise the single action
     * runs at once. setupActionsButton keeps the button disabled when the list is empty.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());

        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocAction> actionsList= actionsHandler.getActionsList();

        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocAction action= actionsList.get(0);

            actionsHandler.doAction(action.actionName);
        }
    }

    /**
     * Every load callback ends here. For example, with "NEW" and a failed dictionary load, the
     * form is never ready; once the TSP and number requests have also ended, isAllRequestsDone is
     * true, and the error dialog is shown, whose dismissal finishes the activity.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();

            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            AppCompatActivity activity = (AppCompatActivity)context.getActivity();

            DialogHelper.showInfoDialogWithListener(activity, message, this::handleRequestDismissed);
        }
    }

    /**
     * Returns quietly if the layout has no actions button. The button is enabled only when at
     * least one action exists. Its text is replaced only when exactly one action exists; with
     * several it keeps its layout text.
     */
    private void setupActionsButton() {
        TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionsButton);

        if (actionsButton == null) {
            return;
        }

        List<DocAction> actionsList= actionsHandler.getActionsList();

        actionsButton.setEnabled(actionsList.size() > 0);

        if (actionsList.size() == 1) {
            actionsButton.setText(actionsList.get(0).toString());
        }
    }

    /**
     * The progress dialog's listener, handleProgressCancelled, finishes the activity, so
     * cancelling the loading leaves the screen.
     */
    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        AppCompatActivity activity = (AppCompatActivity)context.getActivity();

        DialogHelper.showTextDialog(activity, message, true, false, this::handleProgressCancelled);
    }

    @Override
    public void drawForm() {
        // While data is missing, only the requests are started and the form is built later from
        // onRequestDone. After recreation, the restored flags and document allow the form to be
        // rebuilt directly without new requests.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null){
            buildForm();
        }

        // drawForm runs on every ON_START; the layout and scroll listeners of the previous call are
        // removed first, so each restart keeps a single global layout and scroll listener.
        final Button actionsButton = (Button) context.rootView.findViewById(ViewIds.actionsButton);

        actionsButton.setOnClickListener(this::handleActionsButtonTap);

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);

        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionsButton.getLayoutParams();
        // The current bottom margin of the button is read on each call and handed to every footer
        // repositioning.
        final int footerButtonInitialMarginBottom = layoutParams.bottomMargin;

        if (footerLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
            recyclerView.removeOnScrollListener(footerScrollListener);
        }

        // The layout listener goes through updateFooterPosition, which skips the work once the
        // fragment is detached.
        footerLayoutListener = () -> updateFooterPosition(activityRootView, recyclerView, actionsButton, footerButtonInitialMarginBottom);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);
        // The scroll listener repositions the footer button on every scroll of the list.
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, final int dx, final int dy) {
                Keyboard.positionFooter(activityRootView, view, actionsButton, footerButtonInitialMarginBottom);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * ON_START both draws the form and starts listening for action results; ON_STOP undoes only
     * the listening.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();

                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);

                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);

                break;
            default:

                break;
        }
    }

    /**
     * Asks a worker for a document number for the current customer and the creation time; the
     * outcome arrives in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;

        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        data.putLong("DateTimeCreate", documentCreationTime);
        data.putString("DocumentName", "SystemFastPayQR");

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 56, data);
    }

    /**
     * Success path of the TSP info request: the response is kept for document creation, and both
     * TSP flags are set before the shared readiness check.
     */
    @Override
    public void onRequestDone(Bundle data, Object response) {
        tspInfo = (ColumnSpec)response;

        formState.setTspInfoLoaded(true);
        formState.setTspInfoRequestDone(true);

        onRequestDone();
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)context.getActivity();

        DialogHelper.dismissDefaultDialog(activity);
    }

    private boolean isAllRequestsDone() {
        // Each source counts as finished once its request has ended, whatever the outcome. For
        // "EDIT", the number clause passes through isNeedDocumentNumberRequest, so the dictionary,
        // document and TSP requests must end. For "NEW", the document clause passes, so the
        // dictionary, number and TSP requests must end.
        return formState.isDictionariesRequestDone() && (formState.isDocumentNumberRequestDone()
                || !isNeedDocumentNumberRequest()) && (formState.isDocumentRequestDone()
                || "NEW".equals(actionId)) && formState.isTspInfoRequestDone();
    }

    private boolean isDataReady() {
        // Same shape as isAllRequestsDone, but the dictionary, document and TSP clauses require a
        // successful load rather than an ended request.
        return formState.isDictionariesLoaded() && (formState.isDocumentNumberRequestDone()
                || !isNeedDocumentNumberRequest()) && (formState.isDocumentLoaded()
                || "NEW".equals(actionId)) && formState.isTspInfoLoaded();
    }

    private boolean isNeedDocumentNumberRequest() {
        // An "EDIT" action never requests a number; any other action needs one until a number has
        // been obtained.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * The progress dialog appears before any worker starts. Only sources whose success flag is
     * still false are requested, so after a restore only the data still missing is loaded again.
     */
    private void prepareData() {

        showProgressWithCancel();

        if (!formState.isDictionariesLoaded()) {
            loadDictionaries();
        }

        if (!formState.isTspInfoLoaded()) {
            loadTspInfo();
        }

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        formState.setDictionariesLoaded(true);
        // Both outcome callbacks set the request-done flag, so a failure still counts toward
        // isAllRequestsDone and can lead to the error dialog.
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument response) {
        // Response is cast to the petition type; buildForm later uses it as the source for a new
        // document.
        sourceDocument = (CreateQRCodePetition)response;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(final String response) {
        // The number callback follows the same pattern: a success sets both flags, while a failure
        // sets only the request-done flag.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);

        obtainedDocumentNumber = response;

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    /**
     * TSP info failure: the server message is shown as a toast, and onRequestDone then decides
     * whether to show the error dialog.
     */
    @Override
    public void onRequestFailed(Bundle data, String errorMessage, String errorDetails) {
        formState.setTspInfoLoaded(false);
        formState.setTspInfoRequestDone(true);

        DialogHelper.showToast(context.getContext(), errorMessage);

        onRequestDone();
    }

    private void handleActionsButtonTap(final View view) {
        // Example: an accepted tap at 5000 ms followed by a tap at 5600 ms gives a delta of 600,
        // so the second tap is ignored.
        long actionClickTimeDelta = SystemClock.elapsedRealtime() - this.actionsLastClickTime;

        // Ignore repeated taps within one second
        if (actionClickTimeDelta < 1000) {
            return;
        }

        // The timestamp changes only on accepted taps, so ignored taps do not extend the
        // one-second window.
        this.actionsLastClickTime = SystemClock.elapsedRealtime();

        // The keyboard is hidden before the form is synced and the action runs.
        Keyboard.clearFocusAndHide(this.context.getActivity());

        onActionsButtonClick();
    }

    private void updateFooterPosition(final View activityRootView, final RecyclerView recyclerView, final Button actionsButton, final int footerButtonInitialMarginBottom) {

        // The global layout listener can fire after the fragment has been detached; getContext is
        // then null and the footer is left alone.
        if (this.context.getContext() == null) {
            return;
        }

        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, footerButtonInitialMarginBottom);
    }

    /**
     * Dismissal of the loading-error dialog finishes the activity, unless the fragment no longer
     * has one.
     */
    void handleRequestDismissed(final Bundle data) {
        if (this.context.getActivity() == null) {
            return;
        }

        this.context.getActivity().finish();
    }

    /**
     * Cancelling the progress dialog leaves the screen in the same way as dismissing the error
     * dialog.
     */
    void handleProgressCancelled(final Bundle data) {
        if (this.context.getActivity() == null) {
            return;
        }

        this.context.getActivity().finish();
    }

    @Override
    public void saveState(Bundle outState) {
        // The form is synced into the document before it is stored, so unsaved edits survive
        // recreation. With no document yet, only FormState is written, and the constructor then
        // ignores it and starts fresh.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());

            outState.putParcelable("Document", documentHolder.getDocument());
        }

        outState.putParcelable("FormState", formState);
    }

    /**
     * Holds two flags per data source: one for a successful load and one for an ended request,
     * whether it succeeded or failed. All accessors are synchronized on the instance.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded = false;
        private boolean isDictionariesRequestDone = false;
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;
        private boolean isTspInfoLoaded = false;
        private boolean isTspInfoRequestDone = false;

        public FormState() { }

        /**
         * Reads the flags in exactly the order writeToParcel writes them, one byte each, with any
         * non-zero byte meaning true. Reordering either method swaps the flags on restore.
         */
        private FormState(Parcel parcel) {
            isDictionariesLoaded = parcel.readByte() != 0;
            isDictionariesRequestDone = parcel.readByte() != 0;
            isDocumentNumberObtained = parcel.readByte() != 0;
            isDocumentNumberRequestDone = parcel.readByte() != 0;
            isDocumentLoaded = parcel.readByte() != 0;
            isDocumentRequestDone = parcel.readByte() != 0;
            isTspInfoLoaded = parcel.readByte() != 0;
            isTspInfoRequestDone = parcel.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as a single byte, 1 for true and 0 for false, in the same order
            // the parcel constructor reads them.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isTspInfoLoaded ? 1 : 0));
            dest.writeByte((byte) (isTspInfoRequestDone ? 1 : 0));
        }

        /**
         * Parcelable requires this creator to rebuild instances, which it does through the private
         * parcel constructor.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isTspInfoLoaded() {
            return isTspInfoLoaded;
        }

        public synchronized boolean isTspInfoRequestDone() {
            return isTspInfoRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setTspInfoLoaded(boolean tspInfoLoaded) {
            isTspInfoLoaded = tspInfoLoaded;
        }

        public synchronized void setTspInfoRequestDone(boolean tspInfoRequestDone) {
            isTspInfoRequestDone = tspInfoRequestDone;
        }
    }
}
