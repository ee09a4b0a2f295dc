/*
 * Shows the customer's one-time service applications as a list on top of BaseListPresenter, which
 * runs the load itself. The constructor fixes the request id and subscribes the presenter to the
 * fragment's lifecycle. buildRequestParams adds the current customer id, and startLoading sets the
 * list tag before the base load starts. onLoadDone fills and toggles the empty-state label,
 * createView replaces the base decoration with a themed divider and adds a touch handler, and
 * setupAdapter supplies the adapter.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.actions.MultiActionHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.view.DividerDecoration;

import app.model.BankData;

import app.format.DateFormatter;

import app.screens.BaseFragment;

import app.document.actions.AccountUtils;

import app.ui.list.OneTimeServiceAdapter;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.OneTimeServiceReceiver;

import app.util.ThemeUtils;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;

import app.history.viewholder.OneTimeServiceViewHolder;

import java.util.List;

public class OneTimeServiceListPresenter extends BaseListPresenter implements LifecycleEventObserver {

    /**
     * Both receivers get this presenter and differ only by their int argument; onStateChanged
     * registers the first for "ActionResult" and the second for "DocumentFormClosed" broadcasts.
     */
    public final OneTimeServiceReceiver actionResultReceiver = new OneTimeServiceReceiver(this, 0);
    public final OneTimeServiceReceiver formClosedReceiver = new OneTimeServiceReceiver(this, 1);

    public OneTimeServiceListPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        // Assigned after the base constructor returns, so any value it left in requestId is
        // replaced.
        requestId = 196;
        // Registering here means onStateChanged receives every later ON_START and ON_STOP of the
        // fragment without further setup.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // Put in after the base parameters are built, so the customer id is added to them.
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
    }

    @Override
    public final void startLoading() {
        // Set before delegating, so the tag is already in place when the base startLoading runs.
        listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceListDataWorker.."));
        super.startLoading();
    }

    // устанавливает плашку «Нет заявок» и показывает ее если не пришло ни одной заявки
    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object resultData) {
        super.onLoadDone(requestParams, resultData);

        // Judged from resultData alone: null or an empty list gives false and shows the label,
        // while a list of, say, 2 applications hides it.
        boolean hasContent = resultData != null && ((List) resultData).size() > 0;
        if (emptyView != null) {
            Fragment fragment = (Fragment) this.fragment;
            emptyView.setText(ResourceStrings.getString(fragment.getContext(),
                    ResourceIds.noCompletedApplications));
            emptyView.setVisibility(
                    hasContent ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();

        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(17, this)));
        // The decoration at index 0 is removed before the themed divider is added; RecyclerView
        // throws IndexOutOfBoundsException if super.createView left no decoration there.
        recyclerView.removeItemDecorationAt(0);
        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.viewClasses = new Class[]{OneTimeServiceViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);

        return view;
    }

    @Override
    public final void setupAdapter() {
        adapter = new OneTimeServiceAdapter(1);
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        FragmentActivity activity;
        switch (event) {
            case ON_START:
                activity = ((Fragment) this.fragment).getActivity();
                LocalBroadcastManager obtain2 = LocalBroadcastManager.getInstance(activity);
                // Each registration here is undone by unregisterReceiver under ON_STOP on the same
                // application-wide manager, so neither receiver stays registered while the
                // fragment is stopped.
                obtain2.registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
                obtain2.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            case ON_STOP:
                activity = ((Fragment) this.fragment).getActivity();
                LocalBroadcastManager obtain = LocalBroadcastManager.getInstance(activity);
                obtain.unregisterReceiver(actionResultReceiver);
                obtain.unregisterReceiver(formClosedReceiver);
                break;
            default:
                break;
        }
    }
}
