/*
 * Turns raw touch events into drags, flings and pinch scaling on an ImageViewAttacher, which it
 * reaches by casting the GestureTarget. onTouchEvent follows one active pointer. DOWN starts a
 * VelocityTracker, MOVE translates the attacher's matrix once motion passes touch slop and decides
 * whether the parent may intercept, UP may start a FlingRunnable bounded by the display rect, and
 * POINTER_UP moves tracking to another finger. Pinches are reported only through scaleDetector,
 * which sees just the events handed to it directly, since onTouchEvent forwards none.
 */
package app.image.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class TouchGestureDetector {

    /**
     * Pointer ids are never negative, so -1 means no pointer is tracked.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Pixels per second, scaled for screen density; UP compares the faster velocity axis with it.
     */
    public final float minimumFlingVelocity;
    /**
     * Pixels the pointer must travel from the DOWN point before MOVE treats the gesture as a drag.
     */
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;

    /**
     * Every use casts this to ImageViewAttacher without a check, so only that type works.
     */
    public GestureTarget listener;

    /**
     * Created on DOWN, then recycled and set to null on UP or CANCEL, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;
    public boolean isDragging;

    /**
     * Last position of the active pointer; it only advances while dragging, so before slop is
     * passed each MOVE measures from the DOWN point.
     */
    public float lastX;
    public float lastY;

    public int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of activePointerId in the latest event, refreshed at the end of each onTouchEvent; it
     * is -1 when that pointer is absent.
     */
    public int activePointerIndex = 0;

    public TouchGestureDetector(Context context, GestureTarget target) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        listener = target;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Degenerate factors never reach the attacher; returning false tells the detector
                // the step was not consumed.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                ((ImageViewAttacher) listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public final float getActiveX(MotionEvent ev) {
        // findPointerIndex gives -1 when the pointer is missing, and getX(-1) throws; the fallback
        // reads the first pointer instead.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // The mask drops the pointer-index bits, so POINTER_UP for any finger lands in one case;
        // POINTER_DOWN has no case and only refreshes activePointerIndex.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX, dy = y - lastY;

                // Example: with touchSlop 8, a first MOVE at dx 3, dy 4 gives 5, which is not a
                // drag; lastX/Y stay put, so a later MOVE at dx 6, dy 8 from DOWN gives 10 and
                // starts one.
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= touchSlop;
                }

                if (isDragging) {
                    ImageViewAttacher attacher = (ImageViewAttacher) listener;
                    // During a pinch the image is not translated, yet lastX/Y still advance below,
                    // so after scaling the drag resumes from the current point without a jump.
                    if (!attacher.gestureDetector.isScaling()) {
                        attacher.matrix.postTranslate(dx, dy);
                        attacher.updateMatrix();
                        ViewParent parent = attacher.imageView.getParent();
                        // Let the parent take over the drag when the image is at a matching edge
                        if (attacher.allowParentInterceptOnEdge && !attacher.gestureDetector.isScaling()
                                && !attacher.blockParentIntercept) {
                            // scrollEdge 2 releases the parent on any move, 0 only when dx is at
                            // least 1, and 1 only when dx is at most -1; otherwise nothing is
                            // requested. Example: with scrollEdge 0, dx 1.5 releases and dx -1.5
                            // does not.
                            int scrollEdge = attacher.scrollEdge;
                            if ((scrollEdge == 2 || scrollEdge == 0 && dx >= 1.0F || scrollEdge == 1 && dx <= -1.0F)
                                    && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            // Otherwise the parent is barred from intercepting, so the drag stays
                            // with the image.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            ImageViewAttacher attacher = (ImageViewAttacher) listener;
                            ImageViewAttacher.FlingRunnable flingRunnable =
                                    attacher.new FlingRunnable(attacher.imageView.getContext());
                            attacher.currentFlingRunnable = flingRunnable;
                            int viewWidth = attacher.getImageViewWidth(attacher.imageView);
                            int viewHeight = attacher.getImageViewHeight(attacher.imageView);
                            // Negated because the scroller runs over the view's offset into the
                            // image, and that offset shrinks as the finger moves right.
                            int velocityX = (int) -vX;
                            int velocityY = (int) -vY;
                            RectF rect = attacher.getDisplayRect();
                            if (rect != null) {
                                // startX = -rect.left is the scroll offset, ranging from 0 to
                                // rect.width() - viewWidth. Example: left -150, width 1000 and
                                // view width 600 give start 150 and a range of 0 to 400.
                                int startX = Math.round(-rect.left);
                                int minX;
                                int maxX;
                                if (viewWidth < rect.width()) {
                                    maxX = Math.round(rect.width() - viewWidth);
                                    minX = 0;
                                } else {
                                    // An image no wider than the view collapses the range to the
                                    // current offset, so the fling cannot move it horizontally.
                                    maxX = startX;
                                    minX = maxX;
                                }
                                int startY = Math.round(-rect.top);
                                int minY;
                                int maxY;
                                if (viewHeight < rect.height()) {
                                    maxY = Math.round(rect.height() - viewHeight);
                                    minY = 0;
                                } else {
                                    maxY = startY;
                                    minY = maxY;
                                }
                                flingRunnable.currentX = startX;
                                flingRunnable.currentY = startY;
                                if (startX != maxX || startY != maxY) {
                                    flingRunnable.scroller.fling(startX, startY, velocityX, velocityY,
                                            minX, maxX, minY, maxY, 0, 0);
                                }
                            }
                            attacher.imageView.post(attacher.currentFlingRunnable);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // Jumping lastX/Y to the new pointer keeps the gap between fingers from
                    // reading as a drag.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }
        // Runs after every action so the next event reads the active pointer at its current index;
        // with no active pointer it looks up id 0.
        activePointerIndex = ev.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }
}
