/*
 * A selection bar for confirming or declining a transaction. It links the presenter back to
 * itself, builds a two-entry option list from localized confirm and decline strings, and wires the
 * header and bottom-bar buttons to DialogClickListener ids 0 to 3, where id 3 on the bottom-bar
 * button opens an options dialog.
 */
package app.selection;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.attachment.upload.ResourceStrings;
import app.exchange.rate.ExchangeRatesPresenter;
import app.payconfirm.ConfirmDecision;
import app.payconfirm.DecisionOption;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.dialogs.ActionListener;

public final class ConfirmationBar extends SelectionController {
    public final ArrayList options;
    public final ActionListener dialog;
    public final ExchangeRatesPresenter decisionListener;

    public ConfirmationBar(Fragment fragment, ViewGroup header, ViewGroup bottomLayout,
                    ExchangeRatesPresenter decisionListener, ActionListener actionListener) {
        super(fragment, header, bottomLayout);
        dialog = actionListener;
        this.decisionListener = decisionListener;
        // Gives the presenter a back-reference to this bar.
        decisionListener.callback = this;
        String confirm = ResourceStrings.getString(fragment.getContext(), ResourceIds.pctransactionConfirm);
        String decline = ResourceStrings.getString(fragment.getContext(), ResourceIds.pctransactionDecline);
        options = new ArrayList<>();
        // Confirm is added first and decline second, which fixes their order in the list handed to
        // the dialog.
        options.add(new DecisionOption(ConfirmDecision.CONFIRM, confirm));
        options.add(new DecisionOption(ConfirmDecision.DECLINE, decline));
    }

    @Override
    public final void setupClickListeners() {
        // This runs from the base constructor before dialog, decisionListener and options are
        // assigned. That is fine because the listeners read those fields only when a click
        // happens.
        cancelButton.setOnClickListener(new DialogClickListener(this, 0));
        selectAllButton.setOnClickListener(new DialogClickListener(this, 1));
        clearButton.setOnClickListener(new DialogClickListener(this, 2));
        bottomBar.findViewById(ViewIds.button).setOnClickListener
                (new DialogClickListener(this, 3));
    }
}
