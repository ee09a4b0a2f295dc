/*
 * Builds the holder for an invoice goods row. It looks up five required child views by id and
 * wraps four of them, with the root LinearLayout, in a LinearLayoutBinding. If any view is absent,
 * the constructor throws a NullPointerException naming the first absent id. getFirstView and
 * getSecondView expose the binding's title and container for callers using HasTwoViews.
 */
package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.LinearLayoutBinding;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

public final class InvoiceGoodsViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
  public final LinearLayoutBinding binding;

  /**
   * The lookups are nested, so each runs only if the previous one succeeded. id tracks the current
   * lookup, so the exception names the view that was not found.
   */
  public InvoiceGoodsViewHolder(View view) {
    super(view);
    int id = ViewIds.delete_btn_container;
    StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
    if (deleteBtnContainer != null) {
      id = ViewIds.icon_delete;
      // icon_delete must exist for construction to succeed, but it is only checked, not kept in
      // the binding.
      if (((StyledImageView) ViewFinder.findChildViewById(view, id)) != null) {
        id = ViewIds.invoice_goods_description;
        StyledAppCompatTextView invoiceGoodsDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (invoiceGoodsDescription != null) {
          id = ViewIds.invoice_goods_layout;
          LinearLayout invoiceGoodsLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
          if (invoiceGoodsLayout != null) {
            id = ViewIds.invoice_goods_name;
            StyledAppCompatTextView invoiceGoodsName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (invoiceGoodsName != null) {
              this.binding = new LinearLayoutBinding((LinearLayout) view, deleteBtnContainer, invoiceGoodsDescription, invoiceGoodsLayout, invoiceGoodsName);
              return;
            }
          }
        }
      }
    }
    // Reached only after some lookup returned null. The id is turned into its resource name for
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final View getFirstView() {
    return this.binding.title;
  }

  @Override
  public final View getSecondView() {
    return this.binding.container;
  }
}
