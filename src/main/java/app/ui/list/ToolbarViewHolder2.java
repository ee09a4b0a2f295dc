/*
 * Row holder that binds its view once through WorkerController.bindStatementTotals at construction
 * and keeps the result as binding.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolbarViewHolder2 extends RecyclerView.ViewHolder {
    public final app.worker.WorkerController binding;

    public ToolbarViewHolder2(View view) {
        super(view);
        this.binding = app.worker.WorkerController.bindStatementTotals(view);
    }
}
