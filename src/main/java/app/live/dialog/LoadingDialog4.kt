/*
 * Loading dialog on a transparent-background style; because it cannot be cancelled by back or by
 * an outside tap, only its caller can close it.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

/**
 * 加载中弹窗
 */
class LoadingDialog4(context: Context?) :
    Dialog(context, R.style.TransparentBgDialogStyle) {

    /**
     * 初始化弹窗
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading4)
        setCancelable(false) // 按返回键是否关闭
        setCanceledOnTouchOutside(false) // 点击空白处是否关闭
    }


}
