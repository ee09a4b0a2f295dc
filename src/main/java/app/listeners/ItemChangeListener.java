package app.listeners;

import android.os.Bundle;

/** Takes an item edited on its own screen back into the list it belongs to; the bundle holds it. */
public interface ItemChangeListener {
    void onChangeItem(Bundle args);
}
