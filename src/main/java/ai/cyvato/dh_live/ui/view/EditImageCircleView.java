/*
 * Draws a circle centred in the view: a half-transparent black fill with a ring on top, whose
 * color and width come from XML attributes and default to opaque black and 1 pixel.
 */
package ai.cyvato.dh_live.ui.view;

import ai.cyvato.dh_live.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

//自由编辑的圆圈
public class EditImageCircleView extends View {
    public int strokeColor = 0xff000000;
    public float strokeWidth = 1;

    public Paint strokePaint;
    public Paint backgroundPaint;

    public EditImageCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditImageCircleView);
            strokeColor = array.getColor(R.styleable.EditImageCircleView_editimageCircleStrokeColor, 0xff000000);
            // getDimension returns the value already converted to pixels, the unit
            // Paint.setStrokeWidth uses.
            strokeWidth = array.getDimension(R.styleable.EditImageCircleView_editimageCircleStrokeWidth, 1f);
            array.recycle();
        }
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(0x80000000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius comes from the width only and is pulled in by half the stroke so the ring
        // stays inside the view: width 100 with stroke 4 gives radius 48, and the ring covers 46
        // to 50.
        canvas.drawCircle(centerX, centerY, getWidth() / 2f - strokeWidth / 2f, backgroundPaint);
        // Drawn after the fill so the fill does not cover the ring.
        canvas.drawCircle(centerX, centerY, getWidth() / 2f - strokeWidth / 2f, strokePaint);
    }
}
