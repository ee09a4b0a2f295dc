/*
 * List presenter for SBP operations built on BaseListPresenter. startLoading sets a worker tag
 * before the base loading starts. buildRequestParams fills the request bundle from the filter
 * field, which must be set before loading. Results arrive in onRequestDone: ordinary data goes to
 * onLoadDone, which trims against the current items, lets the base class apply them and toggles
 * the empty view. A 202 result with items instead opens a dialog listing those operations.
 * createView swaps the base list decoration for a themed divider, adds a touch listener and
 * adjusts padding.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.format.DateFormatter;
import app.history.viewholder.OperationViewHolder;
import app.forms.FormContext;
import app.model.BankData;
import app.presenter.actions.DocumentActionPresenter;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.filter.state.FilterState2;
import app.ui.actions.MultiActionHandler;
import app.ui.list.StatementAdapter2;
import app.util.ThemeUtils;
import app.util.FormUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public final class SbpOperationsFragment extends BaseListPresenter {
    public FilterState2 filter;
    /**
     * Set only by applyStyle; while it is null, onLoadDone leaves the empty state untouched.
     */
    public TextView emptyView4;

    public SbpOperationsFragment(FormContext formContext, BankData bankData) {
        super(formContext, bankData);
    }

    @Override
    public final void startLoading() {
        // Assigned before delegating, so the tag is already in place when the base loading runs.
        this.listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker.."));
        super.startLoading();
    }

    @Override
    public final void applyStyle(TextView emptyView) {
        this.emptyView4 = emptyView;
    }

    @Override
    public final void buildRequestParams() {
        // The base parameters go in first, so the keys put below replace any base entries with the
        // same name.
        super.buildRequestParams();
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // A default account id is replaced by all of the current customer's RUR account ids; any
        // other id is sent alone, for example id 42 gives {42}.
        int kind = this.filter.getAccountId();
        this.requestParams.putIntArray("AccountsIds",
                AccountUtils.isDefaultAccount(kind) ? requestInfo.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency(
                        "RUR", false)
                : new int[]{kind}
        );

        this.requestParams.putString("TSP_ID", this.filter.getTspId());

        // TSP_NAME comes from tspName whichever variant the filter has.
        String tspName;
        switch (filter.variant) {
            case 0:
                tspName = filter.tspName;
                break;
            default:
                tspName = filter.tspName;
        }

        this.requestParams.putString("TSP_NAME", tspName);

        String startDatePeriod;
        // The filter's fields shift meaning by variant: for variant 0 the period runs from
        // periodStartOrType to periodEndOrStart, and for any other variant from periodEndOrStart
        // to minAmountOrPeriodEnd. So periodEndOrStart is the end in one case and the start in the
        // other.
        switch (filter.variant) {
            case 0:
                startDatePeriod = filter.periodStartOrType;
                break;
            default:
                startDatePeriod = filter.periodEndOrStart;
        }
        this.requestParams.putString("StartDatePeriod", startDatePeriod);

        String endDatePeriod;
        switch (filter.variant) {
            case 0:
                endDatePeriod = filter.periodEndOrStart;
                break;
            default:
                endDatePeriod = filter.minAmountOrPeriodEnd;
        }
        this.requestParams.putString("EndDatePeriod", endDatePeriod);

        this.requestParams.putString("MinAmount", this.filter.getMinAmount());
        this.requestParams.putString("MaxAmount", this.filter.getMaxAmount());

        int operationType;
        // OperationType is typeOper for variant 0 and operationType for any other variant, while
        // TypeOper below always comes from getTypeOper().
        switch (filter.variant) {
            case 0:
                operationType = filter.typeOper;
                break;
            default:
                operationType = filter.operationType;
        }

        this.requestParams.putInt("OperationType", operationType);
        this.requestParams.putInt("TypeOper", this.filter.getTypeOper());
        this.requestParams.putString("PHONE_NUMBER", this.filter.getPhoneNumber());
        this.requestParams.putString("Status", this.filter.getStatus());
    }

    @Override
    public final void onRequestDone(Bundle params, Object result) {
        // The worker data type picks where the result goes: 202 routes items to a dialog, and
        // every other value goes to the list.
        int errorCode = params.getInt("WORKER_DATA_TYPE");
        int resultCount;
        // resultCount is only a flag: 0 for a null or empty list and 1 otherwise; a non-null
        // result must be a List.
        if (result == null || ((List)result).size() <= 0) {
            resultCount = 0;
        } else {
            resultCount = 1;
        }

        // The load state and the refresh spinner are reset for either kind of result before it is
        // routed.
        setLoadState(LoadState2.READY);
        this.refreshLayout.setRefreshing(false);
        // A 202 result never reaches onLoadDone, so the list is left unchanged; with no items, or
        // with no activity, nothing is shown at all.
        if (errorCode != 202) {
            onLoadDone(params, result);
        } else if (resultCount != 0) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) ((Fragment) fragment).getActivity();
            if (appCompatActivity != null) {
                FormUtils.showSbpOperationsDialog(
                        appCompatActivity, (ArrayList) result,
                        new DocumentActionPresenter((BaseFragment) fragment, 0)
                );
            }
        }
    }

    @Override
    public final synchronized void onLoadDone(Bundle params, Object result) {
        // The current adapter items are compared with the new result before the base class applies
        // it; synchronized keeps another result from running between this step and the base
        // update.
        DocumentUtils2.dropLeadingDuplicate(adapter.getItems(), (List) result);

        super.onLoadDone(params, result);

        if (emptyView4 != null) {
            boolean hasItems;
            // The count is read after the base class applied the result, so the empty view matches
            // the updated list.
            if (((StatementAdapter2) adapter).getItemCount() > 0) {
                hasItems = true;
            } else {
                hasItems = false;
            }
            emptyView4.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // The decoration at index 0 must exist or removeItemDecorationAt throws; the themed
        // divider added next takes its place.
        recyclerView.removeItemDecorationAt(0);

        int tintColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = tintColor;
        // The divider applies to OperationViewHolder rows only, with the page side margin as the
        // inset at both ends.
        builder.viewClasses = new Class[]{OperationViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        RecyclerView.OnItemTouchListener touchInterceptor = new TouchInterceptor(recyclerView.getContext(),
                new MultiActionHandler(23, this));

        recyclerView.addOnItemTouchListener(touchInterceptor);

        // Horizontal padding is set to zero and the bottom padding to the last-card dimension,
        // while the top padding is kept.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return view;
    }

    @Override
    public final void setupAdapter() {
        // onLoadDone casts adapter to StatementAdapter2, so the adapter built here must stay that
        // type.
        adapter = new StatementAdapter2(1);
    }
}
