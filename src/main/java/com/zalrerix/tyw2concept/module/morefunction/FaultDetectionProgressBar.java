/*
 * Draws the circular indicator used by the fault check: a filled disc, a progress arc and centred
 * text. onMeasure derives the centre, the arc bounds and the paint shaders from the measured size.
 * onDraw uses progress and max to draw the arc, then either a percentage with a detecting or
 * finished caption, or a free text. setProgress clamps the value and asks for a redraw from any
 * thread, and updateFillShader switches the disc to a vertical gradient. Attributes are read from
 * the RoundProgressBar styleable set.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.DensityUtil;

/**
 * 带有进度条的自定义空间，可以是环形进度条，也可以是圆形封闭进度条
 */
public class FaultDetectionProgressBar extends View {

    /**
     * 画笔对象
     */
    private Paint fillPaint, backgroundPaint, progressPaint,textPaint;

    /**
     * 圆环的颜色
     */
    private int circleColor;

    /**
     * 圆环的进度的颜色
     */
    private int progressColor;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * A value of 0 selects the percentage display in onDraw. Any other value draws the text field
     * instead.
     */
    public int textType = 0;

    public String text = "";

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 是否显示中间的进度
     */
    private boolean textDisplayable;

    /**
     * Half the measured width, used for the arc bounds.
     */
    private int radius;

    /**
     * Built in onMeasure, so onDraw depends on a measure pass having run first.
     */
    private RectF progressRect;
    private int centerX;
    private int centerY;

    public FaultDetectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaultDetectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read from RoundProgressBar by their styleable names; a missing one takes
        // its default.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 圆环的颜色
        circleColor = attributes.getColor(R.styleable.RoundProgressBar_roundColor, Color.WHITE);
        // 圆环进度的颜色
        progressColor = attributes.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        // 中间进度百分比的字符串的颜色
        textColor = attributes.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);

        // 中间进度百分比的字符串的字体
        textSize = attributes.getDimension(R.styleable.RoundProgressBar_textSize, 15);

        // 圆环的宽度
        roundWidth = attributes.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

        // 最大进度
        max = attributes.getInteger(R.styleable.RoundProgressBar_max, 100);

        // 是否显示中间的进度
        textDisplayable = attributes.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // 进度的风格，实心或者空心
        style = attributes.getInt(R.styleable.RoundProgressBar_style, 0);

        // The TypedArray is returned once all attributes have been read, so it must not be used
        // after this line.
        attributes.recycle();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(getResources().getColor(R.color.white));
        backgroundPaint.setStrokeWidth(roundWidth);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(roundWidth);
        progressPaint.setAntiAlias(true);

    }

    public void updateFillShader(){
        // The gradient runs top to bottom along the centre line and mirrors past the view's
        // height. A shader overrides the plain colour set in onMeasure, and invalidate repaints
        // the disc. The coordinates come from the last measure pass.
        LinearGradient shaderDefault1 = new LinearGradient(centerX, 0, centerX, getHeight(),
                new int[]{-1024810, -3327332}, null, Shader.TileMode.MIRROR);
        fillPaint.setShader(shaderDefault1);
        invalidate();
    }



    public int getCricleColor() {
        return circleColor;
    }

    public int getCricleProgressColor() {
        return progressColor;
    }

    /**
     * synchronized pairs these getters with setMax and setProgress, so a value written on one
     * thread is seen on another.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized float getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The disc radius is centerX, half the width, so the disc is fitted to the width even in a
        // non-square view.
        canvas.drawCircle(centerX, centerY, centerX, fillPaint);

        switch (style) {
            case 0: {
                progressPaint.setStyle(Paint.Style.STROKE);

                // In stroke style the arc sweeps counter-clockwise from the top by the progress
                // fraction. Progress 30 of max 60 gives a sweep of -180, half the ring.
                canvas.drawArc(progressRect, -90, -(360 * progress / max), false, progressPaint);
                break;
            }
            case 1: {
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Filled-pie style also starts at the top (270) but sweeps clockwise, and nothing
                // is drawn at zero progress.
                if (progress != 0)
                    canvas.drawArc(progressRect, 270, 360 * progress / max, true, progressPaint);
                break;
            }
        }

        if (textType == 0) {
            // The cast truncates: 45 of 60 gives 75, and 59 of 60 gives 98.
            int percent = (int) (((float) progress / (float) max) * 100);

            // Text appears only in stroke style. The number is centred horizontally, and
            // vertically by offsetting half the ascent-plus-descent sum.
            if (textDisplayable && percent >= 0 && style == 0) {
                textPaint.setTextSize(DensityUtil.sp2px(55));
                float textWidth = textPaint.measureText(percent+"");

                canvas.drawText(percent + "", centerX - textWidth/2f, centerY - ((textPaint.ascent() + textPaint.descent()) / 2), textPaint);

                textPaint.setTextSize(DensityUtil.sp2px(13));
                // The percent sign sits just right of the number and 15 dp below the centre.
                canvas.drawText("%",centerX+textWidth/2f,centerY+DensityUtil.dp2px(15),textPaint);

                String sdetecting = getResources().getString(R.string.fault_detectioning);
                String sdetected = getResources().getString(R.string.fault_detectioned);
                textPaint.setTextSize(DensityUtil.sp2px(12));
                float detect = textPaint.measureText(sdetecting);
                float detected = textPaint.measureText(sdetected);
                // The caption 50 dp below the centre switches to the finished string only at
                // exactly 100 percent. Both strings are measured so that either one can be
                // centred.
                if(percent==100){
                    canvas.drawText(sdetected,centerX-detected/2f,centerY+DensityUtil.dp2px(50),textPaint);
                }else{
                    canvas.drawText(sdetecting,centerX-detect/2f,centerY+DensityUtil.dp2px(50),textPaint);
                }
            }

        } else {
            // Free-text mode, also limited to stroke style. centerY plus half the text size
            // roughly centres the text vertically.
            if (textDisplayable && style == 0) {
                textPaint.setTextSize(textSize);
                float textWidth = textPaint.measureText(text);
                canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 2, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = getMeasuredWidth() / 2; // 获取自定义控件的X坐标
        centerY = getMeasuredHeight() / 2; // 获取自定义控件的Y坐标
        radius = getMeasuredWidth() / 2; // 获取自定义控件的半径

        LinearGradient shaderDefault0 = new LinearGradient(centerX, 0, centerX, getHeight(),
                new int[]{-7961862, -10591006}, null, Shader.TileMode.MIRROR);

        // The disc starts as a plain colour, and updateFillShader later sets a gradient shader
        // over it.
        fillPaint.setColor(getResources().getColor(R.color.color_bg_start));

        // The sweep gradient lists the same colour three times, so the arc shows a single colour.
        // The -90 degree rotation moves the gradient's start to the top, where both arc styles
        // begin.
        Shader shader = new SweepGradient(centerX, centerY, new int[]{getResources().getColor(R.color.btn_green_color), getResources().getColor(R.color.btn_green_color), getResources().getColor(R.color.btn_green_color)}, null);
        // 渐变有些偏移，通过matrix调整
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, centerX, centerY);
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
        progressPaint.setColor(progressColor);
        // The rectangle is inset by half the stroke width so the stroke stays inside the view. For
        // a 200-pixel square with roundWidth 10, the bounds run from 5 to 195.
        progressRect = new RectF(centerX - radius + roundWidth / 2f, centerY - radius + roundWidth / 2f, centerX + radius - roundWidth / 2f, centerY + radius - roundWidth / 2f);
    }

    /**
     * 设置圆环的颜色
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    /**
     * 设置进度的颜色
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
    }

    /**
     * A negative max throws, and the stored progress is left as it is.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(float progress) {
        // Negative progress throws, and values above max are clamped, so 75 with max 60 stores 60.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Drawn only when textType is non-zero.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Applies to both text modes in onDraw. It takes effect on the next redraw, which this setter
     * does not request.
     */
    public void setTextIsDiaplayable(boolean textDisplayable) {
        this.textDisplayable = textDisplayable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }
}
