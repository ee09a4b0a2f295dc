/*
 * A NestedScrollView that, after each touch ends, posts a scroll that snaps the content to one
 * end, chosen by whether the scroll position is past half of its range.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class AutoNestedScrollView extends NestedScrollView {

    public Runnable autoScrollRunnable;

    public AutoNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // По окончании касания содержимое докручивается к ближайшему краю
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Only a scroll range of at least 2 px qualifies; posting lets the snap run after the
        // superclass has handled the up or cancel event.
        if ((getMaxScrollY() / 2 > 0) && (ev.getAction()==MotionEvent.ACTION_CANCEL || ev.getAction()==MotionEvent.ACTION_UP)) post(getAutoScrollRunnable());
        return super.onTouchEvent(ev);
    }

    private Runnable getAutoScrollRunnable(){
        if (autoScrollRunnable==null){
            autoScrollRunnable = () -> autoScroll(this);
        }
        return autoScrollRunnable;
    }

    public static void autoScroll(AutoNestedScrollView v){
        int currentY = v.getScrollY();
        int topScrollY = 130;
        int bottomScrollY = 33;
        // Past the midpoint picks 130, otherwise 33, as the fullScroll direction; with a range of
        // 400, scrollY 250 gives 130.
        int movingY = currentY > v.getMaxScrollY() / 2 ? topScrollY : bottomScrollY;
        v.fullScroll(movingY);
    }

    /** True when the content is taller than the view, so it can scroll at all. */
    public final boolean isScrollable(){
        return getMaxScrollY() > 0;
    }

    public final boolean isAtBottom(){
        return getScrollY()==getMaxScrollY();
    }

    /**
     * Range is the last child's bottom minus this view's height, so it needs at least one child
     * and is negative when content is shorter.
     */
    private int getMaxScrollY(){
        View contentView = getChildAt(getChildCount()-1);
        int bottom = contentView.getBottom();
        return bottom-getHeight();
    }
}
