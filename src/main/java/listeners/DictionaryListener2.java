package listeners;

import android.os.Bundle;

/** Told when a dictionary (pick-list) opened from a form closes with a choice or is dismissed. */
public interface DictionaryListener2 {

    void onDictionaryClosed(Bundle args);

    void onDictionaryDismissed(Bundle args);
}
