package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.resources.ColorRes;
import app.util.ThemeUtils;

/**
 * The chevron under the login and PIN forms: it points down while more of the form lies below and
 * up once the form is scrolled to its end.
 */
public class ChevronArrowView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public boolean up;

    public ChevronArrowView(Context context) {
        this(context, null);
    }

    public ChevronArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ThemeUtils.getTextColor(context, ColorRes.auth_page_text_color));
    }

    public final void setUp(boolean up) {
        if (this.up != up) {
            this.up = up;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float top = getPaddingTop() + inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        // The chevron keeps a 2:1 width to height ratio, centred vertically.
        float height = Math.min(bottom - top, (right - left) / 2);
        float centerY = (top + bottom) / 2;
        float tipY = up ? centerY - height / 2 : centerY + height / 2;
        float endY = up ? centerY + height / 2 : centerY - height / 2;
        path.reset();
        path.moveTo(left, endY);
        path.lineTo((left + right) / 2, tipY);
        path.lineTo(right, endY);
        canvas.drawPath(path, paint);
    }
}
