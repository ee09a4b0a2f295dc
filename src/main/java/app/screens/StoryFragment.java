/*
 * Prepares the story screen: onCreate constructs a StoryFormController with this fragment, and
 * onCreateView inflates the story layout as rootView. Both steps are skipped, with onCreateView
 * returning null, when the hosting activity reports hasInitialized.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.StoryFormController;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;

public class StoryFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return;
        // The controller is created with the fragment and is not kept in a field here.
        new StoryFormController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_story, container, false);
        return rootView;
    }
}
