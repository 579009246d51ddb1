/*
 * Adapts a Kotlin function to the recorder's end listener, calling it on each onRecordEnd.
 */
package app.live.dialog

import ai.cyvato.dh_live.record.AudioRecorder

/** 录音结束时调用给定的函数。 */
class RecorderCallbackAdapter(val action: () -> Unit) : AudioRecorder.OnAudioRecordEndListener {
    override fun onRecordEnd() {
        action()
    }
}
