/*
 * A selection bar for payment-order selection. It makes the selection its callback, registers
 * itself as the selection's counter listener and creates a PanelBinding for the fragment. It also
 * adds a MultiClickListener with id 19 on the bottom-bar button.
 */
package app.selection;

import android.view.ViewGroup;

import app.auth.ui.MultiClickListener;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.selection.PaymentOrderSelection;

public final class TransitionBar extends SelectionController {

    public final app.ui.binding.PanelBinding transitionManager;

    public TransitionBar(BaseFragment fragment, ViewGroup header, ViewGroup bottomLayout,
                         PaymentOrderSelection selection) {
        super(fragment, header, bottomLayout);
        callback = selection;
        selection.counterListener = this;
        transitionManager = new app.ui.binding.PanelBinding(fragment);
    }

    @Override
    public final void setupClickListeners() {
        // Keeps the base header listeners before adding the button listener.
        super.setupClickListeners();
        bottomBar.findViewById(ViewIds.button).setOnClickListener(new MultiClickListener(19, this));
    }
}
