/*
 * Callback for a fling between two motion events with x and y velocities; returns a boolean.
 */
package app.image.gesture;

import android.view.MotionEvent;

public interface FlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
