/*
 * Passes a fragment result's key and Bundle to one of two StoryFormController handlers, chosen by
 * the branch number given to the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class StoryFormResultListener implements FragmentResultListener {

    public final int branch;
    public final StoryFormController controller;

    public StoryFormResultListener(StoryFormController storyFormController, int n10) {
        this.branch = n10;
        this.controller = storyFormController;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        int branch = this.branch;
        StoryFormController controller = this.controller;
        // Branch 0 goes to onPauseResult; every other value goes to onMoveButtonResult. Both get
        // the result key unchanged.
        switch (branch) {
            case 0:
                controller.onPauseResult(str, bundle);
                return;
            default:
                controller.onMoveButtonResult(str, bundle);
                return;
        }
    }
}
