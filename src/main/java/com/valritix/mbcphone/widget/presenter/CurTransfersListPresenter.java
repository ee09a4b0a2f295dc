/*
 * Lists the current customer's currency transfers through a CurTransferAdapter, using the paged
 * load that BaseListPresenter runs for request 135. Each load sends the filter in
 * TransferFilterState as request parameters and rebuilds the list tag first. Each new page is
 * trimmed against the items already shown before the base class takes it. An action-result
 * receiver is registered at the host's ON_START and removed at ON_STOP.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.MultiReceiver;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.filter.TransferFilterState;

import app.ui.list.CurTransferAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.view.DividerDecoration;

import app.ui.actions.MultiActionHandler;

import app.attachment.upload.TouchInterceptor;

import java.util.List;

import app.ui.screens.BaseListPresenter;

import app.model.BankData;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.screens.BaseFragment;

import app.format.DateFormatter;

import app.util.ThemeUtils;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import app.history.viewholder.CurTransferViewHolder;

public class CurTransfersListPresenter
extends BaseListPresenter
implements LifecycleEventObserver {
    public final MultiReceiver actionResultReceiver;
    /**
     * Must be set before loading starts, since buildRequestParams reads its fields without a null
     * check.
     */
    public TransferFilterState filter;

    public CurTransfersListPresenter(BaseFragment baseFragment, BankData bankData) {
        super(baseFragment, bankData);
        this.actionResultReceiver = new MultiReceiver(6, this);
        this.requestId = 135;
        baseFragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // A specific account sends just that id.
        int account = this.filter.accountId;
        int[] arrn;
        // For the default account the ids come from the customer's account group. FOR_REVOKE takes
        // all of them; any other category takes only the accounts in the current master currency.
        // Example: account 42, not default, sends [42].
        if (!AccountUtils.isDefaultAccount(account)) {
            arrn = new int[]{account};
        } else {
            boolean forRevoke = "FOR_REVOKE".equals(this.filter.category);
            BankData bankData = this.requestInfo;
            arrn = forRevoke ? bankData.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAllAccountIds() : bankData.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency(AccountUtils.getCurrentMasterIsoCode(), false);
        }
        this.requestParams.putIntArray("AccountsIds", arrn);
        this.requestParams.putString("ReceiverName", this.filter.receiver);
        this.requestParams.putString("CategoryName", this.filter.category);
        // -1 means any status, so the key is left out.
        int n = this.filter.status;
        if (n != -1) {
            this.requestParams.putInt("Status", n);
        }
        this.requestParams.putString("StartDatePeriod", this.filter.periodStart);
        this.requestParams.putString("EndDatePeriod", this.filter.periodEnd);
        this.requestParams.putString("MinAmount", this.filter.minAmount);
        this.requestParams.putString("MaxAmount", this.filter.maxAmount);
    }

    @Override
    public final void startLoading() {
        StringBuilder stringBuilder = new StringBuilder();
        // Rebuilt on each start, so the tag always comes from this prefix passed through
        // DateFormatter.build.
        stringBuilder.append("com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker..");
        this.listTag = DateFormatter.build(stringBuilder);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object object) {
        // Runs before super so the new page is checked against the items currently shown before
        // the base class handles it.
        DocumentUtils2.dropLeadingDuplicate(this.adapter.getItems(), (List)object);
        super.onLoadDone(bundle, object);
        if (this.emptyView != null) {
            // 1 when either the new page or the adapter has items. Example: an empty page with 3
            // items already shown gives 1, so the list stays and the empty view hides.
            int n = object != null && ((List)object).size() > 0 || this.adapter.getItems() != null && ((List)this.adapter.getItems()).size() > 0 ? 1 : 0;
            TextView textView = this.emptyView;
            // The empty view shows only when the result and
            // the list are both empty.
            int visibility = n != 0 ? View.GONE : View.VISIBLE;
            textView.setVisibility(visibility);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        this.recyclerView.setPadding(0, 0, 0, view.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        // Replaces the decoration at index 0 with the divider built below. super.createView must
        // leave one in place, or RecyclerView throws.
        this.recyclerView.removeItemDecorationAt(0);
        int n = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = n;
        builder.viewClasses = new Class[]{CurTransferViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();
        this.recyclerView.addItemDecoration(decoration);
        this.recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(11, this)));
        return view;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Ordinal 1 is ON_START and 4 is ON_STOP. Registering and unregistering in this pair keeps
        // the receiver active only while the host is started.
        int n = event.ordinal();
        if (n != 1) {
            if (n == 4) {
                LocalBroadcastManager.getInstance(((Fragment)this.fragment).getActivity()).unregisterReceiver(this.actionResultReceiver);
            }
        } else {
            LocalBroadcastManager.getInstance(((Fragment)this.fragment).getActivity()).registerReceiver(this.actionResultReceiver, new IntentFilter("ActionResult"));
        }
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new CurTransferAdapter(1);
    }

}
