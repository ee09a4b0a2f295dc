package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.MarketInfoFormController;

/**
 * Details of one point of sale (BankRecordID); the controller loads them and fills the screen.
 */
public class MarketInfoFragment extends BaseFragment {

    public MarketInfoFormController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        controller = new MarketInfoFormController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_market_info_form, container, false);
        setupToolbar();
        controller.setup();
        return rootView;
    }
}
