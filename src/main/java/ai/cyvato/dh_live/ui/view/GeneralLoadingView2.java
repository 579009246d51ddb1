/*
 * Draws a spinning 270-degree arc whose stroke fades from transparent at its tail to the set color
 * at its head, turning 30 degrees per 50 ms tick. Ticks are message 1001 on a main-looper handler.
 * handleMessage advances angle, invalidates, and requeues itself while the view is shown and
 * attached, and onDraw also requeues while the view is VISIBLE, so either path keeps the loop
 * going. The color defaults to 0xff4349a9 and the stroke width to 0, which Paint draws as a
 * hairline.
 */
package ai.cyvato.dh_live.ui.view;

import ai.cyvato.dh_live.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class GeneralLoadingView2 extends View {

    public Paint paint;

    public int angle = 0;

    public int strokeWidth = 0;

    public int color;

    public SweepGradient gradient;

    public Handler handler;

    public GeneralLoadingView2(Context context) {
        super(context);
        init(context, null);
    }

    public final void init(Context context, AttributeSet attributeSet) {
        color = 0xff4349a9;
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.GeneralLoading);
            color = array.getColor(R.styleable.GeneralLoading_generalLoadingColor, 0xff4349a9);
            array.getDimension(R.styleable.GeneralLoading_generalLoadingCorner, 0);
            // getDimensionPixelSize rounds to whole pixels, matching the int field used for the
            // arc bounds.
            strokeWidth = array.getDimensionPixelSize(R.styleable.GeneralLoading_generalLoadingStrokeWidth,0);
            array.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    angle = (angle + 30) % 360;
                    invalidate();
                    // The handler requeues itself on every tick only while the view is shown and
                    // attached to its window.
                    if (GeneralLoadingView2.this.isShown() && GeneralLoadingView2.this.isAttachedToWindow()) {
                        handler.removeMessages(1001);
                        handler.sendEmptyMessageDelayed(1001,50);
                    }
                }
            }
        };
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The color value 0 is fully transparent, so the gradient runs from clear to color.
        int[] colors = {0, color};
        // The stops at 0 and 0.75 cover the first 270 degrees of the sweep, the same span as the
        // arc; the last quarter stays at color.
        gradient = new SweepGradient(getWidth()/2, getHeight()/2, colors, new float[]{0, 0.75f});
        Matrix matrix = new Matrix();
        // Rotating the gradient by angle about the centre keeps its transparent start lined up
        // with the arc's start angle as both turn.
        matrix.setRotate(angle,getWidth()/2,getHeight()/2);
        gradient.setLocalMatrix(matrix);


        paint.setShader(gradient);

        // The oval is inset by strokeWidth plus 3 on each side so the stroke, which is centred on
        // the oval's edge, is not clipped; with width 100 and stroke 6 the oval spans 9 to 91.
        RectF oval2 = new RectF(strokeWidth+3, strokeWidth+3, getWidth() - strokeWidth-3, getHeight() - strokeWidth-3);
        canvas.drawArc(oval2, angle, 270, false, paint);

        if (getVisibility() == VISIBLE) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 50);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }

    public GeneralLoadingView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }
}
