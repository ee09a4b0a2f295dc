/*
 * Keeps a keyboard footer placed against a scrolling list. On each scroll event it hands the
 * footer, list, anchor view and fixed threshold to Keyboard.positionFooter.
 */
package app.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;

public final class KeyboardScrollListener extends RecyclerView.OnScrollListener
{
    public final View keyboardView;
    public final View anchorView;
    public final int threshold;

    public KeyboardScrollListener(View keyboardView, View anchorView, int threshold)
    {
        this.keyboardView = keyboardView;
        this.anchorView = anchorView;
        this.threshold = threshold;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // dx and dy are ignored; the placement is recomputed from the current list state.
        Keyboard.positionFooter(keyboardView, recyclerView, anchorView, threshold);
    }
}
