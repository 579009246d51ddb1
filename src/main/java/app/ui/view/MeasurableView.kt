/*
 * Exposes a View together with its measured width and height.
 */
package app.ui.view

import android.view.View

interface MeasurableView {
    val view: View
    val measuredWidth: Int
    val measuredHeight: Int
}
