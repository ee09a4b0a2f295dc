/*
 * Sets the visibility of the four buttons in a main-menu block from four flags fixed at
 * construction: true gives VISIBLE and false gives GONE, so a hidden button takes no space. Action
 * 0 treats target as a SettingsPresenter and changes the block inside its SignInFragment. Any
 * other action treats target as a PinEntryController and changes the block inside its
 * PinCodeFragment. Nothing changes when the presenter or controller has no view.
 */
package app.settings2;

import android.view.View;

import app.pincode.PinCodeFragment;
import app.pincode.PinEntryController;
import app.ui.binding.MainMenuBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatButton;

public final class ButtonVisibilityTask implements Runnable {
    /**
     * In constructor order the flags map to the news, map, next and rates buttons. For example,
     * (true, false, false, true) leaves news and rates visible and removes map and next.
     */
    public final boolean showFirst;
    public final boolean showSecond;
    public final boolean showThird;
    public final boolean showFourth;
    /**
     * Every value other than 0 takes the PIN-entry branch, so target must be a PinEntryController
     * unless action is 0.
     */
    public final int action;
    public final Object target;

    public ButtonVisibilityTask(
            final Object target,
            boolean first,
            boolean second,
            boolean third,
            boolean fourth,
            final int action) {
        this.action = action;
        this.target = target;
        this.showFirst = first;
        this.showSecond = second;
        this.showThird = third;
        this.showFourth = fourth;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // With action 0, target must be a SettingsPresenter, or this cast throws.
                SettingsPresenter presenter = (SettingsPresenter) target;
                // A null view means no fragment to update, so the task returns with no change.
                if (presenter.view != null) {
                    // Its binding's icon field holds the MainMenuBinding whose four buttons are
                    // changed.
                    SignInFragment fragment = (SignInFragment) presenter.view;
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.icon).newsButton)
                            .setVisibility(showFirst ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.icon).mapButton)
                            .setVisibility(showSecond ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.icon).nextButton)
                            .setVisibility(showThird ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.icon).ratesButton)
                            .setVisibility(showFourth ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                PinEntryController controller = (PinEntryController) target;
                if (controller.view != null) {
                    // Here the MainMenuBinding comes from the PinCodeFragment binding's
                    // includedBinding field rather than from icon.
                    PinCodeFragment fragment = (PinCodeFragment) controller.view;
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.includedBinding).newsButton)
                            .setVisibility(showFirst ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.includedBinding).mapButton)
                            .setVisibility(showSecond ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.includedBinding).nextButton)
                            .setVisibility(showThird ? View.VISIBLE : View.GONE);
                    ((StyledAppCompatButton) ((MainMenuBinding) fragment.binding.includedBinding).ratesButton)
                            .setVisibility(showFourth ? View.VISIBLE : View.GONE);
                }
                return;
            }
        }
    }
}
