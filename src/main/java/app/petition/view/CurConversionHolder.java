/*
 * Inflates the currency conversion layout, gathers its child views into a FormBinding and fills
 * them from a CurConversion document. The constructor resolves every required view and loads the
 * rate template, and bindConversion depends on both. bindConversion picks the debit and credit
 * currency codes, writes the header, status, amounts, rate, bank and executor rows, and then uses
 * setHidden to collapse rows whose value is empty. A bank operation section is filled only for
 * statuses that the encrypted database lists as rejected or complete. Through AcquiringDetailsView
 * the holder also hands out its actions container and main action button.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.model.PayerType;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.FormBinding;
import details.AcquiringDetailsView;
import views.ViewFinder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

/**
 * Holds one inflated conversion view. Call bindConversion again for each document shown in it;
 * every row's visibility is set again on each call.
 */
public final class CurConversionHolder implements AcquiringDetailsView {

    /**
     * Assigned once, in the constructor, and only after every child view has been found.
     * bindConversion reads views by FormBinding's own field names, which differ from the local
     * names used in the constructor, so check FormBinding to see which view a field refers to.
     */
    public final FormBinding binding;

    /**
     * Loaded once per holder from curConversionRateTmpl. Both the planned and the actual rate pass
     * it to String.format with four arguments in this order: debit rate, debit symbol, credit
     * rate, credit symbol.
     */
    public final String rateFormat;

    /**
     * Each required child is looked up in a fixed order, and its id is stored in i first. If a
     * lookup returns null, control drops out of the nested ifs to the throw at the end with i
     * still naming that view, so the first missing id is the one reported.
     */
    public CurConversionHolder(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies the context and layout params and the
        // caller decides when to attach the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_view_layout, parent, false);

        // i is reused for each id so the error path can report whichever lookup failed.
        int i = ViewIds.actions_container;
        LinearLayout row = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
        if (row != null) {
            i = ViewIds.actual_credit_amount;
            StyledAppCompatTextView actualCreditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
            if (actualCreditAmount != null) {
                i = ViewIds.actual_deal_rate;
                StyledAppCompatTextView actualDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                if (actualDealRate != null) {
                    i = ViewIds.actual_debit_amount;
                    StyledAppCompatTextView actualDebitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                    if (actualDebitAmount != null) {
                        i = ViewIds.bank_add_info;
                        StyledAppCompatTextView bankAddInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                        if (bankAddInfo != null) {
                            i = ViewIds.bank_details;
                            LinearLayout detailRow = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
                            if (detailRow != null) {
                                i = ViewIds.bank_executor;
                                StyledAppCompatTextView bankExecutor = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                if (bankExecutor != null) {
                                    i = ViewIds.branch_name;
                                    StyledAppCompatTextView branchName = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                    if (branchName != null) {
                                        i = ViewIds.comment;
                                        StyledAppCompatTextView comment = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                        if (comment != null) {
                                            i = ViewIds.credit_amount;
                                            StyledAppCompatTextView creditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                            if (creditAmount != null) {
                                                i = ViewIds.date_and_number;
                                                StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                if (dateAndNumber != null) {
                                                    i = ViewIds.deal_rate;
                                                    StyledAppCompatTextView dealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                    if (dealRate != null) {
                                                        i = ViewIds.deal_type;
                                                        StyledAppCompatTextView dealType = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                        if (dealType != null) {
                                                            i = ViewIds.debit_amount;
                                                            StyledAppCompatTextView debitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                            if (debitAmount != null) {
                                                                i = ViewIds.divider;
                                                                StyledView divider = (StyledView) ViewFinder.findChildViewById(itemView, i);
                                                                if (divider != null) {
                                                                    i = ViewIds.exchange_details;
                                                                    LinearLayout dontKnowRow = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
                                                                    if (dontKnowRow != null) {
                                                                        i = ViewIds.exchange_text;
                                                                        StyledAppCompatTextView exchangeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                        if (exchangeText != null) {
                                                                            i = ViewIds.executor_data;
                                                                            StyledAppCompatTextView executorData = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                            if (executorData != null) {
                                                                                i = ViewIds.label_actual_credit_amount;
                                                                                StyledAppCompatTextView labelActualCreditAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                if (labelActualCreditAmount != null) {
                                                                                    i = ViewIds.label_actual_deal_rate;
                                                                                    StyledAppCompatTextView labelActualDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                    if (labelActualDealRate != null) {
                                                                                        i = ViewIds.label_actual_debit_amount;
                                                                                        StyledAppCompatTextView labelActualDebitAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                        if (labelActualDebitAmount != null) {
                                                                                            i = ViewIds.label_bank_add_info;
                                                                                            StyledAppCompatTextView labelBankAddInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                            if (labelBankAddInfo != null) {
                                                                                                i = ViewIds.label_bank_executor;
                                                                                                StyledAppCompatTextView labelBankExecutor = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                if (labelBankExecutor != null) {
                                                                                                    i = ViewIds.label_comment;
                                                                                                    StyledAppCompatTextView labelComment = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                    if (labelComment != null) {
                                                                                                        i = ViewIds.label_deal_rate;
                                                                                                        StyledAppCompatTextView labelDealRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                        if (labelDealRate != null) {
                                                                                                            i = ViewIds.label_executor_data;
                                                                                                            StyledAppCompatTextView labelExecutorData = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                            if (labelExecutorData != null) {
                                                                                                                i = ViewIds.label_processing_date;
                                                                                                                StyledAppCompatTextView labelProcessingDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                if (labelProcessingDate != null) {
                                                                                                                    i = ViewIds.label_receiver_bank_bic;
                                                                                                                    StyledAppCompatTextView labelReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                    if (labelReceiverBankBic != null) {
                                                                                                                        i = ViewIds.label_receiver_bank_name;
                                                                                                                        StyledAppCompatTextView labelReceiverBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                        if (labelReceiverBankName != null) {
                                                                                                                            i = ViewIds.mainActionBtn;
                                                                                                                            View mainActionButton = ViewFinder.findChildViewById(itemView, i);
                                                                                                                            if (mainActionButton != null) {
                                                                                                                                // Casting to StyledGradientButton means a
                                                                                                                                // mainActionBtn view of another type fails here with
                                                                                                                                // ClassCastException, not with the missing-view
                                                                                                                                // error below.
                                                                                                                                CompatWrapper button = new CompatWrapper(22, (StyledGradientButton) mainActionButton);
                                                                                                                                i = ViewIds.processing_date;
                                                                                                                                StyledAppCompatTextView processingDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                                if (processingDate != null) {
                                                                                                                                    i = ViewIds.receiver_bank_bic;
                                                                                                                                    StyledAppCompatTextView footerText = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                                    if (footerText != null) {
                                                                                                                                        i = ViewIds.receiver_bank_name;
                                                                                                                                        StyledAppCompatTextView noteText = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                                        if (noteText != null) {
                                                                                                                                            i = ViewIds.status;
                                                                                                                                            StyledAppCompatTextView actionText = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                                                                                            if (actionText != null) {
                                                                                                                                                // Arguments are positional, so adding or reordering
                                                                                                                                                // a view means changing this call to match the
                                                                                                                                                // FormBinding constructor exactly. The root must be
                                                                                                                                                // a ConstraintLayout for the cast to hold.
                                                                                                                                                binding = new FormBinding((ConstraintLayout) itemView, row, actualCreditAmount, actualDealRate, actualDebitAmount, bankAddInfo, detailRow, bankExecutor,
                                                                                                                                                        branchName, comment, creditAmount, dateAndNumber, dealRate, dealType, debitAmount, exchangeText, executorData, labelActualCreditAmount, labelActualDealRate, labelActualDebitAmount,
                                                                                                                                                        labelBankAddInfo, labelBankExecutor, labelComment, labelDealRate, labelExecutorData, labelProcessingDate, labelReceiverBankBic, labelReceiverBankName, button, processingDate, footerText, noteText, actionText);
                                                                                                                                                // The template is read with the inflated view's
                                                                                                                                                // context, so it follows that context's resources
                                                                                                                                                // and locale.
                                                                                                                                                rateFormat = ResourceStrings.getString(itemView.getContext(), ResourceIds.curConversionRateTmpl);
                                                                                                                                                // Returning here skips the throw below; this is the
                                                                                                                                                // only path on which the final fields are assigned.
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
        // Reached only when a required child view is missing
        String resourceName = itemView.getResources().getResourceName(i);
        // getResourceName turns the stored id into its full resource name. For example, if the
        // comment view is absent, i still holds ViewIds.comment and the message ends with that
        // entry's name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Uses GONE rather than INVISIBLE so hidden rows take up no space. Callers pass a label
     * together with its value, for example setHidden(true, label, value), so that both disappear
     * as a pair.
     */
    public static void setHidden(boolean hidden, View... arr) {
        for (View v: arr) {
            v.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the row container that was found under actions_container in the constructor.
     */
    @Override
    public final LinearLayout getActionsContainer() {
        return binding.row;
    }

    @Override
    public final Button getMainActionButton() {
        // The cast assumes the target held in extraValue is a StyledGradientButton.
        return (StyledGradientButton) binding.extraValue.target;
    }

    /**
     * The values are read by string keys from the document. Each nullable amount or rate leads
     * either to a placeholder or to a hidden row. The bank operation section is then shown or
     * hidden from the document's status.
     */
    public final void bindConversion(CurConversion doc) {
        // The ISO debit code is preferred when present.
        String debitCurrencyCodeISO = doc.getStringValue("CurrCodeISODebet");
        if (TextUtils.isEmpty(debitCurrencyCodeISO)) {
            // No ISO debit currency code: look it up by the debit currency code
            debitCurrencyCodeISO = CurrencyDictionary.getInstance().getAlphaCode(doc.getStringValue("CurrCodeDebet"));
        }
        // The credit side follows the same rule, falling back to the currency of the document sum.
        String creditCurrencyCodeISO = doc.getStringValue("CurrCodeISO");
        if (TextUtils.isEmpty(creditCurrencyCodeISO)) {
            // No ISO credit currency code: look it up by the document sum currency
            creditCurrencyCodeISO = CurrencyDictionary.getInstance().getAlphaCode(doc.getStringValue("DocSumCurrency"));
        }
        // The symbols appear only in the rate strings. The amounts are formatted from the ISO
        // codes themselves.
        final String debitCurrencySymbol = CurrencyUtils.getCurrencySymbol(debitCurrencyCodeISO);
        final String creditCurrencySymbol = CurrencyUtils.getCurrencySymbol(creditCurrencyCodeISO);

        FormBinding b = binding;
        Context context = b.root.getContext();
        String exchangeTextTmpl;
        {
            // "OnlineCurConv" is the document type key used for the title, the status label and
            // both status id lookups, so all four must use the same key.
            String docFullName = DocumentUtils2.getDocumentFullTitle(context, "OnlineCurConv");
            // The header template receives the full document title, the debit ISO code and the
            // credit ISO code, in that order, for example the title followed by the two codes
            // being exchanged.
            exchangeTextTmpl = ResourceStrings.formatString(context, ResourceIds.curConversionExchangeTextTmpl,
                    docFullName, debitCurrencyCodeISO, creditCurrencyCodeISO);
        }
        final String statusText = StatusHelper.getStatusLabel(doc.status, "OnlineCurConv");
        // A null amount shows the determinedByTheBank text in its place; such amount rows stay
        // visible.
        final Double debitCurAmount = doc.getNullableDouble("AmountDebet");
        final Double creditCurAmount = doc.getNullableDouble("DocSum");
        // This is the shared placeholder for whichever amount, debit or credit, is missing from
        // the document.
        final String undefined = ResourceStrings.getString(context, ResourceIds.determinedByTheBank);

        b.valueL.setText(exchangeTextTmpl);

        b.noteText.setText(statusText);
        // The status background is tinted by status while the text colour stays the default, so
        // only the chip colour varies between statuses.
        DrawableTint.setTint(
                b.noteText.getBackground(),
                StatusHelper.getDocStatusBackground(context, doc.status)
        );
        b.noteText.setTextColor(StatusHelper.getDocDefaultTextColor(context));

        // Debit amount
        TextView amountDebitView = b.valueK;
        // A non-null amount is formatted with the debit ISO code, and a null one gets the
        // placeholder text.
        if (debitCurAmount != null) {
            CurrencyUtils.setAmountText(amountDebitView, debitCurAmount, null, debitCurrencyCodeISO);
        } else {
            amountDebitView.setText(undefined);
        }

        // Credit amount
        TextView amountCreditView = b.valueG;
        if (creditCurAmount != null) {
            // The credit side is shown with the theme amount colours, while the debit and both
            // actual amounts are plain.
            CurrencyUtils.setAmountWithThemeColors(amountCreditView, creditCurAmount, null, creditCurrencyCodeISO);
        } else {
            amountCreditView.setText(undefined);
        }

        // The document number is formatted first, then the document date after formatDateOrDash.
        // This uses the string from documentDateNumberTmpl.
        final String textDateAndNumber = ResourceStrings.formatString(b.root.getContext(), ResourceIds.documentDateNumberTmpl,
                doc.documentNumber, DateUtils.formatDateOrDash(doc.documentDate));
        // These strings go straight to setText. Only the comment among them decides whether a row
        // is hidden; the receiver bank pair follows the transfer type.
        final String bankPayerName = doc.getStringValue("DebetBankName");
        final String curOperationName = doc.getStringValue("DealTypeName");
        final String receiverBankBic = doc.getStringValue("CreditBankBIC");
        final String receiverBankName = doc.getStringValue("CreditBankName");
        final String comment = doc.getStringValue("AddInfo");
        // Conversion rate
        final Double debitRate = doc.getNullableDouble("RateDebit");
        final Double creditRate = doc.getNullableDouble("RateCredit");
        final String dealRate;
        String rateFormatLocal = rateFormat;
        // A rate is shown only when both sides are present. For example, debitRate 1.0 and
        // creditRate 92.5 give String.format(rateFormat, 1.0, debitSymbol, 92.5, creditSymbol). If
        // either is null, dealRate is null, the view gets null text, and its row is hidden below.
        if (debitRate != null && creditRate != null) {
            dealRate = String.format(rateFormatLocal, debitRate, debitCurrencySymbol, creditRate, creditCurrencySymbol);
        } else {
            dealRate = null;
        }
        // Executor data
        final String senderOfficials = doc.getStringValue("SenderOfficials");
        final String phoneOfficials = doc.getStringValue("PhoneOfficials");
        // isEmpty is called on both values directly, so non-null strings are needed for these
        // keys. The separator appears only when both parts are present. For example, "A" and "123"
        // give "A, 123", "A" and "" give "A", and two empty values give "" and hide the executor
        // row.
        final String execDataText = senderOfficials.concat(
                !senderOfficials.isEmpty() && !phoneOfficials.isEmpty() ? ", " : "").concat(
                phoneOfficials);

        // The transfer type decides whether the receiver bank rows appear. Only PayerType.OTHER
        // shows them.
        String str = doc.getStringValue("TransferType");
        PayerType parsedOnlineCurrencyType = DocumentUtils2.parsePayerType(str);

        // Texts are written first and visibility is decided afterwards, so a hidden row may still
        // hold text.
        b.valueH.setText(textDateAndNumber);
        b.valueE.setText(bankPayerName);
        b.valueJ.setText(curOperationName);
        TextView dealRateView = b.valueI;
        dealRateView.setText(dealRate);
        TextView receiverBankBicView = b.actionText;
        receiverBankBicView.setText(receiverBankBic);
        TextView receiverBankNameView = b.footerText;
        receiverBankNameView.setText(receiverBankName);
        TextView commentView = b.valueF;
        commentView.setText(comment);
        TextView executorDataView = b.valueM;
        executorDataView.setText(execDataText);

        // The first view in each call is the label that matches the value view after it.
        setHidden(TextUtils.isEmpty(dealRate), b.valueT, dealRateView);
        // The receiver BIC and bank name rows are hidden, with their labels, for any transfer type
        // other than OTHER.
        setHidden(parsedOnlineCurrencyType != PayerType.OTHER, b.valueW, receiverBankBicView, b.valueX, receiverBankNameView);
        setHidden(TextUtils.isEmpty(comment), b.valueS, commentView);
        // The executor row disappears only when both sender and phone are empty.
        setHidden(TextUtils.isEmpty(execDataText), b.valueU, executorDataView);

        // Bank operation section, shown for rejected or completed documents:
        final int operId = doc.status;
        // The bank operation section is filled only when the status id is in the REJECTED or
        // COMPLETE list. Either list may be null, and a null list counts as no match. For any
        // other status, the whole section is hidden.
        ArrayList<Integer> rej = MBSClient.instance.encryptedDatabase.getStatusIds("OnlineCurConv", "REJECTED");
        ArrayList<Integer> provided = MBSClient.instance.encryptedDatabase.getStatusIds("OnlineCurConv", "COMPLETE");
        // For example, if the document status is in the COMPLETE list, the actual values are read
        // and shown; if it is in neither list, the else branch hides the whole section.
        if ((rej != null && rej.contains(operId)) || (provided != null && provided.contains(operId))) {
            // The operation date is a Long, and a null value hides the processing date row.
            final Long actualExecuteDate = doc.getLongValue("OperationDate");
            final Double actualAmountDebet = doc.getNullableDouble("ActualAmountDebet");
            final Double actualAmountCredit = doc.getNullableDouble("ActualDocSum");
            final Double actualRateDebet = doc.getNullableDouble("ActualRateDebit");
            final Double actualRateCredit = doc.getNullableDouble("ActualRateCredit");
            final String actualRate;
            if (actualRateDebet != null && actualRateCredit != null) {
                // The same template and the same currency symbols as the planned rate are used,
                // only with the actual rates.
                actualRate = String.format(rateFormatLocal, actualRateDebet, debitCurrencySymbol, actualRateCredit,
                        creditCurrencySymbol);
            } else {
                actualRate = null;
            }
            final String bankMessage = doc.getStringValue("BankMessage");
            final String bankMessageAuthor = doc.getStringValue("BankMessageAuthor");

            final String actualExecuteDateLabel = DateUtils.formatDateOrDash(actualExecuteDate);
            TextView processingDateView = b.valueZ;
            processingDateView.setText(actualExecuteDateLabel);
            TextView actualDealRateView = b.subtitleText;
            actualDealRateView.setText(actualRate);
            StyledAppCompatTextView actualCreditAmountView = b.titleText;
            // A null actual amount leaves the view's text untouched; it is hidden further down.
            if (actualAmountCredit != null) {
                CurrencyUtils.setAmountText(actualCreditAmountView, actualAmountCredit, null, creditCurrencyCodeISO);
            }
            StyledAppCompatTextView actualDebitAmountView = b.valueA;
            if (actualAmountDebet != null) {
                CurrencyUtils.setAmountText(actualDebitAmountView, actualAmountDebet, null, debitCurrencyCodeISO);
            }
            TextView bankAddInfoView = b.valueB;
            bankAddInfoView.setText(bankMessage);
            TextView bankExecutorView = b.valueD;
            bankExecutorView.setText(bankMessageAuthor);

            // Each row in the actual section is hidden independently when its value is null or
            // empty.
            setHidden(actualExecuteDate == null, b.valueV, processingDateView);
            setHidden(TextUtils.isEmpty(actualRate), b.valueO, actualDealRateView);
            setHidden(actualAmountCredit == null, b.valueN, actualCreditAmountView);
            setHidden(actualAmountDebet == null, b.valueP, actualDebitAmountView);
            setHidden(TextUtils.isEmpty(bankMessage), b.valueQ, bankAddInfoView);
            setHidden(TextUtils.isEmpty(bankMessageAuthor), b.valueR, bankExecutorView);
            // The whole section is hidden only when all six actual values are missing. Otherwise
            // it is shown even if some of its rows are hidden. It is also set visible again when
            // the holder is rebound after an earlier hide.
            setHidden(actualExecuteDate == null && TextUtils.isEmpty(actualRate) && actualAmountCredit == null
                    && actualAmountDebet == null && TextUtils.isEmpty(bankMessage) && TextUtils.isEmpty(bankMessageAuthor), b.detailRow);
        } else {
            // For other statuses the section is hidden and the actual fields are not read at all.
            setHidden(true, b.detailRow);
        }
    }
}
