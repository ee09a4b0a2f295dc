package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;

/**
 * Read-only view of a statement distribution (e-mail, period and format); the activity's controller draws it.
 */
public class StatementDistributionViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_statement_distribution_view_form, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActivityHost) getActivity()).getFormController().drawForm();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
