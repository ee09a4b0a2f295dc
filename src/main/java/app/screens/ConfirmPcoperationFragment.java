package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * Confirmation screen of a PC operation; it only inflates its layout, which the activity's
 * presenter fills with the operation's transactions and steps.
 */
public class ConfirmPcoperationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_confirm_pcoperation, container, false);
        return rootView;
    }
}
