/*
 * Drives a form that exports or downloads a statement or a list of corporate card operations. The
 * constructor takes the filter bundle, the export type and the action, EXPORT or DOWNLOAD.
 * drawForm binds the views once through ExportViewHolder, then sets which format switches show and
 * how they interact. A send click validates the input, asks for confirmation in EXPORT mode, and
 * runDataWorker packs the filter and every switch state into arguments for a worker chosen by
 * export type. The result callbacks hide the progress dialog and show a success dialog or open the
 * downloaded file. Only the filter bundle is saved across recreation.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.valritix.mbcphone.application.MBSClient;
import app.util.DialogHelper;
import views.ViewFinder;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import listeners.ConfirmDialogListener;

import java.io.File;

public class ExportFormController implements IFormController, IExportPresenter {
    /**
     * Value 1 marks "no message"; the message helpers below use the literal 1 with the same
     * meaning.
     */
    private static final int INVALID_RESOURCE_ID = 1;
    private BaseFragment context;
    /**
     * Filter bundle, taken from saved state under Filter when present, otherwise the fragment
     * arguments; it is copied into every worker request.
     */
    private Bundle params;
    private ExportViewHolder viewHolder;
    private BankData bankData;
    /**
     * Read from the fragment arguments, defaulting to EXPORT when the key is absent; the code
     * compares it only with EXPORT and DOWNLOAD.
     */
    private String actionId;
    /**
     * Either Statement or CorpCardOperations in the branches below; it picks the switches and
     * messages and ends the worker class name.
     */
    private String exportType;

    public ExportFormController(BaseFragment context, Bundle savedState) {
        this.context = context;
        // The saved filter wins over the arguments, so a recreated form keeps the filter it was
        // built with.
        this.params = savedState != null && savedState.containsKey("Filter") ? savedState.getBundle("Filter") : context.getArguments();
        this.exportType = this.params.getString("ExportType");
        // Unlike params, the action is always read from the fragment arguments, even after
        // recreation.
        this.actionId = context.getArguments().getString("ActionID", "EXPORT");
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
    }

    private void runDataWorker() {
        setupProgressVisibility(true);
        Bundle args = new Bundle();
        // The filter is copied first, so any keys put below replace same-named filter keys, such
        // as ActionID.
        args.putAll(this.params);
        // In DOWNLOAD mode drawForm has cleared and hidden this field, so Email goes out empty.
        args.putString("Email", ExportViewHolder.getEmailEditText(this.viewHolder).getText().toString());
        // Each switch is sent as "1" or "0" whether or not it is visible.
        args.putString("IsExtendedStatement", ExportViewHolder.getExtendedStatementSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("INCLUDE_ATTACHMENTS", ExportViewHolder.getIncludeAttachmentsSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsXLS", ExportViewHolder.getXlsSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsXML", ExportViewHolder.getXmlSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsPDF", ExportViewHolder.getPdfSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsOneC", ExportViewHolder.getOneCSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsCSV", ExportViewHolder.getCsvSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("IsRTF", ExportViewHolder.getRtfSwitch(this.viewHolder).isChecked() ? "1" : "0");
        args.putString("ActionID", this.actionId);
        // For example, exportType Statement gives the name ending in ExportDataWorker.Statement.
        String workerName = "com.valritix.mbcphone.threads.worker.ExportDataWorker." + this.exportType;
        // The export button carries the worker name and this presenter as tags for the running
        // request.
        ExportViewHolder.getExportButton(this.viewHolder).setTag(workerName);
        ExportViewHolder.getExportButton(this.viewHolder).setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(this.context, workerName, this.bankData, 80, args);
    }

    /**
     * Runs on every drawForm; it only ever sets switches VISIBLE, so switches not named for the
     * current type keep their current visibility.
     */
    private void setupSwitches() {
        String str = this.exportType;
        if (str.equals("Statement")) {
            ExportViewHolder.getExtendedStatementSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getIncludeAttachmentsSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getXlsSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getOneCSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            // When the card has no bank system, XML and PDF are not shown, and XLS and 1C become
            // mutually exclusive through handleExclusiveSwitch.
            if (!this.bankData.card.hasNoBankSystem()) {
                ExportViewHolder.getXmlSwitch(this.viewHolder).setVisibility(View.VISIBLE);
                ExportViewHolder.getPdfSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            } else {
                CompoundButton.OnCheckedChangeListener exclusiveSwitchListener = this::handleExclusiveSwitch;
                ExportViewHolder.getXlsSwitch(this.viewHolder).setOnCheckedChangeListener(exclusiveSwitchListener);
                ExportViewHolder.getOneCSwitch(this.viewHolder).setOnCheckedChangeListener(exclusiveSwitchListener);
            }
            if ("DOWNLOAD".equals(this.actionId)) {
                // setOnCheckedChangeListener replaces the earlier listener, so in DOWNLOAD mode
                // XLS and 1C use handleFormatSwitch and skip the extended-statement toggling.
                CompoundButton.OnCheckedChangeListener formatSwitchListener = this::handleFormatSwitch;
                ExportViewHolder.getXlsSwitch(this.viewHolder).setOnCheckedChangeListener(formatSwitchListener);
                ExportViewHolder.getXmlSwitch(this.viewHolder).setOnCheckedChangeListener(formatSwitchListener);
                ExportViewHolder.getPdfSwitch(this.viewHolder).setOnCheckedChangeListener(formatSwitchListener);
                ExportViewHolder.getOneCSwitch(this.viewHolder).setOnCheckedChangeListener(formatSwitchListener);
            }
        } else if (str.equals("CorpCardOperations")) {
            // Corporate card operations show four formats with no listeners, so several may be
            // checked together; other export types show no switches here.
            ExportViewHolder.getXlsSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getCsvSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getPdfSwitch(this.viewHolder).setVisibility(View.VISIBLE);
            ExportViewHolder.getRtfSwitch(this.viewHolder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arguments are string resource ids resolved through ResourceStrings; the title goes into
     * the args bundle and the message is passed separately.
     */
    private void showAlertDialog(int title, int message) {
        Bundle args = new Bundle();
        args.putString("Title", ResourceStrings.getString(this.context.getContext(), title));
        DialogHelper.showInfoDialog((AppCompatActivity) this.context.getActivity(), ResourceStrings.getString(this.context.getContext(), message), args, null, false);
    }

    private void showConfirmDialog(String title, String message, ConfirmDialogListener dialogListener) {
        DialogHelper.showMessageDialog((AppCompatActivity) this.context.getActivity(), null, FragmentStringUtils.bundleOfPairs("Title", title, "Text", message), dialogListener);
    }

    @Override
    public void drawForm() {
        // The holder and the button text and click handler are set up once; later calls still
        // rerun the switch setup and the email hiding.
        if (this.viewHolder == null) {
            this.viewHolder = new ExportViewHolder(this.context.rootView);
            TextView exportButton = ExportViewHolder.getExportButton(this.viewHolder);
            Context context = this.context.getContext();
            int textId = ResourceIds.freeDocumentFilePickerSend;
            // The button reads as send by default and as download in DOWNLOAD mode.
            if ("DOWNLOAD".equals(this.actionId)) {
                textId = ResourceIds.download;
            }
            exportButton.setText(ResourceStrings.getString(context, textId));
            ExportViewHolder.getExportButton(this.viewHolder).setOnClickListener(this::handleSendClick);
        }
        setupSwitches();
        // A download needs no address, so the field is emptied and removed from the layout.
        if ("DOWNLOAD".equals(this.actionId)) {
            ExportViewHolder.getEmailEditText(this.viewHolder).setText((CharSequence) null);
            ExportViewHolder.getEmailEditText(this.viewHolder).setVisibility(View.GONE);
        }
    }

    private boolean checkControls() {
        // 1 means no problem; each later check overwrites the result, so with no format and an
        // empty email in EXPORT mode the empty-email message is the one shown.
        int resId = 1;
        String email = ExportViewHolder.getEmailEditText(this.viewHolder).getText().toString();
        if (!isExportFormatsChecked()) {
            // For an export type other than the two handled, this returns 1, so the missing-format
            // check passes.
            resId = getNoFormatMessageResId();
        }
        if ("EXPORT".equals(this.actionId)) {
            if (TextUtils.isEmpty(email)) {
                resId = getEmptyEmailMessageResId();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                resId = ResourceIds.invalidExportEmail;
            }
        }
        if (resId == 1) {
            return true;
        }
        showAlertDialog(ResourceIds.attention, resId);
        return false;
    }

    /**
     * Returns null for an export type other than the two handled; handleSendClick passes the
     * result on as the dialog text.
     */
    private String getConfirmEmailMessage() {
        String email = ExportViewHolder.getEmailEditText(this.viewHolder).getText().toString();
        String str = this.exportType;
        if (str.equals("CorpCardOperations")) {
            return ResourceStrings.getFormattedString(this.context.getContext(), ResourceIds.exportCorpCardOperationsToSpecifiedEmailTmpl, email);
        }
        if (!str.equals("Statement")) {
            return null;
        }
        return ResourceStrings.getFormattedString(this.context.getContext(), ResourceIds.exportStatementToSpecifiedEmailTmpl, email);
    }

    /**
     * Maps the export type to its empty-email message, or 1 when the type is neither handled
     * value.
     */
    private int getEmptyEmailMessageResId() {
        String str = this.exportType;
        if (str.equals("CorpCardOperations")) {
            return ResourceIds.corpCardOperationsExportEmptyEmail;
        }
        if (!str.equals("Statement")) {
            return 1;
        }
        return ResourceIds.statementExportEmptyEmail;
    }

    /**
     * Maps the export type to its success message, or 1 when the type is neither handled value.
     */
    private int getExportDoneMessageResId() {
        String str = this.exportType;
        if (str.equals("CorpCardOperations")) {
            return ResourceIds.corpCardOperationsExportSuccess;
        }
        if (!str.equals("Statement")) {
            return 1;
        }
        return ResourceIds.statementExportSuccess;
    }

    private int getNoFormatMessageResId() {
        String str = this.exportType;
        if (str.equals("CorpCardOperations")) {
            return ResourceIds.corpCardOperationsExportFormatNotSpecified;
        }
        if (!str.equals("Statement")) {
            return 1;
        }
        // Statements have a separate no-format message for downloads.
        return "DOWNLOAD".equals(this.actionId) ? ResourceIds.statementDownloadNoFormatError : ResourceIds.statementExportFormatNotSpecified;
    }

    private boolean isExportFormatsChecked() {
        // True if any of the six switches is checked, visible or not.
        return ExportViewHolder.getXlsSwitch(this.viewHolder).isChecked() || ExportViewHolder.getXmlSwitch(this.viewHolder).isChecked() || ExportViewHolder.getPdfSwitch(this.viewHolder).isChecked() || ExportViewHolder.getOneCSwitch(this.viewHolder).isChecked() || ExportViewHolder.getCsvSwitch(this.viewHolder).isChecked() || ExportViewHolder.getRtfSwitch(this.viewHolder).isChecked();
    }

    /**
     * A declined confirmation simply leaves the form as it is.
     */
    void handleConfirmResult(Bundle args, boolean confirmed) {
        if (confirmed) {
            runDataWorker();
        }
    }

    void handleExclusiveSwitch(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so the user may end with no format selected, which checkControls
        // then rejects.
        if (isChecked) {
            // 1C format cannot be combined with the extended statement
            if (buttonView.getId() == ViewIds.exportOneC) {
                // Checking 1C turns off and locks the extended statement; checking XLS unlocks it
                // again.
                ExportViewHolder.getExtendedStatementSwitch(this.viewHolder).setChecked(false);
                ExportViewHolder.getExtendedStatementSwitch(this.viewHolder).setEnabled(false);
            } else {
                ExportViewHolder.getExtendedStatementSwitch(this.viewHolder).setEnabled(true);
            }
            uncheckAllFormatsExcept(buttonView.getId());
        }
    }

    void handleFormatSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            uncheckAllFormatsExcept(buttonView.getId());
        }
    }

    /**
     * Nothing is sent when validation fails, since checkControls has already shown the alert.
     */
    void handleSendClick(View view) {
        if (checkControls()) {
            if ("EXPORT".equals(this.actionId)) {
                // EXPORT asks for confirmation with the target address in the text; DOWNLOAD
                // starts the worker at once.
                showConfirmDialog(ResourceStrings.getString(this.context.getContext(), ResourceIds.exportTitle), getConfirmEmailMessage(), new MultiTargetCallback(9, this));
            } else {
                runDataWorker();
            }
        }
    }

    private void setupProgressVisibility(boolean show) {
        // Does nothing while the fragment is detached from its activity.
        if (this.context.getActivity() != null) {
            if (show) {
                DialogHelper.showDefaultTextDialog((AppCompatActivity) this.context.getActivity());
            } else {
                DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
            }
        }
    }

    /**
     * Sets each switch to whether its id matches, so checking PDF leaves PDF on and turns the
     * other five off; switches that were already off do not change and so do not fire their
     * listeners again.
     */
    private void uncheckAllFormatsExcept(int resId) {
        ExportViewHolder.getXlsSwitch(this.viewHolder).setChecked(resId == ViewIds.exportXLS);
        ExportViewHolder.getXmlSwitch(this.viewHolder).setChecked(resId == ViewIds.exportXML);
        ExportViewHolder.getPdfSwitch(this.viewHolder).setChecked(resId == ViewIds.exportPDF);
        ExportViewHolder.getOneCSwitch(this.viewHolder).setChecked(resId == ViewIds.exportOneC);
        ExportViewHolder.getCsvSwitch(this.viewHolder).setChecked(resId == ViewIds.exportCSV);
        ExportViewHolder.getRtfSwitch(this.viewHolder).setChecked(resId == ViewIds.exportRTF);
    }

    @Override
    public void onExportDone() {
        setupProgressVisibility(false);
        String doneTitle = ResourceStrings.getString(this.context.getContext(), ResourceIds.done);
        // The success text depends on the export type through getExportDoneMessageResId.
        DialogHelper.showResultDialog(this.context.getActivity(), doneTitle, ResourceStrings.getString(this.context.getContext(), getExportDoneMessageResId()), doneTitle, true, null, null);
    }

    @Override
    public void onExportFailed() {
        setupProgressVisibility(false);
    }

    @Override
    public void onFileDownloadFailed() {
        setupProgressVisibility(false);
    }

    @Override
    public void onFileDownloaded(File dataFile) {
        setupProgressVisibility(false);
        // The downloaded file is handed to ViewFinder.openFile with the fragment's context.
        ViewFinder.openFile(this.context.getContext(), dataFile);
    }

    @Override
    public void saveState(Bundle buffer) {
        // Only the filter is stored, under the Filter key the constructor looks for.
        Bundle bundle = this.params;
        if (bundle != null) {
            buffer.putBundle("Filter", bundle);
        }
    }

    /**
     * Caches the form's views, looked up once from the fragment's root view; the static getters
     * take the holder explicitly.
     */
    public static class ExportViewHolder {
        private SwitchCompat csvSwitch;
        private EditText emailEditText;
        private SwitchCompat extendedStatementSwitch;
        private SwitchCompat includeAttachmentsSwitch;
        private Button exportButton;
        private SwitchCompat oneCSwitch;
        private SwitchCompat pdfSwitch;
        private SwitchCompat rtfSwitch;
        private SwitchCompat xlsSwitch;
        private SwitchCompat xmlSwitch;

        public static EditText getEmailEditText(ExportViewHolder holder) {
            return holder.emailEditText;
        }

        public static SwitchCompat getExtendedStatementSwitch(ExportViewHolder holder) {
            return holder.extendedStatementSwitch;
        }

        public static SwitchCompat getIncludeAttachmentsSwitch(ExportViewHolder holder) {
            return holder.includeAttachmentsSwitch;
        }

        public static SwitchCompat getXlsSwitch(ExportViewHolder holder) {
            return holder.xlsSwitch;
        }

        public static SwitchCompat getXmlSwitch(ExportViewHolder holder) {
            return holder.xmlSwitch;
        }

        public static SwitchCompat getPdfSwitch(ExportViewHolder holder) {
            return holder.pdfSwitch;
        }

        public static SwitchCompat getOneCSwitch(ExportViewHolder holder) {
            return holder.oneCSwitch;
        }

        public static SwitchCompat getCsvSwitch(ExportViewHolder holder) {
            return holder.csvSwitch;
        }

        public static SwitchCompat getRtfSwitch(ExportViewHolder holder) {
            return holder.rtfSwitch;
        }

        public static Button getExportButton(ExportViewHolder holder) {
            return holder.exportButton;
        }

        public ExportViewHolder(View view) {
            // The casts expect these ids to be SwitchCompat, EditText and Button views in the
            // layout.
            this.xlsSwitch = (SwitchCompat) view.findViewById(ViewIds.exportXLS);
            this.xmlSwitch = (SwitchCompat) view.findViewById(ViewIds.exportXML);
            this.pdfSwitch = (SwitchCompat) view.findViewById(ViewIds.exportPDF);
            this.oneCSwitch = (SwitchCompat) view.findViewById(ViewIds.exportOneC);
            this.csvSwitch = (SwitchCompat) view.findViewById(ViewIds.exportCSV);
            this.rtfSwitch = (SwitchCompat) view.findViewById(ViewIds.exportRTF);
            this.emailEditText = (EditText) view.findViewById(ViewIds.exportEmail);
            this.extendedStatementSwitch = (SwitchCompat) view.findViewById(ViewIds.extendedStatement);
            this.includeAttachmentsSwitch = (SwitchCompat) view.findViewById(ViewIds.includeAttachments);
            this.exportButton = (Button) view.findViewById(ViewIds.export_button);
        }
    }
}
