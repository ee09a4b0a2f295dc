/*
 * Shows a GridField's rows as checkable chips, writes each user toggle back into the matching
 * row's selected flag, and reports the row index to actionListener. The expandable flag chooses
 * between two paths: updating chips already built, matched by the row key stored as the chip tag,
 * or rebuilding every chip from the rows. Chips are built in row order, which onCheckedChanged
 * relies on to map a chip's index to its row.
 */
package app.widget.field;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import listeners.DictionaryListener;
import listeners.FieldsListener2;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.fields.model.GridField;
import com.valritix.mbcphone.widget.fields.model.NamedValue;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class ChipsField extends FieldView2 implements CompoundButton.OnCheckedChangeListener {

  public final DictionaryListener actionListener;

  public ChipGroup chipGroup;

  public ChipsField(
      Context ctx,
      GridField formField,
      FieldsListener2 fieldListener,
      DictionaryListener actionListener
  ) {
    super(ctx, formField, fieldListener);
    this.actionListener = actionListener;
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_filter_chips;
  }

  @Override
  public final void findViews() {
    chipGroup = (ChipGroup) findViewById(ViewIds.chip_group);

    // findViews runs from the base constructor, so actionListener is still null during this first
    // refresh.
    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    refreshChips();
  }

  public final void refreshChips() {
    if (formField.expandable) {
      List<NamedValue> rows = ((GridField) formField).rows;
      if (rows != null && !rows.isEmpty()) {
        if (rows.size() != chipGroup.getChildCount()) {
          // Chip count no longer matches the rows: rebuild all chips
          formField.expandable = false;
          refreshChips();
        }
        for (NamedValue namedValue : rows) {
          View v = chipGroup.findViewWithTag(namedValue.key);
          if (v instanceof Chip) {
            Chip chip = (Chip) v;
            // The listener is detached while the state is set, so a programmatic change neither
            // writes back to the row nor notifies actionListener.
            chip.setOnCheckedChangeListener(null);
            chip.setChecked(namedValue.selected);
            chip.setClickable(formField.required && namedValue.enabled);
            chip.setOnCheckedChangeListener(this);
          }
        }
      } else {
        chipGroup.removeAllViews();
      }
    } else {
      chipGroup.removeAllViews();
      List<NamedValue> rows = ((GridField) formField).rows;
      if (rows != null && !rows.isEmpty()) {
        for (NamedValue namedValue : rows) {
          boolean enabled = formField.required && namedValue.enabled;
          boolean value = namedValue.selected;
          Chip chip = (Chip) LayoutInflater.from(getContext())
                  .inflate(LayoutIds.field_filter_chip_item, chipGroup, false);
          chip.setRippleColor(null);
          chip.setCheckable(true);
          chip.setClickable(enabled);
          // The checked state is set before the listener is attached, so building chips fires no
          // callbacks.
          chip.setChecked(value);
          chip.setCloseIcon(null);
          chip.setCheckedIconVisible(false);
          chip.setOnCheckedChangeListener(this);
          chip.setText(namedValue.value);
          chip.setTag(namedValue.key);
          chipGroup.addView(chip);
        }
      }
    }
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The index in the group equals the row index because chips are added in row order; for
    // example, toggling the third chip sets rows[2].selected and reports position 2.
    int position = chipGroup.indexOfChild(buttonView);
    if (position > -1) {
      ((NamedValue) ((GridField) formField).rows.get(position)).selected = isChecked;
      if (actionListener != null) {
        actionListener.onActionButtonClick(ChipsField.this, position);
      }
    }
  }
}
