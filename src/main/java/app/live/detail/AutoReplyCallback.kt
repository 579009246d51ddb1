/*
 * Handles the reply to the auto-reply info request, which ExtendInfoCallback issues for one live
 * entry of LiveListFragment. On a 200 code it parses the data array into the LiveDetailBean it was
 * given. It then either chains an audio resource request whose callback
 * (AudioStageResourceCallback or AudioTextResourceCallback) gets the same detail, or stores the
 * detail as the app's editLiveDetail and opens the live or config screen. The fragment's
 * loadingDialog stays visible across chained requests and is dismissed wherever the chain stops
 * here: on error, on an empty body, on failure codes and before starting a screen.
 */
package app.live.detail

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 自动回复回调
 */
class AutoReplyCallback(
    private val fragment: LiveListFragment,
    private val detail: LiveDetailBean
) :
    JsonCallback<JSONObject?>() {

    /**
     * A failed request ends the chain, so the loading dialog is closed here after the base class
     * has handled the error.
     */
    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        fragment.loadingDialog?.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        response?.body()?.let {json ->
            Log.d("123", "getAutoReplyInfo result $json")
            // getIntValue yields 0 when code is absent, and 0 falls through to the final else
            // branch.
            val code = json.getIntValue("code")
            val msg = json.getString("msg")
            // Both msg and message are read. In the final else branch each non-null one is shown
            // as its own toast.
            val message = json.getString("message")
            if (code == 200) {
                val array = json.getJSONArray("data")
                // After parsing, this same detail object is passed on to the chained callback or
                // stored as editLiveDetail.
                detail.parseAutoReply(array)
                // Types 0 and 2 keep the loading dialog open and chain one more request whose
                // callback carries on. Types 1 and 3 end here. Other values only close the dialog.
                when (detail.liveType) {
                    0 -> {
                        // The id is appended directly to the base URL, e.g. an id of 42 gives
                        // GET_AUDIO_STAGE_RESOURCE followed by 42.
                        val url = ApiConfig.GET_AUDIO_STAGE_RESOURCE + detail.id
                        Log.d("123", "getAudioStageResource: url: $url")
                        // Tagging the request with the fragment lets OkGo cancel it by that tag.
                        OkGo.get<JSONObject?>(url).tag(fragment)
                            .execute(AudioStageResourceCallback(fragment, detail))
                    }
                    1 -> {
                        fragment.loadingDialog?.dismiss()
                        // Opens LiveActivity only when an anchor is set, otherwise
                        // AIAutoConfigActivity. In both branches editLiveDetail is assigned before
                        // the screen starts.
                        if (detail.anchor != null) {
                            LiveApp.getAppContext().editLiveDetail = detail
                            val intent = Intent(fragment.mActivity, LiveActivity::class.java)
                            fragment.startActivity(intent)
                        } else {
                            LiveApp.getAppContext().editLiveDetail = detail
                            val intent = Intent(fragment.mActivity, AIAutoConfigActivity::class.java)
                            fragment.startActivity(intent)
                        }
                    }
                    2 -> {
                        val url = ApiConfig.GET_AUDIO_TEXT_RESOURCE + detail.id
                        Log.d("123", "getAudioTextResource: url: $url")
                        OkGo.get<JSONObject?>(url).tag(fragment)
                            .execute(AudioTextResourceCallback(fragment, detail))
                    }
                    3->{
                        fragment.loadingDialog?.dismiss()
                        // Type 3 also needs at least one scene: an anchor with an empty scenes
                        // list still leads to AISmartConfigActivity.
                        if (detail.anchor != null && detail.scenes.size>0) {
                            LiveApp.getAppContext().editLiveDetail = detail
                            val intent = Intent(fragment.mActivity, LiveActivity::class.java)
                            fragment.startActivity(intent)
                        } else {
                            LiveApp.getAppContext().editLiveDetail = detail
                            val intent = Intent(fragment.mActivity, AISmartConfigActivity::class.java)
                            fragment.startActivity(intent)
                        }
                    }
                    else -> fragment.loadingDialog?.dismiss()
                }
            } else if (code == 20001 ||
                code == 1000005) {
                // For codes 20001 and 1000005 the dialog is closed and the activity's token error
                // dialog is shown with argument 2, with no toast.
                fragment.loadingDialog?.dismiss()
                fragment.mActivity.showTokenErrorDialog(2)
            } else {
                fragment.loadingDialog?.dismiss()
                msg?.let { ToastUtil.showText(it) }
                message?.let { ToastUtil.showText(it) }
            }
        } ?: fragment.loadingDialog?.dismiss()
    }
}
