/*
 * Draws the items of a NumericWheelAdapter as text rows centred in the view, each row twice the
 * text size tall. currentItem is the centred item, and scrollOffset is the pixel shift of all rows
 * during a drag. dragBy moves whole items out of the offset into currentItem so the offset stays
 * within half a row. Lifting the finger clears the offset, which is the snap, and setViewAdapter
 * and setCurrentItem clear it as well.
 */
package com.zalrerix.tyw2concept.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalrerix.tyw2concept.widget.WheelView.adapters.NumericWheelAdapter;

/**
 * Vertical picker wheel: the centred item is the current one; dragging moves it item by item and
 * releasing snaps to the centre. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {

    /**
     * The measured height fits five rows; drawing also covers one extra row above and below so
     * that shifted rows fill the edges.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    /**
     * Kept within plus or minus half a row after each drag step; a positive value means the rows
     * have moved down.
     */
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Restarts at the first item, since the old index may not exist in the new range.
        currentItem = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count > 0) {
            // Cyclic wheels wrap and others clamp: with 12 items, 13 becomes 1 when cyclic and 11
            // otherwise. With no items the index is stored unchanged.
            index = cyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // Rows are twice the text size: 18sp text at a scale of 3 is 54px, giving 108px rows.
        return (int) (paint.getTextSize() * 2);
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the left operand, so adding count and taking % again maps
        // negatives into range: wrap(-1, 12) is (-1 + 12) % 12 = 11.
        return ((index % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.getTextSize() * 4);
        // resolveSize lets an exact or smaller parent limit win over the wanted width and height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Descent plus ascent is negative, so subtracting half of it moves the baseline down and
        // centres the glyphs vertically on their row.
        float textShift = (paint.descent() + paint.ascent()) / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
        // half is 3, so rows -3 to 3 are drawn: the five visible rows plus one spare on each side
        // for the drag offset.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Row i sits i row heights from the centre, shifted by the current drag offset.
            canvas.drawText(adapter.getItemText(index), x, centerY + i * h + scrollOffset - textShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from intercepting the vertical drag once it has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or animation: releasing drops the leftover offset, so the
                // wheel stays on whatever item dragBy last made current.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void dragBy(float dy) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        float half = itemHeight() / 2f;
        scrollOffset += dy;
        while (scrollOffset > half) {
            if (!cyclic && currentItem == 0) {
                // At the first item of a non-cyclic wheel, further downward drag only pins the
                // offset at half a row and the item no longer changes.
                scrollOffset = half;
                break;
            }
            // Dragging down past half a row brings the previous item to the centre. Subtracting a
            // full row keeps the text where it was: with 108px rows, an offset of 60 becomes the
            // previous item with an offset of -48.
            currentItem = wrap(currentItem - 1, count);
            scrollOffset -= itemHeight();
        }
        while (scrollOffset < -half) {
            if (!cyclic && currentItem == count - 1) {
                // At the last item of a non-cyclic wheel, upward drag is held at minus half a row
                // in the same way.
                scrollOffset = -half;
                break;
            }
            currentItem = wrap(currentItem + 1, count);
            scrollOffset += itemHeight();
        }
        invalidate();
    }
}
