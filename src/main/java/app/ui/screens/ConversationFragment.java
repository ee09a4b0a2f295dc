/*
 * Lists the conversation of one document: the base presenter loads pages, and this subclass adds
 * the request fields, the divider styling and its adapter. bankRecordId and documentType must be
 * set before loading, since buildRequestParams copies them into each request.
 */
package app.ui.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.forms.FormContext;
import app.resources.DimenRes;
import app.ui.list.ConversationAdapter;
import app.ui.list.ConversationListener;

import com.valritix.mbcphone.view.DividerDecoration;

public final class ConversationFragment extends BaseListPresenter implements ConversationListener {
    public String bankRecordId;
    public String documentType;
    public String referenceNumber;

    public ConversationFragment(FormContext presentationEnvironment, BankData bankData) {
        super(presentationEnvironment, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // The dictionary name tells the shared list request which data to return.
        this.requestParams.putString("DictionaryName", "Conversation");
        this.requestParams.putString("BankRecordID", this.bankRecordId);
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        this.requestParams.putString("DocumentType", this.documentType);
    }

    @Override
    public final View createView() {
        View viewCreateView = super.createView();
        // Adds a divider spaced by large_plus_horizontal_margin, drawn after the last row as well.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawLast = true;
        this.recyclerView.addItemDecoration(builder.build());
        RecyclerView recyclerView = this.recyclerView;
        // Side padding is cleared and the bottom set to card_top_bottom_padding, while the top
        // padding from the base view is kept.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, this.recyclerView.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        return viewCreateView;
    }

    @Override
    public final void setupAdapter() {
        ConversationAdapter conversationAdapter = new ConversationAdapter(1);
        this.adapter = conversationAdapter;
        // Adapter events come back to this fragment through ConversationListener.
        conversationAdapter.listener = this;
    }
}
