/*
 * Shows the credit request form and attaches an IssueCreditPetitionEditFormController to it.
 * Nothing is built when a BaseActivity host reports hasInitialized.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;

/**
 * Фрагмент с формой заявки на кредит
 */
public class CreditPetitionEditFragment extends BaseFragment {
    public IssueCreditPetitionEditFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((getActivity() instanceof BaseActivity) &&
                ((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_credit_petition_edit_form, container, false);
        // The controller is created after rootView is set and receives savedInstanceState, which
        // is null on first creation and holds the saved bundle after recreation.
        controller = new IssueCreditPetitionEditFormController(this, savedInstanceState);

        return rootView;
    }

}
