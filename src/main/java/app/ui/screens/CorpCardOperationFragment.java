/*
 * Lists the operations of one corporate card, filtered by the account, period and amount range in
 * operationFilter. startLoading disables the apply button and sets a worker tag before the base
 * class loads a page. onLoadDone merges the page, toggles the empty view and enables the apply
 * button only when there are items and both period bounds are set. cardId, operationFilter and
 * hostActivity must be set before setupAdapter, buildRequestParams and createView read them.
 */
package app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.format.DateFormatter;
import app.model.BankData;
import app.forms.FormContext;
import app.requests.DocumentRequest;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.AmountCardViewHolder;
import app.ui.list.CorpCardOperationAdapter;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;

public final class CorpCardOperationFragment extends BaseListPresenter {
    /**
     * Optional; each place that toggles it checks for null first.
     */
    public TextView applyButton;
    public String cardId;
    public Activity hostActivity;
    public DocumentRequest operationFilter;


    public CorpCardOperationFragment(FormContext presentationEnvironment, BankData bankData) {
        super(presentationEnvironment, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putInt("AccountID", this.operationFilter.accountId);
        this.requestParams.putString("CORP_CARD_ID", this.cardId);
        this.requestParams.putString("StartDatePeriod", this.operationFilter.periodFrom);
        this.requestParams.putString("EndDatePeriod", this.operationFilter.periodTo);
        this.requestParams.putString("MinAmount", this.operationFilter.amountMin);
        this.requestParams.putString("MaxAmount", this.operationFilter.amountMax);
    }

    @Override
    public final void startLoading() {
        TextView textView = this.applyButton;
        if (textView != null) {
            // Disabled while a page loads so the filter cannot be applied twice; onLoadDone
            // decides whether it comes back.
            textView.setEnabled(false);
        }
        // The tag is rebuilt for every load from this worker prefix.
        this.listTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.CorpCardOperationListDataWorker.."));
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object resultList) {
        // Runs before super.onLoadDone, while the adapter still holds only earlier pages, so it
        // sees the old items and the new page side by side.
        DocumentUtils2.dropLeadingDuplicate(this.adapter.getItems(), (List) resultList);
        super.onLoadDone(bundle, resultList);
        // Counted after the merge, so it covers every loaded page, not just this one.
        int itemCount = ((CorpCardOperationAdapter) this.adapter).getItemCount();
        boolean enableApply = false;
        boolean hasItems = itemCount > 0;
        if (this.emptyView != null) {
            this.emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        }
        // Example: 5 items with periodFrom set but periodTo null leave the button disabled, as
        // does 0 items with both dates set.
        if (hasItems && this.operationFilter.periodFrom != null && this.operationFilter.periodTo != null) {
            enableApply = true;
        }
        TextView textView = this.applyButton;
        if (textView != null) {
            textView.setEnabled(enableApply);
        }
    }

    @Override
    public final View createView() {
        View viewCreateView = super.createView();
        // Replaces the decoration at index 0 with the themed divider built below; this needs at
        // least one decoration already on the list.
        this.recyclerView.removeItemDecorationAt(0);
        int iResolveColor = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = iResolveColor;
        builder.viewClasses = new Class[]{AmountCardViewHolder.class};
        builder.insetEnd = DimenRes.page_side_margin;
        builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        this.recyclerView.addItemDecoration(builder.build());
        // Row touches go through TouchInterceptor to a MultiActionHandler of kind 8 holding this
        // fragment.
        this.recyclerView.addOnItemTouchListener(new TouchInterceptor(this.hostActivity, new MultiActionHandler(8, this)));
        RecyclerView recyclerView = this.recyclerView;
        // Bottom padding leaves room under the last card; side padding is cleared.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, this.hostActivity.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return viewCreateView;
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new CorpCardOperationAdapter(1);
        // The card must exist locally, since getStringValue is called on findCorpCard's result;
        // its CurrCode is turned into an alpha code and stored as the adapter's mask.
        String currCode = MBSClient.instance.encryptedDatabase.findCorpCard(this.cardId).getStringValue("CurrCode");
        String alphaCode = CurrencyDictionary.getInstance().getAlphaCode(currCode);
        ((CorpCardOperationAdapter) this.adapter).mask = alphaCode;
    }
}
