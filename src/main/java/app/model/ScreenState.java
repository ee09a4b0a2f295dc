/*
 * Mutable per-screen state of texts, counters, three maps and a Bundle, all set back to defaults
 * by reset.
 */
package app.model;

import android.os.Bundle;

import java.util.HashMap;

public final class ScreenState {

    public String hint;

    public String title;
    public String label;
    public String subtitle;
    public String description;

    public int count;
    public int mode;
    public int offset;

    public final HashMap selectedItems;
    public final HashMap filters;
    public final HashMap cache;
    public final Bundle extras;

    public ScreenState() {
        this.extras = new Bundle();
        this.selectedItems = new HashMap();
        this.filters = new HashMap();
        this.cache = new HashMap();
        // reset clears the containers, so they must be created before this call.
        this.reset();
    }

    public void reset() {
        this.title = "";
        this.subtitle = "";
        this.count = 0;
        this.hint = "";
        this.label = "";
        this.description = "";
        this.selectedItems.clear();
        this.offset = 0;
        this.mode = 0;
        this.extras.clear();
        this.filters.clear();
        this.cache.clear();
    }

    public boolean isReady() {
        // Only mode 1 counts as ready; reset sets mode to 0, so a new or reset state is not ready.
        return this.mode == 1;
    }
}
