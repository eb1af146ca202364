// Stand-in for the PageIndicatorView library (com.rd): dots for the pages of the ViewPager beside it.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int selection;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager != null && viewPager.getAdapter() != null) {
                setCount(viewPager.getAdapter().getCount());
            }
        }
    };
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        selection = Math.max(0, Math.min(selection, count - 1));
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Unlike the library, which links to a pager only when the piv_viewPager attribute or
        // setViewPager names it, this stub links itself to the first ViewPager among its siblings.
        if (viewPager == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewPager) {
                    attach((ViewPager) group.getChildAt(i));
                    break;
                }
            }
        }
    }

    private void attach(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter,
                                         @Nullable PagerAdapter newAdapter) {
                if (oldAdapter != null) {
                    oldAdapter.unregisterDataSetObserver(dataSetObserver);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(dataSetObserver);
                }
                setCount(newAdapter == null ? 0 : newAdapter.getCount());
            }
        });
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(dataSetObserver);
            setCount(pager.getAdapter().getCount());
            setSelection(pager.getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * radius * 4);
        int height = (int) (radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = radius * 4;
        float startX = (getWidth() - count * spacing) / 2f + spacing / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
