package app.ui.decor.anchor

import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * Result of the trial TTS synthesis. Code 200 with data.filePath prepares the trial player (its
 * prepared listener starts it); anything else puts the trial button back and says why.
 */
class TtsCallback(val view: AudioTextAnchorDubView) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        AudioTextAnchorDubView.startTrialPlayback(view)
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        val result = response?.body()
        Log.e("123", "tts sync synthesis body: $result")
        val data = result?.getJSONObject("data")
        if (result?.getIntValue("code") == 200 && data != null) {
            try {
                view.mediaPlayer2?.reset()
                view.mediaPlayer2?.setDataSource(data.getString("filePath"))
                view.mediaPlayer2?.prepareAsync()
            } catch (e: Exception) {
                AudioTextAnchorDubView.startTrialPlayback(view)
            }
        } else {
            AudioTextAnchorDubView.startTrialPlayback(view)
            ToastUtil.showText("合成失败 msg: ${result?.getString("msg")}")
        }
    }
}
