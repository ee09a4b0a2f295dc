package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valritix.mbcphone.widget.forms.StorySlideFormController;

import app.base.BaseActivity;
import app.resources.LayoutIds;

/**
 * One slide of a story, shown inside the story screen; StorySlideFormController draws it from
 * the slide and story id in the arguments.
 */
public class StorySlideFragment extends BaseFragment {

    public StorySlideFormController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((BaseActivity) getActivity()).hasInitialized)
            return;
        controller = new StorySlideFormController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_story_slide, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        controller.drawForm();
    }
}
