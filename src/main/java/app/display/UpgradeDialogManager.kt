/*
 * Holds the context, the optional listener and one UpgradeDialog, shared by VersionCheckCallback,
 * which creates and shows it, and UpgradeDialogListener, which forwards its events.
 */
package app.display

import android.content.Context
import androidx.lifecycle.Lifecycle
import app.live.dialog.UpgradeDialog

/**
 * 升级弹窗管理
 */
class UpgradeDialogManager(
    val context: Context,
    lifecycle: Lifecycle,
    val listener: UpgradeListener?
) {
    /**
     * Created at most once by VersionCheckCallback and reused by later checks.
     */
    var dialog: UpgradeDialog? = null

    /**
     * 升级弹窗事件回调
     */
    interface UpgradeListener {
        /**
         * 申请权限
         */
        fun requestPermissions(permissions: Array<String>, requestCode: Int)

        /**
         * 升级流程结束
         */
        fun onUpgradeFinished()
    }
}
