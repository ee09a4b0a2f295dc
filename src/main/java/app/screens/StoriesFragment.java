/*
 * Inflates the stories layout and, on every start, asks the host's form controller to draw the
 * form, so the host activity must be an ActivityHost.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.hosts.ActivityHost;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class StoriesFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null with no view while the host activity is already initialized.
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_stories, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null)
            ((ActivityHost) getActivity()).getFormController().drawForm();
    }


}
