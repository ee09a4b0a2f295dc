/*
 * Handles the buttons of a dictionary selection screen, choosing the behavior from the action code
 * given at construction. Code 0 confirms a single choice or manual text, 1 opens a form for a new
 * entry, and any other value confirms a multiple selection. The confirm paths copy the host
 * fragment's arguments into the result bundle and hand it to a finishing listener. Adding an entry
 * starts an activity for result with the same arguments.
 */
package app.attachment.upload;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;

import app.ui.screens.DictionaryListPresenter;

/**
 * Слушатель нажатий на кнопки справочника
 */
public final class DictionaryButtonListener implements View.OnClickListener {

    public final int action;
    public final DictionaryPresenter field;

    /**
     * Конструктор
     * @param field презентер справочника
     * @param action действие
     */
    public DictionaryButtonListener(DictionaryPresenter field, int action) {
        this.action = action;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                confirmSelected();
                break;
            case 1:
                addNewItem();
                break;
            default:
                confirmMultiSelected();
                break;
        }
    }

    private void confirmSelected() {
        Bundle result = new Bundle();
        Fragment host = (Fragment) field.host;
        result.putAll(host.getArguments());
        // Without manual input, the query is cleared and an empty ContentValues is sent as the
        // item data. With manual input, the query is kept and cut to MAX_LENGTH when that value is
        // positive. Example: MAX_LENGTH 5 and query "abcdefg" give "abcde", while a missing
        // MAX_LENGTH reads as 0 and keeps the full text.
        if (!field.manualInput) {
            field.searchQuery = "";
            result.putParcelable("DictionaryItemData", new ContentValues());
        } else {
            int maxLength = host.getArguments().getInt("MAX_LENGTH");
            field.searchQuery = field.searchQuery != null
                    && maxLength > 0
                    && field.searchQuery.length() > maxLength
                    ? field.searchQuery.substring(0, maxLength) : field.searchQuery;
        }

        result.putString("Text", field.searchQuery);
        field.itemListener.finishWithResult(result);
    }

    private void addNewItem() {
        Fragment host = (Fragment) field.host;
        Intent intent = new Intent(host.getContext(), DictionaryItemFormActivity.class);
        intent.putExtras(host.getArguments());
        // The new-entry form's result returns to the host fragment under request code 55.
        host.startActivityForResult(intent, 55);
    }

    private void confirmMultiSelected() {
        DictionaryListPresenter adapter = (DictionaryListPresenter) field.adapter;
        // If the adapter has no listener, the press does nothing.
        if (adapter.listener != null) {
            Bundle result = new Bundle();
            result.putAll(adapter.fragment.getArguments());
            result.putBoolean("IS_MULTIPLE_SELECTION", true);
            result.putParcelableArrayList("DICTIONARY_ITEMS", adapter.getSelectedItems());
            adapter.listener.finishWithResult(result);
        }
    }
}
