package com.valritix.mbcphone.view.dotindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a horizontally paged list or view pager: one dot per item, the dot of the item
 * in view drawn in the active colour. It follows the list or pager it is attached to as it scrolls
 * or its items change.
 */
public class DotPagerIndicator extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;
    public final float spacing;
    public int dotActiveColor = 0xFF444444;
    public int dotInactiveColor = 0x66444444;
    public RecyclerView list;
    public ViewPager pager;
    public int count;
    public int current;

    public DotPagerIndicator(Context context) {
        this(context, null);
    }

    public DotPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public final void attachTo(RecyclerView recyclerView) {
        list = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                update();
            }
        });
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    update();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    update();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    update();
                }
            });
        }
        update();
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        attachTo(recyclerView);
    }

    public final void attachViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update();
            }
        });
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    update();
                }
            });
        }
        update();
    }

    public final void setDotActiveColor(int color) {
        dotActiveColor = color;
        invalidate();
    }

    public final void setDotInactiveColor(int color) {
        dotInactiveColor = color;
        invalidate();
    }

    public final void update() {
        int newCount;
        int newCurrent = current;
        if (pager != null) {
            newCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            newCurrent = pager.getCurrentItem();
        } else {
            RecyclerView.Adapter adapter = list.getAdapter();
            newCount = adapter == null ? 0 : adapter.getItemCount();
        }
        if (pager == null && list.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
            int position = manager.findFirstCompletelyVisibleItemPosition();
            newCurrent = position != RecyclerView.NO_POSITION ? position : manager.findFirstVisibleItemPosition();
        }
        if (newCount != count) {
            count = newCount;
            requestLayout();
        }
        current = Math.max(0, newCurrent);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are centred in the view so a wider layout keeps them in the middle.
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? dotActiveColor : dotInactiveColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
