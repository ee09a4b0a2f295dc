package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.MarketOperationsListPresenter;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.filter.CollapsibleFilterPanel;
import app.filter.OperationFilterFields;
import app.filter.model.DocumentFilter2;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

/**
 * Operations of one market (sale point) with three tabs: its statements to the bank, the SBP
 * payments through it and its QR codes, each with the collapsible filter. The market comes in the
 * arguments (MarketBankRecordId, TSP_DBO_ID, TSP_SBP_ID).
 */
public class MarketOperationsFragment extends BaseFilterFragment {

    public DocumentFilter2 operationsFilter;
    public MarketOperationsListPresenter presenter;
    /** The checked tab button; RadioCheckListener kind 5 switches it. */
    public int selectedTab;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        operationsFilter = new DocumentFilter2();
        operationsFilter.reset();
        operationsFilter.operationKind = "docs";
        // The statement types name the operation lists of the category choice and the type choice.
        operationsFilter.dictionaryKeys = MarketOperationsListPresenter.MARKET_DOCUMENT_TYPES;
        selectedTab = ViewIds.btn_one;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.applyFilter(operationsFilter);
        }
    }

    @Override
    public final void onUpdated() {
        if (presenter != null) {
            presenter.applyFilter(operationsFilter);
        }
    }

    @Override
    public final void beforeTransition(Transition configurator) {
        if (presenter != null && presenter.recyclerView != null) {
            configurator.excludeTarget(presenter.recyclerView, true);
            configurator.excludeChildren(presenter.recyclerView, true);
        }
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(LayoutIds.fragment_market_operations, container, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.marketOperations));

        RadioGroup tabs = v.findViewById(ViewIds.toggle_layout_container).findViewById(ViewIds.btn_container);
        tabs.removeAllViews();
        tabs.addView(tabButton(ViewIds.btn_one, ResourceIds.operationsDocs));
        tabs.addView(tabButton(ViewIds.btn_two, ResourceIds.operationsPayments));
        tabs.addView(tabButton(ViewIds.btn_three, ResourceIds.qrCode));
        // Checked before the listener is attached, so the first tab does not count as a switch.
        tabs.check(selectedTab);
        tabs.setOnCheckedChangeListener(new RadioCheckListener(this, 5));

        BankData bankData = MBSClient.instance.pushController.bankData;
        presenter = new MarketOperationsListPresenter(this, bankData);
        presenter.emptyView = v.findViewById(android.R.id.empty);
        ((ViewGroup) v.findViewById(ViewIds.operationsList)).addView(presenter.createView());

        TextView actionButton = v.findViewById(ViewIds.actionButton);
        if (presenter.operationTypes.isEmpty()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(ResourceStrings.getString(getContext(), ResourceIds.create));
            // MultiClickListener kind 26 offers the statement types of the presenter.
            actionButton.setOnClickListener(new MultiClickListener(26, presenter));
        }
        return v;
    }

    private RadioButton tabButton(int id, int titleRes) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setAllCaps(true);
        button.setText(ResourceStrings.getString(getContext(), titleRes));
        return button;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup chipContainer, ViewGroup fieldsContainer) {
        return new OperationFilterFields(fragment, chipContainer, fieldsContainer, operationsFilter);
    }
}
