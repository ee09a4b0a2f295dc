package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

/**
 * Entry of a one-time code (SMS, eToken): digits only, at most {@link #getPinCount()} of them,
 * each drawn in its own cell over an underline. The underline of the cell to fill next is drawn
 * in the accent colour while the field has focus.
 */
public class PinEditText extends StyledAppCompatEditText {

    /** Code length until the server says otherwise. */
    private static final int DEFAULT_PIN_COUNT = 6;

    private int pinCount;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEditText(Context context) {
        super(context);
        init();
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setPinsCount(DEFAULT_PIN_COUNT);
    }

    public int getPinCount() {
        return pinCount;
    }

    /** Sets the code length; a longer text already entered is cut to it. */
    public void setPinsCount(int count) {
        pinCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        if (getText() != null && getText().length() > count) {
            setText(getText().subSequence(0, count));
        }
        post(new PinInvalidateTask(this, 0));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The text is only ever appended to or cleared: wherever the user taps, the caret stays
        // after the last digit.
        if (getText() != null && (selStart != getText().length() || selEnd != selStart)) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        post(new PinInvalidateTask(this, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pinCount <= 0) {
            return;
        }
        int left = getPaddingLeft();
        float cellWidth = (float) (getWidth() - left - getPaddingRight()) / pinCount;
        float gap = cellWidth / 6;
        float lineY = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textY = (lineY + getPaddingTop() - metrics.ascent - metrics.descent) / 2;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        int idle = ThemeUtils.resolveColor(getContext(), ResourceIds.key_inputHintColor, ColorRes.input_idle_color);
        int accent = ThemeUtils.resolveColor(getContext(), ResourceIds.key_inputAccentColor, ColorRes.input_accent_color);
        for (int i = 0; i < pinCount; i++) {
            float cellLeft = left + i * cellWidth;
            linePaint.setColor(isFocused() && i == length ? accent : idle);
            canvas.drawLine(cellLeft + gap, lineY, cellLeft + cellWidth - gap, lineY, linePaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, cellLeft + cellWidth / 2, textY, textPaint);
            }
        }
    }
}
