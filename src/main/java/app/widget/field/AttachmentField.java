/*
 * Shows a form field's attachment items in a RecyclerView with swipe handling, plus an add row.
 * findViews wires the adapter, the swipe callback and the views, then calls refreshView.
 * refreshView reloads the adapter from the ItemsField's items and sets up the add row from the
 * readOnly flag. Clicks on the add row go to the field listener, while clicks inside a row and
 * delete requests go to the optional action listener with the row's adapter position.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.SwipeDeleteCallback;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.widget.holders.AttachmentAdapter;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;

public final class AttachmentField extends FieldView2 implements
        View.OnClickListener, ItemActionListener {

    /**
     * May be null; row clicks and delete requests are then dropped.
     */
    public final DictionaryListener actionListener;

    public View addAttachmentLayout;

    public RecyclerView attachmentsList;

    public SwipeDeleteCallback dragCallback;


    public AttachmentField(Context context, ItemsField field, FieldsListener2 fieldsListener, DictionaryListener actionListener) {
        super(context, field, fieldsListener);
        this.actionListener = actionListener;
    }


    /**
     * Forwards a delete request for an adapter position to the action listener, and does nothing
     * when none was given.
     */
    @Override
    public void deleteItem(int position) {
        if (this.actionListener != null) {
            this.actionListener.onDeleteButtonClick(this, position);
        }
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_attachments;
    }

    @Override
    public void findViews() {
        this.addAttachmentLayout = this.findViewById(ViewIds.add_attachment_layout);
        this.attachmentsList = (RecyclerView) this.findViewById(ViewIds.attachmentsList);

        AttachmentAdapter adapter = new AttachmentAdapter();
        adapter.selectionListener = this;
        adapter.onClickListener = this;
        this.attachmentsList.setAdapter(adapter);

        // The callback must exist before refreshView runs below, because refreshView writes its
        // swipeEnabled flag.
        this.dragCallback = new SwipeDeleteCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(this.dragCallback);
        helper.attachToRecyclerView(this.attachmentsList);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        this.dragCallback.swipeEnabled = this.formField.readOnly;

        if (this.attachmentsList.getAdapter() != null) {
            AttachmentAdapter adapter;
            adapter = (AttachmentAdapter) this.attachmentsList.getAdapter();
            // The adapter is cleared before the items are set again, so each refresh shows the
            // field's current list. The cast assumes the constructor received an ItemsField.
            adapter.reset();
            ItemsField field = (ItemsField) this.formField;
            adapter.setItems(field.items);
        }

        // The add row is clickable and visible only while readOnly is true; otherwise it is gone
        // and its listener is removed.
        this.addAttachmentLayout.setOnClickListener(this.formField.readOnly ? this : null);
        this.addAttachmentLayout.setVisibility(this.formField.readOnly ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.add_attachment_layout) {
            Keyboard.clearFocusAndHide((Activity) view.getContext());
            this.fieldListener.onClick(this);
            return;
        }

        if (this.actionListener == null) {
            return;
        }

        // Maps a click on a view inside a row back to that row; a view outside any row yields null
        // and is ignored.
        View clicked = this.attachmentsList.findContainingItemView(view);
        if (clicked == null) {
            return;
        }

        int position = this.attachmentsList.getChildAdapterPosition(clicked);
        // NO_POSITION means the row has no current adapter position, so no action is sent.
        if (position != RecyclerView.NO_POSITION) {
            this.actionListener.onActionButtonClick(this, position);
        }
    }

}
