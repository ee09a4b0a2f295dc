/*
 * Click listener for a MainPageFragment notice: the mode fixed at construction decides which flag
 * goes into the fragment's app state extras and which next step runs, the recovery access check or
 * the main content.
 */
package app.ui.screens;

import android.view.View;

import app.screens.MainPageFragment;
import app.state.BlockingNoticeHolder;

public final class ButtonClickHandler implements View.OnClickListener {

    public final BlockingNoticeHolder owner;
    public final int mode;
    public ButtonClickHandler(BlockingNoticeHolder prefs, int mode) {
        this.mode = mode;
        this.owner = prefs;
    }

    @Override
    public void onClick(View view) {
        int action = mode;
        BlockingNoticeHolder target = owner;
        // Any non-zero mode takes the rejection path, and only 0 takes the skip path;
        // target.fragment must be a MainPageFragment or the cast throws ClassCastException.
        if (action != 0) {
            MainPageFragment fragment = (MainPageFragment) target.fragment;
            fragment.appState.extras.putBoolean("IsVoluntaryBindingRejected", true);
            ((MainPageFragment)target.fragment).checkRecoveryAccess();
        } else {
            MainPageFragment fragment = (MainPageFragment) target.fragment;
            fragment.appState.extras.putBoolean("IsRecoveryAccessSkiped", true);

            ((MainPageFragment)target.fragment).showMainContent();

        }
    }
}
