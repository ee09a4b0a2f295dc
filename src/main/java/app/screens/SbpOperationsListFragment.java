/*
 * Shows the SBP operations feed: a collapsible filter panel, a three-button radio toggle for all,
 * inflows and outflows, and a list run by an SbpOperationsFragment presenter. onCreate builds the
 * starting FilterState2. createFilterContent builds the toggle and the presenter.
 * onActivityCreated and onUpdated give the filter both to the presenter and to its
 * StatementAdapter2, then reload. The filter is shared with the OperationFilterGroup panel.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.base.BaseActivity;
import app.document.actions.AccountUtils;
import app.filter.OperationFilterGroup;
import app.filter.CollapsibleFilterPanel;
import app.filter.state.FilterState2;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import androidx.transition.Transition;
import app.ui.list.StatementAdapter2;
import app.ui.screens.SbpOperationsFragment;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

public class SbpOperationsListFragment extends BaseFilterFragment {

    public static final int DEFAULT_FILTER;

    /**
     * Created in createFilterContent; onActivityCreated uses it without a null check.
     */
    public SbpOperationsFragment operationsPresenter;

    /**
     * One object serves as both the presenter's filter and the adapter's accountProvider.
     */
    public FilterState2 filter;

    static {
        DEFAULT_FILTER = 0;
    }

    @Override
    public final void onUpdated() {
        if (operationsPresenter != null) {
            StatementAdapter2 adapter = (StatementAdapter2) operationsPresenter.adapter;
            // The chained assignment hands the same filter to the presenter and to its adapter, so
            // both read the current values before the reload.
            adapter.accountProvider = operationsPresenter.filter = filter;
            operationsPresenter.postRefresh();
        }
    }
    

    @Override
    public final void beforeTransition(Transition configurator) {
        if (operationsPresenter != null && operationsPresenter.recyclerView != null) {
            configurator.excludeTarget(operationsPresenter.recyclerView, true);
            configurator.excludeChildren(operationsPresenter.recyclerView, true);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatementAdapter2 adapter = (StatementAdapter2) operationsPresenter.adapter;
        adapter.accountProvider = operationsPresenter.filter = filter;
        operationsPresenter.postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        String customerID = AccountUtils.getCurrentCustomerId();
        // Rights to either SBP QR or SBP payment give 1. For example, QR rights alone give 1, and
        // operationType then ends as 0.
        int sbpAccess = !PermissionChecker.getInstance().canUseSbpQr(customerID)
                && !PermissionChecker.getInstance().canUseSbpPayment(customerID) ? 0 : 1;
        
        // Most fields are cleared here; the later assignments to periodStartOrType and
        // operationType replace the earlier ones, so the period ends as the MONTH preset.
        FilterState2 state = new FilterState2(1);
        state.mode = 2;
        state.operationType = 0;
        state.accountId = 0;
        state.tspCode = null;
        state.tspName = null;
        state.phone = null;
        state.periodTypeOrStatus = "";
        state.periodStartOrType = DatePreset.PERIOD.toString();
        state.periodEndOrStart = null;
        state.minAmountOrPeriodEnd = null;
        state.maxAmountOrMinAmount = null;
        state.statusOrMaxAmount = null;
        state.periodStartOrType = DatePreset.MONTH.toString();

        // 1 when the customer has neither SBP QR nor SBP payment rights.
        state.operationType = sbpAccess ^ 1;
        filter = state;
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup contentPanel) {
        View v = inflater.inflate(LayoutIds.fragment_sbp_operations_list, contentPanel, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.operationsFeed));
        int id = ViewIds.toggle_layout_container;
        ViewGroup toggleContainer = (ViewGroup) v.findViewById(id);
        id = ViewIds.btn_container;
        RadioGroup buttonGroup = (RadioGroup) toggleContainer.findViewById(id);
        // Clears anything already in the group, so it holds exactly the three buttons added below.
        buttonGroup.removeAllViews();
		id = ViewIds.btn_one;
        RadioButton allButton = new RadioButton(getContext());
        allButton.setId(id);
        allButton.setAllCaps(true);
        id = ViewIds.btn_two;
        RadioButton inflowsButton = new RadioButton(getContext());
        inflowsButton.setId(id);
        inflowsButton.setAllCaps(true);
        id = ViewIds.btn_three;
        RadioButton outflowsButton = new RadioButton(getContext());
        outflowsButton.setId(id);
        outflowsButton.setAllCaps(true);
        allButton.setText(ResourceStrings.getString(buttonGroup.getContext(), ResourceIds.allLabel));
        inflowsButton.setText(ResourceStrings.getString(buttonGroup.getContext(), ResourceIds.inflows));
        outflowsButton.setText(ResourceStrings.getString(buttonGroup.getContext(), ResourceIds.outflows));
        buttonGroup.addView(allButton);
        buttonGroup.addView(inflowsButton);
        buttonGroup.addView(outflowsButton);
        // SHOW_DIVIDER_MIDDLE draws dividers only between
        // the buttons.
        buttonGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // "All" is checked before the listener is attached, so this first check does not trigger a
        // reload.
        buttonGroup.check(id = ViewIds.btn_one);
        buttonGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 12));
        BankData bd = MBSClient.instance.pushController.bankData;
        TextView emptyView = (TextView) v.findViewById(android.R.id.empty);
        // The presenter gets this fragment as its owner and the shared bank data, and shows
        // emptyView when there is nothing to list.
        SbpOperationsFragment fragment = new SbpOperationsFragment(this, bd);

        fragment.requestId = 178;
        operationsPresenter = fragment;

        fragment.emptyView4 = emptyView;
        ViewGroup container = (ViewGroup) v.findViewById(ViewIds.operationsList);
        // The presenter's view goes into the operationsList container of the inflated layout.
        container.addView(operationsPresenter.createView());

        return v;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup filterContent) {
        // The panel edits the same FilterState2 that onCreate built.
        return new OperationFilterGroup(this, filterContainer, filterContent, filter, 0);
    }
}
