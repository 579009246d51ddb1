/*
 * Handles the result of a synchronous TTS request for DubSettingsDialog. A 200 code with data
 * hands filePath to the dialog's MediaPlayer for asynchronous preparation. A request error, a
 * non-200 code or missing data, or a player exception restores the play layout. The last two of
 * these also show a toast.
 */
package app.live.dialog

import android.util.Log
import android.widget.Toast
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject

/**
 * 处理 TTS 同步合成结果。
 * 成功时准备播放合成的音频；失败时恢复控件并提示。
 */
class TtsSynthesisCallback(private val dialog: DubSettingsDialog) : JsonCallback<JSONObject>() {
    /**
     * Request errors restore the layout without showing a toast.
     */
    override fun onError(response: com.lzy.okgo.model.Response<JSONObject>) {
        super.onError(response)
        dialog.restorePlayLayout()
    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject>?) {
        val result = response?.body()
        Log.e("123", "tts sync synthesis body: $result")
        val code = result?.getInteger("code")
        val msg = result?.getString("msg")
        val data = result?.getJSONObject("data")
        // A missing code or missing data, as with a null body, falls to the failure branch, whose
        // toast includes msg even when that is null.
        if (code == 200 && data != null) {
            val filePath = data.getString("filePath")
            com.alibaba.fastjson.util.TypeUtils.castToLong(data.get("duration"))
            try {
                // If the dialog was dismissed during the request, the result is dropped; player
                // exceptions restore the layout and show a message.
                if (dialog.isShowing) {
                    // reset() puts the player back to idle before setDataSource, as MediaPlayer
                    // requires, and prepareAsync reports completion through the player's
                    // listeners; a null mediaPlayer skips all three calls.
                    dialog.mediaPlayer?.reset()
                    dialog.mediaPlayer?.setDataSource(filePath)
                    dialog.mediaPlayer?.prepareAsync()
                    Log.e("123", "GPTConfigVolumeDialog 加载准备播放: $filePath")
                }
            } catch (e: Exception) {
                Log.e("123", "tts play prepare failed: $filePath", e)
                dialog.restorePlayLayout()
                Toast.makeText(dialog.dialogContext, "播放失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            dialog.restorePlayLayout()
            Toast.makeText(dialog.dialogContext, "合成失败 msg: $msg", Toast.LENGTH_SHORT).show()
        }
    }
}
