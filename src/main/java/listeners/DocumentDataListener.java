package listeners;

import android.os.Bundle;

/** A document form controller, told when the dictionaries the form needs are loaded. */
public interface DocumentDataListener {

    void onLoadDictionariesDone(Bundle args);

    void onLoadDictionariesFailed(Bundle args);
}
