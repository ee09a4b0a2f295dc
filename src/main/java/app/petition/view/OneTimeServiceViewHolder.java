/*
 * Builds and fills a details screen for a one-time service document. The constructor inflates one
 * layout, looks up each required child view in turn and packs them into a MultiLayoutBinding2,
 * throwing if any is missing. bindService then reads fields and meta fields from a OneTimeService
 * and writes them into that binding: title, status badge, number and date, HTML description,
 * accounts, attachment blocks, extra parameters and contact rows. bindLabeledRow is the shared
 * helper that hides a row whose value is empty.
 */
package app.petition.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.ui.action.CompatWrapper;
import app.ui.binding.LabelValueBinding;
import app.ui.binding.MultiLayoutBinding2;
import app.ui.screens.ClickHandler;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class OneTimeServiceViewHolder implements AcquiringDetailsView
{
    /**
     * Assigned only in the constructor, after every required view was found; the getters and
     * bindService read all their views from it.
     */
    public final MultiLayoutBinding2 binding;
    /**
     * Created with this holder during field initialisation, before the constructor body runs;
     * bindService passes it to FormUtils.addAttachmentViews for every attachment block.
     */
    public final ClickHandler listener = new ClickHandler(10, this);
    public DownloadClickListener presenter;

    /**
     * Fills a label/value row, or hides it when value is null or empty. The label string is
     * resolved in both cases, but texts are written only for a non-empty value. Visibility is
     * always set, VISIBLE or GONE, so a reused row never keeps an old state; for example, value ""
     * leaves the old texts in place and sets GONE.
     */
    public static void bindLabeledRow(LabelValueBinding row, int label, String value)
    {
        String resLabel = ResourceStrings.getString(row.root.getContext(), label);
        boolean needsDisplay = !TextUtils.isEmpty(value);
        if (needsDisplay) {
            row.label.setText(resLabel);
            row.value.setText(value);
        }

        int visibility = needsDisplay ? View.VISIBLE : View.GONE;
        row.root.setVisibility(visibility);
    }

    /**
     * @param container родительский контейнер для разметки.
     * <p>
     * В данном конструкторе создаём разметку и находим в ней обязательные представления;
     * при отсутствии любого из них бросается {@link NullPointerException}.
     */
    public OneTimeServiceViewHolder(ViewGroup container)
    {
        // With attachToRoot false the root comes back unattached, though it gets layout params
        // from container; this constructor never adds it to container.
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(LayoutIds.one_time_service_view_layout, container, false);

        // id is reassigned before every lookup, so when a lookup returns null it still holds the
        // ID of the missing view, which the exception message names. Apart from divider, the
        // lookup order matches the argument order of MultiLayoutBinding2.
        int id;
        id = ViewIds.accounts;
        View accountsView;
        if ((accountsView = ViewFinder.find(view, id)) != null) {
            // Row views are wrapped in LabelValueBinding as soon as they are found, so the binding
            // receives label/value pairs rather than raw views.
            LabelValueBinding accounts = LabelValueBinding.bind(accountsView);
            id = ViewIds.actions_container;
            LinearLayout actionsContainer;
            if ((actionsContainer = (LinearLayout) ViewFinder.find(view, id)) != null) {
                id = ViewIds.attachments;
                LinearLayout attachments;
                if ((attachments = (LinearLayout) ViewFinder.find(view, id)) != null) {
                    id = ViewIds.attachments_header;
                    StyledAppCompatTextView attachmentsHeader;
                    if ((attachmentsHeader = (StyledAppCompatTextView) ViewFinder.find(view, id)) != null) {
                        id = ViewIds.branch_bic;
                        View branchBicView;
                        if ((branchBicView = ViewFinder.find(view, id)) != null) {
                            LabelValueBinding branchBic = LabelValueBinding.bind(branchBicView);
                            id = ViewIds.branch_name;
                            View branchNameView;
                            if ((branchNameView = ViewFinder.find(view, id)) != null) {
                                LabelValueBinding branchName = LabelValueBinding.bind(branchNameView);
                                id = ViewIds.date_and_number;
                                StyledAppCompatTextView dateAndNumber;
                                if ((dateAndNumber = (StyledAppCompatTextView) ViewFinder.find(view, id)) != null) {
                                    id = ViewIds.description;
                                    View descriptionView;
                                    if ((descriptionView = ViewFinder.find(view, id)) != null) {
                                        LabelValueBinding description = LabelValueBinding.bind(descriptionView);
                                        id = ViewIds.details;
                                        LinearLayout details;
                                        if ((details = (LinearLayout) ViewFinder.find(view, id)) != null) {
                                            id = ViewIds.divider;
                                            // The divider only has to exist; it is neither kept
                                            // nor passed to the binding.
                                            if ((StyledView) ViewFinder.find(view, id) != null) {
                                                id = ViewIds.document_details;
                                                LinearLayout document_details;
                                                if (((document_details = (LinearLayout) ViewFinder.find(view, id)) != null)) {
                                                    id = ViewIds.document_details_header;
                                                    StyledAppCompatTextView documentDetailsHeader;
                                                    if ((documentDetailsHeader = (StyledAppCompatTextView) ViewFinder.find(view, id)) != null) {
                                                        id = ViewIds.mainActionBtn;
                                                        View mainActionBtn;
                                                        if ((mainActionBtn  = ViewFinder.find(view, id)) != null) {
                                                            // The found view is cast to StyledGradientButton, so
                                                            // a main action view of another type throws
                                                            // ClassCastException here rather than the
                                                            // NullPointerException below.
                                                            CompatWrapper mainAction = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                                            id = ViewIds.requisites;
                                                            LinearLayout requisites;
                                                            if ((requisites = (LinearLayout) ViewFinder.find(view, id)) != null) {
                                                                id = ViewIds.status;
                                                                StyledAppCompatTextView status;
                                                                if ((status = (StyledAppCompatTextView) ViewFinder.find(view, id)) != null) {
                                                                    id = ViewIds.title;
                                                                    StyledAppCompatTextView title;
                                                                    if ((title = (StyledAppCompatTextView) ViewFinder.find(view, id)) != null) {
                                                                        // The root is cast to LinearLayout, so the layout's
                                                                        // top-level element has to be one.
                                                                        binding = new MultiLayoutBinding2(
                                                                            (LinearLayout) view,
                                                                            accounts,
                                                                            actionsContainer,
                                                                            attachments,
                                                                            attachmentsHeader,
                                                                            branchBic,
                                                                            branchName,
                                                                            dateAndNumber,
                                                                            description,
                                                                            details,
                                                                            document_details,
                                                                            documentDetailsHeader,
                                                                            mainAction,  requisites,
                                                                            status,
                                                                            title
                                                                        );
                                                                        // The only normal exit; any failed lookup falls
                                                                        // through to the throw below.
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
        // Turns the ID of the first missing view into its resource name, so the message shows a
        // readable name instead of a bare integer.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final LinearLayout getActionsContainer()
    {
        return (LinearLayout) binding.container;
    }

    @Override
    public final Button getMainActionButton()
    {
        // Unwraps the CompatWrapper stored in toggle and returns its target; both casts throw if
        // the binding holds other types there.
        return (StyledGradientButton) ((CompatWrapper) binding.toggle).target;
    }

    /**
     * @param data набор данных для отображения.
     * <p>
     * В данном методе производим отображение данных из <tt>data</tt> на разметке,
     * созданной в {@link #OneTimeServiceViewHolder}.
     */
    public final void bindService(OneTimeService data)
    {
        MultiLayoutBinding2 binding = this.binding;
        Context context = binding.getLinearContainer().getContext();

        String typeServiceName = data.getStringValue("OneTimeServiceTypeName");

        String shortStatus = StatusHelper.getStatusLabel(data.status, "OneTimeService");

        // The number and date fill the documentDateNumberTmpl template in that order, number
        // first.
        String docNumber = data.getStringValue("DocumentNumber");
        String docDate = DateUtils.formatDateOrDash(data.documentDate);
        String docNumberText = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl, new Object[]{docNumber, docDate});

        int statusBgColor;
        // Archived documents, those with InArchive equal to 1, get the archive colour from the
        // theme whatever their status. Any other value, including 0, uses the status-dependent
        // background.
        if (data.getIntValue("InArchive") == 1) {
            statusBgColor = ThemeUtils.resolveColor(context, ResourceIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color);
        } else {
            statusBgColor = StatusHelper.getDocStatusBackground(context, data.status);
        }
        // Text colour is the same default for every status; only the badge background varies.
        int textColor = StatusHelper.getDocDefaultTextColor(context);

        ((StyledAppCompatTextView) binding.caption).setText(typeServiceName);
        TextView shortStatusView = binding.valueView;
        ((StyledAppCompatTextView) shortStatusView).setText(shortStatus);
        // The colour is applied to the status view's existing background drawable; no new
        // background is set.
        DrawableTint.tint(((StyledAppCompatTextView) shortStatusView).getBackground(), statusBgColor);
        ((StyledAppCompatTextView) shortStatusView).setTextColor(textColor);

        binding.amount.setText(docNumberText);

        String descriptionThisProject = ResourceStrings.getString(binding.getLinearContainer().getContext(), ResourceIds.description);
        String description = data.getStringValue("ServiceDescription");

        LabelValueBinding descriptionLabelRoot = (LabelValueBinding) binding.button;

        // Unlike rows handled by bindLabeledRow, the description row is never hidden: its label is
        // always set, and an empty description only clears the value.
        descriptionLabelRoot.label.setText(descriptionThisProject);
        // A non-empty description is parsed as HTML and given LinkMovementMethod, so links inside
        // it respond to taps.
        if (!TextUtils.isEmpty(description)) {
            descriptionLabelRoot.value.setText(Html.fromHtml(description));
            descriptionLabelRoot.value.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionLabelRoot.value.setAutoLinkMask(Linkify.WEB_URLS);
            descriptionLabelRoot.value.setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
        } else {
            descriptionLabelRoot.value.setText(description);
        }

        // Builds one line per account ID. An ID found among the current customer's accounts with a
        // non-empty description is shown as that description; otherwise the raw ID is kept. For
        // example, IDs A and B, where only A has description Salary, give Salary and B on two
        // lines. With a null or empty list the accounts row is left untouched.
        List<String> accountIds = (List<String>) data.getMetaField("Accounts").value;
        if (accountIds != null && !accountIds.isEmpty()) {
            BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
            StringBuilder builder = new StringBuilder();
            for (String accountId : accountIds) {
                // The separator goes before every entry except the first, so there is no trailing
                // newline.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                Account account = bankData.findAccountInCustomer(accountId, AccountUtils.getCurrentCustomerId());
                if (account != null && !TextUtils.isEmpty(account.description)) {
                    accountId = account.description;
                }
                builder.append(accountId);
            }

            LabelValueBinding accountRootBinding = (LabelValueBinding) binding.header;
            bindLabeledRow(accountRootBinding, ResourceIds.accounts, builder.toString());
        }
        // The attachment header and container are shown only when there is at least one block, and
        // each block appends its title, then its attachment rows, in list order. Nothing is
        // removed from the container first, so binding twice adds the rows twice.
        List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) data.getMetaField("Attachments").value;
        if (attachments != null && !attachments.isEmpty()) {
            binding.title.setVisibility(View.VISIBLE);
            LinearLayout footerRoot = (LinearLayout) binding.footer;
            footerRoot.setVisibility(View.VISIBLE);

            for (ServiceDocsBlock attachmentsBlock : attachments) {
                FormUtils.addSectionTitle(footerRoot, attachmentsBlock.blockTitle);
                FormUtils.addAttachmentViews(footerRoot, attachmentsBlock.attachments, true, listener);
            }
        }

        // Unlike accounts and attachments, the AddParams list goes to FormUtils.addFieldViews with
        // no check here.
        List addParamsList = (List) data.getMetaField("AddParams").value;
        LinearLayout linearLayout = (LinearLayout) binding.label;
        FormUtils.addFieldViews(linearLayout, addParamsList);

        // Contact name and phone both go through bindLabeledRow, so each row is hidden when its
        // value is empty.
        String fullName = data.getStringValue("ContactPersonName");
        LabelValueBinding fullNameBinding = (LabelValueBinding) binding.note;

        bindLabeledRow(fullNameBinding, ResourceIds.nameOfPaymentExecutor, fullName);

        String phoneNumber =  data.getStringValue("ContactPersonPhone");
        LabelValueBinding phoneNumberBinding = (LabelValueBinding) binding.detail;

        bindLabeledRow(phoneNumberBinding, ResourceIds.phoneOfPaymentExecutor, phoneNumber);
    }
}
