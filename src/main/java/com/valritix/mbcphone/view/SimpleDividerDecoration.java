/*
 * Adds spacing after each RecyclerView item, below it in a vertical list or to its right in a
 * horizontal one, and can leave the last item without it.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

public class SimpleDividerDecoration extends ItemDecoration {
    public final int dividerSize;
    public final int orientation;
    public final boolean showLastDivider;

    public SimpleDividerDecoration(Context context, @DimenRes int dividerSizeRes, boolean showLastDivider, int orientation) {
        // getDimension gives pixels as a float; the cast truncates, so 8.75 px becomes 8.
        this.dividerSize = (int) context.getResources().getDimension(dividerSizeRes);
        this.showLastDivider = showLastDivider;
        this.orientation = orientation;
        // Any orientation other than the two RecyclerView constants fails construction.
        if (!(orientation == RecyclerView.HORIZONTAL || orientation == RecyclerView.VERTICAL)) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
    }

    @Override
    public final void getItemOffsets(Rect rect, View itemView, RecyclerView parent, RecyclerView.State state) {
        if (showLastDivider) {
            if (orientation == RecyclerView.VERTICAL) {
                rect.bottom = dividerSize;
            } else {
                rect.right = dividerSize;
            }
        } else {
            // Compares the adapter position with the last index: with 5 items only position 4 gets
            // no space. An adapter must be set while decorating.
            int position = parent.getChildAdapterPosition(itemView);
            if (position != parent.getAdapter().getItemCount() - 1) {
                if (orientation == RecyclerView.VERTICAL) {
                    rect.bottom = dividerSize;
                } else {
                    rect.right = dividerSize;
                }
            }
        }
    }

}
