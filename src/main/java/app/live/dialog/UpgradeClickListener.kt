/*
 * Handles the two UpgradeDialog buttons, chosen by index. Index 0 is confirm: from API 26 on it
 * first sends the user to the unknown-sources settings screen if this app may not install
 * packages. Otherwise it calls listener.onConfirm. Index 1 closes the dialog, notifies the
 * listener and stores the offered version under "show_upgrade_dialog". Any other index does
 * nothing.
 */
package app.live.dialog

import ai.cyvato.dh_live.LiveApp
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import app.cache.ClickThrottle
import java.util.Locale

class UpgradeClickListener(val index: Int, val dialog: UpgradeDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // canRequestPackageInstalls is available only from API 26; older versions go
                // straight to confirm.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val haveInstallPermission = dialog.mContext.packageManager.canRequestPackageInstalls()
                    if (!haveInstallPermission) {//没有权限
                        val packageURI = Uri.parse("package:${dialog.mContext.packageName}")
                        val intent4 = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        dialog.mContext.startActivity(intent4)
                    } else {
                        // onConfirm runs only when ClickThrottle.allowClick() returns true, which
                        // gates repeated taps.
                        if (ClickThrottle.allowClick()) {
                            dialog.listener?.onConfirm()
                        }
                    }
                } else {
                    if (ClickThrottle.allowClick()) {
                        dialog.listener?.onConfirm()
                    }
                }
            }
            1 -> {
                if (ClickThrottle.allowClick()) {
                    dialog.dismiss()
                    dialog.listener?.onDismiss()
                    dialog.versionName?.let {
                        // Example: "V1.2.3" becomes "v1.2.3", then "1.2.3"; every "v" is removed.
                        // apply() writes asynchronously.
                        LiveApp.getDeviceSharedPreferences().edit().putString("show_upgrade_dialog", it.lowercase(Locale.getDefault()).replace("v", "")).apply()
                    }
                }
            }
        }
    }
}
