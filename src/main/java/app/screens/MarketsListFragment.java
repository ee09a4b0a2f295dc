package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.MarketsListController;

/**
 * The user's points of sale; the controller loads the list and offers adding a new one.
 */
public class MarketsListFragment extends BaseFragment {

    public MarketsListController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        controller = new MarketsListController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_markets_list, container, false);
        setupToolbar();
        controller.setup();
        return rootView;
    }
}
