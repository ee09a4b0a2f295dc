/*
 * Shows a Transaction, passed as the serializable PC_TRANSACTION argument, in an expanded bottom
 * sheet. Its token text is rendered as markdown with Markwon in the layout's details view.
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import io.noties.markwon.Markwon;
import views.ViewFinder;
import tech.brisavik.sdk.core.Transaction;

public class PcTransactionDialog extends BottomSheetFragment {
    public static final String PC_TRANSACTION_TAG = PcTransactionDialog.class.getSimpleName() + "_TAG";

    public app.keys.KeyTask binding;
    public Transaction transaction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments. A missing PC_TRANSACTION value leaves transaction null, so
        // createContentView returns null and no content is built.
        this.transaction = (Transaction) getArguments().getSerializable("PC_TRANSACTION");
        sheetState = SheetState.EXPANDED;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.transaction == null) {
            return null;
        }
        View content = inflater.inflate(LayoutIds.bottom_pc_transaction_dialog, container, false);
        int viewId = ViewIds.pc_transaction_details;
        StyledAppCompatTextView detailsView = (StyledAppCompatTextView) ViewFinder.findChildView(content, viewId);
        // The details view is the only required child; if it is absent, the exception carries the
        // resource name of its id.
        if (detailsView == null) {
            String resourceName = content.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new app.keys.KeyTask(15, (NestedScrollView) content, detailsView);
        // Only the transaction text (token) is bound into the details text view, as markdown.
        Markwon.create(requireContext()).setMarkdown((StyledAppCompatTextView) binding.y, this.transaction.token);
        return (NestedScrollView) binding.x;
    }
}
