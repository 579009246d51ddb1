package app.image.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Pinch zoom, drag and fling for one ImageView (the PhotoView attacher): the image is fitted to
 * the view's centre, and the user's zoom and pan live in matrix on top of that fit.
 * TouchGestureDetector drives the drags and flings through the public members.
 */
public class ImageViewAttacher implements GestureTarget, ScaleListener, View.OnTouchListener,
        View.OnLayoutChangeListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    /** Which horizontal edge of the image touches the view: none, left, right or both. */
    public static final int EDGE_NONE = -1;
    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;
    public static final int EDGE_BOTH = 2;

    public final ImageView imageView;
    public final TouchGestureDetector gestureDetector;
    /** The user's zoom and pan. */
    public final Matrix matrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    public boolean allowParentInterceptOnEdge = true;
    public boolean blockParentIntercept = false;
    public int scrollEdge = EDGE_BOTH;
    public FlingRunnable currentFlingRunnable;

    public ImageViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new TouchGestureDetector(imageView.getContext(), this);
    }

    /** Fits a new drawable (or the same one after a size change) and drops the user's zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getImageViewWidth(imageView), getImageViewHeight(imageView));
        baseMatrix.reset();
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.reset();
        updateMatrix();
    }

    public float getScale() {
        matrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Zooms about the focus point, staying between 1x and 3x of the fitted size. */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            updateMatrix();
        }
    }

    public void updateMatrix() {
        if (checkMatrixBounds()) {
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(matrix);
        return drawMatrix;
    }

    /** Where the image is drawn in the view, or null without a drawable. */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix m) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image on screen: a side smaller than the view is centred, a larger one stops at
     * the view's edges. Records which horizontal edge is reached in scrollEdge.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float dx = 0;
        float dy = 0;
        int viewHeight = getImageViewHeight(imageView);
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        int viewWidth = getImageViewWidth(imageView);
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            dx = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        matrix.postTranslate(dx, dy);
        return true;
    }

    public int getImageViewWidth(ImageView view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public int getImageViewHeight(ImageView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (currentFlingRunnable != null) {
                currentFlingRunnable.cancel();
                currentFlingRunnable = null;
            }
        }
        boolean wasScaling = gestureDetector.isScaling();
        boolean wasDragging = gestureDetector.isDragging;
        gestureDetector.scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // The parent may take the gesture back at an edge only when this event neither zoomed nor
        // dragged.
        blockParentIntercept = !wasScaling && !gestureDetector.isScaling()
                && !wasDragging && !gestureDetector.isDragging;
        // Zoomed out below the fitted size: back to the fit on release.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            matrix.reset();
            updateMatrix();
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Moves the image along a fling until the scroller stops. */
    public class FlingRunnable implements Runnable {
        public final OverScroller scroller;
        public int currentX;
        public int currentY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                matrix.postTranslate(currentX - newX, currentY - newY);
                updateMatrix();
                currentX = newX;
                currentY = newY;
                imageView.postOnAnimation(this);
            }
        }
    }
}
