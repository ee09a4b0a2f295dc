/*
 * Lists account restrictions and filings behind one collapsible filter panel. onCreate builds a
 * FilingsFilter for an account taken from the arguments or the current account, shaped by the
 * Accounts WARNING_CARD_DETAIL setting. Its type field picks the presenter: "accountseizure" uses
 * RestrictionsListFragment, any other value FilingsListFragment. createFilterContent creates that
 * presenter and a two-button toggle whose changes go to a RadioCheckListener. refreshPresenter
 * gives the filter to the presenter and posts a reload. It casts by filter.type, so the
 * presenter's class must match the type when it runs.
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
import app.auth.ui.StatusBarColorActivity;
import androidx.transition.Transition;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFields;
import app.filter.state.FilingsFilter;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.FilingsListFragment;
import app.ui.screens.RestrictionsListFragment;

import com.valritix.mbcphone.application.MBSClient;

/**
 * Фрагмент со списками ограничений и постановлений
 */
public class SeizuresListFragment extends BaseFilterFragment {

    public static final int DEFAULT_MODE = 0;

    public BankData dataModel;
    public FilingsFilter filter;
    public BaseListPresenter presenter;

    public ViewGroup container;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag set, filter stays null; onActivityCreated checks for that.
        if (getActivity() != null && ((StatusBarColorActivity)getActivity()).hasInitialized) return;

        dataModel = (BankData) client.pushController.bankData;

        int accountId;
        // With arguments, a missing AccountID yields 0 from getInt; without arguments, the current
        // account is used.
        if (getArguments() != null) {
            accountId = getArguments().getInt("AccountID");
        } else {
            accountId = AccountUtils.getCurrentAccountId();
        }

        // получаем настройку WARNING_CARD_DETAIL раздела "Accounts"
        String warningCard = MBSClient.instance.sessionManager.getSettings().getSetting("Accounts", ConfigKey.WARNING_CARD_DETAIL.toString());
        // Two flags come from one setting: absent (null) and exactly "0"; any other value, for
        // example "1", leaves both false.
        boolean isWarningCardDetailNull = warningCard == null;
        boolean isWarningCardDetail0 = "0".equals(warningCard);

        // фильтр построен на основе полученных признаков
        filter = new FilingsFilter(isWarningCardDetailNull, isWarningCardDetail0);
        // Resets the filter for the chosen account; filter.type is read afterwards to choose the
        // presenter.
        filter.clear(accountId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the case where onCreate returned early; presenter is expected from
        // createFilterContent by now.
        if (filter != null) {
            refreshPresenter();
        }
    }

    /**
     * Both branches pass the same FilingsFilter instance, as restrictionFilter or as filter, then
     * post a refresh.
     */
    public void refreshPresenter() {
        if ("accountseizure".equals(filter.type)) {
            // The cast relies on createPresenter having used the same filter.type as now.
            RestrictionsListFragment listFragment = (RestrictionsListFragment) presenter;
            listFragment.restrictionFilter = filter;
            listFragment.postRefresh();
        } else {
            FilingsListFragment listFragment = (FilingsListFragment) presenter;
            listFragment.filter = filter;
            listFragment.postRefresh();
        }
    }

    /**
     * Builds a new presenter for the current filter.type and replaces the previous list view in
     * container; restrictions get requestId 121, filings 122.
     */
    public void createPresenter() {

        if ("accountseizure".equals(filter.type)) {
            presenter = new RestrictionsListFragment(this, dataModel);
            presenter.requestId = 121;
        } else {
            presenter= new FilingsListFragment(this, dataModel);
            presenter.requestId = 122;
        }

        // Both kinds share the layout's empty-state text view.
        presenter.emptyView = emptyView;

        container.removeAllViews();
        container.addView(presenter.createView());
    }

    @Override
    public View createFilterContent(LayoutInflater inflater, ViewGroup controllersContainer) {

        View content =inflater.inflate(LayoutIds.fragment_seizures, controllersContainer, false);

        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.restrictionsAndFilingTitle));

        container = (ViewGroup) content.findViewById(ViewIds.seizures);

        emptyView = (TextView) content.findViewById(android.R.id.empty);

        // container and emptyView must be assigned first, since createPresenter uses both.
        createPresenter();

        ViewGroup toggleView = content.findViewById(ViewIds.toggle_layout_container);
        // настройка переключателя
        RadioGroup group = (RadioGroup) toggleView.findViewById(ViewIds.btn_container);

        // Buttons get the fixed ids btn_one and btn_two, and the group is emptied so only these
        // two remain.
        RadioButton buttonOne = new RadioButton(getContext());
        buttonOne.setId(ViewIds.btn_one);
        buttonOne.setAllCaps(true);
        RadioButton buttonTwo = new RadioButton(getContext());
        buttonTwo.setId(ViewIds.btn_two);
        buttonTwo.setAllCaps(true);

        buttonOne.setText(ResourceStrings.getString(getContext(), ResourceIds.restrictions));
        buttonTwo.setText(ResourceStrings.getString(getContext(), ResourceIds.filings));
        group.removeAllViews();
        group.addView(buttonOne);
        group.addView(buttonTwo);
        // btn_one, restrictions, starts checked; it is set before the listener is attached, so it
        // does not fire it.
        group.check(ViewIds.btn_one);
        // Checked changes go to a RadioCheckListener created with this fragment and code 14.
        group.setOnCheckedChangeListener(new RadioCheckListener(this, 14));

        return content;
    }

    @Override
    public void toggleSelection(boolean isSelecting) {
        super.toggleSelection(isSelecting);

        // Both toggle buttons are disabled while the filter panel is expanded and re-enabled when
        // it collapses.
        RadioGroup radioButtons = rootView.findViewById(ViewIds.btn_container);
        for (int i = 0; i < radioButtons.getChildCount(); i++) {
            View button = radioButtons.getChildAt(i);
            button.setEnabled(!filterController.expanded);
        }

    }

    @Override
    public void onUpdated() {
        // Updates before the presenter exists are ignored.
        if (presenter != null) {
            refreshPresenter();
        }
    }

    @Override
    public void beforeTransition(Transition extraParams) {
        // Keeps the list's RecyclerView and its children out of the transition, once the presenter
        // has built one.
        if ((presenter != null) && (presenter.recyclerView != null)) {
            extraParams.excludeTarget(presenter.recyclerView, true);
            extraParams.excludeChildren(presenter.recyclerView, true);
        }
    }

    @Override
    public CollapsibleFilterPanel createFilterController(Fragment parent, ViewGroup controllersContainer, ViewGroup extraControllersContainer) {
        // The panel receives the same filter instance as the presenters, so its edits reach them
        // on the next refresh.
        return new FilterFields(this, controllersContainer, extraControllersContainer, filter, 6);
    }
}
