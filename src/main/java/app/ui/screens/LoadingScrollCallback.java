package app.ui.screens;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppServices;
import app.transition.TransitionCallback;
import app.transition.TransitionInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Raises the shared loading flag for the whole transition and can jump the list to a stored
 * position as it begins.
 */
public final class LoadingScrollCallback extends TransitionCallback {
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
    public final void onStart(TransitionInfo transition) {
        ((AtomicBoolean) loadingState.value).set(true);
        if (scrollOnStart) {
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public final void onEnd() {
        ((AtomicBoolean) loadingState.value).set(false);
    }
}
