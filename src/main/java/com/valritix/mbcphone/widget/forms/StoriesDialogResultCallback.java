/*
 * Sends fragment results for a stories screen to static controller handlers, together with the
 * request key and the bundle. Kind 0 requests analytics and any other kind moves the story page.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class StoriesDialogResultCallback implements FragmentResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final StoriesFormController target;

    public StoriesDialogResultCallback(StoriesFormController storiesFormController, int kind) {
        this.kind = kind;
        this.target = storiesFormController;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        switch (this.kind) {
            case 0:
                StoriesFormController.onAnalyticsRequested(this.target, str, bundle);
                return;
            // Every nonzero kind moves the story page, using the same request key and bundle as
            // the analytics path.
            default:
                StoriesFormController.moveStoryPage(this.target, str, bundle);
                return;
        }
    }
}
