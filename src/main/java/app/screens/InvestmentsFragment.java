/*
 * Shows investment data as one of two lists, the customer's own deals or the bank's offers,
 * switched by a radio group and narrowed by a collapsible filter panel. The filter object made in
 * onCreate is shared by the toggle, the panel and the offers presenter. Its myProducts flag picks
 * the active presenter in showActivePresenter and, in updateActionItems, decides whether the
 * filter button is usable. When the panel reports an update, onUpdated either refreshes the list
 * or, for offers with no cached filter options, first starts background workers to load those
 * options.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.CallbackDispatcher;
import app.filter.InvestmentOfferFilter;
import app.filter.InvestmentPlacementForm;
import app.filter.CollapsibleFilterPanel;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.SearchFilterState;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.InvestmentOffersFragment;
import app.ui.screens.InvestmentsView;
import app.ui.screens.LoadState2;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.InvestmentDealsListPresenter;

public class InvestmentsFragment extends BaseFilterFragment implements InvestmentsView {

    public BankData dataService;

    public InvestmentOfferFilter investmentsFilter;

    // presenter
    public BaseListPresenter activePresenter;
    /**
     * Index 0 holds the deals presenter and index 1 holds the offers presenter;
     * showActivePresenter and the cast in onUpdated rely on that order.
     */
    public BaseListPresenter[] presenters;

    // presentation
    public ViewGroup listContainer;
    public TextView emptyView;

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.dataService = MBSClient.instance.pushController.bankData;

        InvestmentOfferFilter filter = new InvestmentOfferFilter();
        // The filter starts from reset values with myProducts switched on, so the screen opens on
        // the customer's own deals with the filter button hidden.
        filter.reset();
        filter.myProducts = true;

        this.investmentsFilter = filter;

        // Results set on the parent fragment manager under action_request_key are delivered to a
        // CallbackDispatcher bound to this fragment.
        getParentFragmentManager().setFragmentResultListener("action_request_key", this, new CallbackDispatcher(9, this));
    }

    public final void updateActionItems() {
        // filter availability controlling
        if (this.mainActionItem != null) {
            // For example, myProducts false with cachedOptions loaded gives true, so the button
            // shows. If myProducts is true or the options are still null, the button is hidden and
            // disabled.
            boolean enable = !this.investmentsFilter.myProducts && this.investmentsFilter.cachedOptions != null;
            this.mainActionItem.setEnabled(enable);
            this.mainActionItem.setVisible(enable);
        }
    }

    /* presentation */

    @Override
    public final View createFilterContent (LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(LayoutIds.fragment_investments, container, false);

        // titleView is already assigned here, because the base class looks up the toolbar views
        // before it calls createFilterContent.
        this.titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.investmentOfFunds));

        this.listContainer = root.findViewById(ViewIds.investments);

        this.emptyView = root.findViewById(android.R.id.empty);

        // Both presenters are built once and kept, so switching lists reuses them instead of
        // creating new ones.
        this.presenters = new BaseListPresenter[]{
                new InvestmentDealsListPresenter(this, this.dataService),
                new InvestmentOffersFragment(this, this.dataService, this)
        };

        // prepare active presenter for first launch
        showActivePresenter();

        // data toggle
        View dataToggle = root.findViewById(ViewIds.toggle_list_type_container);

        // fill radio buttons in data toggle view
        RadioGroup btnContainer = dataToggle.findViewById(ViewIds.btn_container);

        // Clearing the group first leaves exactly the two buttons created below, whatever the
        // layout already contained.
        btnContainer.removeAllViews();

        RadioButton rb1 = new RadioButton(getContext());
        // Fixed ids let the check call and the change listener tell the two buttons apart.
        rb1.setId(ViewIds.btn_one);
        rb1.setAllCaps(true);

        RadioButton rb2 = new RadioButton(getContext());
        rb2.setId(ViewIds.btn_two);
        rb2.setAllCaps(true);

        rb1.setText(ResourceStrings.getString(getContext(), ResourceIds.myProducts));
        rb2.setText(ResourceStrings.getString(getContext(), ResourceIds.bankOffers));

        // The default button is checked after both buttons are added and before the listener is
        // set, so the initial check never reaches the handler.
        btnContainer.addView(rb1);
        btnContainer.addView(rb2);

        // init default checked value
        btnContainer.check(this.investmentsFilter.myProducts ? ViewIds.btn_one : ViewIds.btn_two);

        // checked change handler
        btnContainer.setOnCheckedChangeListener(new RadioCheckListener(this, 3));

        return root;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController (Fragment fragment, ViewGroup rootView, ViewGroup filterContainer) {
        // The panel receives the same filter object that the fragment, the toggle and the offers
        // presenter use.
        return new InvestmentPlacementForm(fragment, rootView, filterContainer, this.investmentsFilter);
    }

    @Override
    public final void refreshToolbarState() {
        // The base method first saves the titles and sets the generic filter label. While the
        // panel is expanded, this override then replaces that label, and the saved title is left
        // untouched.
        super.refreshToolbarState();

        if (this.filterController.expanded) {
            this.titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.selectionByParameters));
        }
    }

    @Override
    public final void setupIcons() {
        super.setupIcons();

        // This runs after the base icons are set, so the newly looked-up main action item is
        // enabled or hidden for the current list.
        updateActionItems();
    }

    @Override
    public final void toggleSelection(boolean branch) {
        super.toggleSelection(branch);

        View dataToggle = this.rootView.findViewById(ViewIds.toggle_list_type_container);
        // INVISIBLE hides the list-type toggle while filtering but keeps its space, so the layout
        // does not shift.
        dataToggle.setVisibility(this.filterController.expanded ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onUpdated () {
        // Updates that arrive before createFilterContent has chosen a presenter are ignored.
        if (this.activePresenter == null) {
            return;
        }

        InvestmentOfferFilter filter = this.investmentsFilter;
        if (filter.myProducts) {
            this.activePresenter.postRefresh();
        } else {
            // The cast holds because showActivePresenter selects presenters[1], the offers
            // presenter, whenever myProducts is false.
            InvestmentOffersFragment presenter = (InvestmentOffersFragment) this.activePresenter;
            presenter.offerFilter = filter;

            // With no cached options, the list is put into a loading state and one worker is
            // started for each enabled type. If neither flag is set, no worker starts.
            if (filter.cachedOptions == null) {
                // filter options are not loaded yet, request them for each offer type
                Bundle args = new Bundle();
                args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

                presenter.refreshLayout.setRefreshing(true);
                presenter.setLoadState(LoadState2.LOADING);

                SearchFilterState offerTypes = presenter.mergeState;

                if (offerTypes.enabledFilter) {
                    args.putString("DocumentType", "NewDepositPetition");
                    // The NewDepositPetition request tags the refresh layout with the worker name
                    // and the presenter. The MinBalance request tags the recycler view the same
                    // way, so each request is tied to its own view.
                    presenter.refreshLayout.setTag("com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.NewDepositPetition");
                    presenter.refreshLayout.setTag(ViewIds.PresenterObjectTag, presenter);
                    MBSClient.instance.pushController.startWorker(presenter.fragment,
                            "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.NewDepositPetition",
                            presenter.requestInfo, 152, args);
                }

                if (offerTypes.enabledSort) {
                    // The copy keeps the customer id but gets its own DocumentType, leaving the
                    // bundle already handed to the first worker unchanged.
                    Bundle minBalanceArgs = new Bundle(args);
                    minBalanceArgs.putString("DocumentType", "MinBalance");
                    presenter.recyclerView.setTag("com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.MinBalance");
                    presenter.recyclerView.setTag(ViewIds.PresenterObjectTag, presenter);
                    MBSClient.instance.pushController.startWorker(presenter.fragment,
                            "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.MinBalance",
                            presenter.requestInfo, 152, minBalanceArgs);
                }
            } else {
                // With options cached, the offers are loaded for the filter straight away.
                presenter.postRefresh();
            }
        }
    }

    /* helpers */

    public final void showActivePresenter () {
        // update presentation
        updateActionItems();

        // select active presenter
        this.activePresenter = this.investmentsFilter.myProducts ? this.presenters[0] : this.presenters[1];

        // inject empty view to active presenter
        this.activePresenter.applyStyle(this.emptyView);

        // update container
        this.listContainer.removeAllViews();
        // Before this line the filter button state is updated, the presenter chosen by myProducts
        // receives the shared empty view, and the container is emptied. The new view then replaces
        // whatever was there, so only one list is attached at a time.
        this.listContainer.addView(this.activePresenter.createView());
    }
}
