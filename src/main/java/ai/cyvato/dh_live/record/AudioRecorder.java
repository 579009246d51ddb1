package ai.cyvato.dh_live.record;

import android.content.Context;
import android.media.AudioRecord;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppUtils;
import app.audio.PcmMergeTask;

/**
 * The state of one microphone recording, shared by the record dialog (which sets it up and starts
 * capture), AudioRecordTask (which writes each segment to a PCM file) and PcmMergeTask (which joins
 * the segments into fileName's WAV file and then tells recordListener).
 */
public class AudioRecorder {
    public static AudioRecorder instance;

    public final Context context;
    public Status status = Status.STATUS_NO_READY;
    public int bufferSize;
    public AudioRecord audioRecord;
    /** The WAV file's name (no folder, no extension); each segment's PCM file is named after it. */
    public String fileName;
    public final List<String> fileNames = new ArrayList<>();
    /** System.nanoTime() when capture started; frame times are counted from it. */
    public long startTimeNs;
    public OnAudioRecordEndListener recordListener;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Frees the microphone. Segments recorded since the last release are merged into the WAV file
     * on a worker thread, which then reports to recordListener.
     */
    public void release() {
        if (!fileNames.isEmpty()) {
            List<String> pcmFiles = new ArrayList<>();
            for (String name : fileNames) {
                pcmFiles.add(AppUtils.getPcmFilePath(context, name));
            }
            fileNames.clear();
            new Thread(new PcmMergeTask(this, pcmFiles)).start();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    public interface OnAudioRecordEndListener {
        void onRecordEnd();
    }
}
