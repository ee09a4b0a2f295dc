/*
 * Restores or creates a CreditDocs record, its CreditOffer and an optional change request, builds
 * an editable grouped RecyclerView form for them, and on save returns the edited record to the
 * calling activity. Each value is read from saved state when present and otherwise from the
 * fragment arguments. FormBuilder turns the structure into adapter fields and back, and
 * FieldsListener handles field events and per-block add, download and delete actions, reaching
 * this controller through the hosting activity. FormState remembers which block a file is being
 * picked for, so openAttachmentChooserIfAllowed must run before onFilePicked, and
 * consumeAttachment then adds the uploaded file and clears that state. drawForm must run before
 * saving, because the fields listener only exists once the form is built.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import app.document.actions.DocumentUtils2;
import views.ViewFinder;
import app.forms.ActivityComponent;
import listeners.ControlsValidator;
import app.callbacks.DictionaryActivity2;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import listeners.FormFieldListener;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.format.DateFormatter;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.validation.RemarkValidator;
import app.widget.field.CreditFilesField;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.widget.mapping.FieldModelMapper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class CreditDocsEditFormController implements ActivityComponent, IExportPresenter, UploadListener {

    /**
     * Uploads picked files; its maxFileSize is set in bytes once in the constructor, and its
     * maxTotalSize is recomputed on every pick in onFilePicked.
     */
    private final FileUploadRequest attachmentLoader;
    /**
     * Maximum number of attachments offered to the file picker; taken from settings, or 10 when
     * the setting is missing, unparsable or not positive.
     */
    private final int attachmentMaxCount;
    /**
     * Overall attachment size limit in KB from settings; the constructor replaces a missing or
     * non-positive value with 20480 KB, so this is always positive.
     */
    private final Double attachmentsMaxTotalSize;
    private final CreditOffer offer;
    private final BaseFragment context;
    private final DataHolder dataHolder;
    private final FormState formState;
    private final FormBuilder formBuilder;
    /**
     * Block index received from the caller, returned unchanged in the save result under
     * "Position"; -1 when neither saved state nor arguments hold it.
     */
    private final int srcBlockPosition;
    /**
     * True while a download started by downloadAttachment is pending; onProgressCancel uses it to
     * choose between dismissing the dialog and finishing the activity.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Время последнего нажатия на кнопку "Сохранить".
     */
    private long saveBtnLastClickTime = 0;

    /**
     * Every value prefers the saved instance state over the fragment arguments, so edits made
     * before recreation win over the original input.
     */
    public CreditDocsEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        dataHolder = new DataHolder();

        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData((CreditDocs) savedInstanceState.getParcelable("DATA"));
        } else {
            // With no saved state, createCreditAttachment substitutes a default record when the
            // arguments carry no DATA.
            dataHolder.createCreditAttachment((CreditDocs) context.requireArguments().getParcelable("DATA"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("CreditOffer")) {
            offer = savedInstanceState.getParcelable("CreditOffer");
        } else {
            offer = context.requireArguments().getParcelable("CreditOffer");
        }
        CreditPetitionChangeRequest changeRequest = null;

        if (savedInstanceState != null && savedInstanceState.containsKey("VALIDATION_RESULT")) {
            changeRequest = savedInstanceState.getParcelable("VALIDATION_RESULT");
        } else {
            changeRequest = context.requireArguments().getParcelable("VALIDATION_RESULT");
        }
        formBuilder = new FormBuilder(offer, changeRequest);
        // A missing offer fails construction with IllegalArgumentException, because the download
        // action and the BlocksList conversion both read from the offer.
        if (offer == null) {
            throw new IllegalArgumentException("CreditOffer required for this fragment!");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("FormState")) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("Position")) {
            srcBlockPosition = savedInstanceState.getInt("Position", -1);
        } else {
            srcBlockPosition = context.requireArguments().getInt("Position", -1);
        }
        FunctionalitySettings sett = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String val = sett.getSetting("Credits", ConfigKey.CREDITS_ATTACHMENT_MAX_COUNT.toString());
        // A value of "5" gives 5; "0", a negative number or text that fails to parse falls to 0
        // here and becomes 10 on the next line.
        int maxCount = app.util.ValueParser.parseIntOrDefault(0, val);
        attachmentMaxCount = maxCount <= 0 ? 10 : maxCount;
        double maxFileSize =
                FormUtils.parseDoubleOrDefault(
                        sett.getSetting("Credits", ConfigKey.CREDITS_ATTACHMENT_MAX_SIZE_KB.toString()), 0.0);
        // The size setting is in KB and is truncated to an int: 2048.7 gives 2048 KB, while a
        // missing or zero setting gives 10 * 1024 = 10240 KB.
        int maxFileSizeKB = (maxFileSize > 0 ? (int) maxFileSize : 10 * 1024);

        Double maxTotalSize =
                FormUtils.parseDoubleOrDefault(
                        sett.getSetting("Credits", ConfigKey.CREDITS_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0.0);
        attachmentsMaxTotalSize = maxTotalSize > 0 ? maxTotalSize : 20480.0;

        attachmentLoader = new FileUploadRequest();
        // KB are converted to bytes for the loader: the default 10240 KB becomes 10485760 bytes.
        attachmentLoader.maxFileSize = maxFileSizeKB * 1024;
    }

    /**
     * Does nothing when the fragment has no view. Otherwise it shows a cancellable progress
     * dialog, sets the pending flag, and starts a download worker for the bank record named in the
     * arguments under this offer's id.
     */
    private void downloadAttachment(Bundle arguments) {
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        String bankID = arguments.getString("BankRecordID");
        String fileName = arguments.getString("Name");
        Bundle downloadArgs = FragmentStringUtils.bundleOf(
                "ActionID",
                "DOWNLOAD"
        );
        downloadArgs.putString("DOCUMENT_ID", offer.id);
        downloadArgs.putString("BankRecordID", bankID);
        downloadArgs.putString("Name", fileName);

        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The root view is tagged with this worker id and with this controller under
        // PresenterObjectTag; cancelDownloadAttachment clears both tags again.
        String wid = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker."));
        context.getView().setTag(wid);
        //attach presenter
        context.getView().setTag(
                ViewIds.PresenterObjectTag,
                CreditDocsEditFormController.this
        );
        MBSClient.instance.pushController.startWorker(
                context,
                wid,
                bankData,
                164,
                downloadArgs
        );
    }

    /**
     * Form values are copied into the CreditDocs record before it is put in the result; otherwise
     * the result would carry the values loaded at start rather than the user's edits.
     */
    private void onSaveButtonClick() {
        // getFieldsListener returns null until buildForm has run, so this depends on drawForm
        // having been called first.
        FieldsListener listener = (FieldsListener) getFieldsListener();
        if (listener.checkControls()) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            Intent intent = new Intent();
            // The original arguments are copied first, and then DATA and Position overwrite the
            // entries of the same name.
            intent.putExtras(context.getArguments());
            intent.putExtra("DATA", dataHolder.getData());
            intent.putExtra("Position", srcBlockPosition);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        }
    }

    private void showProgressWithCancel() {
        String loading = ResourceStrings.getString(
                context.getContext(),
                ResourceIds.dataLoadingInProcess
        );
        DialogHelper.showTextDialog(
                (AppCompatActivity) context.getActivity(),
                loading,
                true,
                false,
                bundle -> onProgressCancel(bundle)
        );
    }

    /**
     * The flag is captured before cancelDownloadAttachment clears it. A pending download only
     * dismisses the dialog; cancelling any other progress finishes the activity.
     */
    void onProgressCancel(final Bundle savedState) {
        final boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() == null) {
            return;
        }
        if (wasDownloadFired) {
            hideProgress();
        } else context.getActivity().finish();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Resets the pending flag and removes both view tags set in downloadAttachment, leaving the
     * controller ready to start another download.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;

        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(
                    ViewIds.PresenterObjectTag,
                    null
            );
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        ViewFinder.openFile(context.getContext(), file);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void saveState(Bundle outState) {
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
            outState.putParcelable("CreditOffer", offer);
            outState.putParcelable("FormState", formState);
            outState.putInt("Position", srcBlockPosition);
        }
    }

    @Override
    public void drawForm() {
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(dataHolder.getData());
        }
        Button saveBtn = context.rootView.findViewById(ViewIds.saveButton);
        saveBtn.setText(ResourceStrings.getString(context.getContext(), ResourceIds.save));
        saveBtn.setOnClickListener(v -> {
            // Debounce: a click less than 1000 ms after the last accepted one is ignored. For
            // example, an accepted click at 5000 ms means a click at 5600 ms is dropped and one at
            // 6100 ms is accepted.
            long uptimeMillis = SystemClock.elapsedRealtime();
            if (uptimeMillis - saveBtnLastClickTime < 1000) return;
            saveBtnLastClickTime = SystemClock.elapsedRealtime();
            // Focus is cleared and the keyboard hidden before the form data is read and validated.
            Keyboard.clearFocusAndHide(context.getActivity());
            onSaveButtonClick();
        });
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The button's bottom margin is read once here, so positionFooter always receives the
        // layout's original margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) saveBtn.getLayoutParams()).bottomMargin;
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();
        // The footer button is repositioned on every global layout pass of the activity root, such
        // as a keyboard show or hide, and again on each scroll below.
        vto.addOnGlobalLayoutListener(() -> Keyboard.positionFooter(
                activityRootView,
                recyclerView,
                saveBtn,
                buttonBottomMargin
        ));
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        Keyboard.positionFooter(
                                activityRootView,
                                view,
                                saveBtn,
                                buttonBottomMargin
                        );
                    }
                }
        );
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void consumeAttachment(String contentType, String fileName, double length, String path) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        formBuilder.getFieldsListener().addAttachment(
                contentType,
                fileName,
                length,
                path,
                FormState.getBlockPositionToAddAttachment(formState)
        );
        formState.resetAttachmentsData();
    }

    /**
     * Without a local SavePath the file is downloaded from the bank. With a path, the file is
     * opened when it exists and an error dialog is shown when it does not.
     */
    public void shareAttachment(Bundle attachmentData) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        String filePath = attachmentData.getString("SavePath");
        if (TextUtils.isEmpty(filePath)) {
            downloadAttachment(attachmentData);
        } else {
            File docFile = new File(filePath);
            if (docFile.exists()) {
                ViewFinder.openFile(activity, docFile);
            } else {
                String msg = ResourceStrings
                        .getString(activity, ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) activity, msg);
            }
        }
    }

    public void onFilePicked(Uri uri) {
        // Runs only when a target block was recorded by openAttachmentChooserIfAllowed; after a
        // reset (-1) the picked file is ignored.
        if (FormState.getBlockPositionToAddAttachment(formState) >= 0) {
            // The block's current size is stored in KB and converted to bytes: 1.5 KB gives 1536
            // bytes.
            long allAttachmentsSize = Double
                    .valueOf(FormState.getBlockToAddAttachmentAttachmentsSize(formState) * 1024).longValue();
            // The effective KB limit becomes bytes: a block limit of 5000 KB under the global
            // 20480 KB gives 5000 * 1024 = 5120000 bytes.
            attachmentLoader.maxTotalSize = (long) getAttachmentsMaxSize(FormState.getBlockToAddAttachmentAttachmentsMaxSize(formState)) * 1024;
            attachmentLoader
                    .startUpload(
                            context,
                            CreditDocsEditFormController.this,
                            uri,
                            allAttachmentsSize
                    );
        }
    }

    /**
     * Returns the smaller of the positive limits, in KB. With the global limit at 20480, a block
     * limit of 0 gives 20480, a limit of 5000 gives 5000 and a limit of 30000 gives 20480.
     */
    private double getAttachmentsMaxSize(double blockLimit) {
        double limit = 0;
        if (Double.compare(blockLimit, 0) <= 0) {
            if (Double.compare(attachmentsMaxTotalSize, 0) <= 0) {
                limit = 20 * 1024L;
            } else {
                limit = attachmentsMaxTotalSize;
            }
        } else {
            if (Double.compare(attachmentsMaxTotalSize, 0) <= 0) {
                limit = blockLimit;
            } else {
                if (Double.compare(blockLimit, attachmentsMaxTotalSize) > 0) {
                    limit = attachmentsMaxTotalSize;
                } else {
                    limit = blockLimit;
                }
            }
        }
        return limit;
    }

    /**
     * The target block, its current size and its own limit are stored in FormState before the
     * picker opens, because the result arrives later through onFilePicked, and saveState keeps
     * them across recreation.
     */
    private void openAttachmentChooserIfAllowed(int blockPositionToAddAttachment, int attachmentsCount, double attachmentsSize, double attachmentsMaxSize) {
        FormState.setBlockPositionToAddAttachment(formState, blockPositionToAddAttachment);
        FormState.setBlockToAddAttachmentAttachmentsSize(formState, attachmentsSize);
        FormState.setBlockToAddAttachmentAttachmentsMaxSize(formState, attachmentsMaxSize);
        // The picker receives the block's current count and size, along with the configured
        // maximum count and the effective size limit from getAttachmentsMaxSize.
        FormUtils.pickAttachmentFile(
                (AppCompatActivity) context.getActivity(),
                attachmentsCount,
                attachmentsSize,
                attachmentMaxCount,
                getAttachmentsMaxSize(attachmentsMaxSize),
                null
        );
    }

    /**
     * Holds the single CreditDocs record being edited; the controller syncs the form into it
     * before saving or writing state.
     */
    public static class DataHolder {
        private CreditDocs data;

        /**
         * A null argument is replaced with a new record whose Type is "3" and whose two
         * other-credit-organisation flags are 1; a non-null record is stored as given.
         */
        public void createCreditAttachment(CreditDocs data) {
            if (data == null) {
                data = new CreditDocs();
                data.setFieldValue("3", "Type");
                data.setFieldValue(1, "HasAccountInOtherCreditOrg");
                data.setFieldValue(1, "HasCreditInOtherCreditOrg");
            }
            this.setData(data);
        }

        public CreditDocs getData() {
            return data;
        }

        public void setData(CreditDocs data) {
            this.data = data;
        }
    }

    /**
     * Adds two things to the generic edit-form mapping: conversion of the BlocksList field to and
     * from per-document models, and remarks taken from an optional change request.
     */
    public static class FormBuilder extends EditFormBuilder {
        private final CreditOffer offer;
        private final CreditPetitionChangeRequest changeRequest;
        private FieldsListener fieldsListener;
        private RemarkValidator changeValidator;

        public FormBuilder(CreditOffer offer, CreditPetitionChangeRequest changeRequest) {
            this.offer = offer;
            this.changeRequest = changeRequest;
        }

        @SuppressWarnings("unchecked")
        public void buildForm(BaseStructure structure) {
            final Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> grouped
                    = structure.getFieldGroups("editForm");
            if (grouped == null) {
                return;
            }
            // The validator must exist before the sync below, because applyChangeRequest inside
            // the sync returns early without it.
            changeValidator = (changeRequest != null) ? new RemarkValidator(formView.getContext()) : null;
            syncFormDataWithStructure(grouped.second, structure);

            RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            Context context = formView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            fieldsListener = new FieldsListener(recyclerView);

            GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
            adapter.changeListener = fieldsListener;
            adapter.fieldsListener = fieldsListener;
            adapter.setFields(grouped.first, grouped.second);
            recyclerView.setAdapter(adapter);
            // setupForm runs after setAdapter because it reads the fields through the adapter.
            fieldsListener.setupForm();
            adapter.notifyDataSetChanged();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void syncFormDataWithStructure(Map<String, BaseField> fieldsMap, BaseStructure structure) {
            // After the base mapping, BlocksList items are rebuilt from the structure's block list
            // combined with the offer's attached documents, and then change-request remarks are
            // applied.
            super.syncFormDataWithStructure(fieldsMap, structure);
            TreeItemsField tif = (TreeItemsField) fieldsMap.get("BlocksList");
            tif.items = FieldModelMapper.toCreditDocsModels(
                    (List) structure.getMetaField("BlocksList").value,
                    offer.attachedDocs
            );
            applyChangeRequest(fieldsMap);
        }

        @Override
        public void syncStructureWithFormData(BaseStructure structure) {
            // Field values are read back through the adapter, and BlocksList is converted from the
            // edited models into the structure's block form.
            super.syncStructureWithFormData(structure);
            RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
            FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> map = adapter.getFields();

            TreeItemsField tif = (TreeItemsField) map.get("BlocksList");
            structure.setFieldValue(FieldModelMapper.toCreditDocsBlocks(tif.items), "BlocksList");
        }

        public FieldsListener getFieldsListener() {
            return fieldsListener;
        }

        @SuppressWarnings("unchecked")
        private void applyChangeRequest(Map<String, BaseField> fieldsMap) {
            if (changeRequest == null || changeValidator == null) {
                return;
            }
            String docKey = fieldsMap.get("BankBic").defaultValue;
            CreditPetitionChangeRequest.Docs docsChange = (CreditPetitionChangeRequest.Docs) changeRequest.docs.get(docKey);
            if (docsChange == null) {
                return;
            }
            HashMap<String, CreditPetitionChangeRequest.Remark> remarks = new HashMap<>(3);
            remarks.put("BankBic", docsChange.firstRemark);
            remarks.put("HasAccountInOtherCreditOrgText", docsChange.secondRemark);
            remarks.put("HasCreditInOtherCreditOrgText", docsChange.thirdRemark);

            for (BaseField field : fieldsMap.values()) {
                if (field.type == WidgetType.HIDDEN) {
                    continue;
                }
                if ("BlocksList".equals(field.name)) {
                    changeValidator.applyBlockRemarks(
                            (TreeItemsField) field,
                            docsChange.blocks
                    );
                } else {
                    changeValidator.applyRemark(field, remarks);
                }
            }
        }
    }

    /**
     * Parcelable picker state; writeToParcel and the Parcel constructor must keep the same order
     * of int, double, double.
     */
    public static class FormState implements Parcelable {

        private int blockPositionToAddAttachment;
        private double blockToAddAttachmentAttachmentsSize;
        private double blockToAddAttachmentAttachmentsMaxSize;
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        /**
         * A new state starts with no target block (-1) and zero sizes.
         */
        public FormState() {
            resetAttachmentsData();
        }

        public static int getBlockPositionToAddAttachment(FormState sn) {
            return sn.blockPositionToAddAttachment;
        }

        public static double getBlockToAddAttachmentAttachmentsMaxSize(FormState sn) {
            return sn.blockToAddAttachmentAttachmentsMaxSize;
        }

        public static double getBlockToAddAttachmentAttachmentsSize(FormState sn) {
            return sn.blockToAddAttachmentAttachmentsSize;
        }

        public static void setBlockPositionToAddAttachment(FormState sn, int pos) {
            sn.blockPositionToAddAttachment = pos;
        }

        public static void setBlockToAddAttachmentAttachmentsMaxSize(FormState sn, double attachmentsMaxSize) {
            sn.blockToAddAttachmentAttachmentsMaxSize = attachmentsMaxSize;
        }

        public static void setBlockToAddAttachmentAttachmentsSize(FormState sn, double attachmentsSize) {
            sn.blockToAddAttachmentAttachmentsSize = attachmentsSize;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them; changing one without the
         * other would mix up the values.
         */
        public FormState(Parcel in) {
            this.blockPositionToAddAttachment = in.readInt();
            this.blockToAddAttachmentAttachmentsSize = in.readDouble();
            this.blockToAddAttachmentAttachmentsMaxSize = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void resetAttachmentsData() {
            this.blockPositionToAddAttachment = -1;
            this.blockToAddAttachmentAttachmentsSize = 0d;
            this.blockToAddAttachmentAttachmentsMaxSize = 0d;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.blockPositionToAddAttachment);
            dest.writeDouble(this.blockToAddAttachmentAttachmentsSize);
            dest.writeDouble(this.blockToAddAttachmentAttachmentsMaxSize);
        }
    }

    @SuppressWarnings("ALL")
    public static class FieldsListener implements FormFieldListener, DictionaryListener2, ControlsValidator, DictionaryListener {

        static final String HAS_ACCOUNT_TEXT_FIELD_NAME = "HasAccountInOtherCreditOrgText";
        static final String HAS_CREDIT_TEXT_FIELD_NAME = "HasCreditInOtherCreditOrgText";
        private final RecyclerView recyclerView;

        public FieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * A flag of "1" gives the localized yes text; any other value, including null, gives the
         * no text.
         */
        private String getYesNoText(String flag) {
            Context context = recyclerView.getContext();
            return ResourceStrings.getString(
                    context,
                    "1".equals(flag) ? ResourceIds.dictItemYes : ResourceIds.dictItemNo
            );
        }

        @Override
        public void onAfterSync(View view) {

        }

        @Override
        public void onSelectDate(Bundle args) {

        }

        @Override
        public void onClearDate(Bundle args) {

        }

        @Override
        public void onCallDatePicker(View fieldView) {

        }

        @Override
        public void onCallDictionary(View view) {
            DictionaryField2 dictionaryField = (DictionaryField2) view;
            String dictName = dictionaryField.getFormField().value;
            Bundle d = new Bundle();
            d.putString("DictionaryName", dictName);
            d.putBoolean("IS_MANUAL_INPUT", false);

            FormUtils.showDictionary(
                    (AppCompatActivity) recyclerView.getContext(),
                    d,
                    this,
                    dictionaryField.getFormField()
            );
        }

        @Override
        public void onDictionaryClosed(Bundle d) {
            onDictionaryItemChosen(d);
        }

        @Override
        public void onDictionaryDismissed(Bundle d) {
            //do nothing
        }

        private void onDictionaryItemChosen(Bundle d) {
            String dictName = d.getString("DictionaryName");
            String fieldName = d.getString("FieldName");
            ContentValues dData = d.getParcelable("DictionaryItemData");

            dictionaryCallback(dictName, fieldName, dData);
        }

        /**
         * For "YesNo", the text field gets the item's Description and its paired code field gets
         * the item's Value; any field other than the account text field pairs with the credit
         * flag. For "BankRu", null data clears the BIC, alias and name. Other dictionaries change
         * nothing, but the list is still refreshed.
         */
        private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {
            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> map = formAdapter.getFields();
            String alias;
            switch (dictionaryName) {
                case "YesNo":
                    map.get(fieldName).defaultValue = data.getAsString("Description");
                    alias = FieldsListener.HAS_ACCOUNT_TEXT_FIELD_NAME
                            .equals(fieldName)
                            ? "HasAccountInOtherCreditOrg"
                            : "HasCreditInOtherCreditOrg";
                    map.get(alias).defaultValue = data.getAsString("Value");
                    break;
                case "BankRu":
                    map.get("BankBic").defaultValue = (data != null) ? data.getAsString("BIC") : "";
                    map.get("BankBic").alias = (data != null) ? data.getAsString("Name") : "";
                    map.get("BankName").defaultValue = (data != null) ? data.getAsString("Name") : "";
                    break;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onChange(View fieldView) {
            FormUtils.invokeMethod(this, ((FieldView2) fieldView).getFormField().hint);
        }

        @Override
        public void onClick(View fieldView) {
        }

        @Override
        public void onLostFocus(View fieldView) {
            FormUtils.invokeMethod(this, ((FieldView2) fieldView).getFormField().placeholder);
        }

        @Override
        public void setupForm() {
            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> map = formAdapter.getFields();

            String dCode = map.get("HasAccountInOtherCreditOrg").defaultValue;
            map.get(HAS_ACCOUNT_TEXT_FIELD_NAME).defaultValue = getYesNoText(dCode);

            dCode = map.get("HasCreditInOtherCreditOrg").defaultValue;
            map.get(HAS_CREDIT_TEXT_FIELD_NAME).defaultValue = getYesNoText(dCode);

            map.get("BankBic").alias = map.get("BankName").defaultValue;
        }

        @Override
        public boolean checkControls() {

            return true;
        }

        @Override
        public void onActionButtonClick(View view, int blockPosition) {
        }

        @Override
        public void onActionButtonClick(View view, int blockPosition, Bundle args) {
            String actionId = args.getString("ActionID");
            DictionaryActivity2 activity = (DictionaryActivity2) recyclerView.getContext();
            CreditDocsEditFormController controller = (CreditDocsEditFormController) activity.getFormController();

            if ("DOWNLOAD".equals(actionId)) {
                controller.shareAttachment(args);
            } else if ("ADD".equals(actionId)) {
                FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
                Map<String, BaseField> map = formAdapter.getFields();
                TreeItemsField tif = (TreeItemsField) map.get("BlocksList");
                DocumentInfo block = (DocumentInfo) tif.items.get(blockPosition);
                List<ReportLine> attachments = block.attachments;
                int attachmentsCount = (attachments != null) ? attachments.size() : 0;
                double attachmentsSize = DocumentUtils2.sumFieldAmounts(block.attachments);
                controller.openAttachmentChooserIfAllowed(
                        blockPosition,
                        attachmentsCount,
                        attachmentsSize,
                        block.timestamp
                );
            }
        }

        @Override
        public void onDeleteButtonClick(View fieldView, int blockPosition) {
        }

        @Override
        public void onDeleteButtonClick(View fieldView, int blockPosition, Bundle args) {
            // Position in the arguments is the attachment's index within the block; a missing or
            // negative index aborts before any dialog is shown.
            int flatItemPosition = args.getInt("Position", -1);
            if (flatItemPosition < 0) {
                return;
            }
            String message = ResourceStrings
                    .getString(recyclerView.getContext(),
                            ResourceIds.deleteAttachmentConfirmText
                    );
            // The confirmation text is added to the same arguments, which come back to
            // deleteAttachment as the dialog's arguments.
            args.putString("Text", message);

            DialogHelper.showMessageDialog(
                    (AppCompatActivity) recyclerView.getContext(),
                    null,
                    args,
                    (dialogArgs, isConfirmed) -> deleteAttachment(
                            fieldView,
                            blockPosition,
                            flatItemPosition,
                            dialogArgs,
                            isConfirmed
                    )
            );
        }

        void deleteAttachment(View fieldView, int blockPos, int withinBlockIndex, Bundle args, boolean isConfirmed) {
            // Runs only after confirmation. The local file named by the item's kind is deleted
            // when that name is non-empty, then the item is removed from the block and the list is
            // refreshed.
            if (!isConfirmed) {
                return;
            }
            CreditFilesField field = (CreditFilesField) fieldView;
            TreeItemsField model = (TreeItemsField) field.getFormField();

            DocumentInfo block = (DocumentInfo) model.items.get(blockPos);
            ReportLine item = (ReportLine) block.attachments.get(withinBlockIndex);
            String fileName = item.kind;
            if (!TextUtils.isEmpty(fileName)) {
                ViewFinder.deleteFile(fileName);
            }
            block.attachments.remove(withinBlockIndex);

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyDataSetChanged();
        }

        /**
         * Добавляет вложение к заданному документу/реквизиту.
         *
         * @param docPosition позиция документа в списке
         */
        @SuppressWarnings("unchecked")
        public void addAttachment(String type, String fileName, double size, String filePath, int docPosition) {
            // A docPosition of -1, as left by a FormState reset, returns without adding anything;
            // the block's attachment list is created lazily when it is missing.
            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> map = formAdapter.getFields();
            TreeItemsField tif = (TreeItemsField) map.get("BlocksList");

            if (docPosition < 0 || docPosition > tif.items.size()) {
                return;
            }
            DocumentInfo block = (DocumentInfo) tif.items.get(docPosition);
            ReportLine docField = new ReportLine(type, fileName, size, filePath);

            if (block.attachments == null) {
                block.attachments = new ArrayList();
            }
            block.attachments.add(docField);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
