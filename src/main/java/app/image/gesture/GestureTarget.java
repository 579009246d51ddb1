/*
 * Empty marker type; TouchGestureDetector stores its target as one and casts it to
 * ImageViewAttacher.
 */
package app.image.gesture;

public interface GestureTarget {
}
