/*
 * Callback that is handed a new RectF rectangle.
 */
package app.image.gesture;

import android.graphics.RectF;

public interface RectChangeListener {

    void onRectChanged(RectF newRect);
}
