/*
 * Lists investment offers for the current customer by requesting deposit offers
 * ("NewDepositPetition") and minimum-balance offers ("MinBalance") in parallel and combining them.
 * Permissions checked in the constructor decide which of the two types are requested, and
 * mergeState keeps that choice plus the answers of the current round. Results arrive through
 * onRequestDone and onRequestFailed, which branch on WORKER_DATA_TYPE: per-type offers (151) and
 * per-type filter options (152) are collected until every enabled type has answered, then either
 * combined by a further worker (187 for offers, 186 for options) or used directly. offerFilter
 * must be set before startLoading, buildRequestParams or openPetitionForm run.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.forms.FormContext;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.filter.InvestmentOfferFilter;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.InvestmentsFragment;
import app.format.DateFormatter;
import app.ui.list.InvestmentOfferAdapter;
import app.ui.list.InvestmentOffersListener;
import app.util.FormUtils;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class InvestmentOffersFragment extends BaseListPresenter implements InvestmentOffersListener {
    public final InvestmentsView parent;
    /**
     * Empty-list text shown while the filter is enabled: the configured setting if it has text,
     * otherwise a resource string.
     */
    public final String noOffersMessage;
    public InvestmentOfferFilter offerFilter;
    /**
     * Holds which of the two document types are requested and the answers and received flags of
     * the current round, for offers and filter options alike.
     */
    public final SearchFilterState mergeState;

    public InvestmentOffersFragment(FormContext fragment, BankData requestInfo, InvestmentsView view) {
        super(fragment, requestInfo);
        this.parent = view;
        this.requestId = 151;
        String cfgAlternateMsg = MBSClient.instance.sessionManager.getSettings().getSetting("Investments", ConfigKey.INVESTMENTS_NO_OFFERS_CHANGE_FILTER_MESSAGE.toString());

        if (TextUtils.isEmpty(cfgAlternateMsg)) {
            noOffersMessage = ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.noOffersChangeFilterMessage);
        } else {
            noOffersMessage = cfgAlternateMsg;
        }

        String currentCustomerId = AccountUtils.getCurrentCustomerId();
        // Deposit permission enables the NewDepositPetition request and NSO permission the
        // MinBalance request; with neither, startLoading starts no worker.
        boolean enabledFilter = PermissionChecker.getInstance().canUseDeposit(currentCustomerId);
        boolean enabledSort = PermissionChecker.getInstance().canUseNso(currentCustomerId);
        mergeState = new SearchFilterState(enabledFilter, enabledSort);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // The currency is always sent; the detailed criteria below go out only when the filter is
        // enabled.
        requestParams.putString("CURRENCY_CODE", offerFilter.currencyCode);

        if (offerFilter.filterEnabled) {
            requestParams.putString("MinAmount", offerFilter.minAmount);
            requestParams.putString("REPLENISHMENT", offerFilter.replenishment);
            requestParams.putString("PARTIAL_WITHDRAWAL", offerFilter.partialWithdrawal);
            requestParams.putString("CAPITALIZATION", offerFilter.capitalization);
            requestParams.putString("EARLY_TERMINATION", offerFilter.earlyTermination);
            requestParams.putString("PAYMENT_PERIODICITY_ID", offerFilter.paymentPeriodicityId);
            requestParams.putString("StartDatePeriod", offerFilter.startDate);
            requestParams.putString("EndDatePeriod", offerFilter.endDate);
        }
    }

    @Override
    public final void setupAdapter() {
        adapter = new InvestmentOfferAdapter(this);
    }

    @Override
    public final View createView() {
        View result = super.createView();

        // Replaces the first item decoration present after the base view is built with a divider
        // that uses the larger vertical spacing.
        recyclerView.removeItemDecorationAt(0);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_vertical_margin;
        builder.drawLast = true;
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);

        return result;
    }

    @Override
    public final void startLoading() {
        // Does the base class's loading work itself: resets the adapter, scroll paging and page
        // counters, shows the refresh spinner, then builds the parameters once for both requests.
        adapter.reset();
        scrollListener.lastOffset = 0;
        scrollListener.canLoadMore = true;
        pageNumber = 0;
        hasMoreData = false;

        refreshLayout.setRefreshing(true);
        setLoadState(LoadState2.LOADING);
        buildRequestParams();

        // The hash covers every filter field and the sort order, so each filter combination gives
        // distinct worker ids; the document type is appended for each request.
        String prefix = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker.." + Objects.hash(offerFilter.instrumentType, offerFilter.filterEnabled, offerFilter.currencyCode, offerFilter.minAmount,
                offerFilter.startDate, offerFilter.endDate, offerFilter.payoutType, offerFilter.paymentPeriodicityId, offerFilter.replenishment, offerFilter.partialWithdrawal,
                offerFilter.capitalization, offerFilter.earlyTermination, offerFilter.sortOrder) + ".";
        String filterName = "NewDepositPetition";
        String sortName = "MinBalance";

        // The deposit worker id is tagged on refreshLayout and the minimum-balance id on
        // recyclerView, each together with this presenter.
        if (mergeState.enabledFilter) {
            requestParams.putString("DocumentType", filterName);
            String workerId  = prefix + filterName;
            refreshLayout.setTag(workerId);
            refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.pushController.startWorker(fragment, workerId, requestInfo, 151, requestParams);
        }
        if (mergeState.enabledSort) {
            // Switches to a copy before changing DocumentType, so the bundle already handed to the
            // deposit worker keeps "NewDepositPetition".
            requestParams = new Bundle(requestParams);
            requestParams.putString("DocumentType", sortName);
            String workerId  = prefix + sortName;
            recyclerView.setTag(workerId);
            recyclerView.setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.pushController.startWorker(fragment, workerId, requestInfo, 151, requestParams);
        }
    }

    /**
     * Opens the petition form for an offer: complete offers go to the checkout step with a
     * prefilled document, others to the calculation step. If the fragment has no context, nothing
     * happens.
     */
    public final void openPetitionForm(InvestmentOffer offer) {
        Context context = ((BaseFragment) fragment).getContext();
        if (context != null) {
            String step = offer.isComplete() ? "STEP_CHECKOUT" : "STEP_CALCULATION";

            Intent intent = new Intent(context, InvestmentPetitionFormActivity.class);
            intent.putExtra("DocumentType", offer.offerName);
            intent.putExtra("CURRENCY_CODE", offerFilter.currencyCode);
            intent.putExtra("InvestmentOffer", offer);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("STEP", step);
            if (offer.isComplete()) {
                BaseDocument document;
                // "MinBalance" offers get an NSO petition; every other offer name gets a deposit
                // petition.
                boolean isNso = "MinBalance".equals(offer.offerName);
                document = isNso ? new IssueNsoPetition() : new IssueDepositPetition();
                document.setFieldValue(offerFilter.currencyCode, "CurrCodeISO");
                // A missing or unparsable amount becomes 0.0 and a start date becomes 0; an
                // unparsable end date stays null, which leaves the period as an empty string.
                double amount = FormUtils.parseDoubleOrDefault(offerFilter.minAmount, 0.0);
                document.setFieldValue(amount, "Amount");
                long startDate = FormUtils.parseLongOrDefault(offerFilter.startDate, 0L);
                Long endDate = FormUtils.parseLongOrDefault(offerFilter.endDate, null);
                String period = endDate != null ? String.valueOf(DateUtils.getDaysBetween(startDate, endDate)) : "";
                document.setFieldValue(startDate, "PlacementPeriodStartDate");
                document.setFieldValue(endDate, "PlacementPeriodEndDate");
                document.setFieldValue(period, "PlacementPeriod");
                document.setFieldValue(offer.isPublic ? "1" : "0", "Autoprolongation");
                document.setFieldValue(offer.isGuaranteed ? "1" : "0", "Prolongation");

                intent.putExtra("Document", document);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Records one type's filter options (null when its request failed). Once every enabled type
     * has reported, both lists go to the merge worker (186), a single list is applied to the
     * parent's filter directly, and with none the filter items are cleared without rebuilding the
     * fields. For example, with only deposits enabled the first NewDepositPetition answer
     * completes the round.
     */
    public final void mergeFilterOptions(String docType, List filterOptions) {
        if ("MinBalance".equals(docType)) {
            mergeState.sortOptionsReceived = true;
            mergeState.sortOptions = filterOptions;
        } else if ("NewDepositPetition".equals(docType)) {
            mergeState.filterOptionsReceived = true;
            mergeState.filterOptions = filterOptions;
        }
        // Ждём ответы по всем доступным типам документов
        if ((!mergeState.enabledFilter || mergeState.filterOptionsReceived) && (!mergeState.enabledSort || mergeState.sortOptionsReceived)) {
            // Both lists present means a combined list is needed, so a merge worker is started
            // instead of updating the filter here.
            if (mergeState.filterOptions != null) {
                if (mergeState.sortOptions != null) {
                    String workerId = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsMergeDataWorker."));
                    Bundle params = new Bundle();
                    params.putParcelableArrayList("DATA", new ArrayList<>(mergeState.filterOptions));
                    params.putParcelableArrayList("List", new ArrayList<>(mergeState.sortOptions));
                    refreshLayout.setTag(workerId);
                    refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
                    MBSClient.instance.pushController.startWorker(fragment, workerId, requestInfo, 186, params);
                } else {
                    List items = mergeState.filterOptions;
                    // The parent view is cast to InvestmentsFragment to reach its filter and
                    // controllers.
                    InvestmentsFragment fr = (InvestmentsFragment) parent;
                    fr.investmentsFilter.setItems(items);
                    fr.updateActionItems();
                    fr.filterController.rebuildFields();
                }
            } else {
                InvestmentsFragment fr = (InvestmentsFragment) parent;
                if (mergeState.sortOptions == null) {
                    fr.investmentsFilter.setItems(null);
                    fr.updateActionItems();
                } else {
                    List items = mergeState.sortOptions;
                    fr.investmentsFilter.setItems(items);
                    fr.updateActionItems();
                    fr.filterController.rebuildFields();
                }
            }
            // Clears the round after it completes, so the next load starts again from no answers.
            mergeState.filterOptionsReceived = false;
            mergeState.sortOptionsReceived = false;
            mergeState.filterOptions = null;
            mergeState.sortOptions = null;
        }
    }

    /**
     * Same round logic for the offers themselves: two lists go to the merge worker (187), one list
     * is shown through onLoadDone, and no list at all is reported as a failure.
     */
    public final void mergeOffers(String docType, List offersList) {
        if ("MinBalance".equals(docType)) {
            mergeState.selectedSortsReceived = true;
            mergeState.selectedSorts = offersList;
        } else if ("NewDepositPetition".equals(docType)) {
            mergeState.selectedFiltersReceived = true;
            mergeState.selectedFilters = offersList;
        }
        // Ждём ответы по всем доступным типам документов
        if ((!mergeState.enabledFilter || mergeState.selectedFiltersReceived) && (!mergeState.enabledSort || mergeState.selectedSortsReceived)) {
            if (mergeState.selectedFilters != null) {
                if (mergeState.selectedSorts != null) {
                    String workerId = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentsOffersMergeDataWorker."));
                    Bundle params = new Bundle();
                    params.putParcelableArrayList("DATA", new ArrayList<>(mergeState.selectedFilters));
                    params.putParcelableArrayList("List", new ArrayList<>(mergeState.selectedSorts));
                    refreshLayout.setTag(workerId);
                    refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
                    MBSClient.instance.pushController.startWorker(fragment, workerId, requestInfo, 187, params);
                } else {
                    offersList = mergeState.selectedFilters;
                    ((InvestmentOfferAdapter) adapter).selectedCurrency = offerFilter.currencyCode;
                    // The adapter gets the filter currency before the list is handed to
                    // onLoadDone.
                    onLoadDone(requestParams, offersList);
                }
            } else {
                if (mergeState.selectedFilters == null && mergeState.selectedSorts == null) {
                    // Tagging the parameters as 187 sends the call below down the merged-offers
                    // failure path, which shows the error text and reports the failed load once.
                    requestParams.putInt("WORKER_DATA_TYPE", 187);
                    onRequestFailed(requestParams, ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.dataLoadingError), "0");
                } else {
                    if (mergeState.selectedFilters == null) {
                        offersList = mergeState.selectedSorts;
                    } else {
                        offersList = mergeState.selectedFilters;
                    }
                    ((InvestmentOfferAdapter) adapter).selectedCurrency = offerFilter.currencyCode;
                    onLoadDone(requestParams, offersList);
                }
            }
            mergeState.selectedFiltersReceived = false;
            mergeState.selectedSortsReceived = false;
            mergeState.selectedFilters = null;
            mergeState.selectedSorts = null;
        }
    }

    @Override
    public final void onRequestDone(Bundle params, Object result) {
        // Branches on the worker's data type; DocumentType tells which of the two parallel
        // requests has answered.
        int type = params.getInt("WORKER_DATA_TYPE");

        String filterName = params.getString("DocumentType");

        if (type == 152) {
            mergeFilterOptions(filterName, (List) result);
        } else if (type == 186) {
            List items = (List) result;
            InvestmentsFragment fr = (InvestmentsFragment) parent;
            fr.investmentsFilter.setItems(items);
            fr.updateActionItems();
            fr.filterController.rebuildFields();
        } else if (type == 151) {
            mergeOffers(filterName, (List)result);
        } else if (type == 187) {
            ((InvestmentOfferAdapter) adapter).selectedCurrency = offerFilter.currencyCode;
            onLoadDone(params, result);
        }
    }

    @Override
    public final void onRequestFailed(Bundle params, String errorMessage, String errorCode) {
        int type = params.getInt("WORKER_DATA_TYPE");
        String filterName = params.getString("DocumentType");
        if (type == 152) {
            mergeFilterOptions(filterName, null);
        } else if(type == 186) {
            InvestmentsFragment fr = (InvestmentsFragment) parent;
            fr.investmentsFilter.setItems(null);
            fr.updateActionItems();
        } else if (type == 151) {
            mergeOffers(filterName, null);
        } else if (type == 187) {
            if (emptyView != null) {
                emptyView.setText(ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.dataLoadingError));
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Called once per failed load, after its bookkeeping has been done: a per-type offers
        // failure (151) comes back here as the merged step (187) when nothing could be shown, and
        // a filter-options failure (152) counts only when its round ended with no options.
        boolean noOptions = !mergeState.filterOptionsReceived && !mergeState.sortOptionsReceived
                && ((InvestmentsFragment) parent).investmentsFilter.cachedOptions == null;
        // With both types enabled, a first 152 failure leaves its received flag set, so noOptions
        // is false and no failure is reported until the round ends.
        if (type != 151 && (type != 152 || noOptions)) {
            onLoadFailed(errorMessage, errorCode);
        }
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object result) {
        super.onLoadDone(requestParams, result);

        // A null result counts as empty.
        boolean notEmpty = result != null && ((List) result).size() > 0;
        if (emptyView != null) {
            // With the filter enabled the configurable change-filter message is shown; otherwise
            // the plain no-offers resource is used.
            emptyView.setText(offerFilter.filterEnabled ? noOffersMessage : ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.noOffersMessage));
            emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }
}
