/*
 * Adapts a SummaryBinding to AcquiringDetailsView. The header layout serves as the actions
 * container, and the view held by the footer wrapper serves as the main action button.
 */
package app.petition.view;

import android.widget.Button;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledGradientButton;

import app.ui.binding.SummaryBinding;
import details.AcquiringDetailsView;

public final class ActionButtonsHolder implements AcquiringDetailsView {
    /**
     * Must be assigned before either getter is called, because both read it directly.
     */
    public SummaryBinding buttons;

    @Override
    public final LinearLayout getActionsContainer() {
        LinearLayout container = this.buttons.headerLayout;
        return container;
    }

    @Override
    public final Button getMainActionButton() {
        // The view the footer wrapper holds must be a StyledGradientButton, otherwise the cast
        // throws.
        StyledGradientButton button = (StyledGradientButton) this.buttons.footerBinding.target;
        return button;
    }
}
