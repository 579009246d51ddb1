/*
 * Callback for one scale step: a factor plus a focus point x and y.
 */
package app.image.gesture;

public interface ScaleListener {

    void onScale(float scaleFactor, float focusX, float focusY);
}
