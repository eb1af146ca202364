/*
 * Vertical ten-step level bar, drawn as a rounded white box with a gradient fill from fillTop down
 * to the bottom. Touch positions snap to ten bands of rankHeight each. The fill follows the finger
 * during a gesture, and only on release is the listener told the level, counted from the bottom as
 * 10 minus the band index, so 1 to 10. setRank does the reverse, turning a level into fillTop.
 */
package com.zalrerix.tyw2concept.module.lightsetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.DensityUtil;

public class VolumeView extends View implements View.OnTouchListener {

    private int measuredWidth;
    private int measuredHeight;
    /**
     * Top edge of the gradient fill in pixels; 0 fills the whole bar, and the full height leaves
     * it empty.
     */
    private float fillTop = 0;
    private Path clipPath;
    private final float cornerRadius = DensityUtil.dpToPx(40);
    private Paint paint = new Paint();
    /**
     * Height of one of the ten bands; it is 0 until the first measure.
     */
    private float rankHeight;
    public OnListener listener;

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        clipPath = new Path();
        setOnTouchListener(this);
    }

    /**
     * Band index for a y position, clamped to 0..9. With rankHeight 40, y 130 gives 3, y -5 gives
     * 0, and any y past the bottom gives 9.
     */
    private int getRank(float currentY) {
        int rank = (int) (currentY / rankHeight);
        if (rank < 0) {
            rank = 0;
        }
        if(rank > 9){
            rank = 9;
        }
        return rank;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle clip and the rounded path together keep both fills inside corners of
        // radius cornerRadius.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.clipPath(clipPath);
        paint.reset();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        LinearGradient linearGradient = new LinearGradient(getWidth() / 2, fillTop, getWidth() / 2, getHeight(),
                new int[]{getResources().getColor(R.color.skin_color), getResources().getColor(R.color.btn_blue_color)}, null, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);

        canvas.drawRect(0, fillTop, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        // The division is done on ints before the float is stored, so a height of 405 gives 40 and
        // the last 5 pixels belong to no band.
        rankHeight = getMeasuredHeight() / 10;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer-index bits so the action can be compared with the plain
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                fillTop = getRank(event.getY()) * rankHeight;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int rank = getRank(event.getY());
                // Release at y 130 with rankHeight 40 gives band 3 and fillTop 120, and the
                // listener receives 7.
                fillTop = rank * rankHeight;
                invalidate();
                if (listener != null) {
                    listener.onRankChanged(10 - rank);
                }
                break;
        }
        // Returning true consumes DOWN, so the view keeps receiving MOVE and UP for the rest of
        // the gesture.
        return true;
    }

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Reverses the touch mapping: with rankHeight 40, setRank(7) puts fillTop at 120 and
     * setRank(0) empties the bar. Before the first measure rankHeight is 0, so any rank gives a
     * full bar.
     */
    public void setRank(int rank){
        fillTop = (10 - rank) * rankHeight;
        invalidate();
    }

    public interface OnListener {
        void onRankChanged(int rank);
    }
}
