/*
 * Shows the form for requesting an additional account by inflating its layout into rootView.
 * Nothing is built, and null is returned, when a BaseActivity host reports hasInitialized.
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
 * Фрагмент с формой заявки на открытие дополнительного счета
 */
public class IssueAdditionalAccountPetitionEditFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is consulted only for BaseActivity hosts; other hosts always get the form.
        if ((getActivity() instanceof BaseActivity) &&
                ((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_issue_additional_account_petition_edit_form, container, false);

        return rootView;
    }

}
