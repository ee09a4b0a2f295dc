package listeners;

import android.view.View;

/** A form's field logic that also follows each field after its value was taken and when it loses focus. */
public interface FormFieldListener extends FieldsListener {

    default void onAfterSync(View view) {
    }

    default void onLostFocus(View view) {
    }
}
