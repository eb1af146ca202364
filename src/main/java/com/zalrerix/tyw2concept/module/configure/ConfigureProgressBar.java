/*
 * Custom circular progress view. It draws a ring or a filled sector whose sweep follows progress
 * divided by max, starting at the top, with either a whole percentage or a caller-set string in
 * the centre. Colours, sizes, max and style come from the RoundProgressBar attributes in the
 * constructor. onMeasure then derives the centre, radius, arc rectangle and sweep-gradient shader
 * that onDraw uses. setProgress clamps the value, stores it and posts a redraw, while the other
 * setters do not request a redraw.
 */
package com.zalrerix.tyw2concept.module.configure;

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

public class ConfigureProgressBar extends View {

    /**
     * 画笔对象的引用
     */
    private Paint gradientPaint;
    private Paint arcPaint;
    private Paint textPaint;

    /**
     * 圆环的颜色
     */
    private int circleColor;

    /**
     * 圆环进度的颜色
     */
    private int circleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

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
     * 是否显示中间的进度
     */
    private boolean textDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    private int progressStyle;

    /**
     * Set in onMeasure; onDraw reads these and arcRect, so drawing depends on a measure pass
     * having run first.
     */
    private int centerX;
    private int centerY;
    private int radius;
    private RectF arcRect;

    /**
     * 0 shows the whole percentage with a small percent sign; any other value shows text instead.
     */
    public int textType = 0;
    public String text = "";

    public ConfigureProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigureProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.WHITE);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        // Dimension defaults here are raw pixels: 15 for the text and 5 for the ring width.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);

        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // 0 draws an open ring, the only style that gets centre text; 1 draws a filled pie sector.
        progressStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        mTypedArray.recycle();

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(roundWidth);
        arcPaint.setAntiAlias(true);
    }

    public int getCricleColor() {
        return circleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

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

        // 绘制圆弧
        switch (progressStyle) {
            case 0:
                arcPaint.setStyle(Paint.Style.STROKE);
                // The sweep runs clockwise from the top: progress 25 of max 100 gives 360*25/100 =
                // 90 degrees, a quarter ring.
                canvas.drawArc(arcRect, 270f, 360 * progress / max, false, arcPaint);
                break;

            case 1:
                arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At zero progress the filled sector is skipped entirely.
                if (progress != 0)
                    canvas.drawArc(arcRect, 270f, 360 * progress / max, true, arcPaint);
                break;
        }

        if (textType == 0) {
            // The cast truncates, so progress 33.7 of 100 shows 33.
            int percent = (int) (((float) progress / (float) max) * 100);
            if (textDisplayable && percent >= 0 && progressStyle == 0) {
                // The fixed sizes of 55sp and 13sp apply to the percentage; textSize is used only
                // for custom text.
                textPaint.setTextSize(DensityUtil.spToPx(55));
                float textWidth = textPaint.measureText(percent + "");
                // ascent is negative and descent positive, so subtracting half their sum puts the
                // visual middle of the digits on centerY.
                canvas.drawText(percent + "", centerX - textWidth / 2, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                textPaint.setTextSize(DensityUtil.spToPx(13));
                // The percent sign starts at the number's right edge and is raised 15dp above the
                // centre.
                canvas.drawText("%", centerX + textWidth / 2, centerY - DensityUtil.dpToPx(15), textPaint);
            }
        } else {
            if (textDisplayable && progressStyle == 0) {
                textPaint.setTextSize(textSize);
                float textWidth = textPaint.measureText(text);

                // The baseline sits half the text size below the centre, which roughly centres the
                // text vertically.
                canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 2, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The radius follows the width only: a 200px-wide view gives centre x 100 and radius 100,
        // whatever its height.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = getWidth() / 2;

        // 尚未布局时使用测量宽度
        if (centerX == 0) {
            centerX = getMeasuredWidth() / 2;
        }
        if (centerY == 0) {
            centerY = getMeasuredHeight() / 2;
        }
        if (radius == 0) {
            radius = getMeasuredWidth() / 2;
        }
        LinearGradient gradient = new LinearGradient(centerX, 0, centerX, getHeight(), new int[]{
                0xff8682fa, 0xff5e64e2
        }, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);

        // The gradient sweeps blue to skin to blue around the centre. The -90 degree rotation
        // moves its start from the right side to the top, matching the arc's 270 degree start
        // angle.
        Shader shader = new SweepGradient(centerX, centerY, new int[]{
                getResources().getColor(R.color.blue_color), getResources().getColor(R.color.skin_color), getResources().getColor(R.color.blue_color)},
                null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, centerX, centerY);
        shader.setLocalMatrix(matrix);
        arcPaint.setShader(shader);
        arcPaint.setColor(circleProgressColor);
        // The rectangle is inset by half the stroke so the ring stays inside the view: width 200
        // and roundWidth 10 give a rectangle from 5 to 195.
        arcRect = new RectF(centerX - radius + roundWidth / 2, centerY - radius + roundWidth / 2, centerX + radius - roundWidth / 2, centerY + radius - roundWidth / 2);
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    /**
     * Only negative values are rejected; zero is accepted, and no redraw is requested.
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
     */
    public synchronized void setProgress(float progress) {
        // Values above max are clamped, so 120 with max 100 stores 100, and then a redraw is
        // posted; negative values throw.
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
     * Shown only when textType is non-zero, text is displayable and the style is 0; no redraw is
     * requested here.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextIsDiaplayable(boolean textDiaplayable) {
        this.textDisplayable = textDiaplayable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }
}
