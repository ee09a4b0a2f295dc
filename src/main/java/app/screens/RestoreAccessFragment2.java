/*
 * Inflates the restore-access layout and stores it as rootView; when the hosting activity reports
 * hasInitialized, it returns null and no view is built.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class RestoreAccessFragment2 extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getActivity() is cast without a null check, so this needs an attached host.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_restore_access, container, false);
        return rootView;
    }
}
