/*
 * Lists payment orders page by page on top of AccumulatingListAdapter, with a totals header, a
 * load-more footer and optional selection marks driven by a PaymentOrderSelection.
 * onAttachedToRecyclerView caches the margin and the tinted check and ring icons that binding
 * relies on. A selectable order shows the check icon when selection is in progress or its
 * bankRecordId is selected, and the ring icon otherwise; when marks do not apply, the mark is
 * hidden. appendItems and reset keep the selection's ready flag, menu and selected set in step
 * with the loaded pages.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.CurrencyUtils;
import app.history.viewholder.PaymentOrderViewHolder;
import app.model.AmountTotals;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.selection.PaymentOrderSelection;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

public final class PaymentsAdapter2 extends AccumulatingListAdapter {
    public int sideMargin;
    public Drawable checkIcon;
    public Drawable ringIcon;
    /**
     * When null, no row shows a mark, and reset and appendItems skip all selection bookkeeping.
     */
    public PaymentOrderSelection selection;

    public PaymentsAdapter2(int i) {
        super(i);
    }

    @Override
    public int getItemViewType(int i) {
        // Footer (1) only at the last position while showFooter is set; AmountTotals gives 3;
        // anything else is a payment row (0). Example: 4 rows with showFooter give 1 at position
        // 3.
        return (i != getItemCount() - 1 || !this.showFooter) ? getItem(i) instanceof AmountTotals ? 3 : 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.sideMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
        // Each icon is loaded once and shared by every row, tinted with the theme's checked and
        // unchecked control colours.
        this.checkIcon = DrawableLoader.getDrawable(recyclerView.getContext(), Drawables.ic_item_check);
        this.ringIcon = DrawableLoader.getDrawable(recyclerView.getContext(), Drawables.ic_ring);
        int resolveColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int resolveColor2 = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);
        DrawableTint.setTint(this.checkIcon, resolveColor);
        DrawableTint.setTint(this.ringIcon, resolveColor2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // 1 is load-more, 3 is the totals header, and any other type is a payment row.
        if (i != 1) {
            if (i != 3) {
                return new PaymentOrderViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.payment_list_item, (ViewGroup) recyclerView, false));
            }
            View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.documents_header_list_item, (ViewGroup) recyclerView, false);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.getLayoutParams();
            layoutParams.rightMargin = layoutParams.leftMargin = this.sideMargin;
            return new BoundViewHolder(inflate);
        }
        View loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_load_more, (ViewGroup) recyclerView, false);
        return new LoadMoreViewHolder(loadMoreView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Starts VISIBLE and is switched to GONE only by the branches that hide a view, so each
        // bind sets visibility explicitly for recycled holders.
        int visibility = View.VISIBLE;
        if (getItemViewType(i) == 0) {
            PaymentOrderViewHolder paymentOrderViewHolder = (PaymentOrderViewHolder) viewHolder;
            PaymentOrder paymentOrder = (PaymentOrder) getItem(i);
            // A null order leaves the holder exactly as it was last bound.
            if (paymentOrder != null) {
                paymentOrderViewHolder.bind(paymentOrder);
                ImageView imageView = (ImageView) paymentOrderViewHolder.binding.seventh;
                PaymentOrderSelection paymentOrderSelection = this.selection;
                // The mark shows only when a selection exists, its action is available, it is
                // highlighted, and this order is selectable.
                if (paymentOrderSelection != null && paymentOrderSelection.actionAvailable && paymentOrderSelection.highlighted && paymentOrderSelection.isSelectable(paymentOrder)) {
                    PaymentOrderSelection paymentOrderSelection2 = this.selection;
                    // While inProgress, every selectable row shows the check icon whatever
                    // selectedIds holds.
                    imageView.setImageDrawable(paymentOrderSelection2.inProgress || paymentOrderSelection2.selectedIds.contains(paymentOrder.bankRecordId) ? this.checkIcon : this.ringIcon);
                } else {
                    visibility = View.GONE;
                }
                imageView.setVisibility(visibility);
            }
        } else if (getItemViewType(i) == 3) {
            BoundViewHolder boundViewHolder = (BoundViewHolder) viewHolder;
            AmountTotals amountTotals = (AmountTotals) getItem(i);
            Double d = amountTotals.balanceAmount;
            if (d != null) {
                // A zero balance gets a null prefix and any other value gets "-"; for example, 0.0
                // is shown without a sign and 150.0 with "-".
                CurrencyUtils.setCurrencyAmount((TextViewMasked) boundViewHolder.binding.fourth, amountTotals.balanceAmount, d.doubleValue() == 0.0d ? null : "-", Currency.DEFAULT);
            } else {
                // Without a balance, the amount field is hidden.
                visibility = View.GONE;
            }
            ((StyledAppCompatTextView) boundViewHolder.binding.third).setText(amountTotals.currency);
            ((TextViewMasked) boundViewHolder.binding.fourth).setVisibility(visibility);
            ((TextViewMasked) boundViewHolder.binding.second).setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // The base reset runs first, then the selection is cleared too.
        super.reset();
        PaymentOrderSelection paymentOrderSelection = this.selection;
        if (paymentOrderSelection != null) {
            paymentOrderSelection.reset();
        }
    }

    @Override
    public void appendItems(Object obj) {
        // After the base call, items already includes the new page, so the checks below see every
        // loaded row.
        super.appendItems(obj);
        if (this.selection != null) {
            // A null or empty page clears ready and refreshes the menu; the scan below can set
            // ready again from orders loaded earlier.
            if (obj == null || ((obj instanceof List) && ((List) obj).size() == 0)) {
                PaymentOrderSelection paymentOrderSelection = this.selection;
                paymentOrderSelection.ready = false;
                paymentOrderSelection.updateMenu();
            }
            PaymentOrderSelection paymentOrderSelection2 = this.selection;
            List list = this.items;
            // Only while selecting is possible and ready is false: scans all loaded items, and the
            // first selectable PaymentOrder with massPayment 0 sets ready and refreshes the menu
            // once.
            if (paymentOrderSelection2.canSelect() && !paymentOrderSelection2.ready) {
                for (Object obj2 : list) {
                    if (obj2 instanceof PaymentOrder) {
                        PaymentOrder paymentOrder = (PaymentOrder) obj2;
                        if (paymentOrderSelection2.isSelectable(paymentOrder) && paymentOrder.massPayment == 0) {
                            paymentOrderSelection2.ready = true;
                            paymentOrderSelection2.updateMenu();
                            break;
                        }
                    }
                }
            }
            PaymentOrderSelection paymentOrderSelection3 = this.selection;
            // During select-all, every loaded item is passed to the selection, so orders from the
            // newly loaded page join it.
            if (paymentOrderSelection3.inProgress) {
                paymentOrderSelection3.addAll(this.items);
            }
        }
    }
}
