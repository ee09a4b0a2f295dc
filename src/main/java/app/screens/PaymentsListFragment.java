/*
 * Lists payment orders under a collapsible filter panel and four tabs: all, to myself, to
 * contractor and to budget. onCreate builds a cleared PaymentOrderFilterState, narrowed by the
 * AccountID and CategoryName arguments, and a PaymentOrderSelection that keeps the options menu in
 * step with the filter. createFilterContent creates the presenter, which shares that selection
 * object. onActivityCreated then hands it the filter and posts the first load, so the content must
 * be built before that point. onUpdated repeats both steps after filter changes. No selection
 * controller is created for remote sessions.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.document.actions.DocumentUtils2;
import common.ExportCodeResources;
import app.filter.CollapsibleFilterPanel;
import app.filter.DocumentFilterFragment;
import app.filter.state.PaymentOrderFilterState;
import app.selection.PaymentOrderSelection;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.selection.TransitionBar;
import app.selection.SelectionController;

import com.google.android.material.tabs.TabLayout;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.PaymentsListPresenter;

public class PaymentsListFragment extends BaseFilterFragment {

    public PaymentsListPresenter presenter;
    public BankData dataModel;
    public PaymentOrderSelection filterRefresher;
    public PaymentOrderFilterState filter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag set, nothing below runs, and dataModel, filter and filterRefresher stay
        // null.
        if ((getActivity() != null) &&
                ((StatusBarColorActivity) getActivity()).hasInitialized) return;

        dataModel = MBSClient.instance.pushController.bankData;
        PaymentOrderFilterState state = new PaymentOrderFilterState();
        state.clear();
        filter = state;
        // containsKey is checked because getInt returns 0 for a missing key; without the check,
        // the cleared payer account would become account 0. A missing key leaves the cleared
        // value.
        if (getArguments() != null) {
            if (getArguments().containsKey("AccountID")) {
                int requestedAccountId = getArguments().getInt("AccountID");
                filter.payerAccountId = requestedAccountId;
            }

            if (getArguments().containsKey("CategoryName")) {
                filter.categoryCode = getArguments().getString("CategoryName");
            }
        }

        // The fragment is its menu holder; the same object goes to the presenter and the
        // TransitionBar, and its filter is set before each updateMenu.
        filterRefresher = new PaymentOrderSelection();
        filterRefresher.menuHolder = this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenter comes from createFilterContent; this depends on that having run before the
        // activity is created.
        presenter.filterState = filter;
        presenter.postRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A non-null presenter marks that the content is built; before that, the menu stays as the
        // base class made it.
        if (presenter != null) {
            filterRefresher.filter = filter;
            filterRefresher.updateMenu();
        }
    }

    @Override
    public View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View result = inflater.inflate(LayoutIds.fragment_payments, container, false);

        // The tags 0 to 3 give each tab a numeric identity; labels are upper-cased in code.
        TabLayout tabs = result.findViewById(ViewIds.tabs);
        TabLayout.Tab allTab = tabs.newTab();
        allTab.setTag(0);
        allTab.setText(ResourceStrings.getString(getContext(), ResourceIds.allLabel).toUpperCase());

        TabLayout.Tab toMyselfTab = tabs.newTab();
        toMyselfTab.setTag(1);
        toMyselfTab.setText(ResourceStrings.getString(getContext(), ResourceIds.paymentToMyselfLabel).toUpperCase());

        TabLayout.Tab toContractorTab = tabs.newTab();
        toContractorTab.setTag(2);
        toContractorTab.setText(ResourceStrings.getString(getContext(), ResourceIds.newPaymentToContractor).toUpperCase());

        TabLayout.Tab toBudgetTab = tabs.newTab();
        toBudgetTab.setTag(3);
        toBudgetTab.setText(ResourceStrings.getString(getContext(), ResourceIds.newPaymentToBudget).toUpperCase());

        // The All tab is added selected, before the listener is attached, so the initial selection
        // is not delivered to it.
        tabs.addTab(allTab, true);
        tabs.addTab(toMyselfTab, false);
        tabs.addTab(toContractorTab, false);
        tabs.addTab(toBudgetTab, false);
        // Tab selections go to a TabClickListener built with code 1 and this fragment.
        tabs.addOnTabSelectedListener(
                new TabClickListener(1, this));
        ExportCodeResources.styleTabs(tabs);

        TextView emptyView = result.findViewById(android.R.id.empty);

        // Built here rather than in onCreate, sharing filterRefresher; its empty state is the
        // layout's android.R.id.empty text view.
        presenter = new PaymentsListPresenter(this, dataModel, filterRefresher);
        presenter.emptyView = emptyView;

        ((ViewGroup) result.findViewById(ViewIds.payments)).addView(presenter.createView());

        return result;
    }

    @Override
    public void onUpdated() {
        // The list and the menu both receive the current filter; ignored until the presenter
        // exists.
        if (presenter != null) {
            presenter.filterState = filter;
            presenter.postRefresh();

            filterRefresher.filter = filter;
            filterRefresher.updateMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set after super.onCreateView returns, relying on it to have assigned
        // titleView.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.paymentOrders));
        return result;
    }

    @Override
    public CollapsibleFilterPanel createFilterController(Fragment parent, ViewGroup controllersContainer, ViewGroup extraControllersContainer) {
        // The panel edits the same filter instance that onUpdated hands to the presenter.
        return new DocumentFilterFragment(this, controllersContainer, extraControllersContainer, filter);
    }

    @Override
    public SelectionController createSelectionController(BaseFragment fragment, ViewGroup toolbar, ViewGroup panelsContainer) {
        // Remote sessions get null; otherwise a TransitionBar that shares filterRefresher with the
        // presenter.
        return DocumentUtils2.isSessionRemote() ? null : new TransitionBar(fragment, toolbar, panelsContainer, filterRefresher);
    }

}
