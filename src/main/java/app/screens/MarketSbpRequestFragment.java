/*
 * Inflates the market SBP request edit form layout and returns it as the fragment's view, or
 * returns null when the host activity reports hasInitialized; nothing else is set up here.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class MarketSbpRequestFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is checked for null before the cast, so a detached fragment still inflates.
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_market_sbp_request_edit_form, container, false);

        return rootView;
    }
}
