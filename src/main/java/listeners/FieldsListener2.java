package listeners;

import android.os.Bundle;
import android.view.View;

/**
 * What a form's field views report to the form: taps, edits, and the date and dictionary pickers
 * they open. A form handles the callbacks its fields need; the others do nothing.
 */
public interface FieldsListener2 {

    default void onClick(View view) {
    }

    default void onChange(View view) {
    }

    default void onCallDictionary(View view) {
    }

    default void onCallDatePicker(View view) {
    }

    default void onSelectDate(Bundle args) {
    }

    default void onClearDate(Bundle args) {
    }
}
