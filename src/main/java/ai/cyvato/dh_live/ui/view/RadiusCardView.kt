/*
 * A CardView that clips its own drawing to a rounded rectangle, where each corner can have its own
 * radius, read from the RadiusCardView XML attributes. The attribute constructors set the built-in
 * card radius to zero and put an empty ColorDrawable in place of the background, so only the clip
 * path in onDraw rounds the corners. The one-argument constructor reads no attributes, so all four
 * radii stay 0 and nothing is rounded.
 */
package ai.cyvato.dh_live.ui.view

import ai.cyvato.dh_live.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class RadiusCardView : CardView {

    /**
     * Corner radii in pixels, since getDimension converts the XML units; 0 means a square corner.
     */
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Turns off CardView's own uniform rounding so it does not fight with the per-corner clip.
        radius = 0f
        val arr = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView)
        topLeftRadius = arr.getDimension(R.styleable.RadiusCardView_topLeftRadius, 0f)
        topRightRadius = arr.getDimension(R.styleable.RadiusCardView_topRightRadius, 0f)
        bottomRightRadius = arr.getDimension(R.styleable.RadiusCardView_bottomRightRadius, 0f)
        bottomLeftRadius = arr.getDimension(R.styleable.RadiusCardView_bottomLeftRadius, 0f)
        // The TypedArray must be recycled after the last read; reading it after this line is not
        // allowed.
        arr.recycle()
        // 清空默认背景色
        background = ColorDrawable()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        radius = 0f
        val arr = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView)
        topLeftRadius = arr.getDimension(R.styleable.RadiusCardView_topLeftRadius, 0f)
        topRightRadius = arr.getDimension(R.styleable.RadiusCardView_topRightRadius, 0f)
        bottomRightRadius = arr.getDimension(R.styleable.RadiusCardView_bottomRightRadius, 0f)
        bottomLeftRadius = arr.getDimension(R.styleable.RadiusCardView_bottomLeftRadius, 0f)
        arr.recycle()
        // 清空默认背景色
        background = ColorDrawable()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        // The array holds one x and y radius pair per corner, clockwise from top-left; for
        // example, topLeftRadius 12 and the rest 0 rounds only the top-left corner, as a circular
        // arc.
        path.addRoundRect(getRectF(), floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius), Path.Direction.CW)
        // The clip is set before super.onDraw, so the card's own drawing stays inside the rounded
        // shape.
        canvas.clipPath(path, Region.Op.INTERSECT)
        super.onDraw(canvas)
    }

    /**
     * getDrawingRect returns the view's width by height in its own coordinates, shifted by any
     * scroll offset.
     */
    private fun getRectF(): RectF {
        val rect = Rect()
        getDrawingRect(rect)
        return RectF(rect)
    }

}
