/*
 * Lays out every item of a ListAdapter at once in a vertical LinearLayout, without scrolling or
 * view recycling, each item wrapped in its own LinearLayout that carries its index and type as
 * tags. Dividers come from the LinearLayout's own divider drawing, tinted with a colour read from
 * XML attributes. A DataSetObserver ties the views to the adapter: a queued index refreshes one
 * item in place, otherwise every item is rebuilt.
 */
package com.valritix.mbcphone.view;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import app.util.ThemeUtils;

import app.widget.field.DropdownField;

import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import java.util.LinkedList;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.ui.resources.StyleableIds;
import app.resources.ViewIds;

public class NonScrollableListView extends FrameLayout {

    @SuppressWarnings("unused") public static final int DEFAULT_INDEX = 0;
    public ListAdapter adapter;
    public LinearLayout container;
    public boolean hideDivider;
    public int dividerColor;
    public boolean addBottomBorder;
    public View.OnClickListener itemClickListener;
    /**
     * Registered with each adapter passed to setAdapter and unregistered from the previous one.
     */
    public DataSetObserver dataObserver;

    public NonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Runs from both constructors and also builds the container, so the container exists before
     * setAdapter is used.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray sAttrs = getContext().obtainStyledAttributes(attrs, StyleableIds.NonScrollableListView);
        hideDivider = sAttrs.getBoolean(StyleableIds.NonScrollableListView_hideDivider, false);
        addBottomBorder = sAttrs.getBoolean(StyleableIds.NonScrollableListView_addBottomBorder, false);
        int styledDividerColor = sAttrs.getResourceId(StyleableIds.NonScrollableListView_styledDividerColor, 0);
        int defaultDividerColor = sAttrs.getResourceId(StyleableIds.NonScrollableListView_defaultDividerColor, ColorRes.separator);
        dividerColor = ThemeUtils.resolveColor(getContext(), styledDividerColor, defaultDividerColor);
        sAttrs.recycle();

        dataObserver = new DataSetObserver();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout scrollContainer = new FrameLayout(getContext());
        scrollContainer.addView(container, layoutParams);
        addView(scrollContainer, layoutParams);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public void setAdapter(ListAdapter adapter){
        // A list bound again (a recycled row) may get the same adapter: the observer leaves the old one first.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The adapter must not be null, as it is registered at once; the container is cleared
        // because refreshItems only appends.
        this.adapter.registerDataSetObserver(dataObserver);
        container.removeAllViews();
        refreshItems();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Like setHideDivider, this affects only the next refreshItems, run by setAdapter or by a full
     * rebuild on a data change.
     */
    public void setAddBottomBorder(boolean addBottomBorder) {
        this.addBottomBorder = addBottomBorder;
    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    /**
     * Applies only to item wrappers created afterwards; the clicked view carries ITEM_INDEX as a
     * tag.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public final void refreshItems() {
        if (!hideDivider){
            Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), Drawables.divider);
            if (dividerDrawable!=null) DrawableCompat.setTint(dividerDrawable, dividerColor);
            container.setDividerDrawable(dividerDrawable);
            int dividerMode = LinearLayout.SHOW_DIVIDER_MIDDLE;
            // The show-divider flags are separate bits, so adding END to MIDDLE sets both.
            if (addBottomBorder) dividerMode += LinearLayout.SHOW_DIVIDER_END;
            container.setShowDividers(dividerMode);
        }
        else container.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        int count = adapter == null ? 0 : adapter.getCount();
        // Appends without clearing, so callers remove the old views first; a null adapter adds
        // nothing.
        for (int i=0; i<count; i++) addItemView(i);
    }

    public final void addItemView(int i) {
        LinearLayout itemViewWrapper = new LinearLayout(getContext());
        itemViewWrapper.setOrientation(LinearLayout.VERTICAL);
        // No convertView is passed, so every item is created fresh; the adapter's view must be a
        // ViewGroup for the cast.
        ViewGroup child = (ViewGroup) adapter.getView(i, null, null);
        itemViewWrapper.addView(child);
        itemViewWrapper.setTag(ViewIds.SCROLL_ITEM_TYPE, child.getTag(ViewIds.SCROLL_ITEM_TYPE));
        itemViewWrapper.setTag(ViewIds.ITEM_INDEX, i);
        if (itemClickListener != null) itemViewWrapper.setOnClickListener(itemClickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserting at index i keeps each wrapper's container index equal to its adapter position,
        // which onChanged relies on.
        container.addView(itemViewWrapper, i, layoutParams);
    }

    public class DataSetObserver extends android.database.DataSetObserver {

        /**
         * An index queued here before a change notification makes the next onChanged refresh just
         * that item, one index per call.
         */
        public final LinkedList<Integer> removedPositions = new LinkedList<>();

        @Override public final void onChanged() {
            // Synchronizes on the observer, so polling the queue does not race with other code
            // holding the same lock.
            synchronized (this) {
                Integer itemIndex = removedPositions.poll();
                if (itemIndex != null) {
                    View child = ((ViewGroup) container.getChildAt(itemIndex)).getChildAt(0);
                    boolean isAutoCompleteField = child instanceof DropdownField;
                    // A DropdownField child is left as it is; FieldView2 and SubgroupLayout
                    // children refresh in place, and any other child is replaced by a fresh view
                    // from the adapter.
                    if (!isAutoCompleteField) {
                        if (child instanceof FieldView2) {
                            ((FieldView2) child).refreshView();
                        }
                        else if (child instanceof SubgroupLayout) {
                            ((SubgroupLayout) child).refreshVisibility();
                        }
                        else {
                            container.removeViewAt(itemIndex);
                            addItemView(itemIndex); // Пересоздаем элемент на той же позиции
                        }
                    }
                }
                else {
                    // With nothing queued, every item is rebuilt from the adapter.
                    container.removeAllViews();
                    refreshItems();
                }
            }
        }

        @Override public final void onInvalidated() {
            // Items come back only on a later onChanged or setAdapter.
            container.removeAllViews(); // Вызывается в случае вызова метода NotifyDataSetInvalidated
        }
    }
}
