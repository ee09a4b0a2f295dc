/*
 * Loads credit offers in two stages. If the shared filter has no options yet, startLoading runs
 * the filter-options worker (data type 159) instead of the offers request. A reply with non-empty
 * rate scales is stored in the CreditsListFragment filter and the filter fields are rebuilt; any
 * other reply or failure clears the options and ends that fragment's presenter load. Once options
 * exist, the offers request runs with request id 160. Filter values go into the request and into a
 * new petition only when filter.enabled is set. filterController is cast to CreditsListFragment
 * wherever it is used.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import listeners.ConfirmDialogListener;
import app.forms.FormContext;
import app.document.actions.AccountUtils;
import app.filter.state.FilterState;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.CreditFilterOptions;
import app.parse.FragmentStringUtils;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.CreditsListFragment;
import app.ui.list.CreditOffersAdapter;
import app.ui.list.OffersCallback;
import app.util.DialogHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public final class CreditOffersFragment extends BaseListPresenter implements OffersCallback {
    public final ListTypeToggle filterController;
    public FilterState filter;
    /**
     * Shown when the list is empty while the filter is enabled.
     */
    public final String noOffersChangeFilterMessage;
    public final String noOffersMessage;

    public CreditOffersFragment(FormContext fragment, BankData requestSender, ListTypeToggle ctrl) {
        super(fragment, requestSender);
        this.filterController = ctrl;

        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();

        String noOffersChangeFilterMessage = settings.getSetting("Credits", ConfigKey.CREDITS_NO_OFFERS_CHANGE_FILTER_MESSAGE.toString());
        // The configured text is replaced by the resource string when it is null or empty.
        if (TextUtils.isEmpty(noOffersChangeFilterMessage))
            noOffersChangeFilterMessage = ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.noOffersChangeFilterMessage);
        this.noOffersChangeFilterMessage = noOffersChangeFilterMessage;

        String noOffersMessage = settings.getSetting("Credits", ConfigKey.CREDITS_NO_OFFERS_MESSAGE.toString());
        // Only a null setting falls back here, so an empty configured string is kept as the
        // message.
        if (noOffersMessage == null)
            noOffersMessage = ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.noProductsAvailable);
        this.noOffersMessage = noOffersMessage;
    }

    public static void showOfferDialog(final AppCompatActivity activity, CreditOffer offer, final ConfirmDialogListener dialogCallback) {
        final int message;
        int positive;
        // termDays selects the text. 1 and 2 refer to one or many issues already filled out, 3 and
        // 4 to one or many proposed terms, and any other value shows no dialog. The positive label
        // follows the case, and the negative label is always startOver.
        switch (offer.termDays) {
            case 1:
                message = ResourceIds.youHaveAlreadyFilledOutOneIssueTmpl;
                positive = ResourceIds.goToIssue;
            break;

            case 2:
                message = ResourceIds.youHaveAlreadyFilledOutManyIssuesTmpl;
                positive = ResourceIds.goToIssues;
            break;
            case 3:
                message = ResourceIds.youAlreadyHaveProposedOneTermsTmpl;
                positive = ResourceIds.goToTerms;
            break;

            case 4:
                message = ResourceIds.youAlreadyHaveProposedManyTermsTmpl;
                positive = ResourceIds.close;
            break;

            default:
                return;
        }
        // The template is filled with the offer's code.
        final String messageText = ResourceStrings.getFormattedString(activity, message, offer.code);
        final Bundle buttonLabels = FragmentStringUtils.bundleOfPairs("labelButtonPositive", ResourceStrings.getString(activity, positive), "labelButtonNegative", ResourceStrings.getString(activity, ResourceIds.startOver));

        DialogHelper.showMessageDialog(activity, messageText, buttonLabels, dialogCallback);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putString("CURRENCY_CODE", filter.currencyCode);

        // With the filter disabled, only the customer id and the currency code are sent.
        if (filter.enabled) {
            requestParams.putString("MinAmount", filter.minAmount);
            requestParams.putInt("TIME_TERM", filter.timeTerm);
            requestParams.putString("TIME_UNIT", filter.timeUnit);
            requestParams.putString("CREDIT_GOAL", filter.creditGoal);
            requestParams.putString("LEGAL_FORM", filter.legalForm);
            requestParams.putString("PROCEED", filter.proceedType);
            requestParams.putString("PROVISION_TYPE", filter.provisionType);
            // The flag is sent as "1" when set and as null otherwise.
            requestParams.putString("INDIVIDUAL_RATE", filter.individualRate ? "1" : null);

            // TAGS is left out entirely when no tags are chosen.
            if (!filter.tags.isEmpty())
                requestParams.putStringArray("TAGS", (String[]) filter.tags.toArray(new String[]{}));
        }
    }

    public final void openOfferDetails(boolean isDetails, CreditOffer offer) {
        // A details request always goes to a new petition form; otherwise termDays decides, and 4
        // or any other value does nothing.
        if (isDetails) {
            startPetitionForm(offer);
            return;
        }

        switch (offer.termDays) {
            case 1:
            case 3:
                AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
                if (activity != null) {
                    // termDays 1 opens a CreditApplication and 3 opens CreditTerms, both in VIEW
                    // mode with offer.termUnit as BankRecordID.
                    final String appName = 1 == offer.termDays ? "CreditApplication" : "CreditTerms";
                    final Bundle params = app.util.DialogArgs.create(2, "ActionID", "VIEW");
                    params.putString("BankRecordID", offer.termUnit);
                    FormUtils.showDocumentPetition(activity, params, appName);
                }
                break;

            case 2:
                final ListTypeToggle filterController = this.filterController;
                if (filterController != null) {
                    final CreditsListFragment fragment = (CreditsListFragment) filterController;
                    final View view = fragment.getView();
                    // Nothing happens if the list fragment has no view yet.
                    if (view == null) return;
                    final View container = view.findViewById(ViewIds.toggle_list_type_container);
                    RadioGroup group = (RadioGroup) container.findViewById(ViewIds.btn_container);
                    // termDays 2 checks the first button of the list-type toggle.
                    group.check(ViewIds.btn_one);
                }
                break;
        }
    }

    public final void startPetitionForm(CreditOffer offer) {
        final Context context = ((BaseFragment) fragment).getContext();
        // A detached fragment has no context, so no form is started.
        if (context == null) return;

        final IssueCreditPetition petition = new IssueCreditPetition();
        petition.setFieldValue(offer.id, "ProductId");
        petition.setFieldValue(offer.code, "ProductName");
        petition.setFieldValue(offer.name, "ProductType");
        petition.setFieldValue(filter.currencyCode, "CurrencyIsoCode");

        if (filter.enabled) {
            petition.setFieldValue(filter.minAmount, "Amount");
            petition.setFieldValue(filter.timeTerm, "Period");
            petition.setFieldValue(filter.timeUnit, "PeriodUnit");
            petition.setFieldValue(filter.creditGoal, "GoalId");
            petition.setFieldValue(filter.legalForm, "OpfId");
            petition.setFieldValue(filter.proceedType, "ProceedId");
            petition.setFieldValue(filter.provisionType, "ProvisionId");
            // IndRate becomes "1" or "0". Rate becomes "0" with an individual rate and an empty
            // string without one.
            petition.setFieldValue(filter.individualRate ? "1" : "0", "IndRate");
            petition.setFieldValue(filter.individualRate ? "0" : "", "Rate");
        }

        final Intent intent = new Intent(context, CreditPetitionFormActivity.class);
        intent.putExtra("Document", petition);
        intent.putExtra("ActionID", "NEW");
        // The form starts a NEW document at the calculation step.
        intent.putExtra("STEP", "STEP_CALCULATION");
        context.startActivity(intent);
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object documents) {
        // Data type 159 is the filter-options worker started in startLoading; every other reply is
        // treated as offers.
        if (bundle.getInt("WORKER_DATA_TYPE") == 159) {
            if (documents instanceof CreditFilterOptions) {
                final CreditFilterOptions options = (CreditFilterOptions) documents;
                // Options count only when rateScales is non-empty. In that case onLoadDone is not
                // called for this fragment here.
                if (options.rateScales != null && !options.rateScales.isEmpty()) {
                    final CreditsListFragment fragment = (CreditsListFragment) filterController;
                    fragment.filter.setOptions(options);
                    fragment.updateFilterMenu();
                    fragment.filterController.rebuildFields();
                    return;
                }
            }

            final CreditsListFragment fragment = (CreditsListFragment) filterController;
            // Missing or unusable options are cleared, and the list fragment's presenter is told
            // the load ended with no data so that its loading state ends.
            fragment.filter.setOptions(null);
            fragment.updateFilterMenu();
            if (fragment.presenter != null) {
                fragment.presenter.onLoadDone(new Bundle(), null);
            }
        } else {
            ((CreditOffersAdapter) adapter).currencyCode = filter.currencyCode;
            onLoadDone(bundle, documents);
        }
    }

    @Override
    public final void onRequestFailed(Bundle bundle, String errorCode, String errorMessage) {
        // A failed options load resets the filter in the same way as an unusable reply, and the
        // failure is then shown as for an offers request.
        if (bundle.getInt("WORKER_DATA_TYPE") == 159) {
            final CreditsListFragment fragment = (CreditsListFragment) filterController;
            fragment.filter.setOptions(null);
            fragment.updateFilterMenu();
            if (fragment.presenter != null) {
                fragment.presenter.onLoadDone(new Bundle(), null);
            }
        }
        onLoadFailed(errorCode, errorMessage);
    }

    @Override
    public final void startLoading() {
        // Without options, only the options worker runs here; the refresh spinner, tags and
        // LOADING state are set here instead of in the base class.
        if (filter.options == null) {
            // The tag includes the filter key, so loads for different filter states get different
            // tags.
            listTag = "com.valritix.mbcphone.threads.worker.CreditsFilterOptionsDataWorker." + filter.getKey();

            final Bundle requestParams = new Bundle();
            requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

            refreshLayout.setTag(listTag);
            refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
            refreshLayout.setRefreshing(true);
            setLoadState(LoadState2.LOADING);

            MBSClient.instance.pushController.startWorker(fragment, listTag, requestInfo, 159, requestParams);
        } else {
            // The offers request id is set before the base class starts the load.
            requestId = 160;
            listTag = "com.valritix.mbcphone.threads.worker.CreditOffersDataWorker.." + filter.getKey();
            super.startLoading();
        }
    }

    @Override
    public final synchronized void onLoadFailed(String e, String msg) {
        super.onLoadFailed(e, msg);
        // After the base handling, the empty view shows the generic no-data text instead of a
        // no-offers message.
        if (emptyView != null)
            emptyView.setText(ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.noDataToDisplay));
    }

    @Override
    public final synchronized void onLoadDone(Bundle b, Object documents) {
        super.onLoadDone(b, documents);
        boolean hasData = adapter.getItems() != null && adapter.getItems().size() > 0;
        if (emptyView != null) {
            // The message depends on whether the filter is enabled, and the view is visible only
            // when the adapter holds no items.
            emptyView.setText(filter.enabled ? noOffersChangeFilterMessage : noOffersMessage);
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        final View view = super.createView();
        // The first decoration is replaced by a spaced divider that is also drawn after the last
        // item.
        recyclerView.removeItemDecorationAt(0);
        final DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_vertical_margin;
        builder.drawLast = true;
        recyclerView.addItemDecoration(builder.build());
        return view;
    }

    @Override
    public final void setupAdapter() {
        adapter = new CreditOffersAdapter(this);
    }
}
