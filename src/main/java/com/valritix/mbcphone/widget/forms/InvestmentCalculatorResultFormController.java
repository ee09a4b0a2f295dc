/*
 * Shows the result of an investment calculation and hands the data on to the checkout step. The
 * constructor reads an offer and a petition from the fragment arguments and clears the offer's
 * note and amount fields. `drawForm` then either binds the views straight away or starts a
 * background worker with parameters taken from the petition. `onRequestDone` checks the returned
 * `Quantity`, finds the matching rate scale and writes the results into both objects before
 * drawing. Any failure shows an alert that leaves the screen. The checkout button stores both
 * objects back into the arguments and switches the activity to the checkout step.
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

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.util.Locale;

import app.screens.BaseFragment;
import app.screens.InvestmentCalculatorResultBinding;
import app.screens.NavigationClickListener;
import app.ui.binding.CreditContractBinding;
import app.resources.ViewIds;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ViewScrollTask;
import app.document.actions.CurrencyUtils;
import app.document.actions.AmountFormat;
import app.document.actions.AccountUtils;
import app.model.Quantity;
import app.model.BankData;
import app.petition.view.DepositOptionViews;
import listeners.RequestCallback;

public class InvestmentCalculatorResultFormController implements IDocumentFormController, RequestCallback {

    /**
     * Host fragment. Its `rootView`, arguments and activity are used for view lookup, passing
     * state along and showing dialogs.
     */
    private final BaseFragment context;
    /**
     * The petition and offer read from the arguments. `fillCalculatedData` changes them in place,
     * and `onCheckoutClick` puts them back into the bundles.
     */
    private final IssueInvestmentPetition petition;
    private final InvestmentOffer offer;
    /**
     * Created on the first `drawView` only, so later redraws rebind the same inflated layout
     * instead of adding it to the container again.
     */
    private InvestmentCalculatorResultBinding holder;
    /**
     * `elapsedRealtime` in milliseconds of the last checkout click that was let through. It starts
     * at 0.
     */
    private long          actionsLastClickTime;

    public InvestmentCalculatorResultFormController(BaseFragment context) {
        this.context = context;
        // A missing offer or petition argument makes construction fail with
        // `IllegalStateException`, so every other method may treat both fields as non-null.
        offer = context.requireArguments().getParcelable("InvestmentOffer");
        if (offer == null) {
            throw new IllegalStateException("InvestmentOffer required for this fragment");
        }
        //Сброс данных по расчёту при первом заходе на экран
        offer.note = null;
        offer.maximumAmount = null;
        offer.minimumAmount = null;

        petition = context.requireArguments().getParcelable("Document");
        if (petition == null) {
            throw new IllegalStateException("IssueDepositPetition required for this fragment");
        }
    }

    
	/**
	 * Saves nothing. The objects reach the next step only through the bundles written in
	 * `onCheckoutClick`.
	 */
	@Override
    public void saveState(Bundle outState) {
	}
    
	@Override
    public void drawForm() {
		// The action button is set up after either branch, whether the data is drawn now or still
		// being calculated.
		if (offer.isComplete()) {
		    drawView();
        } else {
            requestData();
        }

        TextView actionButton = context.rootView.findViewById(ViewIds.actionButton);
        actionButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.checkout));
        actionButton.setOnClickListener(this::onCheckoutClick);
    }

    private void drawView() {
        // First call only: binds the layout, empties the content container and adds the bound
        // root.
        if (holder == null) {
            ViewGroup content = context.rootView.findViewById(ViewIds.content_container);
            holder = new InvestmentCalculatorResultBinding(content);
            content.removeAllViews();
            content.addView(holder.binding.getRoot());
        }
        CreditContractBinding binding = holder.binding;
        Context viewContext = binding.getRoot().getContext();
        String productName = petition.getStringValue("ProductName");
        String productDesc = petition.getStringValue("ProductDesc");
        String currency = petition.getStringValue("CurrCodeISO");
        // Lowercased with the device locale before being inserted into the `interestPaymentTmpl`
        // string below.
        String periodicity = petition.getStringValue("PaymentPeriodicity").toLowerCase(Locale.getDefault());
        float rate = petition.getInterestRate();
        // A missing expected income is shown as 0.0.
        double expectedIncome = petition.getMetaField("ExpectedIncome").getDoubleOrDefault(0.0);
        Long endDate = petition.getLongValue("PlacementPeriodEndDate");
        ((StyledAppCompatTextView) binding.fourth).setText(productName);
        StyledAppCompatTextView descriptionView = (StyledAppCompatTextView) binding.third;
        descriptionView.setText(productDesc);
        // `TextUtils.isEmpty` treats null as empty, so a missing description hides the view.
        descriptionView.setVisibility(TextUtils.isEmpty(productDesc) ? View.GONE : View.VISIBLE);
        ((StyledAppCompatTextView) binding.fifth).setText(ResourceStrings.getString(viewContext,
                endDate != null ? ResourceIds.expectedIncome : ResourceIds.expectedIncomeForYear));
        View infoButton = (StyledImageView) binding.second;
        infoButton.setOnClickListener(new NavigationClickListener(viewContext, 0));
        infoButton.post(new ViewScrollTask(infoButton, -100, -100, 100));
        CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.first, expectedIncome, null, currency);
        ((StyledAppCompatTextView) binding.sixth).setText(ResourceStrings.getString(viewContext, ResourceIds.rate));
        ((StyledAppCompatTextView) binding.ninth).setText(String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", rate));
        ((StyledAppCompatTextView) binding.eighth)
                .setText(ResourceStrings.getFormattedString(viewContext, ResourceIds.interestPaymentTmpl, periodicity));
        DepositOptionViews.bindOptions((LinearLayout) binding.seventh, petition.getDocumentType(),
                petition.getStringValue("Replenishment"), petition.getStringValue("PartialWithdrawal"),
                petition.getStringValue("Capitalization"), petition.getStringValue("EarlyTermination"),
                petition.getStringValue("Prolongation"), petition.getStringValue("Autoprolongation"));
    }

    /**
     * Returns false, leaving offer and petition untouched, when the rate or amount is negative,
     * the label is empty, or no rate scale has that label as its `rateId`. Example: rate 8.0,
     * amount 1200.0 and a label matching a scale pass. All checks come before any write, so a
     * rejection never leaves the models half-updated.
     */
    private boolean fillCalculatedData(Quantity result) {
        float    minRate   = result.rate;
        double   sum       = result.amount;
        String   rateLabel = result.label;
        if ((minRate < 0) || (sum < 0) || TextUtils.isEmpty(rateLabel)) {
            return false;
        }

        //Поиск шкалы ставок по идентификатору
        InvestmentOffer.RateScale selected = null;
        // Linear search. If several scales share a `rateId`, the first one wins.
        for (InvestmentOffer.RateScale rateScale : offer.rateScales) {
            if (rateLabel.equals(rateScale.rateId)) {
                selected = rateScale;
                break;
            }
        }
        if (selected == null) {
            return false;
        }

        //Записываем рассчитанные данные в модели
        offer.note = rateLabel;
        offer.maximumAmount = sum;
        offer.minimumAmount = minRate;
        petition.setFieldValue(minRate, "InterestRate");
        petition.setFieldValue(sum,     "ExpectedIncome");

        // Capitalization is written only for `NewDepositPetition`, as "1" or "0" taken from the
        // chosen scale.
        if ("NewDepositPetition".equals(petition.getDocumentType())) {
            petition.setFieldValue(selected.isCapitalizable ? "1" : "0", "Capitalization");
        }
        //если срок возврата не указан, то не указываем и дату окончания
        if (selected.maxTerm == null) {
            petition.setFieldValue("", "PlacementPeriodEndDate");
        }
        return true;
    }

    // Нажатие кнопки Оформить
    private void onCheckoutClick(View view) {
        // Debounce. A click less than 1000 ms after the last accepted one is dropped. Example:
        // accepted at 5000, a click at 5600 is ignored, and a click at 6100 goes through and
        // becomes the new reference.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        // The host is cast to `InvestmentPetitionFormActivity`. When the fragment is detached the
        // activity is null and nothing happens, although the timestamp has already been updated.
        InvestmentPetitionFormActivity activity = (InvestmentPetitionFormActivity) context.getActivity();
        if (activity != null) {
            // The updated objects go both into this fragment's own arguments and into a fresh
            // bundle for the checkout step.
            context.requireArguments().putParcelable("Document",          petition);
            context.requireArguments().putParcelable("InvestmentOffer",  offer);
            Bundle args = new Bundle(3);
            args.putParcelable("Document",          petition);
            args.putParcelable("InvestmentOffer",  offer);
            args.putString("DocumentType",         petition.getDocumentType());
            // `currentStep` is set before `showStep` is called with the new bundle.
            activity.currentStep = "STEP_CHECKOUT";
            activity.showStep(args);
        }
    }

    private void requestData() {
        // The progress dialog opened here is closed in both `onRequestDone` and `onRequestFailed`.
        setupProgressVisibility(true);

        String currId   = petition.getStringValue("CurrCodeISO");
        String amount   = petition.getStringValue("Amount");
        String dateFrom = petition.getStringValue("PlacementPeriodStartDate");
        String dateTo   = petition.getStringValue("PlacementPeriodEndDate");
        String period   = petition.getStringValue("PaymentPeriodicityId");

        Bundle params = new Bundle();
        params.putString("DocumentType", petition.getDocumentType());
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putString("CURRENCY_CODE", currId);
        params.putString("InvestmentOffer", offer.offerId);
        params.putString("DocumentAmount", amount);
        params.putString("StartDatePeriod", dateFrom);
        params.putString("EndDatePeriod", dateTo);
        params.putString("PAYMENT_PERIODICITY_ID", period);

        // `CAPITALIZATION` is sent only for `NewDepositPetition`, the same document type for which
        // `fillCalculatedData` writes it back.
        if ("NewDepositPetition".equals(petition.getDocumentType())) {
            params.putString("CAPITALIZATION", petition.getStringValue("Capitalization"));
        }

        // The tag ends with the currency and amount, so currency "USD" and amount "1000" give
        // "…InvestmentCalculationDataWorker.USD.1000". The same inputs always produce the same
        // tag.
        String workerTag = "com.valritix.mbcphone.threads.worker.InvestmentCalculationDataWorker."
                + currId
                + "." + amount;

        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;

        // The root view holds the worker tag and, under `PresenterObjectTag`, this controller
        // before the worker is started.
        context.rootView.setTag(workerTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerTag, bankData, 153, params);
    }

    public void onLoadDocumentDone(BaseDocument doc) {}

    public void onLoadDocumentFailed(Bundle extras) {}

    /**
     * A result that is not a `Quantity`, or that `fillCalculatedData` rejects, is sent to
     * `onRequestFailed` with a null message, so the generic text is shown.
     */
    public void onRequestDone(Bundle extras, Object result) {
        setupProgressVisibility(false);
        boolean isCalculated = false;
        if (result instanceof Quantity) {
            isCalculated = fillCalculatedData((Quantity)result);
        }
        if (isCalculated) {
            drawView();
        } else {
            onRequestFailed(extras, null, "");
        }
    }

    @Override
    public void onRequestFailed(Bundle extras, String errorMessage, String errorCode) {
        setupProgressVisibility(false);
        String serverErrorMessage = errorMessage;
        if (TextUtils.isEmpty(serverErrorMessage)) {
            // The fallback text depends on document type: "MinBalance" gets the NSO calculation
            // error, and every other type gets the deposit one.
            int descId = "MinBalance".equals(petition.getDocumentType()) ?
                    ResourceIds.nsoCalculationsErrors
                    : ResourceIds.depositCalculationsErrors;
            serverErrorMessage = ResourceStrings.getString(context.getContext(), descId);
        }

        // Dismissing the alert runs `onRequestFailedBack`, so any failure ends with leaving the
        // screen.
        DialogHelper.showAlertDialog(
                context.getActivity(),
                serverErrorMessage,
                null,
                result -> onRequestFailedBack(result)
        );
    }

    void onRequestFailedBack(Bundle extras) {
        // Skipped when the fragment is no longer attached to an activity.
        if (context.getActivity() != null) {
            context.getActivity().onBackPressed();
        }
    }

    private void setupProgressVisibility(boolean progressIsVisible) {
        if (progressIsVisible) {
            // The host activity is cast to `AppCompatActivity` for both showing and dismissing the
            // default dialog.
            DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
        } else {
            DialogHelper.dismissDefaultDialog( (AppCompatActivity) context.getActivity());
        }
    }
}
