/*
 * Layout parameters for a pager child, adding gravity, a width factor, a decor flag, a
 * pending-measure flag and the child's index to width and height.
 */
package app.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PageLayoutParams extends ViewGroup.LayoutParams {

    public int gravity;
    public float widthFactor;
    public boolean isDecor;
    public boolean needsMeasure;
    public int childIndex;

    public PageLayoutParams(int w, int h) {
        super(w, h);
    }

    public PageLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
