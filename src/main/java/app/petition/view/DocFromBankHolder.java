/*
 * Inflates a document card, checks that every required child view is present and packs them into a
 * CardLayoutBinding, then fills that card from one DocFromBank record's named string, date, list
 * and attribute fields. The constructor must finish before bindDocument runs, because bindDocument
 * reaches every view only through the binding. bindFieldWithLink is shared by the description row
 * and the agreement row: it shows short text plus an underlined label that opens the full text
 * through a LinkClickListener. Attachments become inflated rows whose name views share one click
 * listener and carry the file name and ID as view tags. getActionsContainer and
 * getMainActionButton hand the action area to AcquiringDetailsView callers.
 */
package app.petition.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

import app.ui.screens.ClickHandler;

import app.model.ConfigKey;

import app.ui.binding.CardLayoutBinding;
import app.ui.binding.FieldRowBinding;
import app.ui.action.CompatWrapper;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.util.FormUtils;
import app.chat2.LinkClickListener;
import details.AcquiringDetailsView;
import views.ViewFinder;

/**
 * Holds one inflated card and its binding; bindDocument can be called again on the same holder,
 * and it resets each conditional part in both branches so nothing from a previous document stays
 * visible.
 */
public final class DocFromBankHolder implements AcquiringDetailsView {
    public DownloadClickListener2 attachmentsAdapter;
    public final CardLayoutBinding binding;
    /**
     * Created once per holder, with the constant 4 and this holder, and attached to every
     * attachment name view in bindDocument. The clicked view therefore has to carry the per-row
     * data, which is why bindDocument tags each name view with the file name and attachment ID.
     */
    public final ClickHandler attachmentClickListener = new ClickHandler(4, this);

    /**
     * Inflates with attachToRoot false, so the caller decides where the root is added, and casts
     * the root to ConstraintLayout when building the binding. It either builds the binding or
     * throws a NullPointerException; there is no partly built holder.
     */
    public DocFromBankHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.doc_from_bank_view_layout, parent, false);

        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int i = ViewIds.actions_container;
        // i is reassigned just before each lookup, so when any check fails and control falls out
        // of the nest, i still holds the ID whose lookup returned null.
        LinearLayout headerLayout = (LinearLayout) ViewFinder.find(root, i);
        if (headerLayout != null) {
            i = ViewIds.agreementTerms;
            View agreementTermsFound = ViewFinder.find(root, i);
            if (agreementTermsFound != null) {
                FieldRowBinding agreementTerms = FieldRowBinding.bind(agreementTermsFound);
                i = ViewIds.attachmentsContainer;
                LinearLayout iconView = (LinearLayout) ViewFinder.find(root, i);
                if (iconView != null) {
                    i = ViewIds.attachmentsContainerHeader;
                    StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                    if (titleView != null) {
                        i = ViewIds.contactPersonEmail;
                        StyledAppCompatTextView emailView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                        if (emailView != null) {
                            i = ViewIds.contactPersonPhone;
                            StyledAppCompatTextView phoneView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                            if (phoneView != null) {
                                i = ViewIds.date_and_number;
                                StyledAppCompatTextView labelView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                if (labelView != null) {
                                    i = ViewIds.divider;
                                    StyledView infoValueLayout = (StyledView) ViewFinder.find(root, i);
                                    if (infoValueLayout != null) {
                                        i = ViewIds.mainActionBtn;
                                        View mainActionBtnFound = ViewFinder.find(root, i);
                                        if (mainActionBtnFound != null) {
                                            // The main button is stored wrapped in a CompatWrapper
                                            // built with the constant 22; getMainActionButton
                                            // later unwraps it through target and casts it back to
                                            // StyledGradientButton.
                                            CompatWrapper mainActionBtn = new CompatWrapper(22,
                                                (StyledGradientButton) mainActionBtnFound);
                                            i = ViewIds.offerBankBranch;
                                            StyledAppCompatTextView actionView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                            if (actionView != null) {
                                                i = ViewIds.offerBankBranchBic;
                                                StyledAppCompatTextView detailView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                if (detailView != null) {
                                                    i = ViewIds.offerContactPerson;
                                                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                    if (statusView != null) {
                                                        i = ViewIds.offer_data;
                                                        LinearLayout labelWrapper = (LinearLayout) ViewFinder.find(root, i);
                                                        if (labelWrapper != null) {
                                                            i = ViewIds.offer_data_divider;
                                                            StyledView dateView = (StyledView) ViewFinder.find(root, i);
                                                            if (dateView != null) {
                                                                i = ViewIds.offerDescription;
                                                                View offerDescriptionFound = ViewFinder.find(root, i);
                                                                if (offerDescriptionFound != null) {
                                                                    FieldRowBinding offerDescription = FieldRowBinding.bind(offerDescriptionFound);
                                                                    i = ViewIds.offerDetailsContainer;
                                                                    LinearLayout statusContainer = (LinearLayout) ViewFinder.find(root, i);
                                                                    if (statusContainer != null) {
                                                                        i = ViewIds.offerDetailsHeader;
                                                                        StyledAppCompatTextView debugGroup = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                        if (debugGroup != null) {
                                                                            i = ViewIds.offerOtherData;
                                                                            LinearLayout rowLayout = (LinearLayout) ViewFinder.find(root, i);
                                                                            if (rowLayout != null) {
                                                                                i = ViewIds.offerRelevantDate;
                                                                                StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                                if (amountView != null) {
                                                                                    i = ViewIds.rejectionReason;
                                                                                    StyledAppCompatTextView balanceView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                                    if (balanceView != null) {
                                                                                        i = ViewIds.rejectionReasonLabel;
                                                                                        StyledAppCompatTextView valueView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                                        if (valueView != null) {
                                                                                            i = ViewIds.status;
                                                                                            StyledAppCompatTextView captionView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                                            if (captionView != null) {
                                                                                                i = ViewIds.title;
                                                                                                StyledAppCompatTextView noteView = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                                                                if (noteView != null) {
                                                                                                    // Reached only when every lookup above returned
                                                                                                    // non-null; the return skips the exception path
                                                                                                    // below.
                                                                                                    this.binding = new CardLayoutBinding((ConstraintLayout) root, headerLayout, agreementTerms, iconView, titleView, emailView, phoneView, labelView, infoValueLayout, mainActionBtn, actionView, detailView, statusView, labelWrapper, dateView, offerDescription, statusContainer, debugGroup, rowLayout, amountView, balanceView, valueView, captionView, noteView);
                                                                                                    return;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only after a failed lookup, and getResourceName turns the remembered ID into its
        // package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The field must contain children with the fieldValue and link IDs. value is the visible text
     * and fullValue is what the link passes on with title, which may be null. A maxLines of zero
     * or less leaves the line limit untouched: the description row passes 9, so long text stops at
     * the ninth line with an ellipsis, while the agreement row passes 0 and keeps the text
     * uncapped.
     */
    public static void bindFieldWithLink(LinearLayout field, String value, String title, String fullValue, int maxLines) {
        Context context = field.getContext();
        TextView valueView = (TextView) field.findViewById(ViewIds.fieldValue);
        TextView linkLabel = (TextView) field.findViewById(ViewIds.link);

        // getDimensionPixelSize already returns whole pixels, so both sizes are set in
        // COMPLEX_UNIT_PX and are not scaled a second time as sp.
        float textSize = context.getResources().getDimensionPixelSize(DimenRes.base_text_size);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        linkLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        SpannableString labelContent = new SpannableString(ResourceStrings.getString(context, ResourceIds.more));
        // The underline covers the whole label, from index 0 to its length.
        labelContent.setSpan(new UnderlineSpan(), 0, labelContent.length(), 0);

        if (maxLines > 0) {
            valueView.setMaxLines(maxLines);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
        }
        valueView.setText(value);
        linkLabel.setText(labelContent);
        // Visibility depends on value, not fullValue, so an empty short text hides the link even
        // when fullValue is not empty.
        linkLabel.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        // A new listener replaces the old one on every bind, so the link always opens the title
        // and full text of the latest call.
        linkLabel.setOnClickListener(new LinkClickListener(title, context, fullValue, 2));
    }

    @Override
    public final LinearLayout getActionsContainer() {
        return binding.headerLayout;
    }

    @Override
    public final Button getMainActionButton() {
        return (StyledGradientButton) ((CompatWrapper) binding.listener).target;
    }

    /**
     * Reads the document and writes into the binding; each conditional section sets visibility in
     * both branches so a reused card never shows stale rows.
     */
    public final void bindDocument(DocFromBank document) {
        CardLayoutBinding binding = this.binding;
        Context context = ((ConstraintLayout) binding.root).getContext();

        String docName = document.getStringValue("DocumentName");
        // The status label is looked up by the numeric status together with the type key
        // DocFromBank, while the background and text color come from helpers that take the
        // context.
        String docStatus = StatusHelper.getStatusLabel(document.status, "DocFromBank");
        int backgroundResId = StatusHelper.getDocStatusBackground(context, document.status);
        int textColor = StatusHelper.getDocDefaultTextColor(context);

        String date = DateUtils.formatDateOrDash(document.documentDate);
        String number = document.getStringValue("DocumentNumber");
        // The number and date fill one formatted template; a missing date is shown as a dash by
        // formatDateOrDash.
        String dn = ResourceStrings.getFormattedString(context,
            ResourceIds.documentDateNumberTmpl, number, date);

        // RelevantTo is read as a long and shown with its time, or as a dash when absent.
        String relevantTo = DateUtils.formatDateTimeOrDash(document.getLongValue("RelevantTo"));
        String offerDescription = document.getStringValue("Description");
        String branchName = document.getStringValue("BranchName");
        String branchBic = document.getStringValue("BIC");
        String contactPerson = document.getStringValue("ContactPersonName");
        String contactPhone = document.getStringValue("ContactPersonPhone");
        String contactEmail = document.getStringValue("ContactPersonEmail");
        String comment = document.getStringValue("ReqComment");
        String agreementText = document.getStringValue("ReqText");

        binding.actionView.setText(docName);
        // Text, background tint and text color are set together so the status chip always matches
        // the current status.
        StyledAppCompatTextView statusTextView = binding.detailView;
        statusTextView.setText(docStatus);
        statusTextView.getBackground().setTint(backgroundResId);
        statusTextView.setTextColor(textColor);

        binding.labelView.setText(dn);
        binding.statusView.setText(relevantTo);
        binding.captionView.setText(branchName);
        binding.amountView.setText(branchBic);
        binding.balanceView.setText(contactPerson);
        binding.valueView.setText(contactPhone);
        binding.subtitleView.setText(contactEmail);

        FieldRowBinding offerDescriptionRow = (FieldRowBinding)binding.extraView;
        // The description is passed both as the short text and as the full text, with a null title
        // and a nine-line cap.
        bindFieldWithLink(offerDescriptionRow.rootLayout, offerDescription, null, offerDescription, 9);

        // The rejection reason and its label appear only for status 70 with a non-empty comment.
        // Otherwise they are hidden, so a reused view does not keep them from an earlier bind.
        if (document.status == 70 && !TextUtils.isEmpty(comment)) {
            binding.dateView.setText(comment);
            binding.timeView.setVisibility(View.VISIBLE);
            binding.dateView.setVisibility(View.VISIBLE);
        } else {
            binding.timeView.setVisibility(View.GONE);
            binding.dateView.setVisibility(View.GONE);
        }

        // The agreement row is shown only when ReqText has text. Its visible text is an agreement
        // name built from configuration, its link opens the full ReqText, and its dialog title is
        // a DocFromBank setting read from the session dictionary.
        if (!TextUtils.isEmpty(agreementText)) {
            String agreementName = DocumentUtils2.buildDocSignAgreementText("DocFromBank",
                ConfigKey.DOC_FROM_BANK_AGREEMENT_NAME, ResourceIds.serviceActivationAgreementText);
            // Depends on MBSClient.instance and its sessionManager being ready at bind time; the
            // setting is read again on every bind.
            String dialogTitle = MBSClient.instance.sessionManager.getDictionary()
                .getSetting("DocFromBank",
                    ConfigKey.DOC_FROM_BANK_AGREEMENT_DIALOG_TITLE.toString());

            FieldRowBinding actionHandler = (FieldRowBinding) binding.actionHandler;
            // maxLines 0 leaves the agreement name without a line limit.
            bindFieldWithLink(actionHandler.rootLayout, agreementName, dialogTitle,
                agreementText, 0);

            FieldRowBinding agreementTerms = (FieldRowBinding)binding.actionHandler;
            agreementTerms.rootLayout.setVisibility(View.VISIBLE);
        } else {
            ((FieldRowBinding) binding.actionHandler).rootLayout.setVisibility(View.GONE);
        }

        // A null value is treated the same as an empty list, giving hasAttachments false and
        // hiding the whole attachments block.
        List<DocumentAttachment> attachments = (List) document.getMetaField("Attachments").value;
        boolean hasAttachments = attachments != null && attachments.size() > 0;
        LinearLayout bindingIconViewLayout = (LinearLayout) binding.iconView;
        bindingIconViewLayout.removeAllViews();
        if (hasAttachments) {
            LayoutInflater inflater = LayoutInflater.from(bindingIconViewLayout.getContext());
            // Rows from an earlier bind are removed first, so binding the same holder twice
            // does not add the attachments a second time.
            for (DocumentAttachment attachment : attachments) {
                // Both values fall back to null when missing, so a row can show no file name and
                // carry a null ID tag.
                String attachmentID = FormUtils.toStringOrDefault(
                    attachment.getMetaField("AttachmentID").value, null);
                String fileName = FormUtils.toStringOrDefault(
                    attachment.getMetaField("FileName").value, null);

                // Inflated with the container as parent so layout params apply, but not attached
                // until addView at the end of the loop.
                View item = inflater.inflate(
                    LayoutIds.list_item_attachment_template, bindingIconViewLayout, false);
                TextView attachmentName = (TextView) item.findViewById(ViewIds.templateName);
                View infoBtn = item.findViewById(ViewIds.infoBtn);

                attachmentName.setText(fileName);
                // The unkeyed tag holds the file name and the tag under listItem holds the
                // attachment ID, giving the shared listener two separate values from the clicked
                // view.
                attachmentName.setTag(fileName);
                attachmentName.setTag(ViewIds.listItem, attachmentID);
                attachmentName.setOnClickListener(attachmentClickListener);
                // The info button is hidden on every attachment row.
                infoBtn.setVisibility(View.GONE);
                bindingIconViewLayout.addView(item);
            }
        }
        // The attachments header and container share one visibility, so the header never shows
        // above an empty list.
        int attachmentsVisibility = hasAttachments ? View.VISIBLE : View.GONE;
        binding.titleView.setVisibility(attachmentsVisibility);
        bindingIconViewLayout.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

        // FormUtils.addFieldViews adds rows for the Attributes list to the other-data container,
        // and visibility is decided only afterwards.
        List ats = (List) document.getMetaField("Attributes").value;
        LinearLayout otherDataContainer = (LinearLayout) binding.rowLayout;
        FormUtils.addFieldViews(otherDataContainer, ats);
        // Visibility follows the child count after adding: zero children hides noteView, one or
        // more shows it.
        int nv = otherDataContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE;
        binding.noteView.setVisibility(nv);
    }
}
