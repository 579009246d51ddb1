/*
 * Connects the upgrade dialog to a permission request. Confirming asks AboutUsActivity for
 * WRITE_EXTERNAL_STORAGE with request code 10, and dismissing the dialog does nothing.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity
import android.Manifest
import app.live.dialog.UpgradeDialog.UpgradeListener

/**
 * 存储权限请求回调类
 *
 * 实现UpgradeListener，确认时请求写入外部存储权限
 *
 * @param activity 关于我们Activity实例
 */
class StoragePermissionCallback(private val activity: AboutUsActivity) : 
        UpgradeListener {
        
    /**
     * 确认回调
     *
     * 请求写入外部存储权限，请求码为10
     */
    override fun onConfirm() {
        activity.requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
    }
    
    /**
     * 对话框关闭回调，本方法为空实现
     */
    override fun onDismiss() {
    }
}
