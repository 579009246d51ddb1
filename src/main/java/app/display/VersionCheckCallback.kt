/*
 * Decides from a version-query reply whether to show an upgrade dialog. It checks code, data and
 * the version fields, then compares the server version with the installed versionName one
 * dot-separated part at a time. The result is a shown dialog or a call to onUpgradeFinished. Any
 * exception, including a part that is not a number, also ends in onUpgradeFinished.
 */
package app.display

import ai.cyvato.dh_live.LiveApp
import android.text.TextUtils
import android.util.Log
import app.live.dialog.UpgradeDialog
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import java.util.Locale

/**
 * 版本获取回调
 */
class VersionCheckCallback(
    val upgrader: UpgradeDialogManager
) : JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        try {
            // A null body, a code other than 0 or 200, missing data or an empty field returns
            // without calling the listener.
            val result = response?.body() ?: return
            Log.e("123", "queryNewestVersion result: $result")
            val code = result.getIntValue("code")
            val data = result.getJSONObject("data")
            if (code != 0 && code != 200 || data == null) {
                return
            }
            val currentVersion = data.getString("currentVersion")
            val updateType = data.getIntValue("updateType")
            val versionDescription = data.getString("versionDescription")
            val appStoreUrl = data.getString("appStoreUrl")
            if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(versionDescription) ||
                TextUtils.isEmpty(appStoreUrl)) {
                return
            }
            val packageInfo = upgrader.context.packageManager
                .getPackageInfo(upgrader.context.packageName, 0)
            val localVersion = packageInfo.versionName
            // Lowercasing and then removing every 'v' turns "V1.2.3" into parts 1, 2 and 3.
            val locVerArray = localVersion.lowercase(Locale.getDefault())
                .replace("v", "").split(".")
            val serVerArray = currentVersion.lowercase(Locale.getDefault())
                .replace("v", "").split(".")
            var canUpgrade = false
            // Compares up to the shorter list. Local 1.2.3 against server 1.3 gives minLen 1; part
            // 0 ties and part 1 has 3 > 2, so canUpgrade. Local 1.2 against server 1.2.1 ties
            // through minLen, and the extra server part 1 > 0 sets it; server 1.2.0 would not.
            val minLen = Math.min(locVerArray.size - 1, serVerArray.size - 1)
            for (i in 0..minLen) {
                // toInt throws on a part such as "3-beta", which sends control to the catch.
                if (serVerArray[i].toInt() > locVerArray[i].toInt()) {
                    canUpgrade = true
                    break
                } else if (serVerArray[i].toInt() < locVerArray[i].toInt()) {
                    break
                }

                if (i == minLen) {
                    canUpgrade = serVerArray.drop(locVerArray.size).any { it.toInt() > 0 }
                    break
                }
            }

            Log.e("123", "queryNewestVersion canUpgrade: $canUpgrade")

            if (canUpgrade) {
                // For a nonzero updateType, a stored version equal to the normalized server
                // version skips the dialog; updateType 0 skips this check.
                if (updateType != 0) {
                    val preferences = LiveApp.getDeviceSharedPreferences()
                    val showVersion = preferences.getString("show_upgrade_dialog", "")
                    if (showVersion == currentVersion.lowercase(Locale.getDefault())
                            .replace("v", "")) {
                        Log.e("MainPageUtil", "显示过升级弹框")
                        upgrader.listener?.onUpgradeFinished()
                        return
                    }
                }
                // An existing dialog is reused even when this reply carries different fields.
                if (upgrader.dialog == null) {
                    upgrader.dialog = UpgradeDialog(
                        upgrader.context,
                        appStoreUrl,
                        currentVersion,
                        versionDescription,
                        updateType != 0,
                        UpgradeDialogListener(upgrader, appStoreUrl, currentVersion,
                            versionDescription, updateType)
                    )
                }
                // Avoids showing twice when another reply arrives while the dialog is open;
                // onUpgradeFinished then waits for the dialog's dismissal.
                if (upgrader.dialog != null && !upgrader.dialog!!.isShowing) {
                    upgrader.dialog!!.show()
                }
            } else {
                Log.e("MainPageUtil", "无升级")
                upgrader.listener?.onUpgradeFinished()
            }
        } catch (e: Exception) {
            upgrader.listener?.onUpgradeFinished()
        }
    }

    /**
     * A failed query shows nothing and does not call onUpgradeFinished.
     */
    override fun onError(response: Response<JSONObject>?) {

    }
}
