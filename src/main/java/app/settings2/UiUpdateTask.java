/*
 * Runnable posted to the presenter's main-thread handler to apply one sign-in screen change chosen
 * by action. Action 0 opens the restore-access or remind screen, and 1 sets the sign-in button's
 * enabled state. Actions 2 and 3, and any other value, show or hide the scan-QR label, the
 * localization icon and the PC-keys label from enabled. Every branch reads presenter.view when it
 * runs, not when it is posted, so a task queued before onPause clears that field does nothing.
 */
package app.settings2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.RestoreAccessActivity;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.auth.ui.MenuSection;
import app.ui.binding.MainMenuBinding;

public final class UiUpdateTask implements Runnable {
    public final SettingsPresenter presenter;
    public final boolean enabled;
    /**
     * Picks the branch in run; the fragment posts 4 for the PC-keys label, which falls to default.
     */
    public final int action;

    public UiUpdateTask(SettingsPresenter presenter, boolean enabled, int action) {
        this.action = action;
        this.presenter = presenter;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (action) {
            // With enabled true it starts RestoreAccessActivity for a result with request code
            // 136, which SignInFragment.onActivityResult handles. With false it starts
            // ContainerActivity aimed at the remind-login-or-password section. It starts neither
            // when the fragment has no context.
            case 0: {
                SignInView signInView = this.presenter.view;
                if (signInView != null) {
                    Fragment fragment = (SignInFragment) signInView;
                    if (fragment.getContext() != null) {
                        Intent startIntent = new Intent();
                        if (this.enabled) {
                            startIntent.setClass(fragment.getActivity(), RestoreAccessActivity.class);
                            fragment.startActivityForResult(startIntent, 136);
                        } else {
                            startIntent.setClass(fragment.getContext(), ContainerActivity.class);
                            startIntent.putExtra("TARGET_FRAGMENT", MenuSection.REMIND_LOGIN_OR_PASSWORD);
                            fragment.getContext().startActivity(startIntent);
                        }
                    }
                }
                return;
            }
            case 1: {
                SignInView signInView = this.presenter.view;
                if (signInView != null) {
                    ((StyledGradientButton) ((SignInFragment) signInView).binding.button).setEnabled(this.enabled);
                }
                return;
            }
            case 2: {
                SignInView signInView = this.presenter.view;
                if (signInView != null) {
                    ((StyledAppCompatTextView) ((MainMenuBinding) ((SignInFragment) signInView).binding.icon).scanQrLabel)
                            .setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                }
                return;
            }
            case 3: {
                SignInView signInView = this.presenter.view;
                if (signInView != null) {
                    ((StyledImageView) ((SignInFragment) signInView).binding.label).setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                SignInView signInView = this.presenter.view;
                if (signInView != null) {
                    ((StyledAppCompatTextView) ((MainMenuBinding) ((SignInFragment) signInView).binding.icon).pcKeysLabel)
                            .setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                }
                return;
            }
        }
    }
}
