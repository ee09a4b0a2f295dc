/*
 * Holds typed references to a story screen: a frame-layout root, a progress bar and a story
 * progress indicator, all stored as given; getRoot returns the frame layout.
 */
package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.StoryProgressIndicator;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledProgressBar;


public final class StoryBinding implements ViewBinding {

    public final StyledFrameLayout root;

    public final StyledProgressBar progressBar;

    public final StoryProgressIndicator progressIndicator;

    @Override
    public final View getRoot() {
        return this.root;
    }

    public StoryBinding(StyledFrameLayout styledFrameLayout, StyledProgressBar styledProgressBar, StoryProgressIndicator storyProgressIndicator) {
        this.root = styledFrameLayout;
        this.progressBar = styledProgressBar;
        this.progressIndicator = storyProgressIndicator;
    }
}
