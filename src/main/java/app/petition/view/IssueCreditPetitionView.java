/*
 * Builds the detail screen for a credit application. The constructor clears the parent, inflates
 * the layout, checks that each required child view exists and keeps them in a RowViewHolder whose
 * field names differ from the layout's view names. bind fills the header and an optional info
 * line, then label/value detail rows, blocks for other credit organisations, extra attributes,
 * financial and common document attachments, and contact rows. It hides each section whose data is
 * empty. Detail rows come from a static helper that inflates one label/value item per pair, and
 * every attachment group shares the one ClickHandler made in the constructor.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LabelValueBinding;
import app.ui.binding.RowViewHolder;
import app.model.BankData;
import app.util.FormUtils;
import app.graphics.DrawableTint;
import app.ui.screens.ClickHandler;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import details.AcquiringDetailsView;
import views.ViewFinder;
import app.ui.action.CompatWrapper;

/**
 * Implements AcquiringDetailsView by exposing the actions container and the main button kept in
 * the binding.
 */
public final class IssueCreditPetitionView implements AcquiringDetailsView {

    /**
     * Assigned once in the constructor; a missing required view makes the constructor throw
     * instead.
     */
    public final RowViewHolder binding;
    public DownloadListener controller;
    /**
     * Created before any view lookup and passed to every attachment group that bind adds, so all
     * of them report clicks through this one handler.
     */
    public final ClickHandler clickHandler;

    public IssueCreditPetitionView(ViewGroup rootView) {
        clickHandler = new ClickHandler(9, this);
        // The parent is emptied first, and the inflated view is not attached to it (attachToRoot
        // is false), so this constructor leaves rootView with no children.
        rootView.removeAllViews();
        View rootBindingView = LayoutInflater.from(rootView.getContext()).inflate(LayoutIds.issue_credit_petition_view_layout, rootView, false);
        // id is assigned before each lookup, so after a break it still holds the missing view's id
        // for the exception message.
        int id;
        // Every break skips the return and reaches the throw; the block finishes only by building
        // the binding and returning.
        missingId:
        {
                id = ViewIds.actions_container;
                LinearLayout actionsContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (actionsContainer == null)
                    break missingId;

                id = ViewIds.attributesContainer;
                LinearLayout attributesContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (attributesContainer == null)
                    break missingId;

                id = ViewIds.checkbox;
                StyledAppCompatCheckBox checkbox = (StyledAppCompatCheckBox) ViewFinder.find(rootBindingView, id);
                if (checkbox == null)
                    break missingId;

                id = ViewIds.commonDocsContainer;
                LinearLayout commonDocsContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (commonDocsContainer == null)
                    break missingId;

                id = ViewIds.date_and_number;
                StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (dateAndNumber == null)
                    break missingId;

                id = ViewIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (detailsContainer == null)
                    break missingId;

                id = ViewIds.divider;
                StyledView divider = (StyledView) ViewFinder.find(rootBindingView, id);
                if (divider == null)
                    break missingId;

                id = ViewIds.finDocsContainer;
                LinearLayout finDocsContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (finDocsContainer == null)
                    break missingId;

                id = ViewIds.fio;
                View fio = ViewFinder.find(rootBindingView, id);
                if (fio == null)
                    break missingId;
                LabelValueBinding fioBinding;
                // fio is a compound row; LabelValueBinding wraps its label and value children so
                // bind can fill or hide them later.
                fioBinding = LabelValueBinding.bind(fio);

                id = ViewIds.info_text;
                StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (infoText == null)
                    break missingId;

                id = ViewIds.labelAttributesContainer;
                StyledAppCompatTextView labelAttributesContainer = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (labelAttributesContainer == null)
                    break missingId;

                id = ViewIds.labelCommonDocsContainer;
                StyledAppCompatTextView labelCommonDocsContainer = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (labelCommonDocsContainer == null)
                    break missingId;

                id = ViewIds.labelFinDocsContainer;
                StyledAppCompatTextView labelFinDocsContainer = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (labelFinDocsContainer == null)
                    break missingId;

                id = ViewIds.labelOtherCreditOrgsInfo;
                StyledAppCompatTextView labelOtherCreditOrgsInfo = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (labelOtherCreditOrgsInfo == null)
                    break missingId;

                id = ViewIds.mainActionBtn;
                View mainActionBtn = ViewFinder.find(rootBindingView, id);
                if (mainActionBtn == null)
                    break missingId;

                // Wrapped for getMainActionButton, which unwraps it through target; the cast
                // requires this view to be a StyledGradientButton.
                CompatWrapper mainActionBtnBinding = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);

                id = ViewIds.otherCreditOrgsInfoContainer;
                LinearLayout otherCreditOrgsInfoContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (otherCreditOrgsInfoContainer == null)
                    break missingId;

                id = ViewIds.phone;
                View phone = ViewFinder.find(rootBindingView, id);
                if (phone == null)
                    break missingId;
                LabelValueBinding phoneBinding;
                phoneBinding = LabelValueBinding.bind(phone);

                id = ViewIds.stage;
                StyledAppCompatTextView stage = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (stage == null)
                    break missingId;

                id = ViewIds.status;
                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (status == null)
                    break missingId;

                id = ViewIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (title == null)
                    break missingId;

                // The argument order must match the RowViewHolder constructor. The holder's field
                // names do not match these view names; for example, commonDocsContainer is read
                // back as contentView and finDocsContainer as iconView.
                binding = new RowViewHolder((LinearLayout) rootBindingView, actionsContainer, attributesContainer, checkbox, commonDocsContainer, dateAndNumber, detailsContainer, divider, finDocsContainer, fioBinding, infoText, labelAttributesContainer, labelCommonDocsContainer, labelFinDocsContainer, labelOtherCreditOrgsInfo, mainActionBtnBinding, otherCreditOrgsInfoContainer, phoneBinding, stage, status, title);
                return;
            }

            String resourceName = rootBindingView.getResources().getResourceName(id);
            // Reports the missing view by resource name, so a layout without, say, the stage view
            // fails naming that id.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final LinearLayout getActionsContainer() {
        return (LinearLayout) binding.container;
    }

    @Override
    public final Button getMainActionButton() {
        // itemModel holds the wrapper made in the constructor, and target is the wrapped button.
        return (StyledGradientButton) ((CompatWrapper) binding.itemModel).target;
    }

    /**
     * Meant to be called once per inflated view: the detail, other-organisation, attribute and
     * document sections append children without clearing their containers, so a second call adds
     * duplicates. Only an exact HasAgree of "1" checks the checkbox at the end; null, empty or any
     * other value leaves it unchecked.
     */
    public final void bind(IssueCreditPetition petition) {
        int i = binding.bindingType;
        Context context = binding.root.getContext();
        // Title
        String creditRequestString = ResourceStrings.getString(context, ResourceIds.issueCreditPetitionFullTitle);
        // The title is the localized full-title string, a space, then ProductName.
        String title = String.format("%s %s", creditRequestString, petition.getStringValue("ProductName"));
        // Status
        String statusValue = StatusHelper.getStatusLabel(petition.status, "CreditApplication");
        // The status chip keeps its background drawable and gets it tinted with this color; the
        // text color is the same default for every status.
        int docStatusColor = StatusHelper.getDocStatusBackground(context, petition.status);
        int textColor = StatusHelper.getDocDefaultTextColor(context);
        // Номер и дата
        String documentDate = DateUtils.formatDateOrDash(petition.documentDate);
        // The template receives DocumentNumber first and the formatted document date second.
        String numberAndDate = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl, petition.getStringValue("DocumentNumber"), documentDate);
        // Чекбокс
        boolean hasAgreed = "1".equals(petition.getStringValue("HasAgree"));
        binding.extraView.setText(title); // the title view (RowViewHolder takes it in the extraView place)
        StyledAppCompatTextView statusView = binding.hintView; // the status view (RowViewHolder takes it in the hintView place)
        statusView.setText(statusValue);
        DrawableTint.applyTint(statusView.getBackground(), docStatusColor);
        statusView.setTextColor(textColor);
        // The holder's titleView field receives the number-and-date text.
        binding.titleView.setText(numberAndDate);
        // Info block
        String infoText = null;
        // Statuses 43 and 44 show the review-term text only when ReviewTerm is non-empty; 59 to 61
        // show BankComment; every other status shows no info line. For example, status 60 with an
        // empty comment leaves infoText null.
        switch (petition.status) {
            case 43:
            case 44:
                String reviewTerm = petition.getStringValue("ReviewTerm");
                if (!TextUtils.isEmpty(reviewTerm)) {
                    infoText = ResourceStrings.formatString(binding.root.getContext(), ResourceIds.expectedTimeConsiderationApplicationInDaysTmpl, reviewTerm);
                }
                break;
            case 59:
            case 60:
            case 61:
                infoText = petition.getStringValue("BankComment");
                // An empty comment becomes null so the visibility check below hides the view.
                if (TextUtils.isEmpty(infoText)) {
                    infoText = null;
                }
                break;
            default:
                break;
        }
        StyledAppCompatTextView infoTextView = binding.amountView;
        infoTextView.setText(infoText);
        // A null infoText sets the view to GONE, so it takes no space in the layout.
        infoTextView.setVisibility(infoText != null ? View.VISIBLE : View.GONE);
        // DETAILS
        i = binding.bindingType;
        context = binding.root.getContext();
        // Capacity 12 covers the up to eleven pairs added directly (the branch row is optional)
        // plus the account pair handed to addPairToList at the end.
        ArrayList<Pair<String, String>> details = new ArrayList<Pair<String, String>>(12);
        // Bank data is read from the shared client instance, so that data must be loaded before
        // bind runs.
        List bankBranches = ((BankData) MBSClient.instance.pushController.bankData).branches;
        // The branch row appears only when the bank lists more than one branch; with one branch or
        // none it is left out.
        boolean showBranch = bankBranches.size() > 1;
        String currencyIsoCode = petition.getStringValue("CurrencyIsoCode");
        String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyIsoCode);
        // Falls back to the raw CurrencyIsoCode when no symbol is found, so the amount row reads
        // as the formatted amount followed by either the symbol or the code.
        if (currencySymbol != null) {
            currencyIsoCode = currencySymbol;
        }
        double amount = petition.getDouble("Amount");
        String amountAndCurrency = String.format("%s %s", AmountFormat.formatAmount(amount, null, -1, -1), currencyIsoCode);
        String periodUnit = petition.getStringValue("PeriodUnit");
        boolean isIndRate = "1".equals(petition.getStringValue("IndRate"));
        float rate = 0f;
        BaseAbstractField rateField = petition.getMetaField("Rate");
        // A missing Rate field or value leaves rate at 0, and parseFloatOrDefault also yields 0
        // for text it cannot parse.
        if (rateField != null && rateField.value != null) {
            rate = FormUtils.parseFloatOrDefault(rateField.value.toString(), 0f);
        }
        String rateText = petition.getStringValue("RateText");
        if (TextUtils.isEmpty(rateText)) {
            // Used only when RateText is empty: a rate of 12.5 becomes "12.50 %", with the decimal
            // separator taken from FORMAT_LOCALE.
            rateText = String.format(AmountFormat.FORMAT_LOCALE, "%.2f %%", rate);
        }
        String proceedFrom = petition.getStringValue("ProceedFrom");
        String proceedTo = petition.getStringValue("ProceedTo");
        String proceedUnit = petition.getStringValue("ProceedUnit");
        String debitAccountNumber = petition.getStringValue("Account");
        Account debitAccount = ((BankData) MBSClient.instance.pushController.bankData).findAccountInCustomer(debitAccountNumber, AccountUtils.getCurrentCustomerId());
        CharSequence accountLabel = debitAccountNumber;
        // Uses the account's own description when the account is found for the current customer
        // and the description is non-empty; otherwise it shows the shortened account number.
        if (debitAccount != null && !TextUtils.isEmpty(debitAccount.description)) {
            accountLabel = debitAccount.description;
        } else {
            String accountNumber = debitAccountNumber;
            accountLabel = AccountUtils.shortenAccountNumber(accountNumber);
        }
        if (showBranch) {
            details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bankBranch), petition.getStringValue("BranchName")));
        }
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.creditAmount), amountAndCurrency));
        // The term row's label is the display name of PeriodUnit, so its value is just the bare
        // Period string.
        String termUnitName = CreditOffer.RateScale.getTermUnitName(context, periodUnit, true);
        String years = petition.getStringValue("Period");
        details.add(Pair.create(termUnitName, years));
        // IndRate equal to "1" switches only the label to the individual-rate string; the value is
        // the same rateText either way.
        int resId = isIndRate ? ResourceIds.individualRate : ResourceIds.rate;
        String rateLabel = ResourceStrings.getString(context, resId);
        details.add(Pair.create(rateLabel, rateText));
        String repaymentType = petition.getStringValue("RepaymentName");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.repayment), repaymentType));
        String goalName = petition.getStringValue("GoalName");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.creditGoal), goalName));
        String goalDetail = petition.getStringValue("GoalDesc");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.creditGoalDetailDesc), goalDetail));
        String legalForm = petition.getStringValue("OpfName");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.legalForm), legalForm));
        // ProceedFrom, ProceedTo and ProceedUnit are condensed into one summary string for a
        // single row.
        String proceedString = OrgProceeds.formatSummary(context, proceedFrom, proceedTo, proceedUnit);
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.proceed), proceedString));
        String provisionType = petition.getStringValue("ProvisionName");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.provisionType), provisionType));
        String paymentDate = petition.getStringValue("PaymentDate");
        details.add(Pair.create(ResourceStrings.getString(context, ResourceIds.preferredPaymentDate), paymentDate));
        resId = ResourceIds.debtWriteOffAccount;
        // The account pair is handed to addPairToList after every other row has been added.
        FragmentStringUtils.addPairToList(context, resId, (String) accountLabel, details);
        RowViewHolder row1 = this.binding;
        LinearLayout parent = (LinearLayout) row1.detailLayout;
        // Rows are inflated in list order into the container the holder keeps as detailLayout.
        addLabelValueRows(parent, (ArrayList<Pair<String, String>>) details);
        // OTHER CREDIT ORGS
        {
            i = binding.bindingType;
            context = binding.root.getContext();
            List<CreditDocs> creditOrgBlocksList = (List<CreditDocs>) petition.getMetaField("OtherCreditOrgBlocksList").value;
                   // Each organisation block becomes one group in the footer container: a
                   // bank-name title, two yes/no rows, then all its attachments.
                   if (creditOrgBlocksList != null && !creditOrgBlocksList.isEmpty()){
            List<Pair<String, String>> rows;
       boolean hasAccountInOtherCreditOrg;
            boolean hasCreditInOtherCreditOrg;
                    for(CreditDocs orgBlock: creditOrgBlocksList){
                // BankName may be null; the value is passed to addSectionTitle as it is.
                String bankName = FormUtils.toStringOrDefault(orgBlock.getMetaField("BankName").value, null);
                RowViewHolder row = this.binding;
                parent = (LinearLayout) row.footerView;
                    FormUtils.addSectionTitle(parent, bankName);
                rows = new ArrayList<Pair<String, String>>(2);

                    // Only "1" counts as yes; null or any other value shows the no string.
                    hasAccountInOtherCreditOrg = "1".equals(FormUtils.toStringOrDefault(orgBlock.getMetaField("HasAccountInOtherCreditOrg").value, null));
                resId = hasAccountInOtherCreditOrg ? ResourceIds.yes : ResourceIds.no;
                String text = ResourceStrings.getString(context, resId);
                rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.accountOpened), text));

                    hasCreditInOtherCreditOrg = "1".equals(FormUtils.toStringOrDefault(orgBlock.getMetaField("HasCreditInOtherCreditOrg").value, null));
                resId = hasCreditInOtherCreditOrg ? ResourceIds.yes : ResourceIds.no;
                String hasCreditText = ResourceStrings.getString(context, resId);
                rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.hasCredit), hasCreditText));

                    LinearLayout otherCreditOrgsInfoContainer = (LinearLayout) row.footerView;
                addLabelValueRows(otherCreditOrgsInfoContainer, (ArrayList<Pair<String, String>>) rows);
                // Attachments from all of this organisation's blocks are merged into one list, so
                // they appear together after the two rows, with no title per block.
                List attachments = new ArrayList();
                List<CreditDocs.Block> blocks = (List<CreditDocs.Block>) orgBlock.getMetaField("BlocksList").value;
                if (blocks != null && !blocks.isEmpty()){
                    for(CreditDocs.Block block: blocks){
                if (block.attachments != null && !block.attachments.isEmpty()){
                    attachments.addAll(block.attachments);
                }
            }

                }
                // Unlike the financial and common document sections, which pass true, this call
                // passes false for the same argument.
                FormUtils.addAttachmentViews(otherCreditOrgsInfoContainer, attachments, false, clickHandler);
            }

                }
            else{
                // With no organisation blocks, both nameView and the footer container are hidden,
                // which removes the whole section.
                RowViewHolder row = this.binding;
                row.nameView.setVisibility(View.GONE);
                parent = (LinearLayout) row.footerView;
                parent.setVisibility(View.GONE);
            }
        }
        // ATTRIBUTES
        List<Pair<String, String>> attributes = new ArrayList<Pair<String, String>>();
        // Attributes and ExtraAttributes are merged into one list, with the main attributes first;
        // each entry gives one name/value row.
        List<IssueCreditPetition.Attribute> attributesList = (List)petition.getMetaField("Attributes").value;
        if (attributesList != null && !attributesList.isEmpty()){
            for(IssueCreditPetition.Attribute attr: attributesList){
                    attributes.add(Pair.create(attr.name, attr.value));
        }

        }
            List<IssueCreditPetition.Attribute> extraAttributesList = (List)petition.getMetaField("ExtraAttributes").value;
        if (extraAttributesList != null && !extraAttributesList.isEmpty()){
            for(IssueCreditPetition.Attribute attr: extraAttributesList){
                    attributes.add(Pair.create(attr.name, attr.value));
        }

        }
            // When neither list has entries, dateView and the container under actionView are
            // hidden instead of leaving an empty section.
            if (attributes.isEmpty()){
            RowViewHolder row = this.binding;
            row.dateView.setVisibility(View.GONE);
            LinearLayout attributesContainer = (LinearLayout) row.actionView;
            attributesContainer.setVisibility(View.GONE);
            }
        else{
            RowViewHolder row = this.binding;
            parent = (LinearLayout) row.actionView;
            // attributes was created as an ArrayList, so the cast that addLabelValueRows needs
            // holds.
            addLabelValueRows(parent, (ArrayList<Pair<String, String>>) attributes);
        }
        // FINANCIAL BLOCKS
        List<CreditDocs.Block> financialDocuments = (List<CreditDocs.Block>) petition.getMetaField("FinancialDocumentsBlocksList").value;
            // Each financial block adds its description as a title and then its attachments into
            // the container kept as iconView, in block order.
            if (financialDocuments != null && !financialDocuments.isEmpty()){
                    for(CreditDocs.Block block: financialDocuments){
                String description = block.description;
                RowViewHolder row = this.binding;
                parent = (LinearLayout) row.iconView;
                FormUtils.addSectionTitle(parent, description);
                row = this.binding;
                parent = (LinearLayout) row.iconView;
                FormUtils.addAttachmentViews(parent, block.attachments, true, clickHandler);
            }

        }
            else{
            RowViewHolder row = this.binding;
            // With no financial blocks, numberView and the container under iconView are hidden.
            row.numberView.setVisibility(View.GONE);
            LinearLayout finDocsContainer = (LinearLayout) row.iconView;
            finDocsContainer.setVisibility(View.GONE);
        }
        // COMMON BLOCKS
        List<CreditDocs.Block> commonDocsList = (List<CreditDocs.Block>) petition.getMetaField("CommonDocumentsBlocksList").value;
        // The common documents go into the container stored under the holder's contentView field.
        if (commonDocsList != null && !commonDocsList.isEmpty()){
// Follows the same title-then-attachments pattern as the financial blocks, one group per block.
for(CreditDocs.Block block: commonDocsList){
        RowViewHolder row = this.binding;
        parent = (LinearLayout) row.contentView;
        FormUtils.addSectionTitle(parent, block.description);
        row = this.binding;
        parent = (LinearLayout) row.contentView;
        FormUtils.addAttachmentViews(parent, block.attachments, true, clickHandler);
        }
        }
        else{
        RowViewHolder row = this.binding;
        // With no common blocks, statusView and the container under contentView are hidden.
        row.statusView.setVisibility(View.GONE);
        LinearLayout commonDocsContainer = (LinearLayout) row.contentView;
        commonDocsContainer.setVisibility(View.GONE);
        }
        // CONTACTS
        i = this.binding.bindingType;
        context = this.binding.root.getContext();
        String contactName = petition.getStringValue("ContactPersonName");
        // model holds one of the LabelValueBinding rows made in the constructor; an empty
        // ContactPersonName hides that row's root rather than showing a blank value.
        LabelValueBinding nameBinding = (LabelValueBinding) this.binding.model;
        if (!TextUtils.isEmpty(contactName)) {
            String label = ResourceStrings.getString(context, ResourceIds.nameOfPaymentExecutor);
            nameBinding.label.setText(label);
            nameBinding.value.setText(contactName);
        } else {
            nameBinding.root.setVisibility(View.GONE);
        }
        String contactPhone = petition.getStringValue("ContactPersonPhone");
        // The phone row works the same way through secondaryModel: an empty ContactPersonPhone
        // hides the row.
        LabelValueBinding phoneBinding = (LabelValueBinding) this.binding.secondaryModel;
        if (!TextUtils.isEmpty(contactPhone)) {
            String label = ResourceStrings.getString(context, ResourceIds.phoneOfPaymentExecutor);
            phoneBinding.label.setText(label);
            phoneBinding.value.setText(contactPhone);
        } else {
            phoneBinding.root.setVisibility(View.GONE);
        }
        ((StyledAppCompatCheckBox) binding.checkboxView).setChecked(hasAgreed);
    }

    /**
     * Static and stateless: each pair becomes one inflated label/value item, with first as the
     * label and second as the value, appended to parent in list order after any existing children.
     * Inflation uses parent only for layout parameters; the explicit addView attaches it. For
     * example, two pairs add two rows. An empty list returns before any inflater is made.
     */
    public static void addLabelValueRows(LinearLayout parent, ArrayList<Pair<String, String>> data) {
        if (data.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    for(Pair pair:data){
            View view = inflater.inflate(LayoutIds.label_value_view_layout, parent, false);
            // Looked up with findViewById and used without a null check, so the item layout must
            // contain both the label and value views.
            TextView name = (TextView) view.findViewById(ViewIds.label);
            TextView value = (TextView) view.findViewById(ViewIds.value);
            name.setText((CharSequence)pair.first);
            value.setText((CharSequence)pair.second);
            parent.addView(view);
        }

    }
}
