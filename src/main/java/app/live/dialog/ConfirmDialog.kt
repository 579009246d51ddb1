/*
 * Shows a full-screen, cancelable dialog with the given content text. The cancel button only
 * dismisses. The confirm button dismisses and then calls ConfirmDialogListener.onConfirm. Views
 * are bound in onCreate, which runs on the first show, so the text comes from the content value
 * passed at construction.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

class ConfirmDialog(mContext: Context, val content: String, val listener: ConfirmDialogListener?) :Dialog(mContext) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val tv_content = findViewById<TextView>(R.id.tv_content)
        tv_content.text = content
        val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
        tv_cancel.setOnClickListener { this.dismiss() }
        val tv_confirm = findViewById<TextView>(R.id.tv_confirm)
        tv_confirm.setOnClickListener {
            // Dismiss runs before onConfirm, so the callback runs while the dialog is already
            // closing; with a null listener, confirm behaves like cancel.
            this.dismiss()
            listener?.onConfirm()
        }
    }

    interface ConfirmDialogListener {
        fun onConfirm()
    }
}
