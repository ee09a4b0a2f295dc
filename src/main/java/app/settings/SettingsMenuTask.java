/*
 * Runs one settings action on the main thread, chosen by the code fixed at construction. Codes 0
 * to 3, 5, 6 and the default case (code 7 from the fragment) open a screen or the exit dialog from
 * the fragment's activity. Code 4 comes from the presenter's error callback and updates the device
 * count text. Each case first checks presenter.view, and every case except 4 also checks the
 * activity, so a task that runs after onPause does nothing. Codes 6 and default start their screen
 * from the fragment so the result returns to its onActivityResult.
 */
package app.settings;

import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.callbacks.TargetCallback;

import app.util.DialogHelper;
import app.auth.ui.MenuSection;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.transition.TransitionUtils;
import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MyDevicesActivity;
import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import mbc.docs.sync.SessionState;

public final class SettingsMenuTask implements Runnable {
    /**
     * Any value other than 0 to 6 selects the language screen.
     */
    public final int action;
    /**
     * The presenter's view and session are read when the task runs, not when it is posted.
     */
    public final SettingsPresenterImpl presenter;

    public SettingsMenuTask(SettingsPresenterImpl presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                if (this.presenter.view != null) {
                    // Every case casts view to SettingsFragment, so that is the only type that may
                    // be set as the presenter's view.
                    Fragment fragment = (SettingsFragment) this.presenter.view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), ContainerActivity.class);
                        intent.putExtra("TARGET_FRAGMENT", MenuSection.ABOUT_APP);
                        fragment.getActivity().startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                if (this.presenter.view != null) {
                    Fragment fragment = (SettingsFragment) this.presenter.view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), SecuritySettingsActivity.class);
                        // Started from the activity and not for a result, so nothing comes back to
                        // the fragment.
                        fragment.getActivity().startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                if (this.presenter.view != null) {
                    Fragment settingsFragment = (SettingsFragment) this.presenter.view;
                    if (settingsFragment.getActivity() != null) {
                        Intent intent = new Intent(settingsFragment.getActivity(), MyDevicesActivity.class);
                        // The settings activity's own extras, including IS_LANGUAGE_CHANGED once
                        // it has been set, are copied into the devices intent. With no extras, the
                        // intent is sent without any.
                        if (settingsFragment.getActivity().getIntent().getExtras() != null) {
                            intent.putExtras(settingsFragment.getActivity().getIntent().getExtras());
                        }
                        settingsFragment.getActivity().startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                if (this.presenter.view != null) {
                    Fragment settingsFragment = (SettingsFragment) this.presenter.view;
                    if (settingsFragment.getActivity() != null) {
                        // The app-wide repository is passed as the dialog's last argument. Its
                        // target, cast to SessionState, supplies the context for the exit prompt
                        // text. The fragment's activity must be an AppCompatActivity.
                        TargetCallback adapter = MBSClient.instance.repository;
                        DialogHelper.showMessageDialog((AppCompatActivity) settingsFragment.getActivity(), ResourceStrings.getString(((SessionState) adapter.target).context, ResourceIds.dialogAreYouSureToExit), null, adapter);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                if (this.presenter.view != null) {
                    // After a failed device-list request, the count shows the minusLabel string,
                    // taken from the session context, instead of a number.
                    String text = ResourceStrings.getString(this.presenter.session.context, ResourceIds.minusLabel);
                    SettingsFragment settingsFragment = (SettingsFragment) this.presenter.view;
                    // No activity check is needed here. view is set only by an onResume that
                    // already found a binding, so binding is non-null.
                    TransitionUtils.beginDelayedTransition((RelativeLayout) settingsFragment.binding.seventh, null);
                    ((StyledAppCompatTextView) settingsFragment.binding.eighth).setText(text);
                    return;
                }
                return;
            }
            case 5: {
                if (this.presenter.view != null) {
                    Fragment fragment = (SettingsFragment) this.presenter.view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), PushSettingsActivity.class);
                        if (fragment.getActivity().getIntent().getExtras() != null) {
                            intent.putExtras(fragment.getActivity().getIntent().getExtras());
                        }
                        fragment.getActivity().startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                if (this.presenter.view != null) {
                    Fragment fragment = (SettingsFragment) this.presenter.view;
                    if (fragment.getActivity() != null) {
                        // 104 must match the code onActivityResult checks, where a RESULT_OK
                        // answer reopens the main screen.
                        fragment.startActivityForResult(new Intent(fragment.getActivity(), BottomMenuSettingsActivity.class), 104);
                        return;
                    }
                    return;
                }
                return;
            }
            // Reached by code 7 and by any code not listed above.
            default: {
                if (this.presenter.view != null) {
                    Fragment fragment = (SettingsFragment) this.presenter.view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), AppLanguageActivity.class);
                        if (fragment.getActivity().getIntent().getExtras() != null) {
                            intent.putExtras(fragment.getActivity().getIntent().getExtras());
                        }
                        // Request code 103 returns the result to the fragment, which recreates the
                        // activity on RESULT_OK.
                        fragment.startActivityForResult(intent, 103);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
