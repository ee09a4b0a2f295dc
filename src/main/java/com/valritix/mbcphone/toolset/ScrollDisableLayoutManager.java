/*
 * Lets a LinearLayoutManager's scrolling be switched off at runtime through a flag, while its
 * layout stays unchanged.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollDisableLayoutManager extends LinearLayoutManager {

    /**
     * When false, both scroll checks report false whatever the orientation; when true they defer
     * to the superclass.
     */
    public boolean scrollEnabled = true;

    public ScrollDisableLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public final boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override public final boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
