/*
 * Lists the customer's reference petitions on top of BaseListPresenter, which runs the load
 * itself. This subclass supplies the request id, the customer id parameter, a list tag set before
 * loading starts, an empty-state label that onLoadDone fills and toggles, a themed divider and
 * touch handler in createView, and the adapter. Two local broadcast receivers follow the
 * fragment's lifecycle: they are registered on ON_START and removed on ON_STOP.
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

import app.ui.list.ReferencePetitionAdapter;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.ScenarioReceiver;

import app.util.ThemeUtils;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;

import app.history.viewholder.ReferencePetitionViewHolder;

import java.util.List;

public class ReferencePetitionsListPresenter extends BaseListPresenter implements LifecycleEventObserver {

    /**
     * onStateChanged registers this receiver for "ActionResult" and the next one for
     * "DocumentFormClosed"; both are built with this presenter and differ only by their int
     * argument.
     */
    public final ScenarioReceiver actionResultReceiver = new ScenarioReceiver(this, 0);
    public final ScenarioReceiver formClosedReceiver = new ScenarioReceiver(this, 1);

    public ReferencePetitionsListPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        // Set once the base constructor has returned, replacing whatever it assigned.
        requestId = 192;
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // Added after the base parameters are built, so the current customer id joins them.
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
    }

    @Override
    public final void startLoading() {
        // Assigned first so it is already set when the base startLoading runs.
        listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ReferencePetitionsListDataWorker.."));
        super.startLoading();
    }

    // устанавливает плашку «Нет заявок» и показывает ее если не пришло ни одной заявки
    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object resultData) {
        super.onLoadDone(requestParams, resultData);

        // Computed from resultData alone: null or an empty list shows the label, and a list of
        // e.g. 3 petitions hides it.
        boolean hasContent = resultData != null && ((List) resultData).size() > 0;
        if (emptyView != null) {
            Fragment fragment = (Fragment) this.fragment;
            // The label text is set on every completed load, even when it then ends up hidden.
            emptyView.setText(ResourceStrings.getString(fragment.getContext(),
                    ResourceIds.noReferencePetitions));
            emptyView.setVisibility(
                    hasContent ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();

        // The touch interceptor is added first, then the decoration at index 0 is replaced;
        // removeItemDecorationAt throws IndexOutOfBoundsException if super.createView installed
        // none.
        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(20, this)));
        recyclerView.removeItemDecorationAt(0);
        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.viewClasses = new Class[]{ReferencePetitionViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);

        return view;
    }

    @Override
    public final void setupAdapter() {
        adapter = new ReferencePetitionAdapter(1);
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        FragmentActivity activity;
        switch (event) {
            case ON_START:
                activity = ((Fragment) this.fragment).getActivity();
                LocalBroadcastManager obtain2 = LocalBroadcastManager.getInstance(activity);
                // Every registration here has a matching unregisterReceiver call under ON_STOP on
                // the same application-wide manager, so neither receiver stays registered while
                // the fragment is stopped.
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
