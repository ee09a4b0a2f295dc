package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

/**
 * Holds the form of a "My Deal" connection request: the list of fields and the actions button,
 * which MyDealRequestEditFormController fills once the form data has loaded.
 */
public class MyDealRequestEditFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((StatusBarColorActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_my_deal_request_edit_form, container, false);
        return rootView;
    }
}
