/*
 * A selection bar that also hides or shows a set of target views when select-all is toggled. Each
 * constructor makes the given selection the callback, registers this bar as its counter listener
 * and creates a PanelBinding for the fragment. The mode decides which MultiClickListener id goes
 * on the bottom-bar button, 18 or 20. It also decides how the fragment's root view is fetched
 * while toggling.
 */
package app.selection;

import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.MultiClickListener;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.selection.DocumentSelectionState;
import app.selection.SbpPaymentSelection;
import app.transition.TransitionUtils;

/**
 * The constructor fixes mode for good. Mode 0 is for DocumentSelectionState and 1 for
 * SbpPaymentSelection.
 */
public final class TransitionSelectionBar extends SelectionController {

    public final app.ui.binding.PanelBinding transitionManager;

    /**
     * These views are hidden while everything is selected and shown otherwise. They may be null,
     * in which case toggling only updates the selection.
     */
    public final View[] targets;
    public final int mode;

    public TransitionSelectionBar(BaseFragment fragment, ViewGroup header, ViewGroup bottomLayout,
                                  DocumentSelectionState selection, View[] targets) {
        super(fragment, header, bottomLayout);
        // The base constructor has already run setupClickListeners() with mode still 0, which is
        // this constructor's mode.
        this.mode = 0;
        callback = selection;
        selection.counterListener = this;
        transitionManager = new app.ui.binding.PanelBinding(fragment);
        this.targets = targets;
    }

    public TransitionSelectionBar(BaseFragment fragment, ViewGroup header, ViewGroup bottomLayout,
                                  SbpPaymentSelection selection, View[] targets) {
        super(fragment, header, bottomLayout);
        this.mode = 1;
        // The base constructor ran setupClickListeners() before mode was set, so the pay button
        // got the mode 0 listener; it is set again for this mode.
        setupClickListeners();
        callback = selection;
        selection.counterListener = this;
        transitionManager = new app.ui.binding.PanelBinding(fragment);
        this.targets = targets;
    }

    @Override
    public final void setupClickListeners() {
        // For mode 1 this method runs twice. Each setOnClickListener replaces the earlier one, so
        // only the id 20 listener stays on the button, and the header buttons get fresh
        // SelectionClickListeners.
        View payButton = bottomBar.findViewById(ViewIds.button);
        switch (mode) {
            case 0:
                super.setupClickListeners();
                payButton.setOnClickListener(new MultiClickListener(18, this));
                break;

            default:
                super.setupClickListeners();
                payButton.setOnClickListener(new MultiClickListener(20, this));
        }
    }

    @Override
    public final void toggleSelectAll() {
        switch (mode) {
            case 0:
                // The base toggle flips allSelected before the targets read it.
                super.toggleSelectAll();
                if (targets != null) {
                    // getView can return null when the fragment has no view, whereas mode 1 uses
                    // requireView, which throws IllegalStateException in that case.
                    ViewGroup parent = (ViewGroup) fragment.getView();
                    TransitionUtils.beginDelayedTransition(parent, null);
                    for (View view: targets) {
                        // Example: toggling to all selected makes allSelected true and every
                        // target becomes GONE; toggling again makes them VISIBLE.
                        view.setVisibility(allSelected ? View.GONE : View.VISIBLE);
                    }
                }
                break;

            default:
                super.toggleSelectAll();
                if (targets != null) {
                    ViewGroup parent = (ViewGroup) fragment.requireView();
                    TransitionUtils.beginDelayedTransition(parent, null);
                    for (View view: targets) {
                        view.setVisibility(allSelected ? View.GONE : View.VISIBLE);
                    }
                }
                break;
        }
    }
}
