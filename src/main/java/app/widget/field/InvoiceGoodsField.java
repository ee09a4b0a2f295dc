/*
 * Lists a CheckableListField's goods items in a RecyclerView, with an optional add button, an
 * optional divider and swipe handling. findViews creates one InvoiceGoodsAdapter with this field
 * as both its selection listener and its item click listener, wraps it in the swipe callback, and
 * then refreshes. Each refresh reloads every item into that adapter. Add-button taps go to
 * fieldListener, while other clicks and deletions become position callbacks on deleteListener.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.SwipeDeleteCallback;
import app.widget.holders.InvoiceGoodsAdapter;
import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;

public final class InvoiceGoodsField extends FieldView2
          implements View.OnClickListener, ItemActionListener {
  public final DictionaryListener deleteListener;

  public View addButtonView;
  public RecyclerView recyclerView;
  public DividerDecoration divider;
  public SwipeDeleteCallback dragTouchHelper;

  public InvoiceGoodsField(Context ctx, CheckableListField formField, FieldsListener2 fieldListener,
                           DictionaryListener deleteListener) {
    super(ctx, formField, fieldListener);
    this.deleteListener = deleteListener;
  }

  @Override
    public int getLayoutID() {
      return LayoutIds.field_invoice_goods;
    }

    @Override
    public final void findViews() {
      addButtonView = findViewById(ViewIds.add_invoice_goods_layout);
      recyclerView = (RecyclerView) findViewById(ViewIds.invoiceGoodsList);
      InvoiceGoodsAdapter invoiceAdapter = new InvoiceGoodsAdapter();
      invoiceAdapter.selectionListener = this;
      invoiceAdapter.itemClickListener = this;
      recyclerView.setAdapter(invoiceAdapter);
      dragTouchHelper = new SwipeDeleteCallback(invoiceAdapter);
      // refreshView needs dragTouchHelper, so the touch helper is set up before the initial
      // refresh; deleteListener is still null here because this runs from the base constructor.
      new ItemTouchHelper(dragTouchHelper).attachToRecyclerView(recyclerView);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    // Swipe, the add button and the add button's click handler all follow the model's readOnly
    // flag.
    dragTouchHelper.swipeEnabled = ((CheckableListField) formField).readOnly;
    if (((CheckableListField) formField).checkedByDefault) {
      // The divider is built when needed; it is added only while divider is null.
      if (divider == null) {
        int tintColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.drawableRes = Drawables.divider;
        builder.tintColor = tintColor;
        builder.drawLast = true;
        divider = builder.build();
        recyclerView.addItemDecoration(divider);
      }
    } else if (divider != null) {
      // divider is cleared after removal, so a later checkedByDefault adds it back.
      recyclerView.removeItemDecoration(divider);
      divider = null;
    }

    if (recyclerView.getAdapter() != null) {
      InvoiceGoodsAdapter adapter = (InvoiceGoodsAdapter) recyclerView.getAdapter();
      // The adapter is cleared before appending, so repeated refreshes do not duplicate items.
      adapter.reset();
      adapter.appendItems(((CheckableListField) formField).items);
    }
    addButtonView.setOnClickListener(((CheckableListField) formField).readOnly ? this : null);
    addButtonView.setVisibility(((CheckableListField) formField).readOnly ? View.VISIBLE : View.GONE);
  }


  @Override
  public final void onClick(View v) {
    if (v.getId() == ViewIds.add_invoice_goods_layout) {
      // The clicked view's context is cast to Activity, so the list must be shown in an Activity.
      Keyboard.clearFocusAndHide((Activity) v.getContext());
      fieldListener.onClick(this);
    } else if (deleteListener != null) {
      // Any other clicked view is mapped to the list item that contains it; a view outside every
      // item yields null and is ignored.
      View child = recyclerView.findContainingItemView(v);
      if (child == null) return;
      int position = recyclerView.getChildAdapterPosition(child);
      // NO_POSITION means the item is no longer bound to an adapter position, for example while it
      // is being removed, so no callback is made.
      if (position != RecyclerView.NO_POSITION) {
          deleteListener.onActionButtonClick(InvoiceGoodsField.this, position);
      }
    }
  }

  @Override
  public final void deleteItem(int position) {
    // The deletion is dropped when no deleteListener was given.
    if (deleteListener != null)
      deleteListener.onDeleteButtonClick(InvoiceGoodsField.this, position);
  }

}
