package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;

/**
 * One tariff of a tariff group (arguments BankRecordID, TariffGroups, Contract), drawn by the
 * host activity's form controller once the view exists.
 */
public class TariffViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_tariff_view_form, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActivityHost) requireActivity()).getFormController().drawForm();
    }
}
