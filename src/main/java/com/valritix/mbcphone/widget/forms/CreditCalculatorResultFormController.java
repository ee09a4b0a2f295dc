/*
 * Shows the calculation result step of the credit petition flow and moves on to checkout. The
 * constructor restores the action id, petition and offer from saved state or fragment arguments,
 * and it throws unless both the petition and the offer are present. drawForm either starts a
 * calculation worker built from the petition fields (with a progress dialog) or redraws from the
 * RateInfo it already holds. onRequestDone stores the RateInfo, writes its rate back into the
 * petition and calls drawView, while any failure shows an alert that navigates back. drawView
 * fills the result layout, choosing between texts formatted by the server and amounts formatted
 * locally, and then lists the offer's conditions.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import listeners.RequestCallback;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.util.DialogHelper;
import app.format.DateFormatter;
import app.screens.BaseFragment;
import app.screens.CreditCalculatorResultBinding;
import layouts.CreditCalculatorResultViews;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.model.RateInfo;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;

import java.util.Iterator;
import java.util.List;

public class CreditCalculatorResultFormController implements IDocumentFormController, RequestCallback {
    final BaseFragment context;

    private final String            actionId;
    private final CreditOffer       offer;
    private final IssueCreditPetition petition;

    /**
     * Null until the worker returns. It is not written by saveState, so after recreation the
     * calculation is requested again.
     */
    private RateInfo calculationResult;
    /**
     * Created on the first drawView call and reused on later calls, so the layout is inflated and
     * attached only once.
     */
    private CreditCalculatorResultBinding holder;

    private long actionsLastClickTime;

    public CreditCalculatorResultFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        this.actionId = (savedInstanceState != null && savedInstanceState.containsKey("ActionID")) ?
                savedInstanceState.getString("ActionID", "NEW") :
                context.requireArguments().getString("ActionID", "NEW");
        this.petition = (savedInstanceState != null && savedInstanceState.containsKey("Document")) ?
                savedInstanceState.getParcelable("Document") : context.requireArguments().getParcelable("Document");
        this.offer = (savedInstanceState != null && savedInstanceState.containsKey("CreditOffer")) ?
                savedInstanceState.getParcelable("CreditOffer") : context.requireArguments().getParcelable("CreditOffer");

        // Unlike the calculator step, this step cannot fetch a missing offer, so both values are
        // mandatory.
        if (offer == null || petition == null)
            throw new IllegalStateException("CreditOffer & IssueCreditPetition required for this fragment");
    }

    /**
     * Requires calculationResult to be non-null; drawForm calls this only once a result is held,
     * and onRequestDone calls it right after assigning one.
     */
    private void drawView() {
    	// The first call replaces whatever the content container holds with the result layout.
    	if (holder == null) {
			ViewGroup contentLayout = context.rootView.findViewById(ViewIds.content_container);
			this.holder = new CreditCalculatorResultBinding(contentLayout);
			contentLayout.removeAllViews();
			contentLayout.addView(this.holder.views.getRoot());
		}
        CreditCalculatorResultViews views = this.holder.views;
        Context viewContext = views.getRoot().getContext();
        String productName = petition.getStringValue("ProductName");
        String currencyIsoCode = petition.getStringValue("CurrencyIsoCode");
        String rateText = calculationResult.rateText;
        // Without a server rate text, the numeric rate is shown with two decimals and a percent
        // sign; for example, 12.5 becomes "12.50%", with the decimal separator taken from
        // FORMAT_LOCALE.
        String rate = TextUtils.isEmpty(rateText)
                ? String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", calculationResult.rate) : rateText;
        double amount = petition.getDouble("Amount");
        String periodUnit = petition.getStringValue("PeriodUnit");
        String periodUnitName = CreditOffer.RateScale.getTermUnitName(viewContext, periodUnit, false);
        String period = petition.getStringValue("Period");
        ((StyledAppCompatTextView) views.productName).setText(productName);
        ((StyledAppCompatTextView) views.offerDescription).setText(offer.currency);
        ((StyledAppCompatTextView) views.offerDescription).setVisibility(TextUtils.isEmpty(offer.currency) ? View.GONE : View.VISIBLE);
        ((StyledAppCompatTextView) views.rate).setText(rate);
        TextView amountView = (StyledAppCompatTextView) views.amount;
        // The view's own default colour is passed for both colour arguments, so the amount keeps
        // its styled colour.
        int amountColor = amountView.getTextColors().getDefaultColor();
        CurrencyUtils.setAmountColoredWithSize(amountView, amount, null, currencyIsoCode, amountColor, amountColor, 0.64F);
        ((StyledAppCompatTextView) views.periodUnit).setText(periodUnitName);
        ((StyledAppCompatTextView) views.period).setText(period);

        // The payment row has three cases: a server rate text selects the server payment text,
        // PeriodUnit "1" selects the summary text, and otherwise a payment range is formatted
        // locally. Empty texts display as "-".
        String overpaymentText = "-";
        String summaryText = calculationResult.summaryText;
        if (!TextUtils.isEmpty(rateText)) {
            String paymentText = calculationResult.paymentText;
            ((StyledAppCompatTextView) views.payment).setText(TextUtils.isEmpty(paymentText) ? "-" : paymentText);
        } else if ("1".equals(periodUnit)) {
            ((StyledAppCompatTextView) views.payment).setText(TextUtils.isEmpty(summaryText) ? "-" : summaryText);
        } else {
            Double paymentFrom = calculationResult.paymentFrom;
            if (paymentFrom != null) {
                String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyIsoCode);
                // Without a known symbol, the ISO code itself follows the amount.
                if (currencySymbol == null) {
                    currencySymbol = currencyIsoCode;
                }
                String paymentText = String.format("%s %s", AmountFormat.formatAmount(paymentFrom.doubleValue(), null, -1, -1), currencySymbol);
                Double paymentTo = calculationResult.paymentTo;
                // With both bounds, the two formatted amounts are combined through the
                // rangeAmountTmpl resource; with only a lower bound, that single amount is shown.
                if (paymentTo != null) {
                    Object[] rangeArgs = {paymentText,
                            String.format("%s %s", AmountFormat.formatAmount(paymentTo.doubleValue(), null, -1, -1), currencySymbol)};
                    paymentText = ResourceStrings.formatString(viewContext, ResourceIds.rangeAmountTmpl, rangeArgs);
                }
                ((StyledAppCompatTextView) views.payment).setText(paymentText);
            } else {
                ((StyledAppCompatTextView) views.paymentLabel).setVisibility(View.GONE);
                ((StyledAppCompatTextView) views.payment).setVisibility(View.GONE);
            }
        }

        // The overpayment row uses the same three cases in a different order: a server text, a
        // locally formatted amount when PeriodUnit is not "1", and otherwise the summary text,
        // each defaulting to "-" or being hidden.
        if (!TextUtils.isEmpty(rateText)) {
            String text = calculationResult.overpaymentText;
            if (!TextUtils.isEmpty(text)) {
                overpaymentText = text;
            }
            ((StyledAppCompatTextView) views.overpayment).setText(overpaymentText);
        } else if (!"1".equals(periodUnit)) {
            // A missing overpayment hides both the label and the value, rather than showing "-".
            Double overpayment = calculationResult.overpayment;
            if (overpayment != null) {
                TextView overpaymentView = (StyledAppCompatTextView) views.overpayment;
                int overpaymentColor = overpaymentView.getTextColors().getDefaultColor();
                CurrencyUtils.setAmountColoredWithSize(overpaymentView, overpayment, null, currencyIsoCode, overpaymentColor, overpaymentColor, 0.64F);
            } else {
                ((StyledAppCompatTextView) views.overpaymentLabel).setVisibility(View.GONE);
                ((StyledAppCompatTextView) views.overpayment).setVisibility(View.GONE);
            }
        } else {
            // When PeriodUnit is "1", the summary text fills both the payment row and the
            // overpayment row.
            if (!TextUtils.isEmpty(summaryText)) {
                overpaymentText = summaryText;
            }
            ((StyledAppCompatTextView) views.overpayment).setText(overpaymentText);
        }

        // offer.guarantors holds the offer's commissions (the parser's <commission f v> items) and
        // must not be null here. Each becomes its own text view reading "f - v".
        List conditions = offer.guarantors;
        // An empty list hides the container; otherwise it is shown and refilled below.
        int conditionsVisibility = !conditions.isEmpty() ? View.VISIBLE : View.GONE;
        ((LinearLayout) views.conditionsContainer).setVisibility(conditionsVisibility);
        // The container is cleared before the views are appended, so each drawView call shows a
        // single copy of the conditions.
        ((LinearLayout) views.conditionsContainer).removeAllViews();
        if (conditionsVisibility == View.VISIBLE) {
            Iterator iterator = conditions.iterator();
            while (iterator.hasNext()) {
                // Each element is cast to SimpleDictItem; a list holding any other type would fail
                // here with a ClassCastException.
                SimpleDictItem item = (SimpleDictItem) iterator.next();
                StyledAppCompatTextView conditionView = new StyledAppCompatTextView(viewContext);
                conditionView.setTextColors(ResourceIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
                conditionView.setText(String.format("%s - %s", item.key, item.value));
                ((LinearLayout) views.conditionsContainer).addView(conditionView);
            }
        }
    }

    @Override
    public void drawForm() {
        // A result that is already held is redrawn without a new request. The submit button is
        // wired in both cases, even while the request is running.
        if (calculationResult == null)
            requestData();
        else
            drawView();

        TextView btnComplete = context.rootView.findViewById(ViewIds.actionButton);
        btnComplete.setText(ResourceStrings.getString(context.getContext(), ResourceIds.submitPetition));
        btnComplete.setOnClickListener(v -> {
            // Same one-second debounce as the calculator step: a second click within 1000 ms of
            // the last accepted one is ignored.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L)
                return;
            actionsLastClickTime = SystemClock.elapsedRealtime();
            CreditPetitionFormActivity formActivity = (CreditPetitionFormActivity) context.getActivity();
            if (formActivity != null) {
                // The current values are stored in the arguments so this fragment, if shown again
                // without saved state, restores the same petition and offer.
                context.requireArguments().putString("ActionID", actionId);
                context.requireArguments().putParcelable("Document", petition);
                context.requireArguments().putParcelable("CreditOffer", offer);
                Bundle args = new Bundle(3);
                {
                    args.putString("ActionID", actionId);
                    args.putParcelable("Document", petition);
                    args.putParcelable("CreditOffer", offer);
                }
                // The activity's step is set before showStepFragment, which receives a separate
                // bundle with the same three values.
                formActivity.step = "STEP_CHECKOUT";
                formActivity.showStepFragment(args);
            }
        });
    }

    /**
     * Copies the petition's fields as strings into the worker bundle, with the petition's "Rate"
     * sent as INDIVIDUAL_RATE. It adds the current customer id and the offer id, and tags the root
     * view with the thread id and with this controller before starting the worker.
     */
    private void requestData() {
        setupProgressVisibility(true);
        String currencyIsoCode = petition.getStringValue("CurrencyIsoCode");
        String amount = petition.getStringValue("Amount");
        String period = petition.getStringValue("Period");
        String periodUnit = petition.getStringValue("PeriodUnit");
        String interestRate = petition.getStringValue("Rate");
        String goalId = petition.getStringValue("GoalId");
        String opfId = petition.getStringValue("OpfId");
        String proceedId = petition.getStringValue("ProceedId");
        String provisionId = petition.getStringValue("ProvisionId");
        String repaymentId = petition.getStringValue("RepaymentId");
        final Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putString("CreditOffer", offer.id);
        bundle.putString("CURRENCY_CODE", currencyIsoCode);
        bundle.putString("DocumentAmount", amount);
        bundle.putString("TIME_TERM", period);
        bundle.putString("TIME_UNIT", periodUnit);
        bundle.putString("INDIVIDUAL_RATE", interestRate);
        bundle.putString("CREDIT_GOAL", goalId);
        bundle.putString("LEGAL_FORM", opfId);
        bundle.putString("PROCEED", proceedId);
        bundle.putString("PROVISION_TYPE", provisionId);
        bundle.putString("REPAYMENT", repaymentId);
        final String threadId = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditCalculationDataWorker."));
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        context.rootView.setTag(threadId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, threadId, bankData, 165, bundle);
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        // Only the inputs are saved; the calculation result is fetched again when the fragment is
        // recreated.
        outState.putString("ActionID", actionId);
        outState.putParcelable("CreditOffer", this.offer);
        outState.putParcelable("Document", petition);
    }

    @Override
    public void onRequestDone(Bundle param, Object resultData) {
        setupProgressVisibility(false);
        if (resultData instanceof RateInfo) {
            calculationResult = (RateInfo) resultData;
            // The returned rate and rate text are written into the petition, so the checkout step
            // receives them through the Document passed by the submit button.
            petition.setFieldValue(calculationResult.rate, "Rate");
            petition.setFieldValue(calculationResult.rateText, "RateText");
            drawView();
        }
        else {
            // A result that is not a RateInfo goes to the failure path with no message, which then
            // shows the default calculation error text.
            onRequestFailed(param, null, "");
        }
    }

    @Override
    public void onRequestFailed(Bundle param, String errorMsg, String errorCode) {
        setupProgressVisibility(false);
        // An empty or null worker message is replaced by the default calculation error text.
        if (TextUtils.isEmpty(errorMsg))
            errorMsg = ResourceStrings.getString(context.getContext(), ResourceIds.depositCalculationsErrors);
        // Dismissing the alert triggers onBackPressed, which leaves this result step.
        DialogHelper.showAlertDialog(context.getActivity(), errorMsg,
                null, (d) -> {
                    if (context.getActivity() != null)
                        context.getActivity().onBackPressed();
                });
    }

    /**
     * true shows the default progress dialog, and false dismisses it.
     */
    private void setupProgressVisibility(boolean isVisible) {
        if (isVisible)
            DialogHelper.showDefaultTextDialog((AppCompatActivity)context.getActivity());
        else
            DialogHelper.dismissDefaultDialog((AppCompatActivity)context.getActivity());
    }


    @Override
    public void onLoadDocumentDone(BaseDocument document) {

    }

    @Override
    public void onLoadDocumentFailed(Bundle param) {

    }


}
