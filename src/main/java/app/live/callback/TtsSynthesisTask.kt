/*
 * Splits each entry of mLiveDetailBean.textList into sentences and posts each sentence to the TTS
 * endpoint synchronously with OkHttp. The returned file paths are collected as AILivePlayInfo
 * groups, one group per text entry that yielded any audio. The activity's batchTtsRunning flag is
 * shared state: it is checked before every group and every sentence, and the task clears it itself
 * when it finishes. Because execute() blocks, run must be called off the main thread, and all UI
 * work goes through runOnUiThread.
 */
package app.live.callback

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.text.TextUtils
import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.analytics.AppUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Runnable that calls the TTS sync synthesis API for every sentence of the live texts.
 * Converts texts into groups of sentences, fetches TTS audio for each sentence,
 * and passes the results back to LiveActivity on the main thread.
 */
class TtsSynthesisTask(val activity: LiveActivity) : Runnable {

    override fun run() {
        val gptTextGroups = mutableListOf<List<String>>()
        if (activity.mLiveDetailBean.textList.size > 0) {
            for (str in activity.mLiveDetailBean.textList) {
                val groups = mutableListOf<String>()
                // 去除换行符
                val removeLine = Regex("\n").replace(str, "")
                // 按句号、感叹号切分
                val result = Regex("[\u3002\uff01]").split(removeLine, 0)
                // Kotlin's Regex.split keeps empty pieces, so they are dropped here. For example,
                // "A。B！" splits into ["A", "B", ""]. Newlines were removed before splitting, so
                // "a\nb" becomes "ab".
                for (text in result) {
                    if (!TextUtils.isEmpty(text)) {
                        groups.add(text)
                        Log.e("123", "获取到分段内容: $text")
                    }
                }
                // 正常来说至少有一组数据
                if (groups.size > 0) {
                    gptTextGroups.add(groups)
                }
            }
        }
        Log.e("123", "分隔后的组个数: " + gptTextGroups.size)
        // An empty textList, or one whose entries are all empty after splitting, takes the else
        // branch and shows the no-text toast.
        if (gptTextGroups.size > 0) {
            val playInfoGroups = ArrayList<ArrayList<AILivePlayInfo>>()
            for (group in gptTextGroups) { // 一次性请求完所有数据后再返回播放
                // A cleared flag makes the task return at once without posting to the UI thread.
                // In that case this task neither dismisses the dialog nor stores the results
                // gathered so far.
                if (!activity.batchTtsRunning) { // 加快响应外部中止
                    return
                }
                val tmpList = ArrayList<AILivePlayInfo>()
                for (text in group) { // 外部也需要停止
                    if (!activity.batchTtsRunning) { // 加快响应外部中止
                        return
                    }
                    // 封装请求内容
                    val json = JSONObject()
                    json["md5Sum"] = ""
                    json["upload"] = false
                    val customReq: MutableMap<String, Any?> = JSONObject()
                    customReq["text"] = text
                    customReq["eightK"] = false
                    try {
                        // Each tuning field is converted on its own. If one conversion throws,
                        // only that key is skipped and the request still goes out.
                        customReq["pitch"] = activity.mLiveDetailBean.anchor?.roleIntonation?.toInt()
                    } catch (e: java.lang.Exception) {
                    }
                    try {
                        customReq["volume"] = activity.mLiveDetailBean.anchor?.roleVoice?.toInt()
                    } catch (e: java.lang.Exception) {
                    }
                    try {
                        customReq["f0upKey"] = activity.mLiveDetailBean.anchor?.anchorF0upKey?.toInt()
                    } catch (e: java.lang.Exception) {
                    }
                    try {
                        customReq["speedRate"] = activity.mLiveDetailBean.anchor?.roleSpeed?.toInt()
                    } catch (e: java.lang.Exception) {
                    }
                    customReq["samplerate"] = "16000"
                    customReq["ttsSpeaker"] = activity.mLiveDetailBean.anchor?.rolePepole
                    customReq["neuralEngine"] = false
                    json["customTTSReq"] = customReq
                    try {
                        // engineTypeCode uses rolePoint when it is above 0 and 10 otherwise. For
                        // example, null or 0 gives 10, and 4 gives 4.
                        json["engineTypeCode"] =
                            if (activity.mLiveDetailBean.anchor?.rolePoint ?: 0 > 0) activity.mLiveDetailBean.anchor?.rolePoint else 10
                    } catch (e: java.lang.Exception) {
                    }
                    val body = json.toJSONString()
                    val requestBody = RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"), body)
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(ApiConfig.TTS_SYNCTETIC)
                    requestBuilder.method("POST", requestBody)
                    val deviceID = AppUtils.getDeviceId(LiveApp.instance)
                    val headers = Headers.Builder()
                        .add("token", AppUtils.getUserInfo().token)
                        .add("deviceType", "2")
                        .add("deviceID", deviceID)
                        .add("version", AppUtils.getVersionName(LiveApp.instance))
                        .add("skipVersion", "1")
                        .add("flavor", "cyvato")
                        .add("localReport", "true")
                        .build()
                    requestBuilder.headers(headers)
                    // request
                    val request = requestBuilder.build()
                    // execute() blocks until the reply arrives, so sentences are synthesized one
                    // after another, in order.
                    val call = LiveApp.getOkHttpClient().newCall(request)
                    // A failed request, a non-200 code or an empty filePath only skips that
                    // sentence. An IOException from execute also skips that sentence.
                    val response = try {
                        call.execute()
                    } catch (e: java.io.IOException) {
                        Log.e("123", "tts sync synthesis request failed: $e")
                        continue
                    }
                    // A sentence adds a play item only with a successful HTTP status, JSON code
                    // 200, a data object and a non-empty filePath. A body that fails to parse as
                    // JSON adds no item.
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            val result = responseBody.string()
                            if (result != null) {
                                val resultObject = try { JSON.parseObject(result) } catch (e: JSONException) { null }
                                if (resultObject != null) {
                                    Log.e("123", "tts sync synthesis body: $resultObject")
                                    val code = resultObject.getIntValue("code")
                                    if (code == 200) {
                                        val data = resultObject.getJSONObject("data")
                                        if (data != null) {
                                            val filePath = data.getString("filePath")
                                            if (!TextUtils.isEmpty(filePath)) {
                                                // Items keep the sentence order of their group, so
                                                // playback order follows the text.
                                                tmpList.add(AILivePlayInfo(0, text, filePath))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Unsuccessful responses are closed here. On the success path, the body is
                        // consumed by string().
                        response.close()
                    }
                }
                // 根据情况，添加组数据
                if (tmpList.size > 0) {
                    // Groups with no audio are dropped, so playInfoGroups can be shorter than
                    // textList and its indices need not match the text entries.
                    playInfoGroups.add(tmpList)
                }
            }
            // The flag is cleared and the dialog dismissed before the result is checked, so either
            // outcome ends the loading state.
            activity.runOnUiThread {
                activity.batchTtsRunning = false
                activity.loadingGPTResourceDilaog?.dismiss()
                if (playInfoGroups.size > 0) { // 保存返回的结果，作为播放使用
                    // textGroups is replaced as a whole, and toCountDown is called only after it
                    // is set.
                    activity.mLiveDetailBean.textGroups = playInfoGroups
                    activity.toCountDown()
                } else {
                    ToastUtil.showText("获取话术资源失败")
                }
            }
        } else {
            activity.runOnUiThread {
                activity.batchTtsRunning = false
                activity.loadingGPTResourceDilaog?.dismiss()
                ToastUtil.showText("未找到文本话术")
            }
        }
    }
}
