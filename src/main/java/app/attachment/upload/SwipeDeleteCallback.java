/*
 * Lets users swipe list rows to select or deselect them, and paints a colored background under a
 * row while it is being swiped. getMovementFlags allows no dragging and gives each row one swipe
 * direction, chosen by whether the holder's first view is visible. onSwiped selects the row on a
 * left swipe and otherwise removes it from the adapter's selection. onChildDraw fills the area the
 * row has slid away from.
 */
package app.attachment.upload;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.resources.ColorRes;
import app.ui.list.HasTwoViews;
import app.ui.list.SelectableItemAdapter;
import app.util.ThemeUtils;

/**
 * Обработчик свайпа
 */
public final class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public final Paint backgroundPaint;
    public final SelectableItemAdapter adapter;
    public boolean swipeEnabled;

    /**
     * Конструктор
     * @param itemAdapter адаптер
     */
    public SwipeDeleteCallback(SelectableItemAdapter itemAdapter) {
        // These directions are only defaults, because getMovementFlags replaces them for each row.
        // swipeEnabled starts true, and isItemViewSwipeEnabled reports it.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = itemAdapter;
        this.backgroundPaint = new Paint();
        this.swipeEnabled = true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        boolean selectable = adapter.isSelectable(position);
        // 8 - свайп вправо, 4 - свайп влево
        int swipeDirection = !selectable ? 0 : ((HasTwoViews) viewHolder).getFirstView().getVisibility() == View.VISIBLE ? 8 : 4;
        return ItemTouchHelper.Callback.makeMovementFlags(0, swipeDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        // Rows that are not selectable are ignored even if a swipe reaches this point.
        if (!adapter.isSelectable(position)) {
            return;
        }
        position = viewHolder.getBindingAdapterPosition();
        // 4 - свайп влево
        if (direction == 4) {
            adapter.selectItem(position);
        } else {
            // A right swipe removes the row's item from selectedItems when that list exists and
            // contains the item, then rebinds the row through notifyItemChanged.
            if (adapter.selectedItems != null) {
                Object item = adapter.getItem(position);
                int index = adapter.selectedItems.indexOf(item);
                if (index >= 0) {
                    adapter.selectedItems.remove(index);
                }
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped once it moves a quarter of its width, for example 100 px on a 400
        // px wide row.
        return 0.25f;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getBindingAdapterPosition();
        // 1 - состояние свайпа
        if (!adapter.isSelectable(position)
                || actionState != 1) {
            return;
        }

        int color = ThemeUtils.getTextColor(recyclerView.getContext(), ColorRes.delete_btn_background_color);
        backgroundPaint.setColor(color);
        RectF background;
        View itemView = viewHolder.itemView;
        // Example: for a row spanning x 0 to 400, dX 120 paints 0 to 120 and dX -120 paints 280 to
        // 400, which is the strip the row has left uncovered.
        if (dX > 0) {
            background = new RectF(
                    itemView.getLeft(),
                    itemView.getTop(),
                    itemView.getLeft() + dX,
                    itemView.getBottom());
        } else {
            background = new RectF(
                    itemView.getRight() + dX,
                    itemView.getTop(),
                    itemView.getRight(),
                    itemView.getBottom());
        }
        canvas.drawRect(background, backgroundPaint);
        // The background is drawn before super is called, so the default row translation draws the
        // row on top of it.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
