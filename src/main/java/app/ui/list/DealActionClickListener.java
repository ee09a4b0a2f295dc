/*
 * Handles a click on an investment deal row. Action 0 hands the deal to the presenter's actions
 * handler and opens its choose-actions dialog. Any other action opens the deal's document petition
 * form in view mode.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.widget.forms.InvestmentDealActionsHandler;
import com.valritix.mbcphone.widget.presenter.InvestmentDealsListPresenter;

import app.util.DialogArgs;

import app.util.FormUtils;

public final class DealActionClickListener implements View.OnClickListener {

	public final TransactionCardViewHolder host;
	public final ListListener presenter;
	public final InvestmentDeal deal;
	public final int action;

	public DealActionClickListener(TransactionCardViewHolder host, ListListener presenter, InvestmentDeal deal, int action) {
		this.host = host;
		this.presenter = presenter;
		this.deal = deal;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		// Both branches cast presenter to InvestmentDealsListPresenter, so any other ListListener
		// makes a click throw ClassCastException.
		switch (action) {

			case 0: {
				// The row position is read before either action.
				host.getBindingAdapterPosition();
				InvestmentDealActionsHandler handler = ((InvestmentDealsListPresenter) presenter).actionsHandler;
				// The deal is set before the dialog opens so the chosen action applies to this
				// deal.
				handler.setDocument(deal);
				handler.showActionsChooseDialog();
				break;
			}
			default: {
				host.getBindingAdapterPosition();
				// requireActivity throws if the fragment is not attached, and the activity must be
				// an AppCompatActivity for the cast below.
				FragmentActivity activity = ((Fragment) ((InvestmentDealsListPresenter) presenter).fragment).requireActivity();
				// The deal's ProductType value selects the form, and its bankRecordId is added to
				// the extras under BankRecordID.
				String docType = deal.getStringValue("ProductType");
				Bundle extras = DialogArgs.create(2, "ActionID", "VIEW");
				extras.putString("BankRecordID", deal.bankRecordId);
				FormUtils.showDocumentPetition((AppCompatActivity) activity, extras, docType);
				break;
			}
		}
	}

}
