/*
 * List page of restrictions, with both request and list tag built from restrictionFilter, which
 * must be set before loading starts. buildRequestParams adds the current customer and the filter
 * fields to the base parameters. startLoading puts the filter key in the list tag, so filters with
 * different keys get different tags. onLoadDone shows the empty-list message only when no rows
 * arrived. createView adds tap routing and dividers, and setupAdapter supplies a
 * RestrictionsAdapter.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.filter.state.FilingsFilter;
import app.forms.FormContext;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.RestrictionsAdapter;

import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

/**
 * Просмотр списка ограничений.
 */
public final class RestrictionsListFragment extends BaseListPresenter {

    public FilingsFilter restrictionFilter;

    public RestrictionsListFragment(FormContext formContext, BankData data) {
        super(formContext, data);
    }

    @Override
    public void buildRequestParams() {
        super.buildRequestParams();
        // The current customer comes from AccountUtils on each request, not from the filter.
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putInt("ListType", 1);
        requestParams.putInt("AccountID", restrictionFilter.accountId);
        requestParams.putString("StartDatePeriod", restrictionFilter.startDatePeriod);
        requestParams.putString("EndDatePeriod", restrictionFilter.endDatePeriod);
        requestParams.putString("RestrictionActionSymptom", restrictionFilter.actionSymptom);
        requestParams.putString("MinAmount", restrictionFilter.seizureAmountMin);
        requestParams.putString("MaxAmount", restrictionFilter.seizureAmountMax);
        requestParams.putString("RestrictionAllAccountFunds", restrictionFilter.allAccountFunds);
        requestParams.putString("RestrictionNumber", restrictionFilter.restrictionNumber);
    }

    @Override
    public void startLoading() {
        // Тег списка зависит от фильтра
        listTag = "com.valritix.mbcphone.threads.worker.RestrictionsListDataWorker.." + restrictionFilter.getKey();
        super.startLoading();
    }

    @Override
    public synchronized void onLoadDone(Bundle results, Object data) {
        super.onLoadDone(results, data);
        // Сообщение о пустом списке показываем только без данных
        boolean dataSetEmpty = !(data != null && ((List) data).size() > 0);

        // Pages without an empty view skip the message entirely. Otherwise the text is reset on
        // every load, even when it stays hidden.
        if (emptyView != null) {
            String message = ResourceStrings.getString
                    (((Fragment) fragment).getContext(), ResourceIds.restrictionsEmptyMessage);
            emptyView.setText(message);
            emptyView.setVisibility(dataSetEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createView() {
        View page = super.createView();

        // Taps on restriction rows reach a MultiActionHandler that holds this page.
        recyclerView.addOnItemTouchListener(new TouchInterceptor(page.getContext(),
                new MultiActionHandler(22, this)));

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        return page;
    }

    @Override
    public void setupAdapter() {
        // Assigns the page's adapter; the base class drives it from here on.
        adapter = new RestrictionsAdapter(1);
    }
}
