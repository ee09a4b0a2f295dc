package app.base;

import android.os.Bundle;

/** A screen that opens a dictionary (pick-list) screen for a result, described by the bundle. */
public interface FilterHost2 {

    void launchActivityResult(Bundle args);
}
