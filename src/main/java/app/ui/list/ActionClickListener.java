/*
 * Handles a click on a document row, branching on the action type fixed at construction. Action
 * type 0 turns a credit application or credit terms document into a new document, clears its
 * BgImage field and hands it to the presenter's CreditPetitionHandler, which then shows its action
 * chooser. Any other action type opens the document for viewing through
 * FormUtils.showDocumentPetition from the activity of the presenter's fragment. Both branches cast
 * the presenter to CreditProductsListPresenter, so the presenter passed in must be of that type.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.screens.CreditPetitionHandler;
import app.util.FormUtils;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.widget.presenter.CreditProductsListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {

    public final DocumentViewHolder adapter;

    public final DocumentClickListener presenter;

    public final BaseDocument document;

    /**
     * Picks the branch in onClick: 0 builds a credit petition, every other value opens the
     * document for viewing.
     */
    public final int actionType;

    public ActionClickListener(DocumentViewHolder adapter, DocumentClickListener presenter, BaseDocument document, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    public final void onClick(View v) {
        int actionType = this.actionType;
        androidx.recyclerview.widget.RecyclerView.ViewHolder adapter = this.adapter;
        DocumentClickListener presenter = this.presenter;
        BaseDocument document = this.document;
        switch (actionType) {
            case 0:
                adapter.getBindingAdapterPosition();
                CreditProductsListPresenter creditProductsListPresenter = (CreditProductsListPresenter) presenter;
                // Action 0 works only for CreditApplication or CreditTerms documents; other types
                // just run adapter.getBindingAdapterPosition().
                if ("CreditApplication".equals(document.getDocumentType()) || "CreditTerms".equals(document.getDocumentType())) {
                    BaseDocument newDocument;
                    // A credit application is wrapped in a new IssueCreditPetition, while credit
                    // terms are rebuilt field by field into a fresh CreditTerms.
                    if ("CreditApplication".equals(document.getDocumentType())) {
                        newDocument = new IssueCreditPetition(document);
                    } else {
                        CreditTerms creditTerms = new CreditTerms();
                        newDocument = creditTerms;
                        // Copy the fields, cloning the blocks of financial documents
                        for (Map.Entry entry : (Set<Map.Entry<String, BaseMetaField>>) document.metaFields.entrySet()) {
                            String key = (String) entry.getKey();
                            BaseAbstractField field = (BaseMetaField) entry.getValue();
                            // The block list is the one field rebuilt element by element, so the
                            // new document receives a new list of new DocsBlock objects made with
                            // the copy constructor.
                            if ("FinancialDocumentsBlocksList".equals(key)) {
                                List blocks = (List) field.value;
                                // Capacity is zero when the field holds null, and the empty list
                                // is still stored, so a missing block list becomes an empty one in
                                // the new document.
                                ArrayList copies = new ArrayList(blocks == null ? 0 : blocks.size());
                                if (blocks != null) {
                                    for (CreditTerms.DocsBlock block : (List<CreditTerms.DocsBlock>) blocks) {
                                        copies.add(new CreditTerms.DocsBlock(block));
                                    }
                                }

                                creditTerms.setFieldValue(copies, key);
                            } else {
                                creditTerms.setFieldValue(field.value, key);
                            }
                        }
                    }

                    // Whichever branch built it, the new document always carries an empty BgImage
                    // value before the handler receives it.
                    newDocument.setFieldValue("", "BgImage");
                    CreditPetitionHandler handler = creditProductsListPresenter.productsLoader;
                    handler.setDocument(newDocument);
                    handler.showActionsChooseDialog();
                }
                break;
            default:
                adapter.getBindingAdapterPosition();
                Fragment fragment = (Fragment) ((CreditProductsListPresenter) presenter).fragment;
                // Nothing happens when the fragment is not attached to an activity; getActivity is
                // read twice and each result is checked for null.
                if (fragment.getActivity() != null) {
                    androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        Bundle bundle = app.util.DialogArgs.create(3, "ActionID", "VIEW");
                        bundle.putString("BankRecordID", document.bankRecordId);
                        // Besides the VIEW action and the bank record id, only CreditContract
                        // documents put the whole document in the bundle as a Parcelable; other
                        // types go by record id and type alone.
                        if ("CreditContract".equals(document.getDocumentType())) {
                            bundle.putParcelable("Document", document);
                        }
                        // The activity is cast to AppCompatActivity, so the host activity must be
                        // one.
                        FormUtils.showDocumentPetition((androidx.appcompat.app.AppCompatActivity) activity, bundle, document.getDocumentType());
                    }
                }
        }

    }
}
