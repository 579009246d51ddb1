/*
 * Turns the upgrade dialog's events into UpgradeDialogManager listener calls: confirming asks for
 * storage read and write permissions with request code 10, and dismissing ends the upgrade flow.
 */
package app.display

import android.Manifest
import app.live.dialog.UpgradeDialog

class UpgradeDialogListener(
    val upgrader: UpgradeDialogManager,
    appStoreUrl: String,
    currentVersion: String,
    versionDescription: String,
    updateType: Int
) : UpgradeDialog.UpgradeListener {
    override fun onConfirm() {
        // The permission result goes to the listener's owner; with a null listener nothing
        // happens.
        upgrader.listener?.requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            10
        )
    }

    override fun onDismiss() {
        upgrader.listener?.onUpgradeFinished()
    }
}
