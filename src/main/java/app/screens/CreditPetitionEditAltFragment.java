/*
 * Shows a credit request form layout with no controller attached. Inflation is skipped, and null
 * returned, when the host activity reports hasInitialized.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * Фрагмент с формой заявки на кредит
 */
public class CreditPetitionEditAltFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is read only when the activity is a BaseActivity; any other host, or none,
        // always gets the inflated form.
        if ((getActivity() instanceof BaseActivity) &&
                ((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_credit_petition_edit_form, container, false);
        return rootView;
    }

}
