/*
 * Pages through the "TSP" dictionary for the current customer and shows it with a
 * SalePointAdapter. The empty-state text view comes in through applyStyle, and after each load it
 * is shown only when the adapter holds no items. createView swaps the first list decoration for a
 * themed divider and sends row touches to a MultiActionHandler of kind 25.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.accountdetails.EmptyTextTarget;
import app.attachment.upload.TouchInterceptor;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.forms.FormContext;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.SalePointAdapter;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.DividerDecoration;

public final class TspDictionaryFragment extends BaseListPresenter implements EmptyTextTarget {
    public TextView emptyTextView;

    public TspDictionaryFragment(FormContext presentationEnvironment, BankData bankData) {
        super(presentationEnvironment, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putString("DictionaryName", "TSP");
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // Example: the first page (pageNumber 0) sends true, later pages false, so only a fresh
        // load asks to clear the cache.
        this.requestParams.putBoolean("ClearDictionaryCache", this.pageNumber == 0);
    }

    @Override
    public final void applyStyle(TextView textView) {
        // Only stores the view; until this is called, onLoadDone skips the empty-state toggle.
        this.emptyTextView = textView;
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object resultList) {
        super.onLoadDone(bundle, resultList);
        if (this.emptyTextView != null) {
            // Uses the adapter's count after the merge, so an empty later page keeps earlier rows
            // and hides the empty text.
            this.emptyTextView.setVisibility(((SalePointAdapter) this.adapter).getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View viewCreateView = super.createView();
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.addOnItemTouchListener(new TouchInterceptor(recyclerView.getContext(), new MultiActionHandler(25, this)));
        // Replaces the decoration at index 0 with the themed divider below; at least one
        // decoration must already exist.
        this.recyclerView.removeItemDecorationAt(0);
        int iResolveColor = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = iResolveColor;
        builder.insetEnd = DimenRes.page_side_margin;
        builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        this.recyclerView.addItemDecoration(builder.build());
        RecyclerView listView = this.recyclerView;
        // Bottom padding leaves room under the last card, and side padding is cleared.
        listView.setPadding(0, listView.getPaddingTop(), 0, viewCreateView.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return viewCreateView;
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new SalePointAdapter(1);
    }
}
