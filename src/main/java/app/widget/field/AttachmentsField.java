/*
 * Shows a field's attachment list in a RecyclerView and turns taps, extra-button presses and swipe
 * deletions into calls on the DictionaryListener. findViews builds the adapter, swipe helper and
 * divider once, then refreshView reloads the adapter from the SelectionField each time it runs.
 * Every callback path does nothing when callback is null.
 */
package app.widget.field;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.SwipeDeleteCallback;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.widget.holders.CreditDocsAdapter;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.view.SimpleDividerDecoration;
import com.valritix.mbcphone.widget.fields.model.SelectionField;

import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;
import app.download.ItemDownloadListener;

public final class AttachmentsField extends FieldView2 implements View.OnClickListener, ItemActionListener, ItemDownloadListener {
  public RecyclerView attachmentsList;
  public final DictionaryListener callback;
  public SwipeDeleteCallback dragCallback;

  public AttachmentsField(Context context, SelectionField formField, FieldsListener2 fieldListener, DictionaryListener callback) {
    super(context, formField, fieldListener);
    this.callback = callback;
  }

  @Override
  public final void findViews() {
    attachmentsList = findViewById(ViewIds.attachmentsList);
    CreditDocsAdapter adapter = new CreditDocsAdapter();
    // The field itself receives selection, header and attachment clicks from the adapter, so
    // onClick below handles views that sit inside list rows.
    adapter.selectionListener = this;
    adapter.headerClickListener = this;
    adapter.attachmentClickListener = this;
    attachmentsList.setAdapter(adapter);

    // Swipe deletions reach deleteItem through the adapter; this callback must exist before
    // refreshView runs, since refreshView sets its swipeEnabled flag.
    dragCallback = new SwipeDeleteCallback(adapter);
    new ItemTouchHelper(dragCallback).attachToRecyclerView(attachmentsList);

    SimpleDividerDecoration divider = new SimpleDividerDecoration(
            getContext(),
            DimenRes.large_horizontal_margin, true ,1);

    attachmentsList.addItemDecoration(divider);

    // Runs last because refreshView reads both dragCallback and the adapter set up above.
    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    // Swiping is allowed exactly when formField.readOnly is true.
    dragCallback.swipeEnabled = formField.readOnly;
    if (attachmentsList.getAdapter() != null) {
      SelectionField selectionField = (SelectionField) formField;
      CreditDocsAdapter adapter = (CreditDocsAdapter) attachmentsList.getAdapter();
      // Clearing first keeps repeated refreshes from appending the same items twice; the three
      // settings are copied straight from the SelectionField before the items are added.
      adapter.reset();
      adapter.errorPositions = selectionField.selectedKeys;
      adapter.attachmentErrors = selectionField.viewsById;
      adapter.validationMode = selectionField.multiSelect;
      adapter.appendItems(selectionField.list);
    }
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_credit_files_block;
  }

  @Override
  public final void onClick(View view) {
    if (callback == null) {
      return;
    }
    if (view.getId() == ViewIds.attachment_name) {
      // Views that are not inside a list row are ignored.
      View child = attachmentsList.findContainingItemView(view);
      if (child == null) {
        return;
      }

      // The row's DocumentAttachment is read from the view's listItem tag and sent under the key
      // "DATA" with position -1, since no adapter position is used for this action.
      DocumentAttachment attachment = (DocumentAttachment) view.getTag(ViewIds.listItem);
      if (attachment != null) {
        Bundle b = new Bundle(1);
        b.putParcelable("DATA", attachment);
        callback.onActionButtonClick(this, -1, b);
      }
    }
  }

  @Override
  public void onExtraClick(int position) {
    if (callback != null) {
      callback.onActionButtonClick(this, position);
    }
  }

  @Override
  public void deleteItem(int position) {
    if (callback != null) {
      callback.onDeleteButtonClick(AttachmentsField.this, position);
    }
  }
}
