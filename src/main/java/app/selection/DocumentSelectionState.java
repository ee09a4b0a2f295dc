package app.selection;

import app.screens.BaseFilterFragment;

import com.valritix.mbcphone.structures.BaseDocument;

import java.util.HashSet;

import app.confirm.ConfirmationRegistry;
import app.criteria.DocumentFilter;

import app.selection.SelectionController;

/**
 * State for checking user selection
 */
public final class DocumentSelectionState implements SelectionMode {

	/**
	 * Cleared by reset; nothing in this class adds to it.
	 */
	public HashSet selectedIds;
	public MenuHolder menuHolder;
	public boolean actionAvailable;
	public boolean highlighted;
	public ConfirmationRegistry filter;
	public boolean inProgress;
	public DocumentFilter currentDocument;
	public ChangeListener changeListener;
	public RefreshListener refreshListener;
	public SelectionController counterListener;

	/**
	 * Starts selection and asks the list to redraw; no ids are added here.
	 */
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

	/**
	 * The counter is told the selection is now empty, always with the flag true.
	 */
	@Override
	public final void reset() {
		this.inProgress = false;
		this.selectedIds.clear();
		if(this.refreshListener != null) {
			this.refreshListener.refresh();
		}
		if(this.counterListener != null) {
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
	 * The action is offered only for "FreeDocFromBank" documents whose category is in the filter
	 * and that the caller marks selectable; the menu item follows that result.
	 */
	public final void updateDocument(DocumentFilter document, boolean isSelectable) {
		this.currentDocument = document;
		this.actionAvailable = "FreeDocFromBank".equals(document.source)
				&& this.filter.categories.containsKey(document.status) && isSelectable;
		if(this.menuHolder != null && ((BaseFilterFragment) this.menuHolder).optionalActionItem != null) {
			((BaseFilterFragment) this.menuHolder).optionalActionItem.setVisible(this.actionAvailable);
		}
	}

	/**
	 * True for a "FreeDocFromBank" document whose status is in the filter's statuses and whose
	 * "WasRead" field compares equal to 0.
	 */
	public final boolean isFreeDocUnread(BaseDocument doc){
		return "FreeDocFromBank".equals(doc.getDocumentType()) && this.filter.statuses.containsKey(doc.status)
				&& doc.getMetaField("WasRead").getIntegerOrDefault(0) == 0;
	}

}
