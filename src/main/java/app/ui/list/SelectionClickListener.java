/*
 * Per-row click listener that updates a PushHistoryAdapter's single selection and redraws the
 * whole list.
 */
package app.ui.list;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final PushHistoryAdapter adapter;
    public final boolean inMultiSelection;
    public final int position;

    public SelectionClickListener(PushHistoryAdapter adapter, boolean inMultiSelection, int position) {
        this.adapter = adapter;
        this.inMultiSelection = inMultiSelection;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PushHistoryAdapter pushHistoryAdapter = this.adapter;
        // In multi-selection mode a click clears the selection to -1. Otherwise it selects the
        // position captured when the listener was built, which may be stale if rows moved since
        // then.
        pushHistoryAdapter.selectedPosition = this.inMultiSelection ? -1 : this.position;
        pushHistoryAdapter.notifyDataSetChanged();
    }
}
