/*
 * Shows the one-time service edit form by inflating a single layout, unless the host activity's
 * hasInitialized flag is set, in which case no view is returned.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

public class OneTimeServiceEditFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host, the flag is not read and the layout is inflated.
        if (getActivity() != null && ((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_one_time_service_edit_form, container, false);
        return rootView;
    }
}
