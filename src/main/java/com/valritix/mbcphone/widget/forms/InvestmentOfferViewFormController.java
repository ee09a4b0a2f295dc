/*
 * Shows one investment offer inside a dialog fragment, either as a calculated deposit (amount,
 * income, rate, term and period) or as the product's tariff limits. setContext must supply the
 * hosting DialogFragment before anything else, because every method casts the stored context to
 * Fragment or DialogFragment. init then copies the offer and options from the fragment arguments
 * into fields, and draw builds the view from those fields. An attachment download shows a
 * cancelable progress dialog, marks the root view with a request id and this controller, and
 * starts a worker. A finished download, a failed one or a cancel of the dialog clears that mark
 * again.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import app.util.DialogHelper;
import app.forms.FormContext;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.model.BankData;
import app.model.Limits;
import app.petition.view.ActionClickListener;
import app.petition.view.DepositOptionViews;
import app.petition.view.DocumentActionCallbacks;
import app.petition.view.InvestmentOfferClickListener;
import app.petition.view.ViewLifecycle;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import views.ViewFinder;

import java.io.File;
import java.util.Iterator;

/**
 * Lifecycle, document action and export callbacks all land here, so the dialog's buttons, the
 * download worker and the progress dialog all report back to this one object.
 */
public class InvestmentOfferViewFormController implements ViewLifecycle, DocumentActionCallbacks, IExportPresenter {

    /** Данные */
    private InvestmentOffer offer;
    /**
     * Required currency code; it selects the aggregated limits and formats every amount.
     */
    private String isoCode;
    /**
     * Null when no amount was passed; a non-null amount together with a start date selects the
     * calculated deposit view.
     */
    private Double amount;
    /**
     * Epoch values of the placement period, each null when absent; a null end means an open-ended
     * term.
     */
    private Long placementStart, placementEnd;
    /**
     * Only the value "VIEW" makes the checkout button visible in the calculated view.
     */
    private String actionId;
    /**
     * When true, the calculated view shows periodLabel next to the period.
     */
    private boolean isPlacementDatesChanged;

    /**  Контекст формы*/
    private FormContext context;

    /** Флаг загрузки вложений*/
    private boolean isDownloadAttachmentFired;

    /** Вызывается при отмене диалога загрузки */
    public static void notifyProgressCancel(InvestmentOfferViewFormController controller, Bundle message) {
        // Static entry point that forwards the cancel message to the instance method.
        controller.onProgressCancel(message);
    }

    /**
     * Reverses the marks that onDownloadClick put on the root view: the plain tag with the request
     * id and the PresenterObjectTag holding this controller. If the view is already gone, only the
     * flag is reset.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        Fragment fragment = (Fragment)context;

        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    /**
     * Does nothing once the fragment is detached and has no activity; otherwise it dismisses the
     * default dialog shown by showProgressWithCancel.
     */
    private void hideProgress() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null)
            return;
        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * Closing the progress dialog only matters while a download is running; at other times the
     * cancel is ignored.
     */
    void onProgressCancel(Bundle message) {
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    /**
     * The text dialog is given a callback bound to this controller, which is how a cancel can
     * reach onProgressCancel. Returns silently when the fragment has no activity.
     */
    private void showProgressWithCancel() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null)
            return;
        DialogHelper.showTextDialog(activity,
                ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false, new MultiTargetCallback(14, this));
    }

    @Override
    public void close() {
    }

    /**
     * Calling draw before init, or after init left no offer, draws nothing.
     */
    @Override
    public void draw() {
        if (offer != null)
            drawView();
    }

    /**
     * requireArguments throws if the fragment has no arguments. After that, the offer and the
     * currency code must both be present or an IllegalArgumentException is raised.
     */
    @Override
    public void init(Bundle message) {
        Fragment fragment = (Fragment)context;
        final Bundle arguments = fragment.requireArguments();

        offer = arguments.getParcelable("InvestmentOffer");
        isoCode = arguments.getString("CURRENCY_CODE", null);

        if ((offer == null) || (isoCode == null)) {
            throw new IllegalArgumentException("InvestmentOffer & ISO code required for this fragment!");
        }

        // A missing amount comes back as the default -1, which is turned into null below. Any
        // negative stored amount is treated as missing as well.
        amount = arguments.getDouble("DocumentAmount", -1D);

        if (amount < 0D)
            amount = null;

        // Same -1 convention for the dates. For example, a missing "EndDatePeriod" gives -1, so
        // placementEnd becomes null and the term is drawn as open-ended.
        placementStart = arguments.getLong("StartDatePeriod", -1L);

        if (placementStart < 0L)
            placementStart = null;

        placementEnd = arguments.getLong("EndDatePeriod", -1L);

        if (placementEnd < 0L)
            placementEnd = null;

        // May be null, which hides the checkout button.
        actionId = arguments.getString("ActionID");

        // Defaults to false when the key is absent.
        isPlacementDatesChanged = arguments.getBoolean("IS_DATES_CHANGED");

    }

    /**
     * Closes the dialog and hands the offer back to the parent fragment manager under
     * "action_request_key". Whoever listens for that key receives it in the "InvestmentOffer"
     * entry.
     */
    @Override
    public void onActionClick() {
        //close view // У нас это диалог
        Bundle arguments = new Bundle(1);
        arguments.putParcelable("InvestmentOffer", offer);
        ((DialogFragment)context).dismiss();
        ((Fragment)context).getParentFragmentManager().setFragmentResult("action_request_key", arguments);
    }

    /**
     * Ignored while the fragment has no view, so no progress is shown and no worker starts.
     * Otherwise it requests the offer's document through a worker. The request is built from the
     * offer name, its id and the currency code, not from fileId.
     */
    @Override
    public void onDownloadClick(String fileId) {
        final Fragment fragment = (Fragment)context;

        if (fragment.getView() == null) {
            return;
        }
        showProgressWithCancel();

        // The flag is set right after the progress dialog appears, so a cancel from that dialog
        // now resets the download state.
        isDownloadAttachmentFired = true;
        final Bundle messageData = new Bundle(4); // DocumentType, ActionID, BankRecordID, CURRENCY_CODE
        messageData.putString("DocumentType", offer.offerName);
        messageData.putString("ActionID", "DOWNLOAD");
        messageData.putString("BankRecordID", offer.offerId);
        messageData.putString("CURRENCY_CODE", isoCode);

        // A timestamp is appended to the worker class prefix to form the request id, which gives
        // each click a distinct id.
        final String REQUEST_ID = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadInvestmentRateScalesDataWorker."));

        // Both tags stay on the root view until cancelDownloadAttachment removes them on success,
        // failure or cancel.
        fragment.getView().setTag(REQUEST_ID);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);

        final MBSClient client = MBSClient.instance;
        client.pushController.startWorker(context, REQUEST_ID, ((BankData)client.pushController.bankData), 155, messageData);
    }

    /**
     * Replaces the contents of the data container on every call, so repeated draws do not stack
     * layouts. The inflated layout is attached only after every required child has been found.
     */
    private void drawView() {
        final DialogFragment dependentView = ((DialogFragment)context);
        final View rootNode = dependentView.getView();

        if (rootNode == null)
            return;

        final ViewGroup frameLayout = rootNode.findViewById(ViewIds.data);
        frameLayout.removeAllViews();

        final View rateViewHolder = LayoutInflater
                .from(frameLayout.getContext())
                .inflate(LayoutIds.deposit_offer_view_layout, frameLayout, false);

        // Идентификатор представления, которое не удалось найти
        int missingId;

        // Each step first stores the id it is about to look up in missingId and then leaves the
        // block on null. The throw after the block therefore names exactly the first child that
        // was missing.
        bindViews:
        {
            missingId = ViewIds.actionButton;
            final View actionButtonView = ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (actionButtonView == null)
                break bindViews;
            final CompatWrapper actionButton = new CompatWrapper(22, (StyledGradientButton) actionButtonView);

            missingId = ViewIds.divider;
            // The divider is only checked for presence and is not used afterwards.
            if ((StyledView) ViewFinder.findChildViewById(rateViewHolder, missingId) == null)
                break bindViews;

            missingId = ViewIds.fifthOption;
            final TextView fifthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (fifthOption == null)
                break bindViews;

            missingId = ViewIds.firstOption;
            final TextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (firstOption == null)
                break bindViews;

            missingId = ViewIds.fourthOption;
            final TextView fourthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (fourthOption == null)
                break bindViews;

            missingId = ViewIds.infoBtn;
            final View infoButton = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (infoButton == null)
                break bindViews;

            missingId = ViewIds.investmentDesc;
            final TextView investmentDesc = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (investmentDesc == null)
                break bindViews;

            missingId = ViewIds.investmentTypeName;
            final TextView investmentTypeName = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (investmentTypeName == null)
                break bindViews;

            missingId = ViewIds.labelFifthOption;
            final TextView labelFifthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelFifthOption == null)
                break bindViews;

            missingId = ViewIds.labelFirstOption;
            final TextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelFirstOption == null)
                break bindViews;

            missingId = ViewIds.labelFourthOption;
            final TextView labelFourthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelFourthOption == null)
                break bindViews;

            missingId = ViewIds.labelPaymentPeriodicity;
            final View labelPaymentPeriodicity = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelPaymentPeriodicity == null)
                break bindViews;

            missingId = ViewIds.labelSecondOption;
            final TextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelSecondOption == null)
                break bindViews;

            missingId = ViewIds.labelThirdOption;
            final TextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (labelThirdOption == null)
                break bindViews;

            missingId = ViewIds.optionsContainer;
            final LinearLayout investmentOptionsView = (LinearLayout) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (investmentOptionsView == null)
                break bindViews;

            missingId = ViewIds.paymentPeriodicity;
            final TextView paymentPeriodicity = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (paymentPeriodicity == null)
                break bindViews;

            missingId = ViewIds.periodLabel;
            final View periodLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (periodLabel == null)
                break bindViews;

            missingId = ViewIds.ratesBtn;
            final View ratesButton = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (ratesButton == null)
                break bindViews;

            missingId = ViewIds.secondOption;
            final TextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (secondOption == null)
                break bindViews;

            missingId = ViewIds.thirdOption;
            final TextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rateViewHolder, missingId);
            if (thirdOption == null)
                break bindViews;

            final LinearLayout rootLayout = (LinearLayout) rateViewHolder;
            frameLayout.addView(rootLayout);

            // Both an amount and a start date are needed for the calculated view. An amount
            // without a start date falls through to the tariff view.
            if ((amount != null) && (placementStart != null)) {
                // Рисуем представление вклада/счета
                final boolean hideCheckoutButton = !"VIEW".equals(actionId);
                final long start = placementStart;
                final Context viewContext = rootLayout.getContext();

                investmentTypeName.setText(offer.currencyCode);
                final String shortDescription = offer.instrumentType;
                investmentDesc.setText(shortDescription);
                investmentDesc.setVisibility(TextUtils.isEmpty(shortDescription) ? View.GONE : View.VISIBLE);

                // Offers named "MinBalance" label the amount with the nsoAmount text; every other
                // offer uses placementAmount.
                labelFirstOption.setText(ResourceStrings.getString(viewContext,
                        "MinBalance".equals(offer.offerName) ? ResourceIds.nsoAmount : ResourceIds.placementAmount));
                labelSecondOption.setText(ResourceStrings.getString(viewContext, ResourceIds.expectedIncome));
                labelThirdOption.setText(ResourceStrings.getString(viewContext, ResourceIds.rate));
                labelFourthOption.setText(ResourceStrings.getString(viewContext, ResourceIds.timeTerm));
                labelFifthOption.setText(ResourceStrings.getString(viewContext, ResourceIds.period));

                CurrencyUtils.setAmountText(firstOption, amount, null, isoCode);

                // These stay null unless the offer is complete and one of its rate scales has a
                // rateId equal to offer.note. In that case the capitalisation option is passed as
                // null and the periodicity text is empty.
                String thirdOptionFlag = null;
                String periodicity = null;
                if (offer.isComplete()) {
                    // maximumAmount is shown as the expected income and minimumAmount as the rate.
                    // For example, 7.5 becomes "7.50%" in AmountFormat's locale.
                    CurrencyUtils.setAmountText(secondOption, offer.maximumAmount, null, isoCode);
                    thirdOption.setText(String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", offer.minimumAmount));

                    // Ищем выбранную шкалу ставок
                    final Iterator iterator = offer.rateScales.iterator();
                    // Stops at the first scale whose rateId matches; later scales with the same id
                    // are ignored.
                    while (iterator.hasNext()) {
                        final InvestmentOffer.RateScale scale = (InvestmentOffer.RateScale) iterator.next();
                        if (offer.note.equals(scale.rateId)) {
                            thirdOptionFlag = scale.isCapitalizable ? "1" : "0";
                            periodicity = scale.label;
                            break;
                        }
                    }
                }

                final String startDate = DateUtils.formatDate(start);
                final String term;
                final String period;
                // With an end date, the term is the day count from DateUtils.getDaysBetween and
                // the period reads from start to end. Without one, the term is the posteRestante
                // text and the period shows only the start.
                if (placementEnd != null) {
                    final long days = DateUtils.getDaysBetween(start, placementEnd);
                    final String endDate = DateUtils.formatDate(placementEnd);
                    term = ResourceStrings.getFormattedString(viewContext, ResourceIds.shortDaysCountTmpl, days);
                    period = ResourceStrings.getFormattedString(viewContext, ResourceIds.fromDateToDateTmpl, startDate, endDate);
                } else {
                    term = ResourceStrings.getString(viewContext, ResourceIds.posteRestante);
                    period = ResourceStrings.getFormattedString(viewContext, ResourceIds.fromDateTmpl, startDate);
                }

                fourthOption.setText(term);
                periodLabel.setVisibility(isPlacementDatesChanged ? View.VISIBLE : View.GONE);
                fifthOption.setText(period);
                paymentPeriodicity.setText(periodicity);

                // Each option is passed as "1" or "0". The third option comes from the matched
                // scale's capitalisation and may be null.
                DepositOptionViews.bindOptions(investmentOptionsView, offer.offerName,
                        offer.isRevocable ? "1" : "0",
                        offer.isPartialAllowed ? "1" : "0",
                        thirdOptionFlag,
                        offer.isCapitalized ? "1" : "0",
                        offer.isGuaranteed ? "1" : "0",
                        offer.isPublic ? "1" : "0");

                // The info button is hidden when the offer has no description.
                infoButton.setVisibility(TextUtils.isEmpty(offer.description) ? View.GONE : View.VISIBLE);

                ((StyledGradientButton) actionButton.target).setText(ResourceStrings.getString(viewContext, ResourceIds.checkout));
                ((StyledGradientButton) actionButton.target).setVisibility(hideCheckoutButton ? View.GONE : View.VISIBLE);

                // The calculated view uses listener codes 0 for rates and 1 for info, and
                // ActionClickListener code 0. The tariff view below uses 2, 3 and 1, so the
                // handlers can tell the two views apart.
                ratesButton.setOnClickListener(new InvestmentOfferClickListener(this, offer, 0));

                // Listeners are attached only to buttons that are visible.
                if (infoButton.getVisibility() == View.VISIBLE)
                    infoButton.setOnClickListener(new InvestmentOfferClickListener(this, offer, 1));

                if (((StyledGradientButton) actionButton.target).getVisibility() == View.VISIBLE)
                    ((StyledGradientButton) actionButton.target).setOnClickListener(new ActionClickListener(this, 0));

                // Ends the calculated view, skipping the tariff branch and the missing-view throw.
                return;
            }

            // Рисуем тарифы продукта
            final Context viewContext = rootLayout.getContext();
            // The scales are aggregated on the first draw only. The result is kept on the offer
            // object itself, so later draws reuse it.
            if (offer.aggregatedScales == null) {
                offer.aggregateScales();
            }

            investmentTypeName.setText(offer.currencyCode);
            final String shortDescription = offer.instrumentType;
            investmentDesc.setText(shortDescription);
            investmentDesc.setVisibility(TextUtils.isEmpty(shortDescription) ? View.GONE : View.VISIBLE);

            labelFirstOption.setText(ResourceStrings.getString(viewContext, ResourceIds.rate));
            labelSecondOption.setText(ResourceStrings.getString(viewContext, ResourceIds.amount));
            labelThirdOption.setText(ResourceStrings.getString(viewContext, ResourceIds.timeTerm));

            // The limits are looked up by this dialog's currency code. When that currency has no
            // entry, the value texts keep whatever the layout holds and the third option is passed
            // as "0".
            final Limits limits = (Limits) offer.aggregatedScales.get(isoCode);
            if (limits != null) {
                firstOption.setText(ResourceStrings.getFormattedString(viewContext, ResourceIds.toPercentTmpl,
                        String.format(AmountFormat.FORMAT_LOCALE, "%.2f", Float.valueOf(limits.rate))));

                String currency = isoCode;
                // The symbol replaces the ISO code whenever CurrencyUtils knows one.
                final String currencySymbol = CurrencyUtils.getCurrencySymbol(isoCode);
                if (currencySymbol != null) {
                    currency = currencySymbol;
                }

                final Double minAmountValue = limits.minAmount;
                final String minAmount;
                // A minimum is shown only when it is above zero, so a null or 0 minimum counts as
                // absent. A maximum is shown whenever it is non-null, even when it is 0.
                if (minAmountValue != null && Double.compare(minAmountValue, 0.0) > 0) {
                    minAmount = String.format("%s %s",
                            AmountFormat.formatAmount(limits.minAmount.doubleValue(), null, -1, -1), currency);
                } else {
                    minAmount = null;
                }

                final Double maxAmountValue = limits.maxAmount;
                final String maxAmount;
                if (maxAmountValue != null) {
                    maxAmount = String.format("%s %s",
                            AmountFormat.formatAmount(maxAmountValue.doubleValue(), null, -1, -1), currency);
                } else {
                    maxAmount = null;
                }

                // The template depends on which bounds exist. Both bounds use the range template,
                // only a minimum uses "from", and only a maximum uses toDateTmpl. With neither,
                // the text is set to null.
                secondOption.setText(minAmount != null && maxAmount != null
                        ? ResourceStrings.getFormattedString(viewContext, ResourceIds.rangeAmountTmpl, minAmount, maxAmount)
                        : minAmount != null
                        ? ResourceStrings.getFormattedString(viewContext, ResourceIds.fromAmountTmpl, minAmount)
                        : maxAmount != null
                        ? ResourceStrings.getFormattedString(viewContext, ResourceIds.toDateTmpl, maxAmount)
                        : null);

                final Integer minDays = limits.minDays;
                final Integer maxDays = limits.maxDays;
                // No day bounds gives the posteRestante text, both give a range, only a maximum
                // gives "to" and only a minimum gives "from". For example, minDays 30 with maxDays
                // null selects fromCountDaysTmpl with "30".
                thirdOption.setText(minDays == null && maxDays == null
                        ? ResourceStrings.getString(viewContext, ResourceIds.posteRestante)
                        : minDays != null && maxDays != null
                        ? ResourceStrings.getFormattedString(viewContext, ResourceIds.rangeCountDaysTmpl,
                        String.valueOf(minDays), String.valueOf(maxDays))
                        : maxDays != null
                        ? ResourceStrings.getFormattedString(viewContext, ResourceIds.toCountDaysTmpl,
                        String.valueOf(maxDays))
                        : ResourceStrings.getFormattedString(viewContext, ResourceIds.fromCountDaysTmpl,
                        String.valueOf(minDays)));
            }

            // The term, period and periodicity rows only apply to a calculated deposit, so they
            // are hidden here.
            labelFourthOption.setVisibility(View.GONE);
            fourthOption.setVisibility(View.GONE);
            labelFifthOption.setVisibility(View.GONE);
            fifthOption.setVisibility(View.GONE);
            periodLabel.setVisibility(View.GONE);
            labelPaymentPeriodicity.setVisibility(View.GONE);
            paymentPeriodicity.setVisibility(View.GONE);

            // The third option is "1" only when limits exist for this currency and are enabled.
            final boolean thirdOptionEnabled = limits != null && limits.enabled;
            DepositOptionViews.bindOptions(investmentOptionsView, offer.offerName,
                    offer.isRevocable ? "1" : "0",
                    offer.isPartialAllowed ? "1" : "0",
                    thirdOptionEnabled ? "1" : "0",
                    offer.isCapitalized ? "1" : "0",
                    offer.isGuaranteed ? "1" : "0",
                    offer.isPublic ? "1" : "0");

            // Same rule as in the calculated view: no description means no info button.
            infoButton.setVisibility(TextUtils.isEmpty(offer.description) ? View.GONE : View.VISIBLE);

            ((StyledGradientButton) actionButton.target).setText(ResourceStrings.getString(viewContext, ResourceIds.calculate));

            // Unlike the calculated view, the tariff view always attaches the action button's
            // listener, without checking its visibility.
            ratesButton.setOnClickListener(new InvestmentOfferClickListener(this, offer, 2));

            if (infoButton.getVisibility() == View.VISIBLE)
                infoButton.setOnClickListener(new InvestmentOfferClickListener(this, offer, 3));

            ((StyledGradientButton) actionButton.target).setOnClickListener(new ActionClickListener(this, 1));

            // Prevents the tariff path from reaching the missing-view throw.
            return;
        }

        // Reached only through a break out of bindViews. getResourceName throws
        // Resources.NotFoundException if the id is unknown to the resources.
        final String resourceName = rateViewHolder.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public void onExportFailed() {

    }

    @Override
    public void onExportDone() {

    }

    /**
     * Closes the progress dialog and removes the request marks, so another download can start.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * The file is opened only if the fragment still has a context once the progress and marks are
     * cleared.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        final Context ctx = ((Fragment)context).getContext();
        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    /**
     * requireContext throws once the fragment is detached. startActivity throws
     * ActivityNotFoundException when no app can handle the URI.
     */
    @Override
    public void openUrlClick(String urlValue) {
        ((Fragment)context).requireContext()
                .startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlValue)));
    }

    /**
     * Nothing is written to the bundle; init rebuilds every field from the fragment arguments
     * instead.
     */
    @Override
    public void saveState(Bundle message) {

    }

    /**
     * Must be called before init, draw or any callback, with an object that is a DialogFragment,
     * because those methods cast to it.
     */
    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }
}
