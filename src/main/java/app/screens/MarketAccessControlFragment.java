package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.MarketAccessControlController;

/**
 * Users who may act for one point of sale (BankRecordID); the controller loads and edits the list.
 */
public class MarketAccessControlFragment extends BaseFragment {

    public MarketAccessControlController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        controller = new MarketAccessControlController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_market_access_control, container, false);
        setupToolbar();
        controller.setup();
        return rootView;
    }
}
