/*
 * Adapts UpgradeDialogManager's listener to MainActivity. Permission requests raised through it go
 * to the activity's requestPermission with the same request code.
 */
package app.live.core.ui.activity

import app.display.UpgradeDialogManager
import ai.cyvato.dh_live.ui.activity.MainActivity

/**
 * 权限请求回调
 */
class PermissionRequester(
    private val activity: MainActivity
) : UpgradeDialogManager.UpgradeListener {
    /**
     * Finishing an upgrade triggers no action here.
     */
    override fun onUpgradeFinished() {
    }
    
    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        activity.requestPermission(permissions, requestCode)
    }
}
