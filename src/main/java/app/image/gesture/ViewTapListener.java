/*
 * Callback handed the image view for a tap.
 */
package app.image.gesture;

import android.widget.ImageView;

public interface ViewTapListener {

    void onViewTap(ImageView view);
}
