/*
 * Shows the SBP connection check screen by inflating one layout, or returns null when the host
 * activity's hasInitialized flag is set.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

public class SbpConnectionCheckFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a StatusBarColorActivity for this cast to succeed.
        if (((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_sbp_connection_check, container, false);
        return rootView;
    }

}
