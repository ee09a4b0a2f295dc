/*
 * Wraps a statement totals row, and its binding is built from the root view by a helper.
 */
package app.ui.list;

import android.view.View;

public final class ToolbarViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.worker.WorkerController binding;
    public ToolbarViewHolder(View view) {
        super(view);
        binding = app.worker.WorkerController.bindStatementTotals(view);
    }
}
