/*
 * RecyclerView row holder whose constructor leaves checkedText null, so whoever creates the holder
 * must assign that field.
 */
package com.valritix.mbcphone.dialogs;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckedViewHolder extends RecyclerView.ViewHolder {
    public CheckedTextView checkedText;

    public CheckedViewHolder(View itemView) {
        super(itemView);
    }
}
