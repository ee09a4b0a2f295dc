/*
 * Tracks which payment orders are marked for a mass action and whether the mass-action menu item
 * may be shown. The constructor builds the allowed-action tables from fixed defaults for the
 * DRAFTS and NEW categories. It adds, for each status id the encrypted database lists under those
 * categories, the mass-capable actions that status permits. isSelectable and canSelect test orders
 * and the current filter against those tables, select and addAll record marked ids in three
 * collections, and reset empties them. Each listener is optional and null-checked before it is
 * told about refreshes, highlight changes or new counts. filter must be set before canSelect or
 * updateMenu runs.
 */
package app.selection;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.screens.BaseFilterFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.PaymentOrder;

import app.bank.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.filter.state.PaymentOrderFilterState;

import app.selection.SelectionController;

import app.model.BankData;
import app.model.DocAction;

/**
 * State for checking multiple payments from the list
 */
public final class PaymentOrderSelection implements SelectionMode {

	/**
	 * Used by isSelectable to look up the payer account within the current customer.
	 */
	public final BankData repository;

	public PaymentOrderFilterState filter;

	public final OrderActions actions;

	public MenuHolder menuHolder;

	/**
	 * Ids of every selected order, used for the count sent to the counter listener.
	 */
	public final HashSet selectedIds;

	/**
	 * Ids of selected orders whose massPayment is 0, and the counter is told whether this set is
	 * non-empty.
	 */
	public final HashSet selectedFree;

	/**
	 * Maps a status to the set of selected order ids with that status, unlike actions.orderGroups,
	 * which maps a status to its allowed actions.
	 */
	public final HashMap orderGroups;

	/**
	 * Set from outside, and updateMenu shows the item only when this is true.
	 */
	public boolean ready;

	/**
	 * Holds the result of the last updateMenu call and is what isActive returns.
	 */
	public boolean actionAvailable;

	public boolean highlighted;

	public boolean inProgress;

	public ChangeListener changeListener;

	public RefreshListener refreshListener;

	public SelectionController counterListener;

	public PaymentOrderSelection() {
		actions = new OrderActions();
		actions.groupedOrders = new HashMap();
		// Both maps must exist before collectActions runs, because it writes into orderGroups.
		actions.orderGroups = new HashMap();

		//form default action groups
		actions.groupedOrders.put("DRAFTS", new ArrayList());
		actions.groupedOrders.put("NEW", new ArrayList());

		((List)actions.groupedOrders.get("DRAFTS")).add(new DocAction("SIGN_AND_SEND"));
		((List)actions.groupedOrders.get("DRAFTS")).add(new DocAction("REFUSE"));

		((List)actions.groupedOrders.get("NEW")).add(new DocAction("SIGN_AND_SEND"));
		((List)actions.groupedOrders.get("NEW")).add(OrderActions.acceptAction);

		// collectActions keeps, for each status, only actions named in OrderActions.actionNames
		// and skips statuses with none, so orders in such a status are never selectable.
		ArrayList draftOrders =  MBSClient.instance.encryptedDatabase.getStatusIds("PaymentOrder", "DRAFTS");
		ArrayList newOrders   =  MBSClient.instance.encryptedDatabase.getStatusIds("PaymentOrder", "NEW");

		actions.collectActions(draftOrders);
		actions.collectActions(newOrders);

		selectedIds = new HashSet();
		selectedFree = new HashSet();
		orderGroups = new HashMap();
		actionAvailable = false;
		highlighted = false;
		ready = false;
		repository = MBSClient.instance.pushController.bankData;
	}

	@Override
	public final void activate() {
		this.inProgress = true;
		if(this.refreshListener != null) {
			this.refreshListener.refresh();
		}
	}

	@Override
	public final boolean isActive() {
		return this.actionAvailable;
	}

	@Override
	public final void reset() {
		// After the clears, the counter listener receives a count of 0 and false.
		this.inProgress = false;
		this.selectedIds.clear();
		this.selectedFree.clear();
		this.orderGroups.clear();
		if(this.refreshListener != null) {
			this.refreshListener.refresh();
		}
		if(this.counterListener != null) {
			this.counterListener.updateSelection(this.selectedIds.size(), this.selectedFree.size() > 0);
		}
	}

	@Override
	public final void setHighlighted(boolean value) {
		highlighted = value;
		if(this.changeListener != null) {
			this.changeListener.onChanged();
		}
	}

	/**
	 * Three checks in order: the payer account must belong to the current customer, advanced use
	 * must be allowed for that account, and the order's status must have allowed mass actions.
	 */
	public final boolean isSelectable(PaymentOrder order) {
		Account account = this.repository.findAccountInCustomer(order.payerAccount, AccountUtils.getCurrentCustomerId());
		if (account == null) {
			return false;
		}
		if (!PermissionChecker.getInstance().canUseAdvancedFor(account.accountNumber, account.accountOwner)) {
			return false;
		}

		return this.actions.orderGroups.containsKey(order.status);

	}

	/**
	 * Validation status
	 * @return selection allowed flag
	 */
	public final boolean canSelect() {

		// A status of -1 means the filter is set by category, so the category is looked up among
		// the default groups instead.
		boolean showMassPaymentForm = this.filter.statusCode != -1
				? this.actions.orderGroups.containsKey(this.filter.statusCode)
				: this.actions.groupedOrders.containsKey(this.filter.categoryCode);

		// All three must hold; for example, a statusCode with no entry in actions.orderGroups
		// yields false whatever the permission.
		boolean permitted = PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId());
		return showMassPaymentForm && permitted
				&& !DocumentUtils2.isSessionRemote();
	}

	/**
	 * A null list is ignored, items that are not PaymentOrder are skipped, and the counter
	 * listener is notified once for each order selected.
	 */
	public final void addAll(List documents) {
		if (documents == null) {
			return;
		}
		for (Object obj : documents) {
			if (obj instanceof PaymentOrder) {
				PaymentOrder document = (PaymentOrder) obj;
				if (this.isSelectable(document)) {
					this.select(document);
				}
			}
		}
	}


	/**
	 * The sets make repeat selection harmless: selecting id 7 (massPayment 0, status 3) and then
	 * id 9 (massPayment 1, status 3) gives selectedIds {7,9}, selectedFree {7}, orderGroups
	 * {3:{7,9}}, and the counter receives (2, true).
	 */
	public final void select(PaymentOrder order) {
		this.selectedIds.add(order.bankRecordId);
		if(order.massPayment == 0) {
			this.selectedFree.add(order.bankRecordId);
		}

		Set defaultSet;
		if(this.orderGroups.containsKey(order.status)) {
			defaultSet = (Set)this.orderGroups.get(order.status);
		} else {
			defaultSet = new HashSet();
		}
		defaultSet.add(order.bankRecordId);
		this.orderGroups.put(order.status, defaultSet);
		if(this.counterListener != null) {
			this.counterListener.updateSelection(this.selectedIds.size(), this.selectedFree.size() > 0);
		}
	}

	/**
	 * menuHolder is cast to BaseFilterFragment, so only that type may be assigned here.
	 */
	public final void updateMenu() {
		boolean visible = canSelect() && this.ready;
		this.actionAvailable = visible;
		if(this.menuHolder != null && ((BaseFilterFragment)this.menuHolder).optionalActionItem != null) {
			((BaseFilterFragment)this.menuHolder).optionalActionItem.setVisible(visible);
		}
	}

}
