/*
 * Draws a spinner of twelve rounded spokes that fade around the circle and turn in 30-degree
 * steps. While the view is VISIBLE, onDraw queues message 1001 on a main-looper handler 50 ms
 * ahead, and the handler advances angle and invalidates, which triggers the next onDraw. The loop
 * lasts only as long as draws keep coming, and onVisibilityChanged restarts it by invalidating.
 */
package ai.cyvato.dh_live.ui.view;

import ai.cyvato.dh_live.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class GeneralLoadingView extends View {

    public Paint paint;

    public int angle = 0;

    public float cornerRadius = 0;

    public Handler handler;

    public GeneralLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public final void init(Context context, AttributeSet attributeSet) {
        int color = 0xff4349a9;
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.GeneralLoading);
            color = array.getColor(R.styleable.GeneralLoading_generalLoadingColor, 0xff4349a9);
            cornerRadius = array.getDimension(R.styleable.GeneralLoading_generalLoadingCorner, 0);
            array.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    // The modulo keeps angle between 0 and 330, so twelve ticks of 50 ms make one
                    // full turn in about 600 ms.
                    angle = (angle + 30) % 360;
                    invalidate();
                }
            }
        };
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is half the width and also sets the spoke size; d is half the height.
        int r = getWidth() / 2;
        int d = getHeight() / 2;
        float centerX = r;
        float centerY = d;


        // The spoke is placed relative to the centre after translate: for width 100, r is 50 and
        // the spoke spans x 25 to 49.5 and y -4 to 4.
        RectF rect = new RectF(r* 0.5f, -r*0.08f, r*0.99f, r*0.08f);

        for (int i = 0; i < 12; i++) {
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(i * 30 + angle);
            // Alpha runs from 252 for spoke 0 down to 21 for spoke 11, in steps of 21.
            paint.setAlpha((12 - i) * 21);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            canvas.restore();
        }
        if (getVisibility() == VISIBLE) {
            // Removing before sending keeps a single pending tick even when several draws happen
            // within 50 ms.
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

    public GeneralLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }
}
