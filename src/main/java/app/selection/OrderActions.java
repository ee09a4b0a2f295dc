package app.selection;

import app.util.FormUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.ActionGroup;
import app.model.DocAction;

public final class OrderActions {

	public HashMap groupedOrders;

	public HashMap orderGroups;

	/** Accept group of actions */
	public static final DocAction acceptAction = new DocAction("ACCEPT");

	/**
	 * Codes of the actions that can be applied to several marked documents
	 * simultaneously.
	 */
	public static final ArrayList actionNames = new ArrayList();

	static {
		actionNames.add("SIGN_AND_SEND");
		actionNames.add("REFUSE");
		actionNames.add("SIGN");
		actionNames.add("SEND");
		actionNames.add("ACCEPT");
	}

	/**
	 * Collect the allowed mass actions for each of the given payment order statuses.
	 */
	public final void collectActions(ArrayList lstPaymentOrders) {
		ActionGroup actionGroup;
		ArrayList orderActions;

		// Each entry is a status id; statuses with no allowed mass action get no entry, so
		// containsKey means at least one action is allowed.
		for (Integer order : (ArrayList<Integer>) lstPaymentOrders) {
			actionGroup = FormUtils.getStatusActions("PaymentOrder", order, false);
			orderActions = new ArrayList<DocAction>();
			for (DocAction action : (ArrayList<DocAction>) actionGroup.actions) {
				if (actionNames.contains(action.actionName)) {
					orderActions.add(action);
				}
			}
			// orderGroups must be created before this call; the constructor of
			// PaymentOrderSelection does that.
			if (orderActions.size() > 0)
				orderGroups.put(order, orderActions);
		}
	}

}
