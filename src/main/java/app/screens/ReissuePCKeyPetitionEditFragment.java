package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * Hosts the edit form of a PayControl key reissue petition; ReissuePCKeyPetitionEditFormController
 * fills it.
 */
public class ReissuePCKeyPetitionEditFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated activity that is already initialized keeps its form; nothing is inflated.
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_reissue_pckey_petition_edit_form, container, false);
        return rootView;
    }
}
