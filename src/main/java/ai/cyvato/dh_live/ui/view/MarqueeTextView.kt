package ai.cyvato.dh_live.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line TextView that scrolls its text (marquee) without needing focus: LiveActivity's
 * music strip (tv_audio_bar_content).
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /** A marquee runs only on a focused view, so this view always reports focus. */
    override fun isFocused(): Boolean = true
}
