/*
 * Adds spacing and optional drawable dividers to RecyclerView items, filtered by viewClasses and
 * by an optional sorted list of adapter positions. The Builder turns resource ids into pixels and
 * halves the spacing. getItemOffsets reserves that half below matching items and above every item
 * but the first. onDraw paints the divider at the bottom edge of each matching child. The last
 * item gets a divider and extra parent padding only when drawLast is set.
 */
package com.valritix.mbcphone.view;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.Arrays;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class DividerDecoration extends ItemDecoration {

    public Drawable divider;
    // Half of the builder's spacing in pixels, so a bottom offset and the next item's top offset
    // sum to the full spacing.
    public int height;
    public boolean drawLast;
    public Class[] viewClasses;
    // Must be sorted ascending, as both filters search it with binarySearch; the builder sorts it.
    public int[] positions;
    public int insetStart;
    public int insetEnd;
    // Lets the last item's extra padding reach the parent only once, since getItemOffsets runs on
    // every layout.
    public boolean needsEndPadding = true;
    public final Rect bounds = new Rect();

    private DividerDecoration() {
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter()==null) return;

        ViewHolder holder = parent.findContainingViewHolder(view);

        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);

        boolean allowed = shouldDivide(holder);
        // The positions filter is consulted only when the holder-class filter passes, so it can
        // narrow the class match but never add positions.
        if (allowed && positions != null && positions.length != 0) allowed = Arrays.binarySearch(positions, parent.getChildAdapterPosition(view)) > -1;

        // Example: height 8, drawLast false, 5 items: positions 0 to 3 get bottom 8, position 4
        // gets none.
        if (allowed && (position != count - 1 || drawLast)) outRect.bottom = height;
        // Grows the parent's bottom padding by height so the last divider has room; the flag stops
        // later layouts from adding it again.
        if (allowed && drawLast && needsEndPadding && position == count-1) {
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom()+height);
            needsEndPadding = false;
        }

        // The top offset ignores both filters, so every item after the first is pushed down by
        // height.
        if (position != 0) outRect.top = height;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        if (divider == null) return;

        canvas.save();

        int paddingInset = insetStart;
        int dividerRight = insetEnd;

        // With clipToPadding, the drawn range also excludes the parent's horizontal padding, and
        // drawing is clipped to the padded area.
        if (parent.getClipToPadding()) {
            paddingInset += parent.getPaddingLeft();
            dividerRight = parent.getWidth() - parent.getPaddingRight() - dividerRight;
            canvas.clipRect(paddingInset, parent.getPaddingTop(), dividerRight, parent.getHeight() - parent.getPaddingBottom());
        } else dividerRight = parent.getWidth() - dividerRight;

        LinearLayoutManager lm;
        // Without drawLast, the last child is skipped only when the final adapter item is on
        // screen, so a partly scrolled list still draws under its bottom row; the cast assumes a
        // LinearLayoutManager.
        int childCount = drawLast
                    || (lm = (LinearLayoutManager) parent.getLayoutManager()) == null
                    || lm.findLastVisibleItemPosition() < lm.getItemCount() - 1
                    ? parent.getChildCount() : parent.getChildCount()-1;

        for (int i=0; i<childCount; i++){

            View view = parent.getChildAt(i);
            boolean allowed = shouldDivide(parent.findContainingViewHolder(view));
            // As in getItemOffsets, this check uses the positions array to narrow the class match
            // rather than to widen it.
            if (allowed && positions != null && positions.length != 0) allowed = Arrays.binarySearch(positions, parent.getChildAdapterPosition(view)) > -1;

            if (allowed) {
                parent.getDecoratedBoundsWithMargins(view, bounds);
                // The divider sits at the bottom of the decorated bounds, which include the
                // offsets, and follows the child's translation during animations.
                int dividerBottom = bounds.bottom + Math.round(view.getTranslationY());
                int dividerTop = dividerBottom - divider.getIntrinsicHeight();
                divider.setBounds(paddingInset, dividerTop, dividerRight, dividerBottom);
                divider.draw(canvas);
            }
        }

        canvas.restore();
    }

    // A null holder never divides; with no classes set, every holder does.
    public final boolean shouldDivide(ViewHolder holder) {
        if (holder == null) return false;
        if (viewClasses == null || viewClasses.length == 0) return true;
        for (Class vClass : viewClasses) {
            if (holder.getClass().isAssignableFrom(vClass)) return true;
        }
        return false;
    }

    public static class Builder {

        public final Context context;
        public int drawableRes;
        public int spacing;
        public boolean drawLast;
        public int tintColor;
        public Class[] viewClasses;
        public int[] positions;
        public int insetStart;
        public int insetEnd;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Insets are read only when a drawable is set, and tinting applies only for a nonzero tint
         * colour.
         */
        public final DividerDecoration build(){
            DividerDecoration decoration = new DividerDecoration();
            if (drawableRes != 0){
                Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
                if (tintColor != 0 && drawable != null) DrawableCompat.setTint(drawable, tintColor);
                decoration.divider = drawable;
                if (insetStart != 0) decoration.insetStart = context.getResources().getDimensionPixelSize(insetStart);
                if (insetEnd != 0) decoration.insetEnd = context.getResources().getDimensionPixelSize(insetEnd);
            }

            if (spacing != 0) decoration.height = context.getResources().getDimensionPixelSize(spacing) / 2;
            decoration.drawLast = drawLast;
            decoration.viewClasses = viewClasses;
            // Sorts the builder's array in place, since the decoration keeps that same array.
            if (positions!=null && positions.length>1) Arrays.sort(positions);
            decoration.positions = positions;
            return decoration;
        }
    }
}
