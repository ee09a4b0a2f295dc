/*
 * Row holder whose binding is built once at construction by WorkerController.bindTurnoverRow from
 * the row view.
 */
package app.ui.list;

import android.view.View;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

public final class InfoViewHolder2 extends RecyclerView.ViewHolder {

    public final WorkerController binding;

    public InfoViewHolder2(View v) {
        super(v);
        binding = WorkerController.bindTurnoverRow(v);
    }

}
