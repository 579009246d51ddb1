/*
 * Lets a SwipeRefreshLayout intercept a gesture only after the finger has moved down from the
 * press point by at least touchSlop, so smaller or upward moves stay with the child views.
 */
package ai.cyvato.dh_live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class LocalSwipeRefreshLayout extends SwipeRefreshLayout {
    public float downY;
    public int touchSlop;

    public LocalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public LocalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        // The scaled slop is the platform's distance for telling a drag from a tap at this screen
        // density.
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //向下滑动距离小于touchSlop时不拦截，事件交给子View
                float moveY = ev.getY() - downY;
                // With touchSlop 16, a downward move of 10 pixels, or any upward move, gives a
                // moveY below 16 and returns false, while a 20-pixel move falls through to the
                // normal logic.
                if (moveY < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }
}
