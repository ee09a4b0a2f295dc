/*
 * Runs a fragment's form for creating or editing a market registration. It loads dictionaries and
 * the document through background workers, builds the form once both have arrived, and sends the
 * edited document back for saving. Each request goes through
 * MBSClient.instance.pushController.startWorker after the root view is tagged with a request key
 * and this controller, and results return through the DocumentDataListener and RequestCallback
 * methods. FormState is the shared state: load flags, plus the attachment target carried from the
 * chooser to the upload callback. drawForm runs on every ON_START, and saveState keeps document
 * and FormState across recreation.
 */
package com.valritix.mbcphone.widget.forms;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.MarketRegistration;
import com.valritix.mbcphone.view.Keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.document.actions.AccountUtils;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.ClientDocument;
import app.model.DataBundle;
import app.model.DocumentHolder;
import app.format.DateFormatter;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import app.util.DialogHelper;
import app.util.ThemeUtils;

/**
 * Acts as the callback for four sources: DocumentDataListener receives the dictionary and document
 * loads, RequestCallback receives save and transliteration results, LifecycleEventObserver reacts
 * to ON_START, and UploadListener receives finished file uploads.
 */
public class MarketRegistrationEditFormController implements IDocumentEditFormController, RequestCallback,
        DocumentDataListener, LifecycleEventObserver, UploadListener {
    /**
     * Taken from the push controller once at construction and passed unchanged to every worker
     * started here.
     */
    private final BankData bankData;
    private final BaseFragment context;
    /**
     * Value of the BankRecordID argument; null means a new registration, which also selects the
     * NEW action id.
     */
    private final String marketId;
    private final String actionId;
    /**
     * Restored from the saved bundle when there is one, so load flags and a pending attachment
     * target outlive activity recreation.
     */
    private final FormState formState;
    private final MarketRegistrationDocumentHolder documentHolder;
    private final FileUploadRequest attachmentLoader;
    private final MarketRegistrationEditFormBuilder formBuilder;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last accepted actions-button click;
     * the initial 0 lets the first click through.
     */
    private long actionsLastClickTime = 0;
    /**
     * Set only when the document load succeeds and never written to the saved state;
     * onRequestsDone hands it to the holder to create the form's document.
     */
    private MarketRegistration sourceDocument;
    /**
     * Both listener fields are kept so that drawForm can detach the listeners it attached on an
     * earlier ON_START before attaching new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;


    /**
     * Requires the fragment to have arguments, since getArguments() is dereferenced directly.
     * FormState and the Document entry are read from the same bundle that saveState fills;
     * Document is absent when no document existed at save time, so the containsKey check leaves
     * the holder empty.
     */
    public MarketRegistrationEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        formState = savedInstanceState != null
                ? savedInstanceState.<FormState>getParcelable("FormState")
                : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        marketId = context.getArguments().getString("BankRecordID", null);
        actionId = (marketId != null)
                ? "EDIT"
                : "NEW";
        attachmentLoader = new FileUploadRequest();
        formBuilder = new MarketRegistrationEditFormBuilder();
        documentHolder = new MarketRegistrationDocumentHolder();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Document")) {
                documentHolder.setDocument(
                        (MarketRegistration) savedInstanceState.<Parcelable>getParcelable("Document"));
            }
        }
        // Registering here makes drawForm run on the fragment's next ON_START and on every one
        // after it.
        context.getLifecycle().addObserver(this);
    }


    /**
     * Called on every global layout of the activity root, which includes keyboard show and hide;
     * it does nothing while the fragment has no context or the list has no layout manager, and
     * otherwise lets Keyboard.positionFooter place the actions button.
     */
    private void adjustForKeyboardLayout(RecyclerView recyclerView
            , View activityRootView
            , Button actionsButton
            , int buttonBottomMargin
    ) {
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    /**
     * Confirm action of the warning dialog: resends the holder's document with the FORCE put
     * action. The form was already synced into that document by onActionsButtonClick, so no second
     * sync happens here; the dialog parameters are not read.
     */
    void forceSaveFromWarning(Bundle parameters) {
        showProgress();
        saveDocument(documentHolder.getDocument()
                , "FORCE");
    }

    private void onActionsButtonPressed(View view) {
        // debounce repeated clicks
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.hideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Dismiss action of the load-error dialog; it finishes the activity only while the fragment is
     * still attached to one.
     */
    void finishOnRequestsDone(Bundle parameters) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Close action of the save-complete dialog; unlike finishOnRequestsDone it dereferences the
     * activity without a check.
     */
    void finishAfterSaveComplete(Bundle parameters) {
        context.getActivity().finish();
    }

    /**
     * Builds one line per validation item of the given severity: first the document-level holders
     * in entries, then, block by block, the holders filed under that severity in index. Items
     * match by reference equality of the ClientDocument value. For example, ERROR items A and B in
     * entries plus a block listing C under ERROR give A, B and C on three lines, while WARN with
     * no WARN items gives an empty string.
     */
    private String formatErrorMessage(DataBundle validationResult, ClientDocument severity) {
        StringBuilder message = new StringBuilder();
        for (DocumentHolder holder : (List<DocumentHolder>) validationResult.entries) {
            if (holder.document == severity) {
                // A newline goes in only between names, so the text has no leading or trailing
                // break.
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append(holder.name);
            }
        }
        // Blocks without the severity key are skipped; the map's iteration order decides the order
        // of block lines.
        for (Map.Entry<String, Map<ClientDocument, List<DocumentHolder>>> blockValidation : ((Map<String, Map<ClientDocument, List<DocumentHolder>>>) validationResult.index).entrySet()) {
            if (blockValidation.getValue().containsKey(severity)) {
                for (DocumentHolder holder : blockValidation.getValue().get(severity)) {
                    if (message.length() > 0) {
                        message.append("\n");
                    }
                    message.append(holder.name);
                }
            }
        }
        return message.toString();
    }


    /**
     * Asks one worker for both the market and groupMCC dictionaries of the MarketRegistration
     * document. Unlike the other requests its key ends with the current account id. The result
     * arrives in onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String requestKey = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.MarketRegistration."
                + AccountUtils.getCurrentAccountId();

        ArrayList<String> requiredDictionary = new ArrayList<>();
        requiredDictionary.add("market");
        requiredDictionary.add("groupMCC");

        Bundle requestParams = new Bundle();
        requestParams.putString("DocumentName"
                , "MarketRegistration");
        requestParams.putStringArrayList("DictionarySet", requiredDictionary);

        // Every request tags the root view with its key and with this controller under
        // PresenterObjectTag before starting the worker, so a later request overwrites both tags.
        context.rootView.setTag(requestKey);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context
                , requestKey, bankData, 62, requestParams);
    }

    /**
     * Requests the registration identified by marketId, which is null for a new one; the answer
     * comes back through onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String requestKey = DateFormatter.build(
                new StringBuilder("com.valritix.mbcphone.threads.worker.MarketRegistrationGetDataWorker."));

        Bundle requestParams = new Bundle();
        requestParams.putString("BankRecordID", marketId);

        context.rootView.setTag(requestKey);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context
                , requestKey, bankData, 307, requestParams);
    }

    /**
     * Прямой запрос к транслитератору.
     *
     * @param locName текст для транслитерации
     */
    private void loadTransliteratedName(String locName) {
        // The result arrives as a String in onRequestDone, which routes it to
        // onTextTransliterateDone; the progress shown by requestTransliterateText is hidden there
        // or in onRequestFailed.
        String requestKey = DateFormatter.build(
                new StringBuilder("com.valritix.mbcphone.threads.worker.TransliterateTextDataWorker."));
        Bundle requestParams = FragmentStringUtils.bundleOf("Text", locName);
        context.rootView.setTag(requestKey);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(
                context, requestKey, bankData, 311, requestParams);
    }


    /**
     * Runs after each load callback, so with two loads the first answer usually meets neither
     * condition and only the second one acts. When both loads succeeded the form is built from a
     * document created from sourceDocument; when both have answered but at least one failed, an
     * error dialog appears and closing it finishes the activity. Example: dictionaries loaded and
     * document failed give isDataReady false and isAllRequestsDone true, so the error path runs.
     */
    private void onRequestsDone() {
        if (isDataReady()) {
            MarketRegistration currentDocument = documentHolder.createDocument(sourceDocument, marketId, actionId);
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(currentDocument, actionId);
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity()
                    , ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData)
                    , parameters -> finishOnRequestsDone(parameters));
        }
    }

    /**
     * Sends the document with the form's action id and the put action, SAVE from the button or
     * FORCE from the warning dialog; onDocumentActionDone reads the put action back from these
     * request parameters to choose the dialog.
     */
    private void saveDocument(MarketRegistration document, String putAction) {
        String requestKey = DateFormatter.build(
                new StringBuilder("com.valritix.mbcphone.threads.worker.MarketRegistrationSaveDataWorker."));

        Bundle requestParameters = new Bundle();
        requestParameters.putParcelable("Document", document);
        requestParameters.putString("ActionID", actionId);
        requestParameters.putString("PutAction", putAction);
        context.rootView.setTag(requestKey);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context
                , requestKey, bankData, 308, requestParameters);
    }

    /**
     * Its close action finishes the activity through finishAfterSaveComplete.
     */
    private void showSaveCompleteDialog() {
        DialogHelper.showActionDoneDialog(context.getContext()
                , ResourceStrings.getString(context.getContext(), ResourceIds.marketSaveCompleteTitle)
                , ResourceStrings.getString(context.getContext(), ResourceIds.marketSaveCompleteDescription)
                , ResourceStrings.getString(context.getContext(), ResourceIds.close)
                , null
                , ThemeUtils.loadDrawable(context.getContext()
                        , ResourceIds.key_operationDoneIcon
                        , Drawables.ic_circle_check
                        , false
                        , false)
                , parameters -> finishAfterSaveComplete(parameters)
                , null);
    }

    /**
     * Lists only ERROR-level items from the VALIDATION_RESULT entry; its single back-to-edit
     * button has no action and leaves the user in the form.
     */
    private void showSaveErrorDialog(Bundle responseData) {
        DialogHelper.showActionDoneDialog(context.getContext()
                , ResourceStrings.getString(context.getContext(), ResourceIds.marketSaveErrorTitle)
                , formatErrorMessage((DataBundle) responseData.getSerializable("VALIDATION_RESULT")
                        , ClientDocument.ERROR)
                , ResourceStrings.getString(context.getContext(), ResourceIds.backToEdit)
                , null
                , ThemeUtils.loadDrawable(context.getContext()
                        , ResourceIds.key_operationErrorIcon
                        , Drawables.ic_circle_denied
                        , false
                        , false)
                , null
                , null);

    }

    /**
     * Lists WARN-level items; the save button resends with FORCE via forceSaveFromWarning, while
     * back-to-edit has no action.
     */
    private void showSaveWarningDialog(Bundle responseData) {
        DialogHelper.showActionDoneDialog(context.getContext()
                , ResourceStrings.getString(context.getContext(), ResourceIds.marketSaveErrorTitle)
                , formatErrorMessage((DataBundle) responseData.getSerializable("VALIDATION_RESULT")
                        , ClientDocument.WARN)
                , ResourceStrings.getString(context.getContext(), ResourceIds.save)
                , ResourceStrings.getString(context.getContext(), ResourceIds.backToEdit)
                , ThemeUtils.loadDrawable(context.getContext()
                        , ResourceIds.key_operationWarningIcon
                        , Drawables.ic_circle_warning_2
                        , false
                        , false)
                , parameters -> forceSaveFromWarning(parameters)
                , null);
    }


    /**
     * Called on every ON_START. The form is built only if data is ready and no view is attached
     * yet, which avoids rebuilding it over user input after returning to the screen. The listeners
     * below replace those attached by an earlier call.
     */
    @Override
    public void drawForm() {
        // Missing data starts loading, and the form is then built by onRequestsDone; with data
        // ready but no form view yet, as after recreation from saved state, the form is built at
        // once from the restored document.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
        }

        // The click and footer listeners are attached whether or not the form was built in this
        // call.
        context.rootView.findViewById(ViewIds.actionsButton)
                .setOnClickListener(view -> onActionsButtonPressed(view));

        View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        Button actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The label is save when editing an existing record and register for a new one.
        actionsButton.setText(ResourceStrings.getString(context.getContext()
                , "EDIT".equals(actionId)
                        ? ResourceIds.save
                        : ResourceIds.register));

        // The margin is read once here and captured by both listeners; the cast requires the
        // button's layout params to be RelativeLayout.LayoutParams.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutListener = () -> adjustForKeyboardLayout(recyclerView
                        , activityRootView
                        , actionsButton
                        , buttonBottomMargin);
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(keyboardLayoutListener);
        if (footerScrollListener != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        // Repositions the footer on every scroll, using the same inputs as the layout listener.
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(
                        activityRootView,
                        recyclerView,
                        actionsButton,
                        buttonBottomMargin
                );
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        // The cast requires the builder's listener to implement FieldsListener2; the
        // transliteration and attachment code casts the same object to
        // MarketRegistrationFieldsListener.
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * Uploads the picked file only while a target stored by openAttachmentChooserIfAllowed is
     * pending, meaning a block position of at least 0 and a field name. The stored sizes are
     * multiplied by 1024 and truncated, so a stored maximum of 500 becomes 512000 and 0.5 becomes
     * 512. The upload result returns in consumeAttachment.
     */
    public void onFilePicked(Uri uri) {
        if (formState.getBlockPositionToAddAttachment() >= 0
                && formState.getFieldNameToAddAttachment() != null) {
            long attachmentsSize = Double.valueOf(1024 * formState.getBlockToAddAttachmentAttachmentsSize()).longValue();
            attachmentLoader.maxFileSize = Double.valueOf(1024 * formState.getBlockToAddAttachmentAttachmentsMaxSize()).intValue();
            attachmentLoader.maxTotalSize = Double.valueOf(1024 * formState.getBlockToAddAttachmentAttachmentsTotalMaxSize()).longValue();
            attachmentLoader.startUpload(context, this, uri, attachmentsSize);
        }
    }

    /**
     * Reads the limits from the document's meta fields, stores target and limits in FormState,
     * then opens the file picker unless the file count limit is reached. A MaxFilesCount of 0,
     * also the default, disables the count check. Example: with a limit of 3, attachmentsCount 2
     * opens the picker since 3 is not above 3, while 3 shows the too-many-attachments message.
     */
    public void openAttachmentChooserIfAllowed(String fieldName, int blockPosition, int fieldPosition, int attachmentsCount, int attachmentIndex, double attachmentsSize) {
        BaseStructure document = documentHolder.getDocument();

        BaseAbstractField maxFilesCountField = document.getMetaField("MaxFilesCount");
        int maxFilesCount = maxFilesCountField.getIntegerOrDefault(0);
        long maxFilesSize = FormUtils.objectToLongOrDefault(
                document.getMetaField("MaxFilesSize").value, (long) 0);
        int maxFileSize = document.getMetaField("MaxFileSize").getIntegerOrDefault(0);
        // The AllowedExts value is cast to a list of strings and converted to the array the picker
        // takes.
        List<String> allowedExts = (List<String>) document.getMetaField("AllowedExts").value;
        String[] availableExtensions = allowedExts.toArray(new String[0]);
        //Save information to know in future what attachment we try to add, and what position it must have
        formState.setFieldNameToAddAttachment(fieldName);
        formState.setBlockPositionToAddAttachment(blockPosition);
        formState.setBlockToAddAttachmentAttachmentsSize(attachmentsSize);
        formState.setBlockToAddAttachmentAttachmentsMaxSize(maxFileSize);
        formState.setBlockToAddAttachmentAttachmentsTotalMaxSize(maxFilesSize);

        AppCompatActivity activity = (AppCompatActivity) context.getActivity();

        //Проверка на максимальное количество файлов
        if (maxFilesCount > 0 && attachmentsCount + 1 > maxFilesCount) {
            DialogHelper.showInfo(activity,
                    ResourceStrings.format(activity, ResourceIds.tooManyAttachmentsTmpl,
                            attachmentsCount));
        } else {
            FormUtils.pickAttachmentFile(activity, fieldPosition, attachmentsSize,
                    attachmentIndex, maxFilesSize, availableExtensions);
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True once both loads have answered, whether or not they succeeded.
     */
    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone() && formState.isDictionariesRequestDone();
    }

    /**
     * True only when both loads succeeded; these flags are restored from FormState after
     * recreation.
     */
    private boolean isDataReady() {
        return formState.isDocumentLoaded() && formState.isDictionariesLoaded();
    }

    /**
     * Copies the form's current input into the holder's document before saving, so the saved
     * document matches the screen; the progress dialog stays until onRequestDone or
     * onRequestFailed.
     */
    private void onActionsButtonClick() {
        showProgress();
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        saveDocument(documentHolder.getDocument()
                , "SAVE");
    }

    /**
     * A response to a SAVE request first merges the returned attachment temporary ids into the
     * holder's document and then always shows the warning dialog; a response to a FORCE request
     * shows the error dialog when IS_CRITICAL_CONTROL_ERRORS is set and the completion dialog
     * otherwise.
     */
    private void onDocumentActionDone(Bundle requestParameters, Bundle responseData) {
        if ("SAVE"
                .equals(requestParameters.getString("PutAction"))) {
            documentHolder.mergeAttachmentsTempIds(
                    responseData.getParcelableArrayList("Attachments"));
            showSaveWarningDialog(responseData);
        } else if (responseData.getBoolean("IS_CRITICAL_CONTROL_ERRORS")) {
            showSaveErrorDialog(responseData);
        } else {
            showSaveCompleteDialog();
        }
    }

    /**
     * Обработка ответа транслитератора
     */
    private void onTextTransliterateDone(String text) {
        MarketRegistrationFieldsListener fieldsListener = ((MarketRegistrationFieldsListener) formBuilder.getFieldsListener());
        fieldsListener.handleTransliterateText(text);
    }

    /**
     * Only the parts not yet loaded are requested again, so after a restore with the dictionaries
     * already loaded only the document is fetched. The request flag of each reloaded part is
     * cleared first so that isAllRequestsDone stays false until the new answer arrives.
     */
    private void prepareData() {
        // This progress dialog is closed by hideProgress in onRequestsDone once the data is ready
        // or both requests have answered.
        showProgress();
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDocumentLoaded()) {
            formState.setDocumentRequestDone(false);
            loadDocument();
        }
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    //region Implementation of UploadListener interface
    @Override
    public void consumeAttachment(String fileName, String extension, double size, String fullFilePath) {
        // Without a form view, drawForm runs first; it builds the form when data is ready and
        // otherwise starts loading.
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        MarketRegistrationFieldsListener listener = ((MarketRegistrationFieldsListener) formBuilder.getFieldsListener());
        listener.addAttachment(
                fileName
                , extension
                , size
                , fullFilePath
                , formState.getFieldNameToAddAttachment()
                , formState.getBlockPositionToAddAttachment()
        );
        // Clearing the target afterwards makes onFilePicked ignore further picks until the chooser
        // is opened again.
        formState.resetAttachmentsData();
    }


    //endregion

    @Override
    public void onLoadDictionariesDone(Bundle responseData) {
        // Both flags are set before onRequestsDone runs so it sees this answer; in the failure
        // callbacks request-done is set while loaded stays false.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle responseData) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestsDone();
    }


    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast requires the loaded document to be a MarketRegistration.
        sourceDocument = (MarketRegistration) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle responseData) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestsDone();
    }

    /**
     * These document-number callbacks, like requestDocumentNumber, do nothing in this controller.
     */
    @Override
    public void onRequestDocumentNumberDone(String number) {

    }

    @Override
    public void onRequestDocumentNumberFailed() {

    }

    @Override
    public void onRequestDone(Bundle requestParameters, Object responseData) {
        // Every save or transliteration result ends the progress dialog first; a Bundle answer
        // belongs to a save and anything else is cast to String as transliterated text.
        hideProgress();
        if (responseData instanceof Bundle) {
            onDocumentActionDone(requestParameters, (Bundle) responseData);
        } else {
            onTextTransliterateDone((String) responseData);
        }
    }

    @Override
    public void onRequestFailed(Bundle requestParameters, String errorMessage, String errorCode) {
        // Save and transliteration failures only show the message as a toast; the form and the
        // load flags stay as they are.
        hideProgress();
        DialogHelper.showToast(context.getContext(), errorMessage);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START is handled; every other event is ignored.
        switch (event) {
            case ON_START:
                drawForm();
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {

    }

    /**
     * The progress dialog shown here is hidden when the transliteration result or failure arrives.
     */
    public void requestTransliterateText(String text) {
        showProgress();
        loadTransliteratedName(text);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            savedInstanceState.putParcelable("Document", documentHolder.getDocument());
        }
        savedInstanceState.putParcelable("FormState", formState);
    }

    /**
     * Parcelable state written by saveState and read back by the constructor. The loaded flags
     * record successful loads, the request-done flags record that an answer of either kind has
     * arrived, and the remaining fields describe the pending attachment target.
     */
    public static class FormState implements Parcelable {
        /**
         * Used when the bundle's getParcelable rebuilds the state.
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
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        private String fieldNameToAddAttachment;
        private int blockPositionToAddAttachment;
        /**
         * Sizes copied from the chooser call; onFilePicked multiplies them by 1024 before the
         * upload.
         */
        private double blockToAddAttachmentAttachmentsSize;
        private double blockToAddAttachmentAttachmentsMaxSize;
        private double blockToAddAttachmentAttachmentsTotalMaxSize;

        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            resetAttachmentsData();
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other would misread the restored state.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;

            fieldNameToAddAttachment = in.readString();
            blockPositionToAddAttachment = in.readInt();
            blockToAddAttachmentAttachmentsSize    = in.readDouble();
            blockToAddAttachmentAttachmentsMaxSize = in.readDouble();
            blockToAddAttachmentAttachmentsTotalMaxSize = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
        }

        public double getBlockToAddAttachmentAttachmentsMaxSize() {
            return blockToAddAttachmentAttachmentsMaxSize;
        }

        public double getBlockToAddAttachmentAttachmentsSize() {
            return blockToAddAttachmentAttachmentsSize;
        }

        public double getBlockToAddAttachmentAttachmentsTotalMaxSize() {
            return blockToAddAttachmentAttachmentsTotalMaxSize;
        }

        public String getFieldNameToAddAttachment() {
            return fieldNameToAddAttachment;
        }

        /**
         * The four load flags are read and written under the object's lock; the attachment fields
         * are not synchronized.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        /**
         * A block position of -1 is the no-target marker that onFilePicked checks for; the
         * constructor and consumeAttachment both call this.
         */
        public void resetAttachmentsData() {
            fieldNameToAddAttachment = null;
            blockPositionToAddAttachment = -1;
            blockToAddAttachmentAttachmentsSize    = 0;
            blockToAddAttachmentAttachmentsMaxSize = 0;
            blockToAddAttachmentAttachmentsTotalMaxSize = 0;
        }

        public void setBlockPositionToAddAttachment(int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
        }

        public void setBlockToAddAttachmentAttachmentsMaxSize(double blockToAddAttachmentAttachmentsMaxSize) {
            this.blockToAddAttachmentAttachmentsMaxSize = blockToAddAttachmentAttachmentsMaxSize;
        }

        public void setBlockToAddAttachmentAttachmentsSize(double blockToAddAttachmentAttachmentsSize) {
            this.blockToAddAttachmentAttachmentsSize = blockToAddAttachmentAttachmentsSize;
        }

        public void setBlockToAddAttachmentAttachmentsTotalMaxSize(double blockToAddAttachmentAttachmentsTotalMaxSize) {
            this.blockToAddAttachmentAttachmentsTotalMaxSize = blockToAddAttachmentAttachmentsTotalMaxSize;
        }

        public synchronized void setDictionariesLoaded(boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        public void setFieldNameToAddAttachment(String fieldNameToAddAttachment) {
            this.fieldNameToAddAttachment = fieldNameToAddAttachment;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean takes one byte, 1 for true and 0 for false, which the Parcel
            // constructor turns back with a non-zero test.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));

            dest.writeString(fieldNameToAddAttachment);
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockToAddAttachmentAttachmentsSize);
            dest.writeDouble(blockToAddAttachmentAttachmentsMaxSize);
            dest.writeDouble(blockToAddAttachmentAttachmentsTotalMaxSize);
        }
    }
}
