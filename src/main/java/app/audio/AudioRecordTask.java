/*
 * A Runnable capture loop for one recording segment: it picks a segment file name, opens a new PCM
 * file, then copies each AudioRecord read into that file and passes the same bytes to the
 * listener. It shares state with the AudioRecorder: it reads context, fileName, bufferSize,
 * audioRecord and startTime, appends to fileNames and writes status. The loop lasts while status
 * stays STATUS_START, so another thread ends it by changing status, and the file is closed after
 * that.
 */
package app.audio;

import ai.cyvato.dh_live.record.AudioRecorder;

import android.media.AudioRecord;
import android.util.Log;

import app.analytics.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordTask implements Runnable {

    public final AudioRecorder recorder;
    public final AudioFrameListener listener;

    public AudioRecordTask(AudioRecorder audioRecorder, AudioFrameListener listener) {
        this.recorder = audioRecorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        FileOutputStream os = null;
        AudioRecorder.Status status = AudioRecorder.Status.STATUS_START;
        long pts = 0;
        byte[] tempBuffer = new byte[recorder.bufferSize];
        try {
            String realFileName = recorder.fileName;

            // This must be tested before status is overwritten below. With fileName "rec" and one
            // earlier entry in fileNames, the resumed segment is written as "rec1".
            if (recorder.status == AudioRecorder.Status.STATUS_PAUSE) {
                //假设用户暂停过录音，则重命名文件，将暂停前的录音文件和暂停后的录音文件区分开来 方便文件合并时可以按照暂停前后顺序合并，
                // 然后暂停后的录音时间戳应该重新开始。 这里为了方便演示将暂停前的录音和暂停后的录音文件区分开，不做是否需要继续录音的判断，
                // 继续录音应该从暂停前的录音文件末尾继续录音
                realFileName += recorder.fileNames.size();
            }
            recorder.fileNames.add(realFileName);

            File file = new File(AppUtils.getPcmFilePath(recorder.context, realFileName));
            if (file.exists()) {
                file.delete();
            }
            os = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            Log.e("AudioRecorder", e.getMessage());
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            // The stream then stays null. The loop below still drains AudioRecord, but nothing is
            // written and the listener is never called.
            Log.e("AudioRecorder", e.getMessage());
        }

        //将录音状态设置成正在录音状态
        recorder.status = status;

        while (recorder.status == status) {
            int readSize = recorder.audioRecord.read(tempBuffer, 0, recorder.bufferSize);
            // Zero and negative results are skipped; AudioRecord.read returns negative values as
            // error codes.
            if (readSize > 0) {
                if (null != os) {
                    try {
                        os.write(tempBuffer, 0, readSize);
                        // The next read overwrites tempBuffer, so a listener that keeps the bytes
                        // must copy them before it returns.
                        if (listener != null) {
                            // pts is never advanced, so the timestamp is the nanoseconds elapsed
                            // since recorder.startTime.
                            listener.onFrame(tempBuffer, 0, readSize, System.nanoTime() - recorder.startTime - pts);
                        }
                    } catch (IOException e) {
                        Log.e("AudioRecorder", e.getMessage());
                    }
                }
            }
        }
        if (null != os) {
            try {
                os.close();
            } catch (IOException e) {
                Log.e("AudioRecorder", e.getMessage());
            }
        }
    }

}
