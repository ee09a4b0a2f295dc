/*
 * One OnItemClickListener type shared by two callers: the kind value fixes how target is cast and
 * handled on each click.
 */
package app.widget.field;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.util.FormUtils;

import com.valritix.mbcphone.widget.fields.model.ChoiceListField;

import ru.ZalteVio.JCSP.tools.common.window.CSPSelectReader;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
  public final int kind;
  public final Object target;

  public ItemClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    // kind 0 serves a dropdown field, any other kind a reader selection list
    switch (kind) {
      case 0:
        DropdownField field = (DropdownField) target;
        ChoiceListField choice = (ChoiceListField) (field.formField);
        // The clicked position indexes choice.items, and that pair's first value becomes the
        // stored choice; the change is announced only when the field has a hint, while the error
        // message and colours are refreshed either way.
        choice.defaultValue = ((android.util.Pair<String, String>) choice.items.get(position)).first;
        if (!TextUtils.isEmpty(field.formField.hint)) {
          field.fieldListener.onChange(field);
        }
        field.updateErrorMessage();
        FormUtils.applyFieldColors(field);
        break;
      default:
        CSPSelectReader.onReaderPicked((CSPSelectReader)target, adapterView, view, position, id);
        break;
    }
  }
}
