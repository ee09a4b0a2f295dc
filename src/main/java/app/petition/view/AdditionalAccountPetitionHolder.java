/*
 * Builds the details card for an additional-account petition and fills it from an
 * IssueAdditionalAccountPetition. The constructor resolves every required child view in a fixed
 * order and wraps them in a PushMessageBinding, failing with the first missing view's resource
 * name. bindPetition then reads the petition's string fields and meta fields and writes them into
 * the bound views. It also decides whether the comment and attachment sections are visible. When
 * attachments are shown, it adds one clickable row per attachment, each routed to the shared
 * clickListener. bindPetition depends on the binding, so it can only run after successful
 * construction.
 */
package app.petition.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

import app.ui.action.CompatWrapper;
import app.attachment.upload.ResourceStrings;
import details.AcquiringDetailsView;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.ui.binding.PushMessageBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ClickHandler;
import app.util.FormUtils;
import views.ViewFinder;

public final class AdditionalAccountPetitionHolder implements AcquiringDetailsView {

    /**
     * This field is public and not assigned by the code here. Anything that relies on it must set
     * it from outside.
     */
    public DownloadClickListener listener;
    /**
     * A single handler instance is shared by every attachment row that bindPetition creates. Rows
     * are told apart only by the tags set on their text views.
     */
    public final ClickHandler clickListener = new ClickHandler(8, this);

    public final PushMessageBinding binding;

    /**
     * The layout is inflated without attaching it to root. The holder's owner is responsible for
     * adding the resulting view to a parent.
     */
    public AdditionalAccountPetitionHolder(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.additional_account_petition_view_layout, root, false);

        int id;
        id = ViewIds.accountType;
        StyledAppCompatTextView accountType = ViewFinder.find(view, id);
        if (accountType != null) {
            id = ViewIds.actions_container;
            LinearLayout actionsContainer = ViewFinder.find(view, id);
            if (actionsContainer != null) {
                id = ViewIds.additionalAccountCurrency;
                StyledAppCompatTextView additionalAccountCurrency = ViewFinder.find(view, id);
                if (additionalAccountCurrency != null) {
                    id = ViewIds.attachmentsContainer;
                    LinearLayout attachmentsContainer = ViewFinder.find(view, id);
                    if (attachmentsContainer != null) {
                        id = ViewIds.attachmentsContainerHeader;
                        StyledAppCompatTextView attachmentsContainerHeader = ViewFinder.find(view, id);
                        if (attachmentsContainerHeader != null) {
                            id = ViewIds.bankBranch;
                            StyledAppCompatTextView bankBranch = ViewFinder.find(view, id);
                            if (bankBranch != null) {
                                id = ViewIds.bic;
                                StyledAppCompatTextView bic = ViewFinder.find(view, id);
                                if (bic != null) {
                                    id = ViewIds.comment;
                                    StyledAppCompatTextView comment = ViewFinder.find(view, id);
                                    if (comment != null) {
                                        id = ViewIds.commentLabel;
                                        StyledAppCompatTextView commentLabel = ViewFinder.find(view, id);
                                        if (commentLabel != null) {
                                            id = ViewIds.date_and_number;
                                            StyledAppCompatTextView dateAndNumber = ViewFinder.find(view, id);
                                            if (dateAndNumber != null) {
                                                id = ViewIds.details_container;
                                                LinearLayout detailsContainer = ViewFinder.find(view, id);
                                                if (detailsContainer != null) {
                                                    id = ViewIds.divider;
                                                    StyledView divider = ViewFinder.find(view, id);
                                                    if (divider != null) {
                                                        id = ViewIds.mainActionBtn;
                                                        View buttonRootView = ViewFinder.find(view, id);
                                                        if (buttonRootView != null) {
                                                            // The mainActionBtn view is cast to
                                                            // StyledGradientButton before wrapping. A layout
                                                            // that declares a different view type under that id
                                                            // fails here with ClassCastException, not with the
                                                            // missing-view exception.
                                                            CompatWrapper mainActionBtn = new CompatWrapper(22, (StyledGradientButton) buttonRootView);
                                                            id = ViewIds.status;
                                                            StyledAppCompatTextView status = ViewFinder.find(view, id);
                                                            if (status != null) {
                                                                id = ViewIds.title;
                                                                StyledAppCompatTextView title = ViewFinder.find(view, id);
                                                                if (title != null) {
                                                                    binding = new PushMessageBinding((LinearLayout) view, accountType, actionsContainer,
                                                                            additionalAccountCurrency, attachmentsContainer, attachmentsContainerHeader,
                                                                            bankBranch, bic, comment, commentLabel, dateAndNumber, detailsContainer,
                                                                            divider, mainActionBtn, status, title);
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
        // Because id is reassigned before each lookup, it still holds the first id whose lookup
        // returned null. The message therefore names exactly the view that is absent.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public LinearLayout getActionsContainer() {
        // The actions container is read back from the binding's fraudFilter field and cast to
        // LinearLayout.
        return (LinearLayout) binding.fraudFilter;
    }

    @Override
    public Button getMainActionButton() {
        // The button is recovered by unwrapping the CompatWrapper stored in actionHandler and
        // casting its target. This matches the StyledGradientButton the constructor placed inside
        // the wrapper.
        return (StyledGradientButton) ((CompatWrapper) binding.actionHandler).target;
    }

    /**
     * Each field is read by its key from the petition and written to its bound view. The title and
     * status label both use the "AdditionalAcc" document kind. Status background tint and text
     * colour come from StatusHelper for the given status. The method is not called by the
     * constructor, so a freshly built holder shows the layout's defaults until this runs.
     */
    public void bindPetition(IssueAdditionalAccountPetition pet) {
        Context context = binding.getLayout().getContext();
        String title = DocumentUtils2.getDocumentFullTitle(context, "AdditionalAcc");
        String status = StatusHelper.getStatusLabel(pet.status, "AdditionalAcc");
        int statusBg = StatusHelper.getDocStatusBackground(context, pet.status);
        int statusColor = StatusHelper.getDocDefaultTextColor(context);
        // The document number and the formatted document date, in that order, fill the
        // placeholders of the documentDateNumberTmpl string resource.
        String code_date = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl,
                new Object[]{pet.getStringValue("DocumentNumber"), DateUtils.formatDateOrDash(pet.documentDate)});
        String _accountName = pet.getStringValue("NameCurr");
        String type = pet.getStringValue("TypeAcc");
        String branch = pet.getStringValue("BranchName");
        String BIC = pet.getStringValue("BIC");
        String _comment = pet.getStringValue("Comment");
        // The comment is shown only when the CommentAllowed value is exactly the string "1". A
        // null value, "0", or any other value hides both the comment text and its label view
        // below. Calling equals on the literal avoids a NullPointerException when the value is
        // null.
        boolean commentVisible = "1".equals(pet.getMetaField("CommentAllowed").value);

        ((StyledAppCompatTextView) binding.deliveryListener).setText(title);
        ((StyledAppCompatTextView) binding.infoListener).setText(status);
        ((StyledAppCompatTextView) binding.infoListener).getBackground().setTint(statusBg);
        ((StyledAppCompatTextView) binding.infoListener).setTextColor(statusColor);
        ((StyledAppCompatTextView) binding.codeListener).setText(code_date);
        ((StyledAppCompatTextView) binding.displayedMessages).setText(_accountName);
        ((StyledAppCompatTextView) binding.pendingMessages).setText(type);
        ((StyledAppCompatTextView) binding.context).setText(branch);
        ((StyledAppCompatTextView) binding.pushCore).setText(BIC);
        ((StyledAppCompatTextView) binding.deliveredMessages).setText(_comment);
        ((StyledAppCompatTextView) binding.deliveredMessages).setVisibility(commentVisible ? View.VISIBLE : View.GONE);
        ((StyledAppCompatTextView) binding.sessionHolder).setVisibility(commentVisible ? View.VISIBLE : View.GONE);

        // This is an unchecked cast. If the Attachments meta field holds something other than a
        // List, the failure surfaces here, or later during iteration.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>) pet.getMetaField("Attachments").value;
        // Attachments are listed only when they were added by the client
        boolean areAttachmentsVisible = "1".equals(pet.getMetaField("AttachmentsByClient").value)
                && attachments != null && attachments.size() > 0;
        // As an example, with AttachmentsByClient equal to "1" and two attachments, two rows are
        // appended and the header and container become visible. With an empty or null list, no
        // rows are added and both are set to GONE.
        if (areAttachmentsVisible) {
            LayoutInflater inflater = LayoutInflater.from(((LinearLayout) binding.footerLayout).getContext());
            for (DocumentAttachment documentAttachment : attachments) {
                // Each id and file name is converted to a String, falling back to null when no
                // value can be produced. A null name leaves the row's text empty.
                String attId = FormUtils.toStringOrDefault(documentAttachment.getMetaField("AttachmentID").value, null);
                String attName = FormUtils.toStringOrDefault(documentAttachment.getMetaField("FileName").value, null);
                // Each row is inflated with the attachments container as parent for layout
                // parameters but not attached automatically. That is why addView is called
                // explicitly at the end of each iteration.
                View listItem = inflater.inflate(LayoutIds.list_item_attachment_template, (LinearLayout) binding.footerLayout, false);
                TextView text = listItem.findViewById(ViewIds.templateName);
                View infoBtn = listItem.findViewById(ViewIds.infoBtn);
                text.setText(attName);
                // The untagged setTag stores the file name, and the keyed tag under
                // ViewIds.listItem stores the attachment id. The shared clickListener can read
                // both from the clicked view to identify which attachment was tapped.
                text.setTag(attName);
                text.setTag(ViewIds.listItem, attId);
                text.setOnClickListener(clickListener);
                // Rows are appended to whatever the container already holds, and nothing here
                // clears it first.
                infoBtn.setVisibility(View.GONE);
                ((LinearLayout) binding.footerLayout).addView(listItem);
            }
        }
        ((StyledAppCompatTextView) binding.headerLayout).setVisibility(areAttachmentsVisible ? View.VISIBLE : View.GONE);
        ((LinearLayout) binding.footerLayout).setVisibility(areAttachmentsVisible ? View.VISIBLE : View.GONE);
    }
}
