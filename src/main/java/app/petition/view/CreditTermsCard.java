/*
 * Builds a card that shows a credit terms document and fills it from a CreditTerms object. The
 * constructor inflates the card layout, looks up each required child view and packs them into a
 * PushMessageBinding, throwing if any is missing. bindCreditTerms then reads named fields and
 * writes them into those views: header and status, label/value rows, a BIC line, document template
 * rows, and optional contact and reject-reason rows. Template rows share one click handler, which
 * can read each row's file type and file name from its tags. The containers are appended to and
 * never cleared, so binding expects a freshly constructed card.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.ContractSign;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import details.AcquiringDetailsView;
import app.graphics.DrawableTint;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.LabelValueBinding;
import app.ui.binding.PushMessageBinding;
import app.ui.screens.ClickHandler;
import app.util.FormUtils;
import views.ViewFinder;

/**
 * Meets AcquiringDetailsView through its two getters, and every view the methods touch is reached
 * through binding.
 */
public final class CreditTermsCard implements AcquiringDetailsView {

    /**
     * Set only by the constructor, which otherwise throws, so it is never null once construction
     * returns.
     */
    public final PushMessageBinding binding;
    /**
     * One shared instance is attached to every template row that bindCreditTerms creates; each
     * row's tags carry what was clicked.
     */
    public final ClickHandler clickListener = new ClickHandler(3, this);
    public DownloadListener2 presenter;

    /**
     * Fails fast: lookups run in nesting order, and the first missing view skips straight to the
     * throw at the end. rootView is emptied first, but the card is inflated with attachToRoot
     * false and this constructor does not add it to rootView.
     */
    public CreditTermsCard(final ViewGroup rootView) {
        rootView.removeAllViews();
        final View view = LayoutInflater.from(rootView.getContext())
            .inflate(LayoutIds.credit_terms_view_layout, rootView, false);
        // id always holds the ID of the latest lookup, so when a lookup fails the exception below
        // can name that view.
        int id = ViewIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
        if (actionsContainer != null) {
            id = ViewIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (dateAndNumber != null) {
                id = ViewIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
                if (detailsContainer != null) {
                    id = ViewIds.divider;
                    StyledView divider = (StyledView) ViewFinder.findChildViewById(view, id);
                    if (divider != null) {
                        id = ViewIds.finDocsContainer;
                        LinearLayout finDocsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
                        if (finDocsContainer != null) {
                            id = ViewIds.fio;
                            View fio = ViewFinder.findChildViewById(view, id);
                            if (fio != null) {
                                LabelValueBinding fioBinding = LabelValueBinding.bind(fio);
                                id = ViewIds.info_text;
                                StyledAppCompatTextView infoText =
                                    (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (infoText != null) {
                                    id = ViewIds.labelFinDocsContainer;
                                    StyledAppCompatTextView labelFinDocsContainer =
                                        (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (labelFinDocsContainer != null) {
                                        id = ViewIds.mainActionBtn;
                                        View mainActionBtn = ViewFinder.findChildViewById(view, id);
                                        if (mainActionBtn != null) {
                                            // The main action view must be a StyledGradientButton
                                            // and is stored wrapped in a CompatWrapper;
                                            // getMainActionButton reads a CompatWrapper's target
                                            // back out of the binding.
                                            StyledGradientButton viewmainActionBtn =
                                                (StyledGradientButton) mainActionBtn;
                                            CompatWrapper wrappedModelviewmainActionBtn =
                                                new CompatWrapper(22, viewmainActionBtn);
                                            id = ViewIds.phone;
                                            View phone = ViewFinder.findChildViewById(view, id);
                                            if (phone != null) {
                                                LabelValueBinding phoneBinding = LabelValueBinding.bind(phone);
                                                id = ViewIds.rejectReason;
                                                View rejectReason = ViewFinder.findChildViewById(view, id);
                                                if (rejectReason != null) {
                                                    LabelValueBinding rejectReasonBinding =
                                                        LabelValueBinding.bind(rejectReason);
                                                    id = ViewIds.signContractContainer;
                                                    LinearLayout signContractContainer =
                                                        (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                    if (signContractContainer != null) {
                                                        id = ViewIds.stage;
                                                        StyledAppCompatTextView stage =
                                                            (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                        if (stage != null) {
                                                            id = ViewIds.status;
                                                            StyledAppCompatTextView status =
                                                                (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                            if (status != null) {
                                                                id = ViewIds.title;
                                                                StyledAppCompatTextView title =
                                                                    (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                if (title != null) {

                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // inflated root is cast to LinearLayout, so the
                                                                    // layout's root element must be one.
                                                                    this.binding = new PushMessageBinding(
                                                                        (LinearLayout) view, actionsContainer,
                                                                        dateAndNumber, detailsContainer,
                                                                        divider, finDocsContainer, fioBinding,
                                                                        infoText, labelFinDocsContainer,
                                                                        wrappedModelviewmainActionBtn, phoneBinding,
                                                                        rejectReasonBinding, signContractContainer,
                                                                        stage, status, title);
                                                                    // Returning here skips the throw below, which runs
                                                                    // only when a null check fails and control falls out
                                                                    // of the nesting.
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
        // Uses the ID left in id by the failing lookup. For example, if divider is absent, id
        // still equals ViewIds.divider, and the message ends with that view's resource name.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Appends one inflated row per pair, in list order, after rootView's existing children. Each
     * row layout must contain views with IDs label and value, or setText throws because
     * findViewById returned null.
     */
    public static void addLabelValueRows(final LinearLayout rootView,
        final ArrayList<Pair<String, String>> data) {
        // An empty list returns before an inflater is created and leaves rootView unchanged; a
        // null list throws here.
        if (data.isEmpty()) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (final Pair<String, String> labelValue : data) {

            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without attaching it, so the addView below adds each row exactly once.
            final View view = inflater.inflate(LayoutIds.label_value_view_layout, rootView,
                false/*attachToRoot*/);
            final TextView label = (TextView) view.findViewById(ViewIds.label);
            final TextView value = (TextView) view.findViewById(ViewIds.value);

            label.setText(labelValue.first);
            value.setText(labelValue.second);
            rootView.addView(view);
        }
    }

    @Override
    public final LinearLayout getActionsContainer() {
        // The cast throws ClassCastException if the binding's fraudFilter view is not a
        // LinearLayout.
        return (LinearLayout) binding.fraudFilter;
    }

    @Override
    public final Button getMainActionButton() {
        // Two casts: actionHandler must be a CompatWrapper, and its target must be a
        // StyledGradientButton.
        return (StyledGradientButton) ((CompatWrapper) binding.actionHandler).target;
    }

    /**
     * Fills every section in one pass: title and status, bank note, credit term rows plus a BIC
     * line, financial document blocks, signing and delivery rows, then contact person and reject
     * reason. Single rows whose field is empty are hidden with GONE and are never made visible
     * again here.
     */
    public final void bindCreditTerms(CreditTerms creditTerms) {
        final int fragmentStatus = creditTerms.status;
        PushMessageBinding binding_ = binding;
        final Context context = binding_.getLayout().getContext();
        // The title reads as the localized terms-of-credit word, a space, then ProductName. If
        // getStringValue returns null, %s prints the text null.
        final Object[] formatArgs_ = new Object[2];
        formatArgs_[0] = ResourceStrings.getString(context, ResourceIds.termsOfCredit);
        formatArgs_[1] = creditTerms.getStringValue("ProductName");
        final String statusMessage = String.format("%s %s", formatArgs_);

        // The status label, the background tint and the text color all come from StatusHelper. The
        // label and tint are keyed by the numeric status, and the label lookup also passes the
        // type name CreditTerms.
        final String status = StatusHelper.getStatusLabel(fragmentStatus, "CreditTerms");
        final int boxedProductIcon_ = StatusHelper.getDocStatusBackground(context, fragmentStatus);
        final int defaultTextColor = StatusHelper.getDocDefaultTextColor(context);

        // formatDateOrDash gives a dash for an absent date, so the number/date template always
        // receives a printable date argument.
        final String date = DateUtils.formatDateOrDash(creditTerms.documentDate);
        final String number = creditTerms.getStringValue("DocumentNumber");
        final Object[] formatArgs = {number, date};

        final String documentNumberDate = ResourceStrings.formatString(context,
            ResourceIds.documentDateNumberTmpl, formatArgs);
        {
            ((StyledAppCompatTextView) binding_.sessionHolder).setText(statusMessage);
            {
                final StyledAppCompatTextView pushCore = (StyledAppCompatTextView) binding_.pushCore;
                pushCore.setText(status);

                // Tints the status view's current background drawable with the status color
                // instead of replacing it, so the drawable from the layout stays in place.
                final Drawable pushMessage = ((StyledAppCompatTextView) binding_.pushCore)
                    .getBackground();
                final int tint = boxedProductIcon_;
                DrawableTint.setTint(pushMessage, tint);

                {
                    ((StyledAppCompatTextView) binding_.pushCore).setTextColor(defaultTextColor);
                }
            }
            ((StyledAppCompatTextView) binding_.pendingMessages).setText(documentNumberDate);
        }

        // statuses 39 and 69 carry the bank's note under a different field
        String noteFromBank =
            fragmentStatus == 39 || fragmentStatus == 69 ? "BankComment" : "NoteFromBank";

        // The chosen field's text goes into deliveredMessages. An empty or null note hides that
        // view with GONE, so it takes no space.
        String str = creditTerms.getStringValue(noteFromBank);

        TextView textView = (TextView) binding.deliveredMessages;
        textView.setText(str);
        textView.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        // credit terms
        {
            final Context context_ = binding.getLayout().getContext();
            final ArrayList<Pair<String, String>> labelValueList = new ArrayList<Pair<String, String>>(
                12);
            // The currency shows as a symbol when CurrencyUtils returns one for the ISO code; a
            // null symbol keeps the raw code in the amount row.
            String versionString = "CurrencyIsoCode";
            String symbolicIsoCurrencyCode = creditTerms.getStringValue(versionString);
            {
                String symbol = CurrencyUtils.getCurrencySymbol(symbolicIsoCurrencyCode);
                symbolicIsoCurrencyCode = symbol == null ? symbolicIsoCurrencyCode : symbol;
            }

            // A missing Amount field leaves 0, so the amount row still shows a formatted zero.
            // getDoubleOrDefault is also given 0.0 as its fallback.
            double amount = 0;
            BaseMetaField amountField_ = creditTerms.getMetaField("Amount");
            if (amountField_ != null) {
                amount = amountField_.getDoubleOrDefault(0.0);
            }
            final String formattedAmount = AmountFormat.formatAmount(amount, null,
                -1, -1);
            String period = creditTerms.getStringValue("PeriodUnit");

            // The rate is read through toString and parsed. It stays 0 when the field or its value
            // is null; otherwise parseFloatOrDefault receives 0 as its default.
            BaseAbstractField baseAbstractField = creditTerms.getMetaField("Rate");
            float valueOf = 0f;
            {
                Object value = (baseAbstractField == null) ? null : baseAbstractField.value;
                if (value != null) {
                    final float defaultValue = 0f;
                    valueOf = FormUtils.parseFloatOrDefault(value.toString(), defaultValue);
                }
            }

            String parseRate = creditTerms.getStringValue("RateText");
            // Ready-made RateText wins. Only when it is empty is the numeric rate formatted with
            // two decimals in FORMAT_LOCALE, and %% prints a literal percent sign. For example,
            // 12.5 becomes 12.50 %.
            final String rate = (TextUtils.isEmpty(parseRate))
                ? String.format(AmountFormat.FORMAT_LOCALE, "%.2f %%", valueOf)
                : parseRate;
            Long date_ = creditTerms.getLongValue("ReceivingDate");
            String fermentsRepaid = creditTerms.getStringValue("Account");

            final MBSClient mbc = MBSClient.instance;

            // Looks up the Account value among the current customer's accounts in the client's
            // shared bank data. pushController.bankData must be a BankData, or the cast throws.
            final Account foundAccount = ((BankData)
                mbc.pushController.bankData).findAccountInCustomer(fermentsRepaid,
                    AccountUtils.getCurrentCustomerId());

            // Shows the found account's description when it is non-empty; otherwise, including
            // when no account is found, it shows the shortened raw account number.
            final String accountDescription = (foundAccount == null
                || TextUtils.isEmpty(foundAccount.description)) ?
                AccountUtils.shortenAccountNumber(fermentsRepaid) : foundAccount.description;

            // set non paired view values
            labelValueList.add(
                Pair.create(ResourceStrings.getString(context_, ResourceIds.creditAmount),
                    String.format("%s %s", formattedAmount, symbolicIsoCurrencyCode)));

            {
                final boolean hasLabelColon = true;
                // The period row's label depends on PeriodUnit through getTermUnitName, with a
                // colon, while its value is the raw Period text.
                labelValueList
                    .add(Pair
                        .create(
                            CreditOffer.RateScale.getTermUnitName(context_, period, hasLabelColon),
                            creditTerms.getStringValue("Period")));
            }
            {
                FragmentStringUtils.addPairToList(context_, ResourceIds.rate, rate, labelValueList);
            }
            // rows
            labelValueList
                .add(
                    Pair.create(ResourceStrings.getString(context_, ResourceIds.repaymentPeriodicity),
                        creditTerms.getStringValue("Periodicity")));
            labelValueList.add(Pair.create(ResourceStrings.getString(context_, ResourceIds.repayment),
                creditTerms.getStringValue("RepaymentName")));
            labelValueList.add(Pair.create(ResourceStrings.getString(context_, ResourceIds.creditGoal),
                creditTerms.getStringValue("GoalName")));
            labelValueList.add(Pair.create(ResourceStrings.getString(context_, ResourceIds.provisionType),
                creditTerms.getStringValue("ProvisionName")));
            // The grant form is overdraft only when ProductType is exactly the string 2; any other
            // value, including a missing one, gives single issue. Calling equals on the literal
            // avoids dereferencing a null value.
            labelValueList.add(Pair.create(ResourceStrings.getString(context_, ResourceIds.grantForm),
                ResourceStrings.getString(context_,
                    ("2".equals(creditTerms.getStringValue("ProductType")) ? ResourceIds.overdraft
                        : ResourceIds.singleIssue))));
            {
                // The receiving date is formatted first, with a dash when absent, and then
                // inserted into the to-date template.
                final Object[] formatArgs73 = {(DateUtils.formatDateOrDash(date_))};
                labelValueList.add(Pair.create(
                    ResourceStrings.getString(context_, ResourceIds.termForObtainingCreditFunds),
                    ResourceStrings.formatString(context_, ResourceIds.toDateTmpl, formatArgs73)));
            }
            {
                FragmentStringUtils.addPairToList(context_,
                    ResourceIds.writeOffAccountDebtRepayment, accountDescription, labelValueList);
            }
            // TransferAccount is shown raw, unlike Account above, which is replaced by a
            // description or a shortened number.
            labelValueList.add(Pair
                .create(ResourceStrings.getString(context_, ResourceIds.accountForTransferDebtRepayment),
                    creditTerms.getStringValue("TransferAccount")));
            // The rows are appended to footerLayout before the BIC line below, so the BIC text
            // always appears after the last row.
            addLabelValueRows((LinearLayout) binding.footerLayout, labelValueList);
            {
                {
                    // The BIC line is a plain text view, not a label/value row: the localized BIC
                    // label, a space, then TransferBankBIC, in the secondary text color.
                    Object[] formatArgs_17 = new Object[2];
                    formatArgs_17[0] = ResourceStrings.getString(context_, ResourceIds.bic);
                    String value = creditTerms.getStringValue("TransferBankBIC");
                    formatArgs_17[1] = value;
                    String mesageBicValue = String.format("%s %s", formatArgs_17);

                    StyledAppCompatTextView bicValue = new StyledAppCompatTextView(context_);
                    bicValue.setTextColors(ResourceIds.key_secondaryTextColor,
                        ColorRes.secondary_text_color, 0,
                        0);
                    bicValue.setText(mesageBicValue);
                    ((LinearLayout) binding.footerLayout).addView(bicValue);
                }
            }
            {
                // FinancialDocumentsBlocksList must be present, since field.value is read
                // directly; the value is cast unchecked to a list of DocsBlock.
                BaseMetaField field = creditTerms.getMetaField("FinancialDocumentsBlocksList");
                final List<CreditTerms.DocsBlock> docsBlockList = (List<CreditTerms.DocsBlock>) field.value;
                // A null or empty list goes to the else branch, which hides both displayedMessages
                // and headerLayout.
                if (docsBlockList != null && !docsBlockList.isEmpty()) {
                    Iterator<CreditTerms.DocsBlock> blockIterator = docsBlockList.iterator();
                    CreditTerms.DocsBlock docsBlock;
                    while (blockIterator.hasNext()) {
                        docsBlock = blockIterator.next();
                        // section header
                        {
                            final LinearLayout headerLayout = (LinearLayout) binding.headerLayout;
                            final int attributeId = ResourceIds.key_primaryTextColor;

                            final String text = docsBlock.title;
                            // The child count is taken before this header is added, and template
                            // rows go into the same container. So only the very first header gets
                            // the standard margin, and every later header gets the medium one.
                            final int layoutId =
                                (headerLayout.getChildCount() == 0)
                                    ? DimenRes.standard_horizontal_margin
                                    : DimenRes.medium_horizontal_margin;
                            final Context context13 = binding.getLayout().getContext();

                            StyledAppCompatTextView sectionHeader;
                            sectionHeader = new StyledAppCompatTextView(context13);

                            sectionHeader.setTextColors(attributeId, ColorRes.primary_text_color,
                                0, 0);
                            // The size is set in pixels from a dimension resource, so it is not
                            // scaled again as sp.
                            sectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                context13.getResources()
                                    .getDimensionPixelSize(DimenRes.medium_text_size));
                            {
                                // Passing the current typeface together with BOLD keeps the font
                                // family and changes only the style.
                                final int attributeId_ = Typeface.BOLD;

                                Typeface defaultTypeface = sectionHeader
                                    .getTypeface();
                                sectionHeader.setTypeface(defaultTypeface,
                                    attributeId_);
                            }
                            sectionHeader.setText(text);
                            // Added before the margin is set, because getLayoutParams returns null
                            // until addView supplies LinearLayout's default params, which are
                            // MarginLayoutParams.
                            headerLayout.addView(sectionHeader);
                            // layout margin
                            {
                                final View child = sectionHeader;
                                final LinearLayout.MarginLayoutParams layoutParams_15 =
                                    (LinearLayout.MarginLayoutParams)
                                        child.getLayoutParams();
                                layoutParams_15.topMargin =
                                    context13.getResources()
                                        .getDimensionPixelSize(layoutId);
                            }
                        }
                        // Build section body
                        {
                            // Templates go into headerLayout, the same container as the headers,
                            // so each block's rows follow its own header in order. A block with
                            // null or empty templates shows only its header.
                            final LinearLayout linearLayout_ = (LinearLayout) binding.headerLayout;
                            final List<CreditTerms.DocsBlock.Template> templateList = docsBlock.templates;
                            if (templateList != null && !templateList.isEmpty()) {

                                final ViewGroup viewGroup = linearLayout_;
                                {
                                    final LayoutInflater inflater = LayoutInflater
                                        .from(viewGroup.getContext());

                                    for (final CreditTerms.DocsBlock.Template template : templateList) {

                                        final int layoutRefId =
                                            LayoutIds.list_item_attachment_template;
                                        final View view = inflater.inflate(layoutRefId, viewGroup,
                                            false/*attachToRoot*/);

                                        //TextView
                                        final TextView textView__ = (TextView) view
                                            .findViewById(ViewIds.templateName);

                                        final View textView_ = view
                                            .findViewById(ViewIds.infoBtn);

                                        // The display text and the plain tag are both the file
                                        // type. The tag keyed by ViewIds.listItem carries the file
                                        // name, which the shared clickListener can read from the
                                        // clicked view.
                                        textView__.setText(template.fileType);
                                        textView__.setTag(template.fileType);
                                        textView__.setTag(ViewIds.listItem, template.fileName);
                                        textView__.setOnClickListener(clickListener);
                                        // The row's info button is hidden for every template.
                                        textView_.setVisibility(View.GONE);
                                        viewGroup.addView(view);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ((StyledAppCompatTextView) binding.displayedMessages).setVisibility(View.GONE);
                    ((LinearLayout) binding.headerLayout).setVisibility(View.GONE);
                }
            }
            {
                // The signing procedure and original-documents rows are always added. Department,
                // address, phone, delivery address and comment rows are added only when non-empty.
                final Context context_1 = binding.getLayout().getContext();
                final ArrayList<Pair<String, String>> rows =
                    new ArrayList<Pair<String, String>>(7);

                final String signMethod = creditTerms.getStringValue("SignMethod");
                final String contractTypeText = ContractSign
                    .getTypeLabel(context_1, signMethod);

                rows.add(Pair.create(
                    ResourceStrings.getString(context_1, ResourceIds.signingProcedure),
                    contractTypeText));

                final String departmentName = creditTerms.getStringValue("DepartmentName");
                if (!TextUtils.isEmpty(departmentName)) {
                    FragmentStringUtils.addPairToList(context_1, ResourceIds.bankDepartment,
                        departmentName, rows);
                }

                final String departmentAddress = creditTerms.getStringValue("DepartmentAddress");

                if (!TextUtils.isEmpty(departmentAddress)) {
                    FragmentStringUtils.addPairToList(context_1, ResourceIds.address,
                        departmentAddress, rows);
                }
                String departmentPhone = creditTerms.getStringValue("DepartmentPhone");

                if (!TextUtils.isEmpty(departmentPhone)) {
                    FragmentStringUtils.addPairToList(context_1, ResourceIds.phone, departmentPhone,
                        rows);

                }

                // The address parts in joining order; index 8, Flat, is the last, and the
                // delimiter check below relies on that.
                String[] namesFormingTheDeliveryAddress = {"Country", "Subject", "District", "City",
                    "Place", "Street", "House", "Building", "Flat"};

                final StringBuilder deliveryAddressBuilder = new StringBuilder();
                {
                    final int lengthCondition = namesFormingTheDeliveryAddress.length;

                    for (int index = 0; index < lengthCondition; index++) {
                        final CharSequence stringValue = creditTerms
                            .getStringValue(namesFormingTheDeliveryAddress[index]);

                        if (!TextUtils.isEmpty(stringValue)) {
                            deliveryAddressBuilder.append(stringValue);

                            // A delimiter follows every non-empty part except Flat. So an address
                            // whose last non-empty part comes earlier ends with a trailing comma
                            // and space.
                            final boolean delimiterInsertion_ = index < 8; // last item check
                            if (delimiterInsertion_) {
                                deliveryAddressBuilder.append(", ");
                            }
                        }
                    }
                }
                // fix address string delimiter if exists
                {
                    StringBuilder strippedSequence = deliveryAddressBuilder;
                    // Removes that trailing delimiter. With only Country A and City B, the builder
                    // holds "A, B, " of length 6; the last comma sits at 4, which is 6 - 2, and
                    // deleting from 4 leaves "A, B". With Flat filled there is no trailing comma,
                    // and lengths of 2 or less are skipped.
                    final int delimiterIndex = deliveryAddressBuilder.lastIndexOf(",");//pos
                    final int copyEnd = strippedSequence.length();
                    if (copyEnd > 2 /* string size */) {
                        if (delimiterIndex == copyEnd - 2) {
                            strippedSequence.delete(delimiterIndex, copyEnd);
                        }
                    }
                }
                // Empty when all nine parts are empty, in which case no delivery address row is
                // added.
                String messageAddress = deliveryAddressBuilder.toString();
                if (!TextUtils.isEmpty(messageAddress)) {
                    FragmentStringUtils.addPairToList(context_1, ResourceIds.deliveryAddress,
                        messageAddress, rows);
                }

                final String comment = creditTerms.getStringValue("Comment");
                if (!TextUtils.isEmpty(comment)) {
                    FragmentStringUtils.addPairToList(context_1, ResourceIds.comment,
                        comment, rows);
                }

                // The original-documents row is added even when ReqOriginalDocs is empty.
                rows.add(Pair.create(
                    ResourceStrings.getString(context_1, ResourceIds.originalDocumentsRequired),
                    creditTerms.getStringValue("ReqOriginalDocs")));

                // These rows land in deliveryListener after any children it already has.
                LinearLayout mainLayout = (LinearLayout) binding.deliveryListener;
                addLabelValueRows(mainLayout, rows);
            }
            // contact person
            {
                {
                    final Context context125 = binding.getLayout()
                        .getContext();

                    // The contact name and phone rows are filled in place on the bound label/value
                    // views, or hidden with GONE when their field is empty.
                    final CharSequence name = creditTerms.getStringValue("ContactPersonName");
                    if (!TextUtils.isEmpty(name)) {

                        final String optionName = ResourceStrings.getString(context125,
                            ResourceIds.nameOfPaymentExecutor);
                        LabelValueBinding labelValue = (LabelValueBinding) binding.authListener;

                        labelValue.label.setText(optionName);
                        labelValue.value.setText(name);
                    } else {
                        LabelValueBinding root = (LabelValueBinding) binding.authListener;
                        root.root.setVisibility(View.GONE);
                    }
                }
                {
                    final Context context126 = binding.getLayout()
                        .getContext();

                    final CharSequence phone = creditTerms.getStringValue("ContactPersonPhone");
                    if (!TextUtils.isEmpty(phone)) {
                        final String optionName = ResourceStrings.getString(context126,
                            ResourceIds.phoneOfPaymentExecutor);

                        LabelValueBinding codeListener = (LabelValueBinding) binding.codeListener;

                        codeListener.label.setText(optionName);
                        codeListener.value.setText(phone);

                    } else {
                        LabelValueBinding codeListener_ = (LabelValueBinding) binding.codeListener;

                        codeListener_.root.setVisibility(View.GONE);
                    }
                }
            }

            {
                final Context context130 = binding.getLayout().getContext();

                // The reject reason follows the same rule: its row is filled when the text is
                // present, and hidden otherwise.
                final String reason = creditTerms.getStringValue("RejectReason");
                if (!TextUtils.isEmpty(reason)) {
                    final String optionName = ResourceStrings.getString(context130,
                        ResourceIds.rejectReason);
                    LabelValueBinding infoListener = (LabelValueBinding) binding.infoListener;

                    infoListener.label.setText(optionName);
                    infoListener.value.setText(reason);
                } else {
                    LabelValueBinding infoListener_ = (LabelValueBinding) binding.infoListener;

                    infoListener_.root.setVisibility(View.GONE);
                }
            }
        }
    }

}
