/*
 * Runs a search limited to one data type, reusing SearchPresenter's parameters and adding the
 * query and type. Each refresh loads directly instead of going through the parent's debouncer.
 */
package com.valritix.mbcphone.widget.presenter;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.screens.BaseFragment;

public class SearchDetailsPresenter extends SearchPresenter {

    public String searchDataType;

    public SearchDetailsPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
    }

    @Override
    public final void startLoading() {
        // The tag joins customer id, data type and query, so each combination gets its own tag.
        listTag = "com.valritix.mbcphone.threads.worker.SearchDataWorker.." + AccountUtils.getCurrentCustomerId() + '.' + searchDataType + '.' + query;
        super.startLoading();
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        requestParams.putString("Search", query);
        requestParams.putString("SEARCH_DATA_TYPE", searchDataType);
    }

    @Override
    public final void onRefresh() {
        // Skips the debounced loadSearchResults path of the parent.
        startLoading();
    }

    @Override
    public final void postRefresh() {
        refreshLayout.post(() -> onRefresh());
    }

}
