/*
 * Lists a TreeItemsField's document groups and their files in a RecyclerView, and reports swipe
 * deletions and download requests to a DictionaryListener. findViews wires the adapter, swipe
 * helper and divider, then refreshView reloads the adapter with field.items on every call. A
 * deletion is translated from a flat adapter position into a group index plus a position within
 * that group.
 */
package app.widget.field;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.SwipeDeleteCallback;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import holders.CreditFilesListener;
import app.widget.holders.FieldsAdapter;

import com.valritix.mbcphone.view.SimpleDividerDecoration;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;

import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;

import java.util.List;

public final class CreditFilesField extends FieldView2 implements ItemActionListener, CreditFilesListener {
  public RecyclerView attachmentsList;
  public final DictionaryListener callback;
  public SwipeDeleteCallback dragCallback;

  public CreditFilesField(Context context, TreeItemsField formField, FieldsListener2 fieldListener, DictionaryListener callback) {
    super(context, formField, fieldListener);
    this.callback = callback;
  }

  @Override
  public final void findViews() {
    attachmentsList = findViewById(ViewIds.attachmentsList);
    FieldsAdapter adapter = new FieldsAdapter();
    adapter.selectionListener = this;
    adapter.listener = this;
    attachmentsList.setAdapter(adapter);

    // Must exist before refreshView, which sets swipeEnabled from formField.readOnly.
    dragCallback = new SwipeDeleteCallback(adapter);
    new ItemTouchHelper(dragCallback).attachToRecyclerView(attachmentsList);

    SimpleDividerDecoration divider = new SimpleDividerDecoration(
            getContext(),
            DimenRes.large_horizontal_margin, true ,1);

    attachmentsList.addItemDecoration(divider);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    dragCallback.swipeEnabled = formField.readOnly;
    if (attachmentsList.getAdapter() != null) {
      TreeItemsField field = (TreeItemsField) formField;
      FieldsAdapter adapter = (FieldsAdapter) attachmentsList.getAdapter();
      // Reset first so repeated refreshes do not duplicate the groups.
      adapter.reset();
      adapter.appendItems(field.items);
    }
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_credit_files_block;
  }

  @Override
  public void deleteItem(int position) {
    if (callback != null && attachmentsList.getAdapter() != null) {
      // The adapter position counts every row in the flattened list, so it is mapped back to the
      // file's place within its own group.
      Object object = ((FieldsAdapter) attachmentsList.getAdapter()).getItem(position);
      // Only ReportLine rows lead to a deletion call; any other row type sends nothing.
      if (object instanceof ReportLine) {
        ReportLine report = (ReportLine) object;
        TreeItemsField field = (TreeItemsField) formField;
        List<DocumentInfo> groups = field.items;
        // Find the group holding the item and report its position inside that group
        for (int i = 0; i < groups.size(); i++) {
          DocumentInfo info = groups.get(i);
          int itemPosition = -1;
          if (info.attachments != null) {
            // indexOf compares with equals, so the first group holding an equal ReportLine is the
            // one reported.
            itemPosition = info.attachments.indexOf(report);
          }
          // Example: group A with files x and y and group B with file z; deleting z gives
          // itemPosition 0 and "Position" 1. If no group holds the line, nothing is sent.
          if (itemPosition >= 0) {
            Bundle b = new Bundle(1);
            b.putInt("Position", i);
            callback.onDeleteButtonClick(CreditFilesField.this, itemPosition, b);
            return;
          }
        }
      }
    }
  }

  @Override
  public void downloadFile(String bankRecordId, String name, String path, boolean edit) {
    if (callback != null) {
      // The request goes out as an action with position -1 and the "DOWNLOAD" action id; edit is
      // passed as "IsTemplate".
      Bundle b = new Bundle(5);
      b.putString("ActionID", "DOWNLOAD");
      b.putString("SavePath", path);
      b.putString("BankRecordID", bankRecordId);
      b.putString("Name", name);
      b.putBoolean("IsTemplate", edit);
      callback.onActionButtonClick(CreditFilesField.this, -1, b);
    }
  }

}
