package listeners;

import android.os.Bundle;
import android.view.View;

/** What a form's field views report to the form: taps, edits, and the date and dictionary pickers they open. */
public interface FieldsListener2 {

    void onClick(View view);

    void onChange(View view);

    void onCallDictionary(View view);

    void onCallDatePicker(View view);

    void onSelectDate(Bundle args);

    void onClearDate(Bundle args);
}
