/*
 * A ConstraintLayout that holds a context and an AudioReplyListener, both assigned after
 * construction; detaching only calls the superclass.
 */
package ai.cyvato.dh_live.ui.view.gpt

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

class AudioAutoReplyCardView: ConstraintLayout {

    lateinit var mContext: Context
    lateinit var mListener: AudioReplyListener

    protected constructor(context: Context) : super(context)


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    interface AudioReplyListener {
    }

}
