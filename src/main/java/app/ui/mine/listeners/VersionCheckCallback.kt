/*
 * Handles the newest-version reply for AboutUsActivity. It acts only when the code is 0 or 200 and
 * data has non-empty currentVersion, versionDescription and appStoreUrl. It then compares the
 * server version with the installed versionName segment by segment, sets hasUpdate, stores the
 * version fields and shows or hides the two new-version indicators. A failed request is ignored.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import java.util.Locale

/**
 * 版本检查回调处理类
 *
 * 继承自JsonCallback<JSONObject>，用于处理服务器返回的版本检查结果
 *
 * @param activity 关于我们Activity实例
 */
class VersionCheckCallback(private val activity: AboutUsActivity) : JsonCallback<JSONObject>() {

    /**
     * API请求成功回调
     *
     * 解析服务器返回的版本信息，判断是否有新版本可用
     * 比较当前版本和服务器版本，更新界面显示状态
     *
     * @param response 服务器响应数据
     */
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        // Any exception is caught and printed, for example a NumberFormatException from a segment
        // like "2-beta". The exception skips the field assignments and the indicator update that
        // follow.
        try {
            val result = response?.body()
            if (result != null) {
                Log.e("123", "queryNewestVersion result: $result")
                // fastjson's getIntValue yields 0 for a missing code, so a reply without a code
                // still passes the check below when data is present.
                val code = result.getIntValue("code")
                val data = result.getJSONObject("data")
                if ((code == 0 || code == 200) && data != null) {
                    val currentVersion = data.getString("currentVersion")
                    val updateType = data.getIntValue("updateType")
                    val versionDescription = data.getString("versionDescription")
                    val appStoreUrl = data.getString("appStoreUrl")
                    if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(versionDescription)
                        && !TextUtils.isEmpty(appStoreUrl)) {
                        // 比较版本
                        val localVersion = activity.mContext.packageManager.getPackageInfo(activity.mContext.packageName, 0).versionName
                        // Every lowercase "v" is removed before splitting on dots, so "V1.2.3"
                        // becomes [1, 2, 3]. Each segment must be a plain integer for parseInt.
                        val vl = localVersion.lowercase(Locale.getDefault()).replace("v", "").split(".")
                        val vc = currentVersion.lowercase(Locale.getDefault()).replace("v", "").split(".")
                        // The segments both versions share are compared first. For example, local
                        // "1.2.3" against server "1.3" compares index 0 and index 1 only.
                        val vLen = Math.min(vl.size - 1, vc.size - 1)
                        // The range 0..vLen is inclusive and runs at least once, because split
                        // always returns at least one element.
                        for (i in 0..vLen) {
                            // The first differing segment decides. If all shared segments are
                            // equal, a non-zero extra server segment means an update; otherwise
                            // hasUpdate keeps its previous value.
                            if (Integer.parseInt(vc[i]) > Integer.parseInt(vl[i])) {
                                activity.hasUpdate = true
                                break
                            } else if (Integer.parseInt(vc[i]) < Integer.parseInt(vl[i])) {
                                activity.hasUpdate = false
                                break
                            }
                            if (i == vLen) {
                                // Example: local "1.2" against server "1.2.1" gives vLen 1, and
                                // both shared segments are equal. drop(2) then leaves ["1"], which
                                // is above 0, so hasUpdate becomes true.
                                if (vc.drop(vl.size).any { Integer.parseInt(it) > 0 }) {
                                    activity.hasUpdate = true
                                }
                                break
                            }
                        }
                        Log.e("123", "queryNewestVersion canUpgrade: ${activity.hasUpdate}")
                        // These fields are written only when all three strings were non-empty and
                        // the comparison finished without an exception.
                        activity.mCurrentVersion = currentVersion
                        activity.mUpdateType = updateType
                        activity.mVersionDescription = versionDescription
                        activity.mAppStoreUrl = appStoreUrl

                        // 有新版本时显示提示
                        activity.findViewById<View>(R.id.view_point).visibility =
                            if (activity.hasUpdate) View.VISIBLE else View.GONE
                        activity.findViewById<TextView>(R.id.tv_new_version).visibility =
                            if (activity.hasUpdate) View.VISIBLE else View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * API请求失败回调，空实现
     *
     * @param response 错误响应信息
     */
    override fun onError(response: com.lzy.okgo.model.Response<JSONObject>?) {
    }
}
