/*
 * Shows a RowsField's limit rows in a swipe-deletable RecyclerView with an add-limit row beneath
 * it. findViews wires the adapter and swipe helper and then calls refreshView, which adds the
 * divider on first use and reloads rows and settings on each call. Taps on the add row go to the
 * FieldsListener2, while taps and swipes on rows go to the optional DictionaryListener.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.SwipeDeleteCallback;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import holders.LimitsAdapter;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RowsField;

import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;

public final class CardLimitsField extends FieldView2 implements View.OnClickListener, ItemActionListener {
  public RecyclerView limitList;
  public DividerDecoration divider;
  public View addLimitLayout;
  /**
   * Not set by the constructor; while it is null, row taps and swipe deletions are dropped.
   */
  public DictionaryListener callback;
  public SwipeDeleteCallback dragCallback;

  @Override
  public final void findViews() {
    addLimitLayout = findViewById(ViewIds.add_limit_layout);
    limitList = findViewById(ViewIds.limitList);
    LimitsAdapter adapter = new LimitsAdapter();
    adapter.selectionListener = this;
    adapter.clickListener = this;
    limitList.setAdapter(adapter);

    // Created before refreshView runs, since refreshView writes its swipeEnabled flag.
    dragCallback = new SwipeDeleteCallback(adapter);
    new ItemTouchHelper(dragCallback).attachToRecyclerView(limitList);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    dragCallback.swipeEnabled = formField.readOnly;
    // Adding the divider only while it is null keeps repeated refreshes from stacking decorations;
    // its tint comes from the theme attribute, falling back to the lightGreyBlue colour.
    if (divider == null) {
      int color = ThemeUtils.resolveColor(limitList.getContext(), ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
      DividerDecoration.Builder builder = new DividerDecoration.Builder(limitList.getContext());
      builder.drawableRes = Drawables.divider;
      builder.tintColor = color;
      builder.drawLast = true;
      divider = builder.build();
      limitList.addItemDecoration(divider);
    }
    if (limitList.getAdapter() != null) {
      RowsField rowsField = (RowsField) formField;
      LimitsAdapter adapter = (LimitsAdapter) limitList.getAdapter();
      // Cleared before refilling so each refresh shows only the current rows, with the field's
      // format passed as the currency code.
      adapter.reset();
      adapter.currencyCode = formField.format;
      adapter.appendItems(rowsField.items);
    }
    // The add row is visible and clickable only when formField.readOnly is true, the same
    // condition that turns swiping on.
    addLimitLayout.setOnClickListener(formField.readOnly ? this: null);
    addLimitLayout.setVisibility(formField.readOnly ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_corp_card_limits;
  }

  public CardLimitsField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == ViewIds.add_limit_layout) {
      // Casts the view's context to an Activity; the keyboard is hidden before the listener takes
      // over.
      Keyboard.clearFocusAndHide((Activity) view.getContext());
      fieldListener.onClick(this);

      return;
    }
    if (callback != null) {
      View child = limitList.findContainingItemView(view);
      if (child == null) {
        return;
      }
      int position = limitList.getChildAdapterPosition(child);
      // RecyclerView returns NO_POSITION (-1) when the row is not bound to an adapter item, for
      // example while it is being removed, so no action is sent then.
      if (position == -1) {
        return;
      }
      callback.onActionButtonClick(this, position);
    }
  }

  @Override
  public void deleteItem(int position) {
    if (callback != null) {
      callback.onDeleteButtonClick(CardLimitsField.this, position);
    }
  }
}
