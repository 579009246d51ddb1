package ai.cyvato.dh_live.record;

import android.content.Context;
import android.media.AudioRecord;

import app.analytics.AppUtils;
import app.audio.PcmMergeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of one microphone recording: the AudioRecord, its status and the PCM segment names.
 * AudioRecordTask reads the microphone into the segments; release() joins them into
 * fileName's WAV on a new thread (PcmMergeTask), which then calls completeCallback.
 */
public class AudioRecorder {

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    /** 录音结束（WAV 合成完成）回调 */
    public interface OnAudioRecordEndListener {
        void onRecordEnd();
    }

    public static AudioRecorder instance;

    public final Context context;
    public AudioRecord audioRecord;
    public int bufferSize;
    public String fileName;
    public Status status = Status.STATUS_NO_READY;
    public final List<String> fileNames = new ArrayList<>();
    /** System.nanoTime() when recording started; frame timestamps count from it. */
    public long startTime;
    public OnAudioRecordEndListener completeCallback;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    /** Merges the recorded segments into the WAV (on a new thread), frees the AudioRecord. */
    public void release() {
        if (fileNames.size() > 0) {
            List<String> filePaths = new ArrayList<>();
            for (String name : fileNames) {
                filePaths.add(AppUtils.getPcmFilePath(context, name));
            }
            fileNames.clear();
            new Thread(new PcmMergeTask(this, filePaths)).start();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }
}
