package app.ui.list;

import android.view.View;

/**
 * Holder for an action row, bound through WorkerController.bindStatementTotals.
 */
public final class ActionHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final app.worker.WorkerController binding;

    public ActionHolder(View view) {
        super(view);
        binding = app.worker.WorkerController.bindStatementTotals(view);
    }
}
