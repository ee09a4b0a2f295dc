/*
 * Loads a paged list of SBP QR codes for the current customer and shows it in a RecyclerView, with
 * dividers under QR code rows. The constructor registers an activity-result launcher and
 * subscribes the presenter to the fragment lifecycle, so two local broadcast receivers are active
 * between start and stop. applyFilter stores a filter binding and triggers a refresh, and
 * buildRequestParams turns that binding's fields into request parameters. onLoadDone toggles the
 * empty view handed in through applyStyle.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.binding.ChartMatrixBinding;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.screens.BaseFragment;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.SbpQrCodesReceiver;
import app.util.ThemeUtils;
import app.action.ActionScenarioController;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.list.DocsListAdapter2;
import app.model.BankData;
import app.history.viewholder.QrCodeViewHolder;
import app.attachment.upload.TouchInterceptor;
import app.ui.actions.MultiActionHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.format.DateFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class SbpQRCodesListPresenter
        extends BaseListPresenter
        implements LifecycleEventObserver
{
    /**
     * Registered in the constructor with the shared MBSClient attachment manager, which serves as
     * both the result contract and the callback.
     */
    public final ActivityResultLauncher activityLauncher;
    /**
     * Built with argument 0 and registered for "ActionResult" broadcasts while the fragment is
     * started.
     */
    public final SbpQrCodesReceiver actionResultListener = new SbpQrCodesReceiver(this, 0);
    /**
     * Built with argument 1 and registered for "DocumentFormClosed" broadcasts over the same
     * start-to-stop window.
     */
    public final SbpQrCodesReceiver formClosedListener = new SbpQrCodesReceiver(this, 1);

    /**
     * Null until applyFilter is called; buildRequestParams reads it without a null check, so a
     * filter must be applied before the first load.
     */
    public ChartMatrixBinding filter;
    /**
     * Set by applyStyle; onLoadDone checks it for null before changing its visibility.
     */
    public TextView emptyView2;
    /**
     * Dereferenced by applyFilter, so it must be assigned before the first filter is applied.
     */
    public TextView statusView;

    public SbpQRCodesListPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        requestId = 176;

        ActionScenarioController manager = MBSClient.instance.attachmentManager;
        // registerForActivityResult must run before the fragment reaches CREATED, so this
        // presenter has to be built while the fragment is being created.
        activityLauncher = ((Fragment) this.fragment).registerForActivityResult(manager.launcher, manager);

        // Lets onStateChanged register and unregister the broadcast receivers as the fragment
        // starts and stops.
        fragment.getLifecycle().addObserver(this);
    }

    // BaseListPresenter

    @Override
    public final void startLoading() {
        // The tag is set before delegating, so the base load starts with it in place.
        listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CreateQRCodePetitionListDataWorker.."));
        super.startLoading();
    }

    @Override
    public final void buildRequestParams() {
        // Base parameters are built first, and the filter values are then added to the same
        // bundle.
        super.buildRequestParams();

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        String status = (String) filter.inverseMatrix;
        // Statuses is null when inverseMatrix is "01" or matrixA is empty; otherwise it holds
        // matrixA alone. For example, matrixA "05" with inverseMatrix "02" gives {"05"}.
        requestParams.putStringArray("Statuses",
                "01".equals(status) || TextUtils.isEmpty((String) filter.matrixA) ? null : new String[]{(String) filter.matrixA});
        requestParams.putString("TSP_ID", (String) filter.bounds);
        requestParams.putString("StartDatePeriod", (String) filter.tmpMatrix);
        requestParams.putString("EndDatePeriod", (String) filter.points);
        requestParams.putString("MinAmount", (String) filter.scratch2);
        requestParams.putString("MaxAmount", (String) filter.scratch3);
        requestParams.putString("TYPE_OF_AMOUNT", (String) filter.matrixB);
        String qrType = (String) filter.inverseMatrix;
        String accountType = (String) filter.target;
        requestParams.putStringArray("QrTypes",
                "0".equals(qrType) ? "01".equals(accountType) ? new String[]{"01", "02"} : new String[]{"03", "04"} : new String[]{qrType});
    }

    @Override
    synchronized public final void onLoadDone(Bundle requestData, Object data) {

        // Runs on the items already shown and on the newly loaded list before the base class
        // handles the result.
        DocumentUtils2.dropLeadingDuplicate(adapter.getItems(), (List) data);
        super.onLoadDone(requestData, data);

        if (emptyView2 != null) {
            // The flag is true when the adapter holds at least one item, which hides the empty
            // view; with zero items the view is shown.
            boolean empty = ((DocsListAdapter2) adapter).getItemCount() > 0;
            emptyView2.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // Item touches go through a touch interceptor to a MultiActionHandler bound to this
        // presenter.
        recyclerView.addOnItemTouchListener(
                new TouchInterceptor(recyclerView.getContext(), new MultiActionHandler(24,
                        this)));
        // Drops the first decoration so that only the divider added below is drawn; RecyclerView
        // throws if there is no decoration at index 0.
        recyclerView.removeItemDecorationAt(0);

        int color = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor,
                ColorRes.separator);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        // Dividers are drawn under QR code rows only, the last row included.
        builder.viewClasses = new Class[]{QrCodeViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();

        recyclerView.addItemDecoration(decoration);
        // Horizontal padding is cleared, top padding is kept, and bottom padding is set from the
        // last-card dimension.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                                view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_double_padding));

        return view;
    }

    @Override
    public final void setupAdapter() {
        // Created with argument 1; onLoadDone casts the adapter back to DocsListAdapter2.
        adapter = new DocsListAdapter2(1);
    }

    // Lifecycle

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Receivers are registered on ON_START and unregistered on ON_STOP, so they only get
        // broadcasts while the fragment is started; all other events are ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(((Fragment) fragment).getActivity());
                broadcastManager.registerReceiver(actionResultListener, new IntentFilter("ActionResult"));
                broadcastManager.registerReceiver(formClosedListener, new IntentFilter("DocumentFormClosed"));
                break;
            }
            case ON_STOP: {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(((Fragment) fragment).getActivity());
                broadcastManager.unregisterReceiver(actionResultListener);
                broadcastManager.unregisterReceiver(formClosedListener);
                break;
            }
        }
    }

    // public methods

    public final void applyFilter(ChartMatrixBinding filter) {
        this.filter = filter;
        // The filter is stored first, so the refresh builds its parameters from the new values.
        postRefresh();
        // The status view is shown only when target is "02".
        boolean statusVisible = "02".equals(this.filter.target);
        statusView.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void applyStyle(TextView statusView) {
        // The passed view becomes the empty view toggled in onLoadDone, not statusView.
        this.emptyView2 = statusView;
    }

}
