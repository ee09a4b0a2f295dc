package app.attachment.upload;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.d0_2;
import androidx.recyclerview.widget.u1_2;

import app.resources.ColorRes;
import app.ui.list.HasTwoViews;
import app.ui.list.SelectableItemAdapter;
import app.util.ThemeUtils;

/**
 * Обработчик свайпа
 */
public final class SwipeDeleteCallback extends d0_2 {

    /**
     * Swipe support for selectable rows. A left swipe selects a row, and a right swipe removes it
     * from the selection.
     */
    public final Paint backgroundPaint;
    public final SelectableItemAdapter adapter;
    public boolean swipeEnabled;

    /**
     * Конструктор
     * @param itemAdapter адаптер
     */
    public SwipeDeleteCallback(SelectableItemAdapter itemAdapter) {
        super();
        this.adapter = itemAdapter;
        this.backgroundPaint = new Paint();
        this.swipeEnabled = true;
    }

    @Override
    public int d(u1_2 viewHolder) {
        int position = viewHolder.f();
        boolean selectable = adapter.isSelectable(position);
        // 8 - свайп вправо, 4 - свайп влево
        int swipeDirection = !selectable ? 0 : ((HasTwoViews) viewHolder).getFirstView().getVisibility() == View.VISIBLE ? 8 : 4;
        return androidx.recyclerview.widget.b0_2.h(0, swipeDirection);
    }

    @Override
    public boolean j(u1_2 viewHolder, u1_2 target) {
        // Dragging to reorder rows is not supported.
        return false;
    }

    @Override
    public void l(u1_2 viewHolder, int direction) {
        int position = viewHolder.f();
        if (!adapter.isSelectable(position)) {
            return;
        }
        // The position is read again after the check and is used the same way.
        position = viewHolder.f();
        // 4 - свайп влево
        if (direction == 4) {
            adapter.selectItem(position);
        } else {
            // The item is removed from the selection list by identity, and then the row is
            // refreshed at its position.
            if (adapter.selectedItems != null) {
                Object item = adapter.getItem(position);
                int index = adapter.selectedItems.indexOf(item);
                if (index >= 0) {
                    adapter.selectedItems.remove(index);
                }
            }
            adapter.f(position);
        }
    }

    @Override
    public boolean g() {
        return swipeEnabled;
    }

    @Override
    public float e() {
        // A row counts as swiped after it moves a quarter of its width.
        return 0.25f;
    }

    @Override
    public void i(Canvas canvas, RecyclerView recyclerView, u1_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.f();
        // 1 - состояние свайпа
        if (!adapter.isSelectable(position)
                || actionState != 1) {
            return;
        }

        int color = ThemeUtils.getTextColor(recyclerView.getContext(), ColorRes.delete_btn_background_color);
        backgroundPaint.setColor(color);
        RectF background;
        View itemView = viewHolder.w;
        if (dX > 0) {
            background = new RectF(
                    itemView.getLeft(),
                    itemView.getTop(),
                    dX,
                    itemView.getBottom());
        } else {
            background = new RectF(
                    itemView.getRight() + dX,
                    itemView.getTop(),
                    itemView.getRight(),
                    itemView.getBottom());
        }
        canvas.drawRect(background, backgroundPaint);
        super.i(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
