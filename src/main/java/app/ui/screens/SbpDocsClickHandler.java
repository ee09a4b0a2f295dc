/*
 * Handles list taps and dialog choices for an SbpDocsListPresenter. While the selection is active
 * and highlighted, tapping an SbpPayment toggles it in presenter.selection instead of opening it.
 * Any other BaseDocument tap opens that document in view mode. Deselecting edits the selection's
 * id set and per-status groups directly, then reports the new count to the counter listener. A
 * dialog choice opens a document form for the chosen ListOption.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ItemClickListener;
import app.parse.FragmentStringUtils;
import app.selection.SbpPaymentSelection;
import app.util.FormUtils;
import app.selection.SelectionController;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SbpDocsClickHandler implements ItemClickListener, ActionListener {
    public final SbpDocsListPresenter presenter;

    public SbpDocsClickHandler(SbpDocsListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View view, int pos) {
        final SbpDocsListPresenter presenter = this.presenter;
        Object obj = presenter.adapter.getItem(pos);
        if (obj instanceof BaseDocument) {
            if (obj instanceof SbpPayment) {
                final SbpPaymentSelection selection = presenter.selection;
                // Both flags must be set; otherwise even an SbpPayment falls through and is opened
                // like any other document.
                if (selection.actionAvailable && selection.highlighted) {
                    final SbpPayment payment = (SbpPayment) obj;
                    // A payment that is not selectable is neither toggled nor opened; the method
                    // simply returns.
                    if (selection.isSelectable(payment)) {
                        final HashSet selectedIds = selection.selectedIds;
                        // On deselect, the id leaves selectedIds and then the group keyed by the
                        // payment's status. A group left empty is dropped: removing the last id
                        // with status 3, for example, removes key 3.
                        if (selectedIds.contains(payment.bankRecordId)) {
                            final HashMap selectedByGroup = selection.groupedPayments;
                            if (selectedByGroup.size() != 0) {
                                selectedIds.remove(payment.bankRecordId);
                                // status is boxed to Integer for the lookup, matching the key type
                                // removed below.
                                final Set set = (Set) selectedByGroup.get(payment.status);
                                if (set != null) {
                                    set.remove(payment.bankRecordId);
                                    if (set.size() == 0) {
                                        selectedByGroup.remove(Integer.valueOf(payment.status));
                                    }
                                }
                                // inProgress is cleared, and the counter listener, if one is set,
                                // receives the new size of selectedIds.
                                selection.inProgress = false;
                                final SelectionController listener = selection.counterListener;
                                if (listener != null) {
                                    listener.updateSelection(selectedIds.size(), true);
                                }
                            }
                        } else
                            selection.select(payment);
                        // Only the tapped row is redrawn, so its displayed state matches the
                        // updated selection.
                        presenter.adapter.notifyItemChanged(pos);
                    }
                    return;
                }
            }
            final BaseDocument document = (BaseDocument) obj;

            final Fragment fragment = presenter.host;

            if (fragment.getActivity() != null) {
                final Bundle bundle = FragmentStringUtils.bundleOf("ActionID", "VIEW");
                bundle.putString("BankRecordID", document.bankRecordId);
                // Unlike MyDocsClickHandler, this handler also puts the document type into the
                // bundle.
                bundle.putString("DocumentType", document.getDocumentType());
                FormUtils.showDocumentPetition((AppCompatActivity) fragment.getActivity(), bundle, document.getDocumentType());
            }
        }
    }

    @Override
    public final void onItemSelected(Object item) {
        // Every dialog item must be a ListOption; its value is handed to openDocumentForm.
        ListOption entry = (ListOption) item;
        final SbpDocsListPresenter presenter = this.presenter;
        presenter.openDocumentForm(entry.value);
    }
}
