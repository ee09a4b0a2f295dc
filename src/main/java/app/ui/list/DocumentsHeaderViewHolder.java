/*
 * Group-header row; the constructor leaves its TwoTextBinding null, and ReferencePetitionAdapter
 * assigns it after creating the holder.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoTextBinding;

public final class DocumentsHeaderViewHolder extends RecyclerView.ViewHolder {
    public TwoTextBinding binding;
    public DocumentsHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
