/*
 * Lets rows of a SelectServerDialogFragment host list be swiped left or right but not dragged.
 * While a row is being swiped, a coloured strip is painted behind it with the owner's shared
 * Paint. When the swipe completes, the host is taken out of the list: a left swipe deletes it, and
 * a right swipe selects it for editing by clicking the dialog's positive button.
 */
package com.valritix.mbcphone.dialogs;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback;

import app.resources.ColorRes;
import app.util.ThemeUtils;

public final class PushSwipeCallback extends SimpleCallback {

    public final SelectServerDialogFragment owner;

    public PushSwipeCallback(SelectServerDialogFragment fragment) {
        // No drag directions; swiping is allowed both left and right.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        owner = fragment;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                  float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipes are drawn here; in any other action state neither the background nor the
        // default child drawing runs.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            int color;
            RectF background;
            if (dX > 0) {
                color = ThemeUtils.getTextColor(recyclerView.getContext(), ColorRes.text_green);
                // Right swipe: dX is used as the strip's right edge, so a row starting at x 0
                // swiped by 120 gets a green strip over 0 to 120.
                background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
            } else {
                color = ThemeUtils.getTextColor(recyclerView.getContext(), ColorRes.removed_item_background_color);
                // Left swipe: dX is negative, so right plus dX is the strip's left edge; a row
                // ending at 1080 swiped by -200 gets a strip over 880 to 1080.
                background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            }
            owner.backgroundPaint.setColor(color);
            c.drawRect(background, owner.backgroundPaint);

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // The host is read and removed from the backing list in both directions, before the
        // direction is checked.
        final String host = owner.hostsList.get(pos);
        owner.hostsList.remove(pos);
        if (direction == ItemTouchHelper.LEFT) { //remove item
            // Deleting the selected host clears the selection, so updateConfirmButton disables OK.
            if (host.equals(owner.currentHost)) owner.currentHost = null;
            owner.adapter.notifyItemRemoved(pos);
            owner.updateConfirmButton();
            owner.pendingAction = "COMPLETE";

        } else { //open edit dialog
            // The swiped host becomes the selection and pendingAction is set before the positive
            // button is clicked, so the dialog's click listener sees "EDIT" and that host.
            owner.currentHost = host;
            owner.pendingAction = "EDIT";
            Button button = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.performClick();
        }
    }
}
