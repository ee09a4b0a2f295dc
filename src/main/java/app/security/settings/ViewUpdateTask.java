package app.security.settings;

import android.view.View;

/**
 * Posted to the main thread so view changes from callbacks run on the UI thread; the case index
 * picks the change and flag is its value.
 */
public final class ViewUpdateTask implements Runnable {

    public final boolean flag;
    public final SecuritySettingsPresenterImpl presenter;
    public final int caseIndex;

    public ViewUpdateTask(SecuritySettingsPresenterImpl presenter, boolean flag, int caseIndex) {
        this.caseIndex = caseIndex;
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Case 0 is progress, 1 is select-button visibility, 2 is the last-auth switch; any other
        // index sets the fingerprint switch.
        switch (caseIndex) {
            case 0:
                SecuritySettingsView view = presenter.view;
                if (view != null) { ((SecuritySettingsFragment) view).showProgress(flag); }
                break;
            case 1: {
                SecuritySettingsView view2 = presenter.view;
                if (view2 != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) view2;
                    fragment.selectButton.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 2: {
                SecuritySettingsView view3 = presenter.view;
                if (view3 != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) view3;
                    // The listener is detached so setting the switch from code does not send
                    // another server request.
                    fragment.lastAuthSwitch.setOnCheckedChangeListener(null);
                    fragment.lastAuthSwitch.setChecked(flag);
                    fragment.lastAuthSwitch.setOnCheckedChangeListener(fragment);
                }
                break;
            }
            default:
                SecuritySettingsView view4 = presenter.view;
                if (view4 != null) { ((SecuritySettingsFragment) view4).setFingerprintSwitchChecked(flag); }
                break;
        }
    }
}
