/*
 * Inflates the reference petition layout, finds every required child view and wraps them in one
 * ToolbarScreenBinding, then fills those views from a ReferencePetition. The constructor must
 * finish before bindPetition or either accessor is used, because they all read the binding field
 * it sets. bindPetition fills the header (title, status chip, number and date), adds one row per
 * attachment, and fills the label/value rows through bindRow, which hides any row whose value is
 * empty. It also fills the accounts, period, extra-parameter and delivery sections. Attachment
 * name views share the single clickListener, which reads the tags bindPetition puts on each view.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.LabelValueBinding;
import app.ui.binding.ToolbarScreenBinding;
import app.ui.screens.ClickHandler;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import views.ViewFinder;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;

/**
 * Detail view for a reference petition; it exposes its actions container and main button through
 * the AcquiringDetailsView interface.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public final class ReferencePetitionView implements AcquiringDetailsView {

    public DownloadListener3 presenter;
    // One handler instance is attached to every attachment name view created in bindPetition, so
    // it must tell rows apart by the tags set on the clicked view.
    public final ClickHandler clickListener = new ClickHandler(12, this);
    // Set once by the constructor and read by every other method; the field names inside the
    // binding do not match the views they hold, so check the uses below before changing it.
    public final ToolbarScreenBinding binding;

    // The root is inflated with attachToRoot false, so the caller must add the root view to its
    // parent itself.
    public ReferencePetitionView(ViewGroup parentView) {
        Context context = parentView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutIds.reference_petition_view_layout, parentView, false);

        // Always holds the id of the view being looked up, so when a lookup fails it names the
        // view that is missing.
        int id;
        // Each lookup happens only if the one before it succeeded; on full success the break skips
        // the throw at the end of the block, and any null lookup falls through to it.
        missingId: {
            id = ViewIds.accounts;
            View accounts = ViewFinder.findChildViewById(root, id);
            if (accounts != null) {
                LabelValueBinding accountsBinding = LabelValueBinding.bind(accounts);
                id = ViewIds.actions_container;
                LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(root, id);
                if (actionsContainer != null) {
                    id = ViewIds.additional_info;
                    View additionalInfo = ViewFinder.findChildViewById(root, id);
                    if (additionalInfo != null) {
                        LabelValueBinding additionalInfoBinding = LabelValueBinding.bind(additionalInfo);
                        id = ViewIds.attachments;
                        LinearLayout attachments = (LinearLayout) ViewFinder.findChildViewById(root, id);
                        if (attachments != null) {
                            id = ViewIds.attachments_header;
                            StyledAppCompatTextView attachmentsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                            if (attachmentsHeader != null) {
                                id = ViewIds.bank_details;
                                LinearLayout bankDetails = (LinearLayout) ViewFinder.findChildViewById(root, id);
                                if (bankDetails != null) {
                                    id = ViewIds.bank_details_header;
                                    StyledAppCompatTextView bankDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                    if (bankDetailsHeader != null) {
                                        id = ViewIds.branch_bic;
                                        View branchBic = ViewFinder.findChildViewById(root, id);
                                        if (branchBic != null) {
                                            LabelValueBinding branchBicBinding = LabelValueBinding.bind(branchBic);
                                            id = ViewIds.branch_name;
                                            View branchName = ViewFinder.findChildViewById(root, id);
                                            if (branchName != null) {
                                                LabelValueBinding branchNameBinding = LabelValueBinding.bind(branchName);
                                                id = ViewIds.date_and_number;
                                                StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                if (dateAndNumber != null) {
                                                    id = ViewIds.delivery_method;
                                                    View deliveryMethod = ViewFinder.findChildViewById(root, id);
                                                    if (deliveryMethod != null) {
                                                        LabelValueBinding deliveryMethodBinding = LabelValueBinding.bind(deliveryMethod);
                                                        id = ViewIds.delivery_place;
                                                        View deliveryPlace = ViewFinder.findChildViewById(root, id);
                                                        if (deliveryPlace != null) {
                                                            LabelValueBinding deliveryPlaceBinding = LabelValueBinding.bind(deliveryPlace);
                                                            id = ViewIds.description;
                                                            View description = ViewFinder.findChildViewById(root, id);
                                                            if (description != null) {
                                                                LabelValueBinding descriptionBinding = LabelValueBinding.bind(description);
                                                                id = ViewIds.divider;
                                                                StyledView divider = (StyledView) ViewFinder.findChildViewById(root, id);
                                                                if (divider != null) {
                                                                    id = ViewIds.execution_cost;
                                                                    View executionCost = ViewFinder.findChildViewById(root, id);
                                                                    if (executionCost != null) {
                                                                        LabelValueBinding executionCostBinding = LabelValueBinding.bind(executionCost);
                                                                        id = ViewIds.execution_date;
                                                                        View executionDate = ViewFinder.findChildViewById(root, id);
                                                                        if (executionDate != null) {
                                                                            LabelValueBinding executionDateBinding = LabelValueBinding.bind(executionDate);
                                                                            id = ViewIds.execution_term;
                                                                            View executionTerm = ViewFinder.findChildViewById(root, id);
                                                                            if (executionTerm != null) {
                                                                                LabelValueBinding executionTermBinding = LabelValueBinding.bind(executionTerm);
                                                                                id = ViewIds.executor;
                                                                                View executor = ViewFinder.findChildViewById(root, id);
                                                                                if (executor != null) {
                                                                                    LabelValueBinding executorBinding = LabelValueBinding.bind(executor);
                                                                                    id = ViewIds.mainActionBtn;
                                                                                    View mainActionBtn = ViewFinder.findChildViewById(root, id);
                                                                                    if (mainActionBtn != null) {
                                                                                        // The button is wrapped in a CompatWrapper before it
                                                                                        // goes into the binding; getMainActionButton casts
                                                                                        // back through the wrapper's target to reach it.
                                                                                        CompatWrapper mainActionBtnBinding = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                                                                        id = ViewIds.period;
                                                                                        View period = ViewFinder.findChildViewById(root, id);
                                                                                        if (period != null) {
                                                                                            LabelValueBinding periodBinding = LabelValueBinding.bind(period);
                                                                                            id = ViewIds.query_details;
                                                                                            LinearLayout queryDetails = (LinearLayout) ViewFinder.findChildViewById(root, id);
                                                                                            if (queryDetails != null) {
                                                                                                id = ViewIds.query_details_header;
                                                                                                StyledAppCompatTextView queryDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                if (queryDetailsHeader != null) {
                                                                                                    id = ViewIds.requisites;
                                                                                                    LinearLayout requisites = (LinearLayout) ViewFinder.findChildViewById(root, id);
                                                                                                    if (requisites != null) {
                                                                                                        id = ViewIds.status;
                                                                                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                        if (status != null) {
                                                                                                            id = ViewIds.title;
                                                                                                            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                                                            if (title != null) {
                                                                                                                binding = new ToolbarScreenBinding(
                                                                                                                    (LinearLayout) root, accountsBinding, actionsContainer, additionalInfoBinding,
                                                                                                                    attachments, attachmentsHeader, bankDetails, bankDetailsHeader, branchBicBinding, branchNameBinding,
                                                                                                                    dateAndNumber, deliveryMethodBinding, deliveryPlaceBinding, descriptionBinding, divider,
                                                                                                                    executionCostBinding, executionDateBinding, executionTermBinding, executorBinding, mainActionBtnBinding,
                                                                                                                    periodBinding, queryDetails, queryDetailsHeader, requisites, status, title
                                                                                                                );
                                                                                                                // Leaves the labeled block so the missing-view
                                                                                                                // exception below is reached only when some lookup
                                                                                                                // returned null.
                                                                                                                break missingId;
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
                }
            }
            // For example, if the divider view is absent, id still equals ViewIds.divider here, so
            // the message ends with that view's resource name.
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

    // Shows or hides a label/value row depending on whether the value is present; the label text
    // is looked up from titleId through ResourceStrings.
    public static void bindRow(LabelValueBinding infoRow, int titleId, String value) {
        Context context = infoRow.root.getContext();
        String title = ResourceStrings.getString(context, titleId);
        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the row.
        boolean visible = !TextUtils.isEmpty(value);
        // When the row is hidden, its label and value keep whatever text they had before; only the
        // visibility changes.
        if (visible) {
            infoRow.label.setText(title);
            infoRow.value.setText(value);
        }
        infoRow.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Part of AcquiringDetailsView: the container that lives in binding.linearLayout2 is handed to
    // the caller.
    @Override
    public LinearLayout getActionsContainer() {
        return binding.linearLayout2;
    }

    // Unwraps the CompatWrapper stored in the constructor and returns the button it wraps.
    @Override
    public Button getMainActionButton() {
        StyledGradientButton mainActionBtn = (StyledGradientButton) ((CompatWrapper) binding.imageButton2).target;
        return mainActionBtn;
    }

    // Fills every section from the petition's typed values and meta fields; it reads binding, so
    // the constructor must have completed. Attachment rows and extra-parameter views are added to
    // their containers without clearing them first, so each call adds them again after any rows
    // already there.
    public void bindPetition(final ReferencePetition petition) {
        Context context = binding.linearLayout.getContext();

        // title
        Object[] titleArgs = {DocumentUtils2.getDocumentFullTitle(context, "ReferenceRequest"), petition.getStringValue("ReferenceTypeName")};
        // Joins the document title for "ReferenceRequest" and the petition's ReferenceTypeName
        // with a single space.
        String title = String.format("%s %s", titleArgs);

        // status
        String statusText = StatusHelper.getStatusLabel(petition.status, "ReferenceRequest");
        // Archived petitions (InArchive equal to 1) take the theme's archived-status color; all
        // others take the background for their status from StatusHelper.
        int statusBgColor = petition.getIntValue("InArchive") == 1
            ? ThemeUtils.resolveColor(context, ResourceIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color)
            : StatusHelper.getDocStatusBackground(context, petition.status);
        int statusTextColor = StatusHelper.getDocDefaultTextColor(context);

        // detail 1
        Object[] detail1Args = {petition.getStringValue("DocumentNumber"), DateUtils.formatDateOrDash(petition.documentDate)};
        // Fills the number-and-date template with the document number and the formatted document
        // date.
        String detail1 = ResourceStrings.format(context, ResourceIds.documentDateNumberTmpl, detail1Args);

        // textView6 holds the title, textView5 the status chip and textView3 the number-and-date
        // line.
        binding.textView6.setText(title);
        {
            StyledAppCompatTextView statusLabel = binding.textView5;
            statusLabel.setText(statusText);
            // Tints the chip's existing background drawable in place, so the drawable set in the
            // layout keeps its shape and takes the status color.
            DrawableTint.setTint(statusLabel.getBackground(), statusBgColor);
            statusLabel.setTextColor(statusTextColor);
        }
        binding.textView3.setText(detail1);

        // The Attachments meta value is cast without a check, so it must be a list of
        // DocumentAttachment or null.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>) petition.getMetaField("Attachments").value;
        View attachmentLayout = binding.linearLayout;
        // The attachment header and container are only made visible here; when there are no
        // attachments their visibility is left as the layout sets it.
        if (attachments != null && !attachments.isEmpty()) {
            binding.textView.setVisibility(View.VISIBLE);
            LinearLayout attachmentContainer = (LinearLayout) binding.textView8;
            attachmentContainer.setVisibility(View.VISIBLE);
            // Each row is inflated with attachToRoot false, so the addView call at the end of the
            // loop is what puts it into the container.
            LayoutInflater inflater = LayoutInflater.from(attachmentLayout.getContext());
            for (DocumentAttachment attachment : attachments) {
                // A missing AttachmentID or FileName becomes null through toStringOrDefault rather
                // than failing.
                String attId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, null);
                String attName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, null);
                // bindAttachmentRow gives access to the row's parts: A is the name text, y the
                // icon and x the root layout.
                app.worker.WorkerController attBinding = app.worker.WorkerController.bindAttachmentRow(
                    inflater.inflate(LayoutIds.list_item_attachment, attachmentContainer, false));
                {
                    StyledAppCompatTextView nameView = (StyledAppCompatTextView) attBinding.A;
                    nameView.setText(attName);
                    // The file name goes in the plain tag and the attachment id under the
                    // ViewIds.listItem key, so both travel with the clicked view to clickListener.
                    nameView.setTag(attName);
                    nameView.setTag(ViewIds.listItem, attId);
                    nameView.setOnClickListener(clickListener);
                }
                // Every attachment row gets the same theme icon, whatever its file type.
                Drawable attachmentIcon = ThemeUtils.loadDrawable(attachmentLayout.getContext(), ResourceIds.key_attachmentDocIcon, Drawables.ic_doc_gray, false, false);
                ((StyledImageView) attBinding.y).setImageDrawable(attachmentIcon);
                LinearLayout root;
                switch (attBinding.kind) {
                    case 8:
                        root = (LinearLayout) attBinding.x;
                        break;
                    default:
                        root = (LinearLayout) attBinding.x;
                        break;
                }
                // Adds the row after any rows already in the container.
                attachmentContainer.addView(root);
            }
        }

        // The description label is always set, and bindRow is not used here, so this row is never
        // hidden even when ReferenceDesc is empty.
        String description = ResourceStrings.getString(attachmentLayout.getContext(), ResourceIds.description);
        String descrText = petition.getStringValue("ReferenceDesc");
        LabelValueBinding descrBinding = (LabelValueBinding) binding.chevronArrow;
        {
            descrBinding.label.setText(description);
            // For text with HTML tags, Html.fromHtml renders the markup and LinkMovementMethod
            // makes the links in it respond to taps.
            boolean isHTML = CurrencyUtils.containsHtmlTag(descrText);
            StyledAppCompatTextView descrView = descrBinding.value;
            if (isHTML) {
                descrView.setText(Html.fromHtml(descrText));
                descrView.setMovementMethod(LinkMovementMethod.getInstance());
                descrView.setAutoLinkMask(Linkify.WEB_URLS);
                descrView.setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
            } else {
                descrView.setText(descrText);
            }
        }

        // Each of the following rows shows one petition value under its resource label and
        // disappears when that value is empty.
        bindRow(
            (LabelValueBinding) binding.textView11,
            ResourceIds.bankBranch,
            petition.getStringValue("BranchName")
        );
        bindRow(
            (LabelValueBinding) binding.textView10,
            ResourceIds.bic,
            petition.getStringValue("BranchBIC")
        );
        bindRow(
            (LabelValueBinding) binding.textView12,
            ResourceIds.deliveryMethod,
            petition.getStringValue("DeliveryName")
        );
        bindRow(
            (LabelValueBinding) binding.includedBinding,
            ResourceIds.executionCost,
            petition.getStringValue("Price")
        );
        bindRow(
            (LabelValueBinding) binding.constraintLayout2,
            ResourceIds.executionTerm,
            petition.getStringValue("DeliveryTime")
        );
        bindRow(
            (LabelValueBinding) binding.textView7,
            ResourceIds.additionalInfo,
            petition.getStringValue("AdditionalInfo")
        );

        // The accounts row is bound only when the list has entries; otherwise it is left as it
        // was.
        List<String> accounts = (List<String>) petition.getMetaField("Accounts").value;
        if (accounts != null && !accounts.isEmpty()) {
            // The account lookup goes through the bank data held by the MBSClient push controller
            // and is limited to the current customer.
            BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
            StringBuilder builder = new StringBuilder();
            for (String accountId : accounts) {
                // A newline goes before every entry except the first. For example, ["A1", "A2"],
                // where A1 has the description "Main", gives "Main\nA2".
                if (builder.length() > 0) builder.append('\n');
                Account account = bankData.findAccountInCustomer(accountId, AccountUtils.getCurrentCustomerId());
                // An account that is not found, or whose description is empty, keeps its raw id in
                // the list.
                if (account != null && !TextUtils.isEmpty(account.description)) {
                    accountId = account.description;
                }
                builder.append(accountId);
            }
            bindRow((LabelValueBinding) binding.coordinatorLayout, ResourceIds.accounts, builder.toString());
        }

        // The descrText variable is reused here to hold the period text.
        Long periodFrom = petition.getLongValue("PeriodFrom");
        Long periodTo = petition.getLongValue("PeriodTo");
        // With neither bound set, the text becomes "" and bindRow hides the period row; if only
        // one bound is set, both are still passed to the from-to template.
        if (periodFrom == null && periodTo == null) {
            descrText = "";
        } else {
            String periodFromText = DateUtils.formatDateOrDash(periodFrom);
            String periodToText = DateUtils.formatDateOrDash(periodTo);
            Object[] periodArgs = {periodFromText, periodToText};
            descrText = ResourceStrings.format(context, ResourceIds.fromDateToDateTmpl, periodArgs);
        }
        bindRow(
            (LabelValueBinding) binding.scrollView,
            ResourceIds.period,
            descrText
        );


        // AddParams is handed as-is to FormUtils.addFieldViews, which builds views for it inside
        // binding.relativeLayout.
        List addParams = (List) petition.getMetaField("AddParams").value;
        FormUtils.addFieldViews((LinearLayout)(binding.relativeLayout), addParams);

        // delivery info
        Long operationDate = petition.getLongValue("OperationDate");
        String operEmployeeName = petition.getStringValue("Executor");
        String branchName = petition.getStringValue("DeliveryBranchName");
        String address = petition.getStringValue("DeliveryAddress");
        // The newline is added only when both parts are non-empty. For example, "Branch" and
        // "Street 1" give "Branch\nStreet 1", while "" and "Street 1" give "Street 1".
        String brAddr = branchName.concat(TextUtils.isEmpty(branchName) || TextUtils.isEmpty(address) ? "" : "\n")
            .concat(address);

        // A missing operation date is passed as "" so bindRow hides its row.
        bindRow(
            (LabelValueBinding) binding.constraintLayout,
            ResourceIds.operationDate,
            null != operationDate ? DateUtils.formatDateOrDash(operationDate) : ""
        );
        bindRow(
            (LabelValueBinding) binding.imageButton,
            ResourceIds.executor,
            operEmployeeName
        );
        bindRow(
            (LabelValueBinding) binding.textView13,
            ResourceIds.deliveryPlace,
            brAddr
        );

        // The delivery header (textView2) and its container (textView9) are shown if any of the
        // three delivery rows has content, and hidden otherwise.
        boolean deliveryInfoVisible = operationDate != null || !TextUtils.isEmpty(operEmployeeName)
            || !TextUtils.isEmpty(brAddr);
        binding.textView2.setVisibility(deliveryInfoVisible ? View.VISIBLE : View.GONE);
        ((LinearLayout) binding.textView9).setVisibility(deliveryInfoVisible ? View.VISIBLE : View.GONE);
    }

}
