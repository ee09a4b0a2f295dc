/*
 * Runs one of two callbacks on a given target, chosen by code: 0 delivers a StoryProgressIndicator
 * timer tick, and any other code auto-scrolls an AutoNestedScrollView.
 */
package com.valritix.mbcphone.view;

public final class DispatchRunnable implements Runnable {

    public final int code;

    public final Object target;
    
    public DispatchRunnable(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void run() {
        final int code = this.code;
        final Object target = this.target;
        switch (code) {
            // The target must match the code, or the cast fails.
            case 0:
                StoryProgressIndicator.AnimationTimer.Listener listener = (StoryProgressIndicator.AnimationTimer.Listener) target;
                listener.onTick(); break;
            default:
                AutoNestedScrollView view = (AutoNestedScrollView) target;
                AutoNestedScrollView.autoScroll(view); break;
        }
    }
    
}
