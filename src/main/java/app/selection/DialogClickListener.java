/*
 * Handles clicks for ConfirmationBar, with the action id fixed per instance. Id 0 closes the
 * hosting activity, 1 activates the decision listener, and 2 resets it and returns the header to
 * cancel mode. Any other id opens an ActionsDialog over the owner's options.
 */
package app.selection;

import android.view.View;

import app.selection.SelectionMode;

import com.valritix.mbcphone.dialogs.ActionsDialog;

public final class DialogClickListener implements View.OnClickListener {

    public final int actionId;
    public final ConfirmationBar owner;

    public DialogClickListener(ConfirmationBar owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        switch(actionId) {
            case 0:
                owner.fragment.getActivity().finish();
                break;
            case 1:
                SelectionMode decisionListener = owner.decisionListener;
                if (decisionListener != null) {
                    decisionListener.activate();
                }
                break;
            case 2:
                decisionListener = owner.decisionListener;
                if (decisionListener != null) {
                    decisionListener.reset();
                }
                // Cancel mode is restored even when no decision listener is set.
                owner.showCancelMode();
                break;
            default:
                ActionsDialog actionsDialog = new ActionsDialog(owner.fragment.requireContext(),
                        owner.options, 0);
                // The owner's ActionListener is attached before show(), so it is in place for the
                // first interaction.
                actionsDialog.listener = owner.dialog;
                actionsDialog.show();
                break;
        }
    }
}
