/*
 * Draws a pill-shaped progress bar with a gradient-stroked outline, a gradient fill whose width
 * follows progress/max, and a percentage label centered on the fill. onMeasure stores the measured
 * size in viewWidth and viewHeight, which onDraw reads, so drawing relies on a measure pass having
 * run first. setProgress clamps the value to max and requests a redraw.
 */
package ai.cyvato.dh_live.ui.view.photoview;

import app.analytics.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

//颜色渐变进度条
public class ColorGradientProgressBar extends View {

    /**
     * These are set only in onMeasure and stay 0 until the first measure.
     */
    public int // view的宽高
            viewWidth, viewHeight;

    /**
     * 非百分比默认给100
     */
    public float max = 100;
    //当前进度
    public float progress;
    //进度条背景颜色设置
    public int[] backgroundColors = new int[]{
            Color.parseColor("#FF99FCD0"),
            Color.parseColor("#FF1FA5FF")};//格式要求,颜色值#ARGB

    public int[] progressColors = new int[]{Color.parseColor("#FF1FA2FF"), Color.parseColor("#FF12D8FA"), Color.parseColor("#FFA6FFCB")};
    //绘制背景画笔
    public Paint backgroundPaint;
    //绘制进度画笔
    public Paint progressPaint;
    public Paint textPaint;

    //绘制进度条区域
    public RectF rect;

    public float padding;

    public Context context;

    public ColorGradientProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public ColorGradientProgressBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
        this.context = context;
    }

    public ColorGradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        rect = new RectF();

        backgroundPaint = new Paint();
        //设置空心
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // The outline is 1dp wide; onDraw insets the outline rectangle by half of this width so
        // the stroke is not cut off at the left and right edges.
        backgroundPaint.setStrokeWidth(AppUtils.dpToPxF(context, 1f));
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FF070E23"));

        textPaint.setTextSize(AppUtils.dpToPxF(context, 10f));

        padding = AppUtils.dpToPxF(context, 4f);
    }


    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The corner radius is half the height, which gives fully rounded ends; the division is on
        // ints, so a 41px height gives 20.
        float half = viewHeight / 2;
        rect.set(AppUtils.dpToPxF(context, 1f) / 2, 0, viewWidth - AppUtils.dpToPxF(context, 1f) / 2, viewHeight);//绘制进度条背景

        // 渐变
        LinearGradient linearGradient = new LinearGradient(0, (float) viewHeight / 2, viewWidth, (float) viewHeight / 2, backgroundColors,//渐变的颜色组数
                null, Shader.TileMode.MIRROR//样式

        );//渐变的颜色组数
        // The gradient runs horizontally across the full width; the shader is cleared after
        // drawing so the paint does not keep the gradient for later draws.
        backgroundPaint.setShader(linearGradient);
        canvas.drawRoundRect(rect, half, half, backgroundPaint);
        backgroundPaint.setShader(null);

        // With zero progress only the outline is drawn, with no fill and no label.
        if (progress == 0) return;
        float progressSize = progress / max;

        //绘制进度背景
        rect.set(padding, padding, (viewWidth - padding) * progressSize, viewHeight - padding);
        // The gradient spans only the filled rectangle, so all three progress colors appear at any
        // fill width.
        LinearGradient linearGradient2 = new LinearGradient(padding, padding, (viewWidth - padding) * progressSize, viewHeight - padding, progressColors,//渐变的颜色组数
                null, Shader.TileMode.MIRROR//样式

        );//渐变的颜色组数
        progressPaint.setShader(linearGradient2);
        canvas.drawRoundRect(rect, half, half, progressPaint);
        progressPaint.setShader(null);


        // The cast truncates, so a fraction of 2/3 shows as 66%.
        String text = (int) (100 * progressSize) + "%";
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // x centers the label on the middle of the fill between the paddings: (200 - 16) * 0.5 / 2
        // + 8 = 54, minus half the text width. y sets the baseline one text height below the top
        // of a vertically centered box of that height.
        canvas.drawText(text, (viewWidth - padding * 2) * progressSize / 2 + padding - textWidth / 2f, (viewHeight - textHeight) / 2f + textHeight, textPaint);
    }

    /**
     * <p>
     * 宽度：EXACTLY 或 AT_MOST 时取父布局给定的大小，否则为0。
     * 高度：EXACTLY 时取给定的大小，否则使用默认高度。
     *
     * @param widthMeasureSpec  宽度 期望的值
     * @param heightMeasureSpec 高度 期望的值
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }
        // An AT_MOST height is also ignored, so in a wrap_content layout the bar is 20dp tall even
        // if the parent offers less.
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            //默认高度
            viewHeight = AppUtils.dpToPx(context, 20);
        }
        setMeasuredDimension(viewWidth, viewHeight);

    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }


    /**
     * 设置当前进度，不超过最大值
     */
    public void setProgress(float progress) {
        // Values above max become max, so the label tops out at 100%.
        this.progress = Math.min(progress, max);
        invalidate();
    }
}
