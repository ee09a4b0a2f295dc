/*
 * Feeds each AnimationTimer tick to StoryProgressIndicator.advance for the indicator it was built
 * with, which counts the tick and redraws.
 */
package com.valritix.mbcphone.view;

public final class ProgressTickListener implements StoryProgressIndicator.AnimationTimer.Listener {
    
    public final int mode;

    public final StoryProgressIndicator indicator;

    public ProgressTickListener(StoryProgressIndicator indicator, int mode) {
        this.mode = mode;
        this.indicator = indicator;
    }

    @Override
    public final void onTick() {
        final int mode = this.mode;
        StoryProgressIndicator.advance(this.indicator);
    }
    
}
