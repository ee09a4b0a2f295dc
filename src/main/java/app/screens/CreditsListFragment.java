/*
 * Hosts the credits screen with two interchangeable list presenters: index 0 lists the client's
 * own credit products, index 1 the bank's offers. The ownProducts flag of one shared FilterState
 * decides which is active. selectPresenter swaps that presenter's view into the container, and
 * refreshPresenter reloads it. createFilterContent builds both presenters and the My products /
 * Bank offers toggle. The filter panel from createFilterController edits the same FilterState, and
 * onUpdated reloads the list afterwards. refreshPresenter dereferences presenter, so
 * createFilterContent must have run before onActivityCreated.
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

import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.filter.CollapsibleFilterPanel;
import app.filter.CreditFilterFields;
import app.filter.state.FilterState;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.CreditOffersFragment;
import app.ui.screens.ListTypeToggle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.CreditProductsListPresenter;

/**
 * Фрагмент "Контейнер списка кредитных продуктов"
 */
public class CreditsListFragment extends BaseFilterFragment implements ListTypeToggle {

    public BankData dataModel;
    public BaseListPresenter presenter;
    /**
     * Index 0 own products, index 1 offers; presenter points to one of them once selectPresenter
     * has run.
     */
    public BaseListPresenter[] availablePresenters;
    public FilterState filter;
    /**
     * Receives the active presenter's view; replaced wholesale on each switch.
     */
    public ViewGroup container;
    public TextView emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bank data comes from the MBSClient singleton's push controller; both presenters are
        // built with it.
        dataModel = MBSClient.instance.pushController.bankData;
        // A cleared filter starting on own products. The same instance is passed to the filter
        // panel and the offers presenter, so changes made anywhere are seen by all.
        FilterState state = new FilterState();
        state.clear();
        state.ownProducts = true;
        filter = state;
        // Results posted to the parent fragment manager under calc_action_request_key go to a
        // CallbackDispatcher built with code 8 and this fragment, bound to this fragment's
        // lifecycle.
        getParentFragmentManager().setFragmentResultListener("calc_action_request_key", this, new CallbackDispatcher(8, this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on createFilterContent having already assigned presenter through selectPresenter.
        refreshPresenter();
    }

    /**
     * Own products: the active presenter just posts a refresh. Offers: the presenter receives the
     * current filter, starts loading, and has any empty-view text blanked.
     */
    public void refreshPresenter() {
        if (filter.ownProducts) {
            presenter.postRefresh();
        } else {
            // The cast holds because selectPresenter chose availablePresenters[1] while
            // ownProducts was false; changing the flag without calling selectPresenter would break
            // it.
            CreditOffersFragment listFragment = (CreditOffersFragment) presenter;
            listFragment.filter = filter;
            listFragment.startLoading();
            if (listFragment.emptyView != null) {
                listFragment.emptyView.setText(null);
            }
        }
    }

    /**
     * Shown and enabled only for offers with non-null filter.options; for example, ownProducts
     * true hides it whatever the options. mainActionItem may be null before the menu exists.
     */
    public void updateFilterMenu() {
        if (mainActionItem != null) {
            boolean enabled = !filter.ownProducts &&
                              (filter.options != null);
            mainActionItem.setEnabled(enabled);
            mainActionItem.setVisible(enabled);
        }
    }

    /**
     * Picks index 0 or 1 from ownProducts, lets the presenter style the shared emptyView, and puts
     * a fresh createView result into container.
     */
    public void selectPresenter() {
        updateFilterMenu();
        if (filter.ownProducts)
            presenter = availablePresenters[0];
        else
            presenter = availablePresenters[1];

        presenter.applyStyle(emptyView);

        // Emptied first so only the newly chosen list view remains.
        container.removeAllViews();
        container.addView(presenter.createView());
    }

    @Override
    public View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View content = inflater.inflate(LayoutIds.fragment_credits, container, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.credits));

        this.container = (ViewGroup) content.findViewById(ViewIds.credits);
        emptyView = (TextView) content.findViewById(android.R.id.empty);

        // Order matters: selectPresenter takes index 0 for own products and 1 for offers.
        availablePresenters = new BaseListPresenter[] {
                new CreditProductsListPresenter(this, dataModel),
                new CreditOffersFragment(this, dataModel, this)
        };

        selectPresenter();

        View toggleView = content.findViewById(ViewIds.toggle_list_type_container);
        RadioGroup radioButtons = toggleView.findViewById(ViewIds.btn_container);

        // Buttons are built in code with the fixed ids btn_one and btn_two, which check() and the
        // listener rely on. The group is emptied first so only these two remain.
        RadioButton buttonOne = new RadioButton(getContext());
        buttonOne.setId(ViewIds.btn_one);
        buttonOne.setAllCaps(true);
        RadioButton buttonTwo = new RadioButton(getContext());
        buttonTwo.setId(ViewIds.btn_two);
        buttonTwo.setAllCaps(true);

        buttonOne.setText(ResourceStrings.getString(getContext(), ResourceIds.myProducts));
        buttonTwo.setText(ResourceStrings.getString(getContext(), ResourceIds.bankOffers));
        radioButtons.removeAllViews();
        radioButtons.addView(buttonOne);
        radioButtons.addView(buttonTwo);
        // Initial state mirrors the filter, and is set before the listener is attached so it does
        // not fire it.
        radioButtons.check(filter.ownProducts ? ViewIds.btn_one : ViewIds.btn_two);
        radioButtons.setOnCheckedChangeListener(new RadioCheckListener(this, 1));

        return content;
    }

    @Override
    public void onUpdated() {
        // presenter is null until createFilterContent runs, so earlier updates are ignored.
        if (presenter != null) {
            refreshPresenter();
        }
    }

    @Override
    public void applyFilterModification() {
        // A filter change is handled like any update: the active list reloads.
        onUpdated();
    }

    @Override
    public CollapsibleFilterPanel createFilterController(Fragment parent, ViewGroup controllersContainer, ViewGroup extraControllersContainer) {
        // The panel gets the same FilterState instance that refreshPresenter later hands to the
        // offers list.
        return new CreditFilterFields(parent, controllersContainer, extraControllersContainer, filter);
    }

    @Override
    public void toggleSelection(boolean isSelecting) {
        super.toggleSelection(isSelecting);
        View toggleView = rootView.findViewById(ViewIds.toggle_list_type_container);
        // INVISIBLE hides the toggle while the panel is expanded but keeps its layout space; it
        // reappears when collapsed.
        toggleView.setVisibility(filterController.expanded ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void refreshToolbarState() {
        super.refreshToolbarState();
        // After the base toolbar refresh, the title becomes the parameter-selection caption only
        // while the panel is expanded.
        if (filterController.expanded) titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.selectionByParameters));
    }

    @Override
    public void setupIcons() {
        super.setupIcons();
        // Recomputes the main action item after the base class rebuilds the icons.
        updateFilterMenu();
    }
}
