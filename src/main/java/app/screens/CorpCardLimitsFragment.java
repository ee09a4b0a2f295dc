/*
 * Shows the corporate card limits form by inflating one fixed layout, unless the host activity's
 * hasInitialized flag is already set.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

public class CorpCardLimitsFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a StatusBarColorActivity. When its hasInitialized flag is true, no view
        // is built and null is returned.
        if (((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_corp_card_limits_form, container, false);
        return rootView;
    }
}
