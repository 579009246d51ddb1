/*
 * Callback handed an image view and two float values, x and y, for a drag.
 */
package app.image.gesture;

import android.widget.ImageView;

public interface DragListener {

    void onDrag(ImageView view, float x, float y);
}
