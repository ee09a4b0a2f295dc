/*
 * Inflates fragment_cur_conversion_edit_form as the fragment's root view, except when the host
 * activity's hasInitialized flag is set, in which case it returns no view.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class CurConversionEditFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no activity attached, the flag is not checked and the layout is inflated.
        if (this.getActivity() != null) {
            if (((StatusBarColorActivity) (BaseActivity) this.getActivity()).hasInitialized) {
                return null;
            }
        }
        rootView = inflater.inflate(LayoutIds.fragment_cur_conversion_edit_form, container, false);
        return rootView;
    }
}
