/*
 * Inflates fragment_service_petition_edit_form as the root view, but returns no view when the host
 * activity's hasInitialized flag is set. With no activity attached, the flag check is skipped.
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
 * Fragment, holding Petition form
 */
public class ServicePetitionEditFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getActivity() != null) {
            // The activity must be both a BaseActivity and a StatusBarColorActivity, or these
            // casts throw.
            if (((StatusBarColorActivity) (BaseActivity) this.getActivity()).hasInitialized) {
                return null;
            }
        }
        rootView = inflater.inflate(LayoutIds.fragment_service_petition_edit_form, container, false);
        return rootView;
    }
}
