/*
 * Shows a TableField's rows as label and value pairs stacked in a LinearLayout, and forwards taps
 * on that layout to FieldsListener2.
 */
package app.widget.field;

import java.util.List;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.TableField;

import listeners.FieldsListener2;

public final class TextListField extends FieldView2 implements View.OnClickListener {
  public LinearLayout container;

  @Override
  public final void findViews() {
    container = findViewById(ViewIds.fieldLayout);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    final TableField rowsField = (TableField) formField;
    // When rows is null, the rows already shown are kept rather than cleared.
    if (rowsField.rows != null) {
      // Every refresh with rows removes the old row views and inflates a new field_text view for
      // each pair, so the shown rows match the list; first goes to the label and second to the
      // value.
      container.removeAllViews();
      for (Pair<String, String> pair : (List<Pair<String, String>>) rowsField.rows) {
        // Inflating with the container as parent but attachToRoot false gives the row the
        // container's layout params before addView attaches it.
        View rowView = LayoutInflater.from(getContext()).inflate(
                LayoutIds.field_text, container, false
        );

        TextView label = rowView.findViewById(ViewIds.fieldLabel);
        TextView value = rowView.findViewById(ViewIds.fieldValue);
        label.setText(pair.first);
        value.setText(pair.second);

        container.addView(rowView);
      }
    }
    container.setOnClickListener(this);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_text_list;
  }

  public TextListField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public final void onClick(View view) {
    FieldsListener2 listener = fieldListener;
    // A missing listener or an empty label turns taps off; only a tap on the container's own id
    // reaches the listener.
    if (listener == null || TextUtils.isEmpty(formField.label)) {
      return;
    }
    if (view.getId() == ViewIds.fieldLayout) {
      listener.onClick(this);
    }
  }
}
