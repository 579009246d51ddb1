/*
 * Builds an untitled popup from dialog_loading5 on a transparent window and looks up its four
 * views once in init, so the owner can rewrite them at any time. The spin is started only in show,
 * and only if the icon is visible at that moment.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Download progress popup of UpgradeDialog: a spinning icon, a progress bar, the message and a
 * hint. The owner rewrites the views when the download ends.
 */
class LoadingDialog5(context: Context) : Dialog(context) {
    val messageView: TextView
    val loadingView: ImageView
    val progressView: ProgressBar
    val hintView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading5, null)
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
        messageView = view.findViewById(R.id.tv_message)
        loadingView = view.findViewById(R.id.iv_loading)
        progressView = view.findViewById(R.id.progress_bar)
        hintView = view.findViewById(R.id.tv_hint)
        // Neither the back key nor an outside tap closes it; only the owner's dismiss does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        // This check runs after super.show. An icon the owner hid before showing is not animated,
        // and each show starts a fresh rotation.
        if (loadingView.visibility == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_rotate_360))
        }
    }
}
