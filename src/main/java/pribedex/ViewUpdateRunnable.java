/*
 * Carries one boolean to the main thread and applies it according to action, and the action fixes
 * target's type. Action 0 enables the PribeDex next-step button, 1 shows or dismisses the password
 * screen's default dialog, 2 sets the languages screen's loading state, and 3 hides or shows a
 * ViewGroup. A target of the wrong type for its action fails the cast, and any other action value
 * does nothing.
 */
package pribedex;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.changepassword.ChangePasswordFragment;
import app.changepassword.PasswordPresenterImpl;
import app.changepassword.PasswordView;
import app.language.ErrorView;
import app.language.LanguagesFragment;
import app.language.LanguagesPresenter;
import app.util.DialogHelper;

import com.valritix.mbcphone.view.styled.StyledGradientButton;


public final class ViewUpdateRunnable implements Runnable {
    public final int action;
    /**
     * Its type must match action: PribeDexPresenter, PasswordPresenterImpl, LanguagesPresenter or
     * ViewGroup for actions 0 to 3.
     */
    public final Object target;
    public final boolean enabled;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                PribeDexView view = ((PribeDexPresenter) target).view;
                if (view != null) {
                    ((StyledGradientButton) ((PribeDexFragment) view).binding.A).setEnabled(enabled);
                }
                break;
            }
            case 1: {
                PasswordView view = ((PasswordPresenterImpl) target).view;
                if (view != null) {
                    Fragment fragment = (ChangePasswordFragment) view;
                    // Skipped when the fragment has no activity, because the dialog needs one.
                    if (fragment.getActivity() != null) {
                        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                        // true shows the dialog and false dismisses it.
                        if (enabled) {
                            DialogHelper.showDefaultTextDialog(activity);
                        } else {
                            DialogHelper.dismissDefaultDialog(activity);
                        }
                    }
                }
                break;
            }
            case 2: {
                ErrorView view = ((LanguagesPresenter) target).view;
                if (view != null) {
                    ((LanguagesFragment) view).setLoading(enabled);
                }
                break;
            }
            // The flag is inverted here: true hides the group with GONE and false makes it
            // visible.
            case 3: {
                ((ViewGroup) target).setVisibility(enabled ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    public ViewUpdateRunnable(Object target, boolean enabled, int action) {
        this.action = action;
        this.target = target;
        this.enabled = enabled;
    }
}
