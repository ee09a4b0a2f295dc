/*
 * Lists an ArrayListField's items in a RecyclerView with a swipe callback, tinted dividers and an
 * add row. findViews builds the adapter, attaches the swipe callback through ItemTouchHelper, adds
 * the divider decoration and then calls refreshView. refreshView reloads the adapter and sets up
 * the add row from the required and readOnly flags. Add-row clicks go to the field listener, while
 * row clicks and delete requests go to the action listener with an adapter position.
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
import app.widget.holders.CashierAdapter;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.ArrayListField;
import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.ItemActionListener;

public final class CashierField extends FieldView2 implements
        View.OnClickListener, ItemActionListener {

    /**
     * Optional; when it is null, row clicks and delete requests are dropped.
     */
    public final DictionaryListener actionListener;

    public View addCashierLayout;

    public RecyclerView cashiersList;

    public SwipeDeleteCallback dragCallback;


    public CashierField(Context context, ArrayListField field, FieldsListener2 fieldsListener, DictionaryListener actionListener) {
        super(context, field, fieldsListener);
        this.actionListener = actionListener;
    }


    /**
     * Passes a delete request for the given adapter position to the action listener, if there is
     * one.
     */
    @Override
    public void deleteItem(int position) {
        if (this.actionListener != null) {
            this.actionListener.onDeleteButtonClick(this, position);
        }
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_acquiring_cashiers;
    }

    @Override
    public void findViews() {
        this.addCashierLayout = this.findViewById(ViewIds.add_cashier_layout);
        this.cashiersList = (RecyclerView) this.findViewById(ViewIds.cashiersList);

        CashierAdapter adapter = new CashierAdapter();
        adapter.selectionListener = this;
        adapter.onClickListener = this;
        this.cashiersList.setAdapter(adapter);

        // Created before refreshView is called at the end of findViews, because refreshView writes
        // its swipeEnabled flag.
        this.dragCallback = new SwipeDeleteCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(this.dragCallback);
        helper.attachToRecyclerView(this.cashiersList);

        // The divider drawable is tinted with a color that ThemeUtils resolves for the list's
        // context from key_dividerColor and lightGreyBlue.
        int dividerColor = ThemeUtils.resolveColor(this.cashiersList.getContext(), ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.cashiersList.getContext());
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.drawLast = true;
        DividerDecoration divider = builder.build();
        this.cashiersList.addItemDecoration(divider);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        this.dragCallback.swipeEnabled = this.formField.readOnly;

        if (this.cashiersList.getAdapter() != null) {
            CashierAdapter adapter;
            adapter = (CashierAdapter) this.cashiersList.getAdapter();
            // Clearing the adapter before setItems makes each refresh mirror the field's current
            // items. The cast relies on the constructor having received an ArrayListField.
            adapter.reset();
            ArrayListField field = (ArrayListField) this.formField;
            adapter.setItems(field.items);
        }

        // The add row is shown and clickable only when both required and readOnly are true;
        // otherwise it is gone and its listener is cleared.
        this.addCashierLayout.setOnClickListener(this.formField.required && this.formField.readOnly ? this : null);
        this.addCashierLayout.setVisibility(this.formField.required && this.formField.readOnly ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.add_cashier_layout) {
            // Hides the keyboard before the listener handles the add click. The cast assumes the
            // view's context is an Activity.
            Keyboard.clearFocusAndHide((Activity) view.getContext());
            this.fieldListener.onClick(this);
            return;
        }

        if (this.actionListener == null) {
            return;
        }

        // A click on a view inside a row is resolved to that row. A click outside any row is
        // ignored, and so is a row without a current adapter position.
        View clicked = this.cashiersList.findContainingItemView(view);
        if (clicked == null) {
            return;
        }

        int position = this.cashiersList.getChildAdapterPosition(clicked);
        if (position != RecyclerView.NO_POSITION) {
            this.actionListener.onActionButtonClick(this, position);
        }
    }

}
