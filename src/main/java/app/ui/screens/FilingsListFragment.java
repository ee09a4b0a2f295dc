/*
 * Lists filings for the current customer. buildRequestParams turns the filter into request
 * parameters, including a list of filing type codes. startLoading tags the load by the filter's
 * key. onLoadDone sets the empty-documents text and shows it when no items arrive. createView adds
 * row touch handling and a divider to the list.
 */
package app.ui.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.FilingListAdapter;
import com.valritix.mbcphone.view.DividerDecoration;
import app.filter.state.FilingsFilter;
import app.forms.FormContext;

import java.util.List;

public final class FilingsListFragment extends BaseListFragment {
    public FilingsFilter filter;

    public FilingsListFragment(FormContext formContext, BankData bankData) {
        super(formContext, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        final String[] types;
        // The type list is chosen in order. A non-empty filingType wins; otherwise allTypes picks
        // two codes; otherwise three codes are sent. For example, a null filingType with allTypes
        // false sends CARD11, CARD12 and CARD2.
        if (!TextUtils.isEmpty(filter.filingType)) {
            types = new String[]{filter.filingType};
        } else if (filter.allTypes) {
            types = new String[]{"CARD1", "CARD2"};
        } else {
            types = new String[]{"CARD11", "CARD12", "CARD2"};
        }

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putInt("ListType", 1);
        requestParams.putInt("AccountID", filter.accountId);

        requestParams.putStringArray("FilingsTypes", types);
        requestParams.putString("StartDatePeriod", filter.startDate);
        requestParams.putString("EndDatePeriod", filter.endDate);
        requestParams.putString("MinAmount", filter.minAmount);
        requestParams.putString("MaxAmount", filter.maxAmount);
        requestParams.putString("FilingNumber", filter.filingNumber);
        requestParams.putString("FilingDocumentType", filter.documentType);
        requestParams.putString("FilingAccept", filter.accept);
    }

    @Override
    public final void startLoading() {
        // The tag depends only on filter.getKey(), so any filter change that should trigger a new
        // load must change that key.
        listTag = "com.valritix.mbcphone.threads.worker.FilingListDataWorker.." + filter.getKey();
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object data) {
        super.onLoadDone(bundle, data);
        // Emptiness is judged from the data list itself: data must be a List or null, and null
        // counts as empty.
        final boolean ok = data != null && ((List) data).size() > 0;

        if (emptyView != null) {
            // The empty-documents text is set again on each load, before the view's visibility is
            // decided.
            emptyView.setText(ResourceStrings.getString(((Fragment) fragment).getActivity(), ResourceIds.documentsEmpty));
            emptyView.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        final View result = super.createView();

        // Row taps reach a MultiActionHandler bound to this fragment through a TouchInterceptor.
        recyclerView.addOnItemTouchListener(new TouchInterceptor(result.getContext(), new MultiActionHandler(13, this)));

        // Unlike the other list screens, this one keeps the existing first decoration and adds the
        // divider alongside it.
        final DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spacing = DimenRes.large_plus_horizontal_margin;
        decorationBuilder.drawLast = true;
        final DividerDecoration decor = decorationBuilder.build();

        recyclerView.addItemDecoration(decor);

        return result;
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new FilingListAdapter(1);
    }
}
