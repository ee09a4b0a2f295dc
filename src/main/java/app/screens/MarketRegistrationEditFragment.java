/*
 * Inflates the market registration edit form into the inherited rootView unless the host activity
 * is already initialized.
 */
package app.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.resources.LayoutIds;

public class MarketRegistrationEditFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Activity activity = getActivity();
        // A null activity skips the guard and still inflates; a non-null host must be a
        // BaseActivity for the cast to succeed.
        if (activity != null && ((BaseActivity) activity).hasInitialized)
            return null;

        rootView = inflater.inflate(LayoutIds.fragment_market_registration_edit_form, container, false);
        return rootView;
    }
}
