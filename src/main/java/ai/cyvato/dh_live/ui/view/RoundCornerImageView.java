package ai.cyvato.dh_live.ui.view;

import app.analytics.AppUtils;

import ai.cyvato.dh_live.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends ImageView {
    public float cornerRadius;
    public Path clipPath = new Path();

    public RectF bounds;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // Index 0 is the first attribute of the styleable. If it is absent, 1dp converted to
        // pixels is used.
        cornerRadius = typedArray.getDimension(0, AppUtils.dpToPx(context, 1));
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bounds follow the view's size: they are rebuilt at the first draw and whenever the
        // size changes.
        if (bounds == null || bounds.width() != getWidth() || bounds.height() != getHeight()) {
            int width = getWidth();
            int height = getHeight();
            bounds = new RectF(0, 0, width, height);
        }

        // The path is reset on every draw so that rounded rectangles do not pile up. The clip is
        // applied before super.onDraw, so the image is drawn only inside the rounded corners.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
