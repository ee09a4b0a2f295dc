package app.ui.list;

import android.view.View;

/**
 * Holder for a button row, bound through WorkerController.bindTurnoverRow.
 */
public final class ButtonHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final app.worker.WorkerController binding;

    public ButtonHolder(View view) {
        super(view);
        binding = app.worker.WorkerController.bindTurnoverRow(view);
    }
}
