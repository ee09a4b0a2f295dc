package listeners;

import android.os.Bundle;

/** Told when a dictionary (pick-list) opened from a form closes with a choice or is dismissed. */
public interface DictionaryListener2 {

    default void onDictionaryClosed(Bundle args) {
    }

    default void onDictionaryDismissed(Bundle args) {
    }
}
