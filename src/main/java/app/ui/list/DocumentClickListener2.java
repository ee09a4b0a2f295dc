/*
 * Handles taps on document rows of an AccountPageAdapter and picks its behavior from the kind
 * given at construction. Each tapped view's tag must hold its Integer adapter position; a missing
 * or out-of-range tag ends the click without action. Kind 0 opens a view form through
 * FormUtils.showDocumentPetition, and only for payment orders and currency transfers. Any other
 * kind treats the item as a StatementDoc and shows it in a statement dialog together with the
 * adapter's selectedIndex.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.presenter.actions.DocumentActionPresenter;
import app.screens.BaseFragment;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;

public final class DocumentClickListener2 implements View.OnClickListener {
    /**
     * 0 selects the document-form path in onClick; every other value selects the statement path.
     */
    public final int kind;
    public final AccountPageAdapter owner;

    public DocumentClickListener2(AccountPageAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Integer tag = (Integer) view.getTag();
                // Valid tags run from 0 to getItemCount()-1; with 5 items, a tag of 5 or -1 is
                // ignored.
                if (tag == null || tag < 0 || tag > owner.getItemCount()-1)
                    return;

                Fragment f = owner.host;
                // A fragment without an activity has nowhere to show the form.
                if (f.getActivity() == null)
                    return;

                Object _item = owner.getItem(tag);
                // Capacity 3 matches the most keys put below: ActionID, BankRecordID and, for
                // payment orders, PaymentType.
                Bundle extras = new Bundle(3);
                String documentType;
                BaseDocument doc;

                // Items of any other type leave the click without effect.
                if (_item instanceof PaymentOrder || _item instanceof CurTransfer) {
                    doc = (BaseDocument) _item;
                    documentType = doc.getDocumentType();
                    extras.putString("ActionID", "VIEW");
                    extras.putString("BankRecordID", doc.bankRecordId);

                    if (_item instanceof PaymentOrder)
                        extras.putInt("PaymentType", ((PaymentOrder) _item).paymentType);

                    FormUtils.showDocumentPetition((AppCompatActivity) f.getActivity(), extras, documentType);
                }

                break;
            default:
                tag = (Integer) view.getTag();
                if (tag != null && tag >= 0 && tag <= owner.getItemCount()-1) {
                    // Assumes every item reached in this mode is a StatementDoc; any other type
                    // throws ClassCastException.
                    StatementDoc statementDoc = (StatementDoc) owner.getItem(tag);

                    if (statementDoc != null) {
                        BaseFragment frag = owner.host;
                        if (frag.getActivity() != null)
                            FormUtils.showStatementDocDialog((AppCompatActivity) frag.getActivity(),
                                    statementDoc, owner.selectedIndex, new DocumentActionPresenter(frag, 1));
                    }
                }
        }

    }
}
