package listeners;

import android.view.View;

/** Buttons of repeated blocks of a form (add and delete an item of a group). */
public interface DictionaryListener {

    void onActionButtonClick(View view, int position);

    void onDeleteButtonClick(View view, int position);
}
