/*
 * Shows the results of one search for one data type. The SEARCH_DATA_TYPE argument sets the list
 * title and the presenter's data type, and the Search argument is the query. onCreateView builds a
 * SearchDetailsPresenter and adds its view. onViewCreated posts the first load, and an OK answer
 * to request 55 reloads.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.ui.StatusBarColorActivity;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.presenter.SearchDetailsPresenter;

public class SearchDetailsFragment extends BaseFragment {

    public SearchDetailsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the flag set, null is returned and no presenter is created.
        if (((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_search_details, container, false);

        setupToolbar();

        // getArguments() is read without a null check, so the fragment must be created with
        // arguments.
        String itemType = getArguments().getString("SEARCH_DATA_TYPE");
        String title = DocumentUtils2.getDocumentListTitle(getContext(), itemType);

        ((TextView) rootView.findViewById(ViewIds.title)).setText(title);

        BankData dataModel = (BankData) client.pushController.bankData;
        TextView emptyView  = rootView.findViewById(android.R.id.empty);

        // A missing Search key gives an empty query, not null.
        String search = getArguments().getString("Search", "");
        presenter = new SearchDetailsPresenter(this, dataModel);
        presenter.searchDataType = getArguments().getString("SEARCH_DATA_TYPE");
        presenter.emptyView = emptyView;
        presenter.query = search;

        ((ViewGroup) rootView.findViewById(ViewIds.data)).addView(presenter.createView());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated is called only when onCreateView returned a view, so presenter is set
        // here.
        presenter.postRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request 55 reloads only on RESULT_OK; other results for 55 are dropped, and other codes
        // go to the base class.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.postRefresh();
            }
        } else super.onActivityResult(requestCode, resultCode, resultData);
    }
}
