/*
 * Inflates the deposit placement petition layout, collects its required children into an
 * IssueInvestmentViews binding, and fills them from an IssueInvestmentPetition. bindPetition first
 * sets the status badge, title and date-number header. It then builds an ordered list of
 * label-value pairs whose rows depend on whether the document type is MinBalance, turns that list
 * into rows in the details container, and finally hands the raw deposit option strings to
 * DepositOptionViews for the options container. The static addLabelValueRows does the row
 * inflation for any container, and the interface getters read the actions container and main
 * action button from the binding.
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
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.IssueInvestmentViews;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

import java.util.ArrayList;

/**
 * Представление заявления на размещение депозитного вклада.
 */
public final class IssueInvestmentPetitionHolder implements AcquiringDetailsView {

    /**
     * Assigned only on the constructor's successful path; bindPetition and both getters read from
     * it.
     */
    public final IssueInvestmentViews views;

    public IssueInvestmentPetitionHolder(ViewGroup parent) {
        // Inflated detached (attachToRoot false); this class never adds the root to parent itself.
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.issue_investment_petition_view_layout, parent, false);
        // Все дочерние представления обязательны; при отсутствии любого из них — исключение
        int id = ViewIds.actions_container;
        // Eight required views are looked up in order, each cast before its null check. id is
        // updated before each lookup, so when one returns null the exception below names exactly
        // that ID.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (actionsContainer != null) {
            id = ViewIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (dateAndNumber != null) {
                id = ViewIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (detailsContainer != null) {
                    id = ViewIds.divider;
                    StyledView divider = (StyledView) ViewFinder.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = ViewIds.mainActionBtn;
                        // Wrapped with CompatWrapper.fromView rather than cast, so
                        // getMainActionButton has to unwrap target to reach the button.
                        View mainActionView = ViewFinder.findChildViewById(rootView, id);
                        if (mainActionView != null) {
                            CompatWrapper mainActionBtn = CompatWrapper.fromView(mainActionView);
                            id = ViewIds.optionsContainer;
                            LinearLayout optionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                            if (optionsContainer != null) {
                                id = ViewIds.status;
                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                        id);
                                if (status != null) {
                                    id = ViewIds.title;
                                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                            id);
                                    if (title != null) {
                                        // The root is cast to LinearLayout, so the inflated layout
                                        // must have one at its top.
                                        this.views = new IssueInvestmentViews((LinearLayout) rootView, actionsContainer,
                                                dateAndNumber, detailsContainer, divider, mainActionBtn, optionsContainer,
                                                status, title);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, with id left at that view's ID; a missing
        // optionsContainer, for example, gives a message ending in its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Label-value rows are appended with addView, and nothing in this method removes earlier rows,
     * so each call adds to what the details container already holds. Both branches share the
     * currency, term, period, interest payment and contact logic but differ in the account rows
     * and the amount label.
     */
    public final void bindPetition(IssueInvestmentPetition details) {
        final Context context = views.getRootView().getContext();

        // Статус заявления
        final String statusLabel = StatusHelper.getStatusLabel(details.status, details.getDocumentType());
        // The colour is not set directly; it is applied a few lines below as a tint on the status
        // view's existing background drawable.
        final int statusBackground = StatusHelper.getDocStatusBackground(context, details.status);
        final int statusTextColor = StatusHelper.getDocDefaultTextColor(context);
        final String documentFullTitle = DocumentUtils2.getDocumentFullTitle(context, details.getDocumentType());
        // The header text fills the documentDateNumberTmpl template with the DocumentNumber string
        // value and the document date as formatted by DateUtils.formatDateOrDash.
        final String dateNumber = ResourceStrings.getFormattedString(
                context,
                ResourceIds.documentDateNumberTmpl,
                details.getStringValue("DocumentNumber"),
                DateUtils.formatDateOrDash(details.documentDate)
        );

        ((StyledAppCompatTextView) views.status).setText(statusLabel);
        DrawableTint.setTint(((StyledAppCompatTextView) views.status).getBackground(), statusBackground);
        ((StyledAppCompatTextView) views.status).setTextColor(statusTextColor);

        ((StyledAppCompatTextView) views.title).setText(documentFullTitle);
        ((StyledAppCompatTextView) views.dateAndNumber).setText(dateNumber);

        // Контейнер деталей
        Object detailsContainer = views.detailsContainer;

        // Проверяем тип документа
        String documentType = details.getDocumentType();
        // The match is exact and case-sensitive. Because equals is called on the literal, a null
        // document type simply selects the general branch.
        boolean isMinBalance = "MinBalance".equals(documentType);

        if (isMinBalance) {
            // === Обработка MinBalance ===
            Context ctx = views.getRootView().getContext();
            // Rows appear in the order pairs are added, so the add order below is the on-screen
            // row order.
            ArrayList<Pair<String, String>> pairs = new ArrayList<>();

            String currCode = details.getStringValue("CurrCodeISO");
            // When getCurrencySymbol returns null for the ISO code, the code itself is printed
            // after the amount.
            String currCodePrint = CurrencyUtils.getCurrencySymbol(currCode);
            if (currCodePrint == null) {
                currCodePrint = currCode;
            }

            // Определяем, нужно ли показывать филиал
            boolean showAcctId = ((BankData) MBSClient.instance.networkClient.bankData).branches.size() > 1;

            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.name), details.getStringValue("ProductName")));
            // The branch row appears only when the bank data lists more than one branch; with
            // exactly one branch it is left out.
            if (showAcctId) {
                pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bankBranch), details.getStringValue("BranchName")));
            }
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.account), details.getStringValue("Account")));
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.amount),
                    String.format("%s %s", AmountFormat.formatAmount(details.getDouble("Amount"), null, -1, -1), currCodePrint)));
            // The rate always gets two decimals and a percent sign in AmountFormat.FORMAT_LOCALE,
            // so a rate of 7.5 prints as 7.50 followed by %, using that locale's decimal
            // separator.
            FragmentStringUtils.addPairToList(ctx, ResourceIds.rate, String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", details.getInterestRate()), pairs);

            // Срок и период
            long beginDate = details.getLongValue("PlacementPeriodStartDate");
            // The end date stays a boxed Long because the checks below treat null as a period with
            // no end date.
            Long endDate = details.getLongValue("PlacementPeriodEndDate");
            int termDays = details.getIntValue("PlacementPeriod");
            // A non-zero PlacementPeriod is used as is. Only a zero period combined with an end
            // date falls back to the day count between the two dates, so dates 90 days apart give
            // termDays 90.
            if (termDays == 0 && endDate != null) {
                termDays = (int)DateUtils.getDaysBetween(beginDate, endDate);
            }
            String strTerm;
            // A zero term here means neither the stored period nor the dates produced a day count,
            // so the posteRestante string replaces the day count.
            if (termDays == 0) {
                strTerm = ResourceStrings.getString(ctx, ResourceIds.posteRestante);
            } else {
                strTerm = ResourceStrings.getFormattedString(ctx, ResourceIds.shortDaysCountTmpl, termDays);
            }
            FragmentStringUtils.addPairToList(ctx, ResourceIds.timeTerm, strTerm, pairs);

            // Строка периода
            String strPeriod;
            // Without an end date the from-only template is used; otherwise both dates go into the
            // from-to template.
            if (endDate == null) {
                strPeriod = ResourceStrings.getFormattedString(ctx, ResourceIds.fromDateTmpl, DateUtils.formatDateOrDash(beginDate));
            } else {
                strPeriod = ResourceStrings.getFormattedString(ctx, ResourceIds.fromDateToDateTmpl,
                        DateUtils.formatDateOrDash(beginDate), DateUtils.formatDateOrDash(endDate));
            }
            FragmentStringUtils.addPairToList(ctx, ResourceIds.period, strPeriod, pairs);

            // Unlike the contact fields below, this row is added unconditionally, so it appears
            // even when PaymentPeriodicity is empty.
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.interestPayment), details.getStringValue("PaymentPeriodicity")));

            // Контактное лицо, телефон и комментарий — только если заполнены
            String contactName = details.getStringValue("ContactPersonName");
            // TextUtils.isEmpty is true for null and for an empty string, so the contact name,
            // phone and comment rows are skipped in both cases.
            if (!TextUtils.isEmpty(contactName)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.nameOfPaymentExecutor, contactName, pairs);
            }
            String contactPhone = details.getStringValue("ContactPersonPhone");
            if (!TextUtils.isEmpty(contactPhone)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.phoneOfPaymentExecutor, contactPhone, pairs);
            }
            String comment = details.getStringValue("Comment");
            if (!TextUtils.isEmpty(comment)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.comment, comment, pairs);
            }

            // The rows go after any children the details container already has.
            addLabelValueRows((LinearLayout) detailsContainer, pairs);
        } else {
            Context ctx = views.getRootView().getContext();
            ArrayList<Pair<String, String>> pairs = new ArrayList<>();
            String currCode = details.getStringValue("CurrCodeISO");
            String currCodePrint = CurrencyUtils.getCurrencySymbol(currCode);
            if (currCodePrint == null) {
                currCodePrint = currCode;
            }
            String strCapitalize = details.getStringValue("Capitalization");
            // Only the exact string "1" turns capitalization on; null, "0" or any other value
            // counts as off, and off makes the interest account rows appear further down.
            boolean isCapitalize = "1".equals(strCapitalize);
            boolean showAcctId = ((BankData) MBSClient.instance.networkClient.bankData).branches.size() > 1;

            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.name), details.getStringValue("ProductName")));
            if (showAcctId) {
                pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bankBranch), details.getStringValue("BranchName")));
            }

            // Счёт, с которого поступают средства
            String srcAcctId = details.getStringValue("Account");
            String sourceBankAnother = details.getStringValue("SourceBankAnother");
            // The source counts as another bank either when the flag is "1" or when no account is
            // given, so an empty Account shows the inAnotherBank label instead of a blank value.
            boolean sourceInOtherBank = "1".equals(sourceBankAnother) || TextUtils.isEmpty(srcAcctId);
            String receiptFundsFromAccount = sourceInOtherBank
                    ? ResourceStrings.getString(ctx, ResourceIds.inAnotherBank)
                    : srcAcctId;
            FragmentStringUtils.addPairToList(ctx, ResourceIds.receiptFundsFromAccount, receiptFundsFromAccount, pairs);

            // Возврат вклада на счёт/в другой банк
            String depositAccountId = details.getStringValue("RefundAccount");
            boolean depositInOtherBank = "1".equals(details.getStringValue("RefundBankAnother")) || TextUtils.isEmpty(depositAccountId);
            String refundDeposit = depositInOtherBank
                    ? ResourceStrings.getString(ctx, ResourceIds.inAnotherBank)
                    : depositAccountId;
            FragmentStringUtils.addPairToList(ctx, ResourceIds.refundDepositAmountToAccount, refundDeposit, pairs);

            // When the refund goes to another bank, three detail rows follow. The payment account
            // row reads RefundAccount again, so when an empty account selected this case, that
            // row's value is empty.
            if (depositInOtherBank) {
                pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bic), details.getStringValue("RefundBankBIC")));
                pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bankName2), details.getStringValue("RefundBankName")));
                pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.paymentAccount), details.getStringValue("RefundAccount")));
            }

            // Счёт для выплаты процентов (если нет капитализации)
            if (!isCapitalize) {
                // Reached only without capitalization. The interest account follows the refund
                // rule, with its own flag, BIC, bank name and account fields.
                String interestAccountId = details.getStringValue("InterestAccount");
                boolean interestInOtherBank = "1".equals(details.getStringValue("InterestBankAnother")) || TextUtils.isEmpty(interestAccountId);
                String refundInterest = interestInOtherBank
                        ? ResourceStrings.getString(ctx, ResourceIds.inAnotherBank)
                        : interestAccountId;
                FragmentStringUtils.addPairToList(ctx, ResourceIds.interestPaymentToAccount, refundInterest, pairs);

                if (interestInOtherBank) {
                    pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bic), details.getStringValue("InterestBankBIC")));
                    pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.bankName2), details.getStringValue("InterestBankName")));
                    pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.paymentAccount), details.getStringValue("InterestAccount")));
                }
            }

            // Сумма размещения и ставка
            String amountPairVal = String.format("%s %s", AmountFormat.formatAmount(details.getDouble("Amount"),null,-1,-1), currCodePrint);
            // This branch labels the amount placementAmount, while the MinBalance branch uses the
            // amount label, and it places the amount after the account rows.
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.placementAmount), amountPairVal));
            FragmentStringUtils.addPairToList(ctx, ResourceIds.rate, String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", details.getInterestRate()), pairs);

            // Срок и период
            long beginDate = details.getLongValue("PlacementPeriodStartDate");
            Long endDate = details.getLongValue("PlacementPeriodEndDate");
            int termDays = details.getIntValue("PlacementPeriod");
            // Same fallback as in the MinBalance branch: a non-zero PlacementPeriod wins;
            // otherwise, when an end date exists, the days between the two dates are used.
            if (termDays == 0 && endDate != null) {
                termDays = (int)DateUtils.getDaysBetween(beginDate, endDate);
            }
            String strTerm;
            if (termDays == 0) {
                strTerm = ResourceStrings.getString(ctx, ResourceIds.posteRestante);
            } else {
                strTerm = ResourceStrings.getFormattedString(ctx, ResourceIds.shortDaysCountTmpl, termDays);
            }
            FragmentStringUtils.addPairToList(ctx, ResourceIds.timeTerm, strTerm, pairs);

            // Строка периода
            String strPeriod;
            if (endDate == null) {
                strPeriod = ResourceStrings.getFormattedString(ctx, ResourceIds.fromDateTmpl, DateUtils.formatDateOrDash(beginDate));
            } else {
                strPeriod = ResourceStrings.getFormattedString(ctx, ResourceIds.fromDateToDateTmpl,
                        DateUtils.formatDateOrDash(beginDate), DateUtils.formatDateOrDash(endDate));
            }
            FragmentStringUtils.addPairToList(ctx, ResourceIds.period, strPeriod, pairs);

            String interestPayment = details.getStringValue("PaymentPeriodicity");
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.interestPayment), interestPayment));

            // Контактное лицо, телефон и комментарий — только если заполнены
            String contactName = details.getStringValue("ContactPersonName");
            if (!TextUtils.isEmpty(contactName)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.nameOfPaymentExecutor, contactName, pairs);
            }
            String contactPhone = details.getStringValue("ContactPersonPhone");
            if (!TextUtils.isEmpty(contactPhone)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.phoneOfPaymentExecutor, contactPhone, pairs);
            }
            String comment = details.getStringValue("Comment");
            if (!TextUtils.isEmpty(comment)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.comment, comment, pairs);
            }

            // The list is rendered in the order it was built above.
            addLabelValueRows((LinearLayout) detailsContainer, pairs);
        }
        // Опции вклада — для обоих видов
        final String optionReplenishmentStr = details.getStringValue("Replenishment");
        // The option values are read as raw strings and passed on unparsed. Capitalization is read
        // again here, apart from the isCapitalize flag of the general branch.
        final String optionPartialStr = details.getStringValue("PartialWithdrawal");
        final String optionCapitalizationStr = details.getStringValue("Capitalization");
        final String optionEarlyStr = details.getStringValue("EarlyTermination");
        final String optionProlongationStr = details.getStringValue("Prolongation");
        final String optionAutoProlongationStr = details.getStringValue("Autoprolongation");

        // Runs after either branch, so both document types get the options section; the document
        // type is passed along with the six option strings.
        DepositOptionViews.bindOptions(
                (LinearLayout)views.optionsContainer,
                documentType,
                optionReplenishmentStr,
                optionPartialStr,
                optionCapitalizationStr,
                optionEarlyStr,
                optionProlongationStr,
                optionAutoProlongationStr
        );


    }

    /**
     * Добавляет в контейнер строки «метка — значение».
     */
    public static void addLabelValueRows(LinearLayout container, ArrayList<Pair<String, String>> pairs) {
        // An empty list leaves the container untouched; a null list throws NullPointerException
        // here.
        if (pairs.isEmpty()) {
            return;
        }
        // One inflater, built from the container's context, serves every row.
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Pair<String, String> pr : pairs) {
            // Each row is inflated detached and then added explicitly, so rows keep list order.
            // The row layout must contain the label and value IDs, or setText below is called on
            // null.
            View rowView = inflater.inflate(LayoutIds.label_value_view_layout, container, false);
            TextView label = (TextView) rowView.findViewById(ViewIds.label);
            TextView value = (TextView) rowView.findViewById(ViewIds.value);
            label.setText(pr.first);
            value.setText(pr.second);
            container.addView(rowView);
        }
    }

    @Override
    public LinearLayout getActionsContainer() {
        // The binding field must hold a LinearLayout for this cast to succeed.
        return (LinearLayout) views.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // The binding holds a CompatWrapper, and its target must be a StyledGradientButton for the
        // cast to succeed.
        CompatWrapper wrapper = (CompatWrapper) views.mainActionBtn;
        return (StyledGradientButton) wrapper.target;
    }
}
