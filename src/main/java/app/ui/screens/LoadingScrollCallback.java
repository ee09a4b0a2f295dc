/*
 * Raises a shared flag for the span of a transition: set on start, cleared on end. The casts
 * require loadingState.state to hold an AtomicBoolean. When scrollOnStart is true, the
 * RecyclerView also jumps to scrollPosition as the transition starts, so the list is placed before
 * the animation runs.
 */
package app.ui.screens;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppServices;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadingScrollCallback extends TransitionListenerAdapter {
    public final AppServices loadingState;
    public final int scrollPosition;
    public final boolean scrollOnStart;
    public final RecyclerView recyclerView;

    public LoadingScrollCallback(AppServices loadingState, boolean scrollOnStart, RecyclerView recyclerView, int scrollPosition) {
        this.loadingState = loadingState;
        this.scrollOnStart = scrollOnStart;
        this.recyclerView = recyclerView;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        ((AtomicBoolean) loadingState.state).set(true);
        // scrollToPosition moves without a smooth-scroll animation.
        if (scrollOnStart) {
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ((AtomicBoolean) loadingState.state).set(false);
    }
}
