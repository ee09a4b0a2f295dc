/*
 * Tracks SbpPayment documents marked for a mass action and whether the mass-action menu item may
 * be shown. Whether a status allows mass action is decided by the SessionService created in the
 * constructor. The current customer's PaymentMode must be OTHER_CASES, and the filter's first
 * document type must be SystemFastPay or SystemFastPayBack. select and addAll record ids grouped
 * by status, reset clears them, and each optional listener is null-checked before it hears about
 * refreshes, highlight changes or counts. filter must be set before canSelect or updateMenu runs.
 */
package app.selection;

import app.bank.SessionService;
import android.text.TextUtils;

import app.document.actions.AccountUtils;
import app.screens.BaseFilterFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.filtermodel.FilterState3;

import app.selection.SelectionController;

import app.model.PaymentMode;
import app.model.ScreenState;

/**
 * State for checking multiple payments from the list
 */
public final class SbpPaymentSelection implements SelectionMode {

	public final SessionService cache;

	/**
	 * Ids of every selected payment, and its size is the count sent to the counter listener.
	 */
	public final HashSet selectedIds;

	/**
	 * Maps a status to the set of selected payment ids with that status.
	 */
	public final HashMap groupedPayments;

	public FilterState3 filter;

	public MenuHolder menuHolder;

	public boolean highlighted;

	public boolean actionAvailable;

	/**
	 * Set from outside, and updateMenu shows the item only when this is true.
	 */
	public boolean ready;

	public ChangeListener changeListener;

	public RefreshListener refreshListener;

	public SelectionController counterListener;

	public boolean inProgress;

	public SbpPaymentSelection() {
		cache = new SessionService(25);
		selectedIds = new HashSet();
		groupedPayments = new HashMap();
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
		this.inProgress = false;
		this.selectedIds.clear();
		this.groupedPayments.clear();
		if(this.refreshListener != null) {
			this.refreshListener.refresh();
		}
		if(this.counterListener != null) {
			// The second argument is always true for these payments, while payment orders report
			// whether any free order is selected.
			this.counterListener.updateSelection(this.selectedIds.size(), true);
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
	 * Check if selection is possible for this payment
	 * @return true if payment can be selected
	 */
	public final boolean isSelectable(SbpPayment payment) {
		// The checks run in order: the status must allow mass action, the customer mode must be
		// OTHER_CASES, and both receiver name fields must be present.
		if(!this.cache.allowsMassAction(payment.status)) {
			return false;
		}
		if (MBSClient.instance.pushController.screenState.cache.get(AccountUtils.getCurrentCustomerId()) != PaymentMode.OTHER_CASES) {
			return false;
		}
		String receiverName = payment.getStringValue("ReceiverName");
		String receiverSurname = payment.getStringValue("ReceiverSurname");
		// TextUtils.isEmpty treats null and "" alike, so a payment missing either field is
		// rejected.
		return !TextUtils.isEmpty(receiverName)
				&& !TextUtils.isEmpty(receiverSurname);
	}

	/**
	 * Validation status
	 * @return selection allowed flag
	 */
	public final boolean canSelect() {
		// Only the first document type is examined, so getDocumentTypes must return at least one
		// entry.
		boolean permission = ("SystemFastPay".equals(this.filter.getDocumentTypes()[0])
				|| "SystemFastPayBack".equals(this.filter.getDocumentTypes()[0]))
				&& MBSClient.instance.pushController.screenState.cache.get(AccountUtils.getCurrentCustomerId()) == PaymentMode.OTHER_CASES;
		if(permission) {
			// A status of -1 means no status filter, so the category name has to be a key of the
			// cache's map instead.
			if(this.filter.status != -1) {
				permission = this.cache.allowsMassAction(this.filter.status);
			} else {
				permission = ((Map) this.cache.y).containsKey(this.filter.categoryName);
			}
		}
		return permission;
	}

	/**
	 * A null list is ignored, and items that are not SbpPayment or fail isSelectable are skipped.
	 */
	public final void addAll(List payments) {
		if(payments == null) {
			return;
		}
		for (Object object : payments) {
			if(object instanceof SbpPayment) {
				SbpPayment payment = (SbpPayment)object;
				if(this.isSelectable(payment)) {
					this.select(payment);
				}
			}
		}
	}

	public final void select(SbpPayment payment) {
		this.selectedIds.add(payment.bankRecordId);

		Set defaultSet;
		// Creates and stores the set for a status on first use, so later payments with that status
		// join the same set.
		if((defaultSet = (Set)this.groupedPayments.get(payment.status)) == null) {
			defaultSet = new HashSet();
			this.groupedPayments.put(payment.status, defaultSet);
		}
		defaultSet.add(payment.bankRecordId);
		if(this.counterListener != null) {
			this.counterListener.updateSelection(this.selectedIds.size(), true);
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
