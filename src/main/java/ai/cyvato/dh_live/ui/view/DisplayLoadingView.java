/*
 * Draws a progress strip: a translucent white pill with a solid white bar one fifth of the width,
 * placed by progress out of maxProgress. Frames come from a LoadingTicker posted to the handler 50
 * ms ahead, and only while the view is attached to a window.
 */
package ai.cyvato.dh_live.ui.view;

import app.ui.decor.LoadingTicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DisplayLoadingView extends View {

    public Paint bgPaint;
    public Paint barPaint;

    public Handler handler = new Handler();
    public boolean attached = false;
    public int maxProgress = 100;
    public int progress = 0;

    public DisplayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(0x58ffffff);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setColor(0xffffffff);
    }

    public final void scheduleNextFrame() {
        if (attached) {
            // Clearing pending callbacks first keeps at most one ticker queued, however often this
            // is called.
            handler.removeCallbacksAndMessages(null);
            LoadingTicker ticker = new LoadingTicker(this);
            handler.postDelayed(ticker, 50);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNextFrame();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        canvas.drawRoundRect(0, 0, w, h, r, r, bgPaint);
        float barW = w / 5;
        // The bar moves from fully past the left edge to fully past the right. With w 500 and barW
        // 100, progress 0 gives -100, 50 gives 250 (bar from 250 to 350, centred) and 100 gives
        // 600.
        float barPos = (w + 2 * barW) * progress / maxProgress - barW;
        canvas.drawRoundRect(barPos, 0, barPos + barW, h, r, r, barPaint);
    }
}
