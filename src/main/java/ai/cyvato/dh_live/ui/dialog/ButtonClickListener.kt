/*
 * Handles every click in LiveConfigDialog through one listener class. onCreate gives each
 * clickable view its own instance with a numeric buttonId, and that id alone picks the branch: 0
 * and 10 enlarge a QR code, 1 closes the enlarged view, 2 submits, 3 closes the dialog, 4 clears
 * the link, 5 toggles the scan panel, 6 and 7 save codes, 8 and 9 retry logins. Each branch reads
 * or changes the dialog's public fields (selected platform, session infos, QR bitmaps,
 * douyinScanVisible) and calls its methods, so the listener keeps no state of its own.
 */
package ai.cyvato.dh_live.ui.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.view.PasteEditView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.cache.ClickThrottle
import app.cache.ToastUtil
import java.util.regex.Pattern

class ButtonClickListener(private val buttonId:Int,private val dialog: LiveConfigDialog):View.OnClickListener{
    override fun onClick(v: View?) {
        when (buttonId) {
            0 -> {
                LiveConfigDialog.showFullscreenCode(dialog, dialog.douyinQrBitmap)
            }
            1 -> {
                dialog.findViewById<RelativeLayout>(R.id.layout_fullscreen_code).visibility = View.GONE
            }
            2 -> {
                // Submitting is gated by ClickThrottle.allowClick(); a refused click does nothing
                // at all.
                if (ClickThrottle.allowClick()) {
                    var url = ""
                    // The link is read only when the selected platform's title is "抖音", which is
                    // platform 1 in onCreate's list. For any other platform url stays empty, skips
                    // validation and is submitted as an empty string.
                    if (dialog.selectedPlatform?.title.equals("抖音")) {
                        url = dialog.findViewById<PasteEditView>(R.id.et_reply_link).text.toString().trim()
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // Keeps only the first http, https, ftp or file URL in the pasted text,
                        // matched case-insensitively and running up to the first whitespace. Share
                        // text with words before and after a URL reduces to just that URL; text
                        // with no such scheme shows a toast and submits nothing.
                        val matcher = Pattern.compile("(?i)\\b((?:https?|ftp|file)://\\S+)").matcher(url)
                        if (matcher.find()) {
                            val result = matcher.group(1)
                            Log.e("123", "发现自动回复的url: " + result)

                            if (result != null) {
                                url = result
                            }
                        } else {
                            ToastUtil.showText("非法的直播间地址")
                            return
                        }
                    }
                    // The platform id falls back to 0 when nothing is selected. The tencent
                    // session is passed as is and may be null. The douyin session is passed only
                    // while the groupon scan panel is expanded.
                    val callback = dialog.callback;
                    if (callback!=null) {
                        callback.submitLiveConfig(
                            dialog.selectedPlatform?.id ?: 0, url, dialog.tencentSessionInfo,
                            if (dialog.douyinScanVisible) {
                                dialog.douyinSessionInfo
                            } else {
                                null
                            }
                        )
                    }else{
                        dialog.dismiss()
                    }
                    // The dialog closes after a submit as well; its dismiss stops both login
                    // processors and recycles both QR bitmaps.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
            3 -> {
                if (ClickThrottle.allowClick() && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            4 -> {
                dialog.findViewById<PasteEditView>(R.id.et_reply_link).setText("")
            }
            5 -> {
                dialog.douyinScanVisible = !dialog.douyinScanVisible
                dialog.refreshDouyinGroupon()
            }
            6 -> {
                // Saving is refused when no QR image is held or when the held one has been
                // recycled, for example by dismiss. Each case shows its own toast.
                if (dialog.tencentQrBitmap ==null) {
                    ToastUtil.showText("未获取到二维码")
                    return
                }
                if (dialog.tencentQrBitmap?.isRecycled!!) {
                    ToastUtil.showText("二维码已释放")
                    return
                }
                // saveTencentCode returns Unit, so the elvis toast fires only when the dialog has
                // no callback. The same holds for saveDouyinCode in branch 7.
                dialog.callback?.saveTencentCode() ?: ToastUtil.showText("未获取到二维码")
            }
            7 -> {
                if (dialog.douyinQrBitmap ==null) {
                    ToastUtil.showText("未获取到二维码")
                    return
                }
                if (dialog.douyinQrBitmap?.isRecycled!!) {
                    ToastUtil.showText("二维码已释放")
                    return
                }
                dialog.callback?.saveDouyinCode() ?: ToastUtil.showText("未获取到二维码")
            }
            8 -> {
                // Retry hides the failure panel and shows the spinner right away;
                // startTencentLoginCheck then sets these views again for whichever path it takes.
                dialog.findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.GONE
                dialog.findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.VISIBLE
                dialog.startTencentLoginCheck()
            }
            9 -> {
                dialog.findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.GONE
                dialog.findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.VISIBLE
                dialog.startDouyinLocalLogin()
            }
            10 -> {
                LiveConfigDialog.showFullscreenCode(dialog, dialog.tencentQrBitmap)
            }
        }
    }
}
