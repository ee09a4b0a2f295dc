/*
 * List presenter for two screens chosen by serviceType: 0 lists one-time service applications for
 * the service named by the host activity's SERVICE_ID extra, and any other value lists references.
 * The type fixes the worker tag prefix, the adapter, the touch handler kind and the empty-list
 * text. requestId is 193 for type 1 and 195 for every other type, including 0. Each request
 * carries the current customer id, and onLoadDone lets the base class merge the page before the
 * empty text is set.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.format.DateFormatter;
import app.model.BankData;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.ui.actions.MultiActionHandler;
import app.ui.list.OneTimeServiceAdapter2;
import app.ui.list.ReferenceListAdapter;

public final class ServiceListFragment extends BaseListPresenter {
    /**
     * Fixed at construction; every switch below tests only for 0, except the constructor, which
     * tests for 1.
     */
    public final int serviceType;

    public ServiceListFragment(BaseFragment baseFragment, BankData bankData, int i) {
        super(baseFragment, bankData);
        this.serviceType = i;
        switch (this.serviceType) {
            case 1:
                this.requestId = 193;
                break;
            default:
                this.requestId = 195;
                break;
        }
    }

    /**
     * Type 0 path: the page is merged first, then a null or empty resultList shows the "no
     * available applications" text.
     */
    private synchronized void updateApplicationsEmptyState(Bundle bundle, Object resultList) {
        super.onLoadDone(bundle, resultList);
        // 0 or 1 flag, set to 1 only when the page just delivered holds at least one item.
        int hasItems = 0;
        if (resultList != null) {
            int count = ((List) resultList).size();
            hasItems = 0;
            if (count > 0) {
                hasItems = 1;
            }
        }
        if (this.emptyView != null) {
            this.emptyView.setText(ResourceStrings.getString(((Fragment) this.fragment).getContext(), ResourceIds.noAvailableApplications));
            // Judged by resultList, the page just delivered, not by the adapter's total; for
            // example a second page of size 0 shows the empty text.
            this.emptyView.setVisibility(hasItems != 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same steps as the applications path, with the "no available references" text.
     */
    private synchronized void updateReferencesEmptyState(Bundle bundle, Object resultList) {
        super.onLoadDone(bundle, resultList);
        int hasItems = 0;
        if (resultList != null) {
            int count = ((List) resultList).size();
            hasItems = 0;
            if (count > 0) {
                hasItems = 1;
            }
        }
        if (this.emptyView != null) {
            this.emptyView.setText(ResourceStrings.getString(((Fragment) this.fragment).getContext(), ResourceIds.noAvailableReferences));
            this.emptyView.setVisibility(hasItems != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void buildRequestParams() {
        switch (this.serviceType) {
            case 0:
                super.buildRequestParams();
                this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                // The fragment must be attached, since the id comes from the host activity's
                // intent; a missing extra is sent as null.
                String stringExtra = ((Fragment) this.fragment).getActivity().getIntent().getStringExtra("SERVICE_ID");
                this.requestParams.putString("SERVICE_ID", stringExtra);
                break;
            default:
                super.buildRequestParams();
                this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                break;
        }
    }

    @Override
    public final void startLoading() {
        switch (this.serviceType) {
            case 0:
                // The tag is rebuilt for each load from the worker prefix of the chosen list.
                this.listTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceTypeListDataWorker.."));
                super.startLoading();
                break;
            default:
                this.listTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.ReferenceListDataWorker.."));
                super.startLoading();
                break;
        }
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object resultList) {
        // Each type keeps its own empty-state text; both paths call super.onLoadDone.
        switch (this.serviceType) {
            case 0:
                updateApplicationsEmptyState(bundle, resultList);
                break;
            default:
                updateReferencesEmptyState(bundle, resultList);
                break;
        }
    }

    @Override
    public final View createView() {
        switch (this.serviceType) {
            case 0:
                View viewCreateView = super.createView();
                // Applications route row touches to a MultiActionHandler of kind 18, references
                // below to kind 21.
                this.recyclerView.addOnItemTouchListener(new TouchInterceptor(viewCreateView.getContext(), new MultiActionHandler(18, this)));
                return viewCreateView;
            default:
                View referencesView = super.createView();
                this.recyclerView.addOnItemTouchListener(new TouchInterceptor(referencesView.getContext(), new MultiActionHandler(21, this)));
                return referencesView;
        }
    }

    @Override
    public final void setupAdapter() {
        switch (this.serviceType) {
            case 0:
                // The adapter type must match the type the handlers and the base list expect for
                // this serviceType.
                this.adapter = new OneTimeServiceAdapter2(1);
                break;
            default:
                this.adapter = new ReferenceListAdapter(1);
                break;
        }
    }
}
