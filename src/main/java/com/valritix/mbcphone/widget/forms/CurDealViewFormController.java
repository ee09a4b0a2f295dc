/*
 * Shows a read-only currency deal document (CurDeal) inside a fragment and downloads its
 * attachments when they are tapped. The constructor takes the document and its bank record id from
 * saved state first, then from the fragment arguments. If no document is found, it shows an error
 * toast and finishes the activity. drawForm builds the view once: it fills the header fields and
 * three optional list sections (operations, ground documents and attachments). A tapped attachment
 * starts a background download under a progress dialog, and a flag plus two view tags mark the
 * download as pending until it succeeds, fails or is cancelled.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CurDeal;

import binding.CurDealViewBinding;
import app.parse.FragmentStringUtils;
import app.util.DialogHelper;
import views.ViewFinder;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.screens.BaseFragment;
import app.callbacks.DealItemClickListener;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.petition.view.CurDealHolder;

import java.io.File;
import java.util.List;

public class CurDealViewFormController implements IFormController, IExportPresenter, DealItemClickListener {

    /**
     * Built on the first drawForm call. Once it is non-null, later drawForm calls do nothing, so
     * the form is never filled twice.
     */
    private CurDealHolder documentViewHolder;
    private CurDeal document;
    private BaseFragment context;
    private BankData bankData;
    /**
     * Sent as DOCUMENT_ID with every attachment download request. It stays null if neither saved
     * state nor the arguments carry that key.
     */
    private String curTransferBankRecordId;
    /**
     * True from the start of a download until it completes, fails or is cancelled. It decides
     * whether cancelling the progress dialog only stops the download or closes the whole activity.
     */
    private boolean isDownloadAttachmentFired;

    public CurDealViewFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;

        // Saved state is checked before the arguments, so a recreated fragment keeps the document
        // it already had instead of reading the arguments again.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        } else {
            if (context.getArguments() != null && context.getArguments().containsKey("Document")) {
                document = context.getArguments().getParcelable("Document");
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("DOCUMENT_ID")) {
            curTransferBankRecordId = savedInstanceState.getString("DOCUMENT_ID");
        } else {
            if (context.getArguments() != null && context.getArguments().containsKey("DOCUMENT_ID")) {
                curTransferBankRecordId = context.getArguments().getString("DOCUMENT_ID");
            }
        }

        // Without a document nothing can be drawn, so the screen closes at once. When the fragment
        // has no activity, no toast is shown and document stays null.
        if (document == null && context.getActivity() != null) {
            DialogHelper.showToast(context.getActivity(),
                                   ResourceStrings.getString(context.getActivity(), ResourceIds.errorDocumentLoad));
            context.getActivity().finish();
        }
    }

    @Override
    public void drawForm() {
        if (null == documentViewHolder) {
            // The data container is emptied before the holder's layout is added, so only this form
            // ends up inside it.
            ViewGroup container = (ViewGroup) context.rootView.findViewById(ViewIds.data);
            container.removeAllViews();
            documentViewHolder = new CurDealHolder(container);
            container.addView(documentViewHolder.binding.formLayout);
            documentViewHolder.itemClickListener = this;
            CurDealViewBinding binding = documentViewHolder.binding;
            Context viewContext = binding.formLayout.getContext();
            // The deal type text depends only on isExecuted: true selects the registered-in-bank
            // string and false the not-registered string.
            binding.dealType.setText(ResourceStrings.getString(viewContext, document.isExecuted
                    ? ResourceIds.dealTypeRegisteredInBank : ResourceIds.dealTypeNotRegisteredInBank));
            binding.numberValue.setText(document.dealType);
            binding.dateValue.setText(DateUtils.formatDate(document.startDate));
            // The label and value for additional info are shown only when currencyFirst is
            // non-empty. The value copies the label's visibility so that both are hidden or shown
            // together.
            binding.additionalInfoLabel.setVisibility(
                    TextUtils.isEmpty(document.currencyFirst) ? View.GONE : View.VISIBLE);
            binding.additionalInfoValue.setText(document.currencyFirst);
            binding.additionalInfoValue.setVisibility(binding.additionalInfoLabel.getVisibility());
            binding.detailsValue.setText(document.comment);
            // A deal that is not executed gets contract-number and contract-date labels, and its
            // registration date row is hidden. An executed deal keeps its labels and shows endDate
            // as the registration date.
            if (!document.isExecuted) {
                binding.numberLabel.setText(ResourceStrings.getString(viewContext, ResourceIds.contractNumber));
                binding.dateLabel.setText(ResourceStrings.getString(viewContext, ResourceIds.contractDate));
                binding.registrationDateLabel.setVisibility(View.GONE);
                binding.registrationDateValue.setVisibility(View.GONE);
            } else {
                binding.registrationDateValue.setText(DateUtils.formatDate(document.endDate));
            }

            List<CurDeal.Operation> operations = document.operations;
            LinearLayout operationsContainer = binding.operationsContainer;
            // All three sections follow one pattern. A non-empty list gets its section prepared
            // and its container cleared, then one inflated row per item. A null or empty list
            // hides both the label and the container. For example, two operations produce exactly
            // two rows.
            if (operations != null && !operations.isEmpty()) {
                documentViewHolder.prepareSection(operationsContainer);
                operationsContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(binding.formLayout.getContext());
                for (int i = 0; i < operations.size(); i++) {
                    // Inflating with the container as parent but without attaching gives the row
                    // layout params suited to that container. The row is then added explicitly by
                    // addView at the end of the loop.
                    View itemView = inflater.inflate(LayoutIds.cur_deal_operation_view_layout,
                                                     operationsContainer, false);
                    TextView operCodeView = (TextView) itemView.findViewById(ViewIds.operCode);
                    TextView amountView = (TextView) itemView.findViewById(ViewIds.amount);
                    CurDeal.Operation operation = operations.get(i);
                    operCodeView.setText(operation.code);
                    CurrencyUtils.setAmountText(amountView, operation.sum, null, operation.note);
                    operationsContainer.addView(itemView);
                }
            } else {
                binding.operationsLabel.setVisibility(View.GONE);
                operationsContainer.setVisibility(View.GONE);
            }

            List<CurDeal.GroundDoc> groundDocs = document.groundDocs;
            LinearLayout groundDocsContainer = binding.groundDocsContainer;
            if (groundDocs != null && !groundDocs.isEmpty()) {
                documentViewHolder.prepareSection(groundDocsContainer);
                groundDocsContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(binding.formLayout.getContext());
                for (int i = 0; i < groundDocs.size(); i++) {
                    View itemView = inflater.inflate(LayoutIds.cur_deal_ground_doc_view_layout,
                                                     groundDocsContainer, false);
                    TextView typeView = (TextView) itemView.findViewById(ViewIds.documentType);
                    TextView numberView = (TextView) itemView.findViewById(ViewIds.documentNumber);
                    TextView dateView = (TextView) itemView.findViewById(ViewIds.date);
                    TextView noteView = (TextView) itemView.findViewById(ViewIds.note);
                    CurDeal.GroundDoc groundDoc = groundDocs.get(i);
                    typeView.setText(groundDoc.docIssuer);
                    numberView.setText(groundDoc.docNumber);
                    dateView.setText(DateUtils.formatDate(groundDoc.docDate));
                    noteView.setText(groundDoc.docComment);
                    groundDocsContainer.addView(itemView);
                }
            } else {
                binding.groundDocsLabel.setVisibility(View.GONE);
                groundDocsContainer.setVisibility(View.GONE);
            }

            List<CurDeal.Attachment> attachments = document.attachments;
            LinearLayout attachmentsContainer = binding.attachmentsContainer;
            if (attachments != null && !attachments.isEmpty()) {
                documentViewHolder.prepareSection(attachmentsContainer);
                attachmentsContainer.removeAllViews();
                Context itemsContext = binding.formLayout.getContext();
                LayoutInflater inflater = LayoutInflater.from(itemsContext);
                // One pixel margin value, read once, is used as both the top and bottom margin of
                // every attachment row.
                int margin = itemsContext.getResources().getDimensionPixelOffset(DimenRes.medium_horizontal_margin);
                for (int i = 0; i < attachments.size(); i++) {
                    View itemView = inflater.inflate(LayoutIds.list_item_attachment, attachmentsContainer, false);
                    View attachmentLayout = itemView.findViewById(ViewIds.attachment_layout);
                    TextView nameView = (TextView) itemView.findViewById(ViewIds.attachment_name);
                    CurDeal.Attachment attachment = attachments.get(i);
                    // A row whose filePath is empty is labelled with the literal text "file".
                    nameView.setText(TextUtils.isEmpty(attachment.filePath) ? "file" : attachment.filePath);
                    // position of the attachment is passed to the click handler through the tag
                    attachmentLayout.setTag(i);
                    // The holder is the click listener of every attachment row, and it holds this
                    // controller as its itemClickListener.
                    attachmentLayout.setOnClickListener(documentViewHolder);
                    // The cast holds because the row was inflated against attachmentsContainer,
                    // which is a LinearLayout, so it received LinearLayout params.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.topMargin = margin;
                    layoutParams.bottomMargin = margin;
                    attachmentsContainer.addView(itemView);
                }
            } else {
                binding.attachmentsLabel.setVisibility(View.GONE);
                attachmentsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Clicks are ignored when the fragment view is gone or the position lies outside the
        // attachment list. With three attachments, only positions 0 to 2 pass.
        if (context.getView() == null || position < 0 || position >= document.attachments.size()) {
            return;
        }
        // The progress dialog and the flag are set before the task starts. A cancel during the
        // download therefore only stops the download and leaves the screen open.
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        Bundle params;
        CurDeal.Attachment attachment = (CurDeal.Attachment) document.attachments.get(position);
        params = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD",
                                                   "DocumentType", "CurTransfer");
        params.putString("DOCUMENT_ID", curTransferBankRecordId);
        // The attachment's fileName is sent as BankRecordID, and filePath is sent as Name;
        // filePath is the same value shown as the row's label.
        params.putString("BankRecordID", attachment.fileName);
        params.putString("Name", attachment.filePath);
        String mTaskTag = DateFormatter.toTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // While the download is pending, the fragment view carries the task tag and this
        // controller under PresenterObjectTag. cancelDownloadAttachment clears both.
        context.getView().setTag(mTaskTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController
                .startTask(context, mTaskTag, bankData, 95, params);
    }

    /**
     * Resets the pending-download state. The null check is needed because the fragment view may
     * already be destroyed when a download finishes or is cancelled.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    private void showProgressWithCancel() {
        String title = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        // The dialog's cancel button is routed to onProgressCancelled.
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(),
                                    title, true, false, buttonInfo -> onProgressCancelled(buttonInfo));
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * During a download, cancelling hides the dialog and clears the pending state while staying on
     * the screen. Otherwise it finishes the activity. Nothing happens when there is no activity.
     */
    void onProgressCancelled(Bundle buttonInfo) {
        if (context.getActivity() != null) {
            if (isDownloadAttachmentFired) {
                hideProgress();
                cancelDownloadAttachment();
            } else {
                context.getActivity().finish();
            }
        }
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onFileDownloadFailed() {
        // Both outcomes hide the progress dialog and reset the pending state. onFileDownloaded
        // then also opens the received file through ViewFinder.
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File attachment) {
        hideProgress();
        cancelDownloadAttachment();
        ViewFinder.openFile(context.getContext(), attachment);
    }

    @Override
    public void saveState(Bundle outState) {
        // Only non-null values are written, under the same keys the constructor reads. A missing
        // key therefore makes the next construction fall back to the fragment arguments.
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        if (curTransferBankRecordId != null) {
            outState.putString("DOCUMENT_ID", curTransferBankRecordId);
        }
    }

}
