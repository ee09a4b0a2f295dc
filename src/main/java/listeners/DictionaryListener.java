package listeners;

import android.os.Bundle;
import android.view.View;

/** Buttons of repeated blocks of a form: add to or delete from a group of items. */
public interface DictionaryListener extends FieldsListener {

    default void onActionButtonClick(View view, int position) {
    }

    default void onDeleteButtonClick(View view, int position) {
    }

    default void onActionButtonClick(View view, int position, Bundle args) {
    }

    default void onDeleteButtonClick(View view, int position, Bundle args) {
    }

    /** An item of a group changed; the bundle says which and how. */
    default void onChangeItem(Bundle args) {
    }
}
