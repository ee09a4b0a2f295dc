/*
 * Holds a form slot with its own layout and no bound children; because findViews never calls
 * refreshView, its visibility changes only when something else calls refreshView.
 */
package app.widget.field;

import android.content.Context;

import listeners.FieldsListener2;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.fields.model.BaseField;

public final class HiddenField extends FieldView2 {

    public HiddenField(Context context, BaseField formField, FieldsListener2 fieldListener) {
      super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
      return LayoutIds.field_hidden;
    }

    @Override
    public final void findViews() {
      // No child views to bind
    }
}
