/*
 * Shows a label, a value and an underlined link, and reports taps on the link to FieldsListener2.
 */
package app.widget.field;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.FieldsListener2;

public final class TextWithLinkField extends FieldView2 implements View.OnClickListener {
  public TextView label;
  public TextView link;
  public TextView value;

  @Override
  public final void findViews() {
    label = findViewById(ViewIds.fieldLabel);
    value = findViewById(ViewIds.fieldValue);
    link = findViewById(ViewIds.link);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();

    // The label is made visible only when code is non-empty; with an empty code its visibility is
    // left as the layout set it.
    if (!TextUtils.isEmpty(formField.code)) {
      label.setVisibility(View.VISIBLE);
      label.setText(formField.code);
    }
    value.setText(formField.defaultValue);
    // A lines value of zero or less leaves the value's max lines unchanged.
    if (formField.lines > 0) {
      value.setMaxLines(formField.lines);
    }
    if (!TextUtils.isEmpty(formField.linkText)) {
      SpannableString htmlTag = new SpannableString(formField.linkText);
      // The underline spans the whole link text, from 0 to its length.
      htmlTag.setSpan(new UnderlineSpan(), 0, htmlTag.length(), 0);
      link.setText(htmlTag);
    }
    // The link shows only when collapsible is true, but its click listener is attached either way.
    link.setVisibility(formField.collapsible ? View.VISIBLE : View.GONE);
    link.setOnClickListener(this);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_text_with_link;
  }

  public TextWithLinkField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public final void onClick(View view) {
    FieldsListener2 listener = fieldListener;
    // Taps are ignored without a listener or when the field's label is empty.
    if (listener == null || TextUtils.isEmpty(formField.label)) {
      return;
    }
    if (view.getId() == ViewIds.link) {
      listener.onClick(this);
    }
  }
}
