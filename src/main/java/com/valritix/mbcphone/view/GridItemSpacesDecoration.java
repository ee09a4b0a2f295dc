/*
 * Gives grid items column-dependent left and right offsets plus a bottom offset, so the gaps
 * between columns add up to the full spacing, optionally only for certain ViewHolder classes.
 */
package com.valritix.mbcphone.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class GridItemSpacesDecoration extends ItemDecoration {

    public final int spacing;
    public final int spanCount;
    public Class[] viewClasses;

    public GridItemSpacesDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public final void getItemOffsets(Rect outRect, final View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter()==null) return;
        ViewHolder holder = parent.findContainingViewHolder(view);
        boolean allowed = false;
        if (holder != null) {
            if (viewClasses != null && viewClasses.length != 0) {
                for (Class vClass : viewClasses) {
                    allowed = holder.getClass().isAssignableFrom(vClass);
                    if (allowed) break;
                }
            } else allowed = true;
        }
        if (!allowed) return;

        ViewHolder previous = parent.getChildViewHolder(view);
        // A layout position of -1 gives remainder 0 and is treated as the last column.
        int realIndex = previous != null ? previous.getLayoutPosition() : -1;

        // Отступы зависят от колонки элемента: первая колонка получает полный отступ слева, последняя — справа
        int virtualIndex = realIndex+1;
        // With spacing 12 and spanCount 3, positions 0, 1 and 2 get left/right 12/4, 8/8 and 4/12,
        // so neighbours sum to 12; spanCount must be nonzero.
        int remainder = virtualIndex % spanCount;

        outRect.bottom = spacing;

        outRect.left = remainder == 1 ? spacing : spacing/spanCount;

        if (remainder != 0) {
            if (remainder != 1) outRect.left = (outRect.left+spacing)/2;
        }

        if (remainder != 0) {
            if (remainder==1) outRect.right = spacing/spanCount;
            else outRect.right = (spacing/spanCount + spacing)/2;
        } else outRect.right = spacing;
    }

}
