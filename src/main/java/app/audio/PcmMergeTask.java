/*
 * Builds the final WAV file from the segment paths in pcmFiles and writes it to the path derived
 * from the recorder's context and fileName. The segment sizes are summed first so that the 44-byte
 * header is complete before any data is copied. The header and then every segment are streamed
 * into one buffered output. The segments are removed only if every write and close succeeds; the
 * recorder's completeCallback is then called and fileName is set to null.
 */
package app.audio;

import ai.cyvato.dh_live.record.AudioRecorder;

import android.util.Log;

import app.analytics.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Joins the recorded PCM segments in list order behind one WAV header, deletes the segments on
 * success and then notifies completeCallback.
 */
public class PcmMergeTask implements Runnable {

    public final List<String> pcmFiles;
    public final AudioRecorder recorder;

    public PcmMergeTask(AudioRecorder audioRecorder, List<String> pcmFiles) {
        this.recorder = audioRecorder;
        this.pcmFiles = pcmFiles;
    }

    @Override
    public void run() {
        //合并原始PCM数据文件
        boolean isSuccess = false;
        String outPutFilePath = AppUtils.getWavFilePath(recorder.context, recorder.fileName);

        final File[] files = new File[pcmFiles.size()];
        // The total is needed before any copying, because the header is written first and must
        // already carry the data length.
        final int[] totalSize = {0};
        //得到所有录音文件的大小
        for (int i = 0; i < pcmFiles.size(); i++) {
            files[i] = new File(pcmFiles.get(i));
            totalSize[0] += (int) files[i].length();
        }

        //创建.wav文件信息
        WavHeader header = new WavHeader();
        //RIFF
        header.riffSize = totalSize[0] + 36;
        // The header declares 16-bit mono PCM at 44100 Hz. The segment bytes are copied unchanged,
        // so players read them in this format.
        header.fmtSize = 16;
        header.numChannels = 1;
        header.bitsPerSample = 16;
        header.audioFormat = 1;
        header.sampleRate = 44100;
        // blockAlign = 1 * 16 / 8 = 2 bytes per frame, so byteRate = 44100 * 2 = 88200.
        header.blockAlign = (short) (header.numChannels * header.bitsPerSample / 8);
        header.byteRate = header.sampleRate * header.blockAlign;
        // riffSize adds 36 because the 44-byte header, minus the 8 bytes of the RIFF id and its
        // size field, is counted. For example, segments of 1000 and 3000 bytes give dataSize 4000,
        // riffSize 4036 and a 4044-byte file.
        header.dataSize = totalSize[0];

        byte[] headerByte = null;
        try {
            headerByte = header.toBytes();
        } catch (IOException e) {
            Log.e("PcmToWav", e.getMessage());
        }

        // toBytes writes thirteen fields that total 44 bytes. If it failed and left null, or
        // returned any other length, nothing is written, isSuccess stays false and the method
        // throws below.
        if (headerByte != null && headerByte.length == 44) {
            File file = new File(outPutFilePath);
            if (file.exists()) {
                file.delete();
            }
            //将创建的.wav文件信息写入
            OutputStream output = null;
            InputStream input = null;
            try {
                byte[] buffer = new byte[1024 * 4];
                output = new BufferedOutputStream(new FileOutputStream(outPutFilePath));
                output.write(headerByte, 0, headerByte.length);
                // Segments are appended in list order, so the order of pcmFiles sets the playback
                // order.
                for (File file2 : files) {
                    input = new BufferedInputStream(new FileInputStream(file2));
                    // The loop copies through the 4 KB buffer until read returns -1 at end of
                    // file, and writes only the bytes actually read.
                    int size = input.read(buffer);
                    while (size != -1) {
                        output.write(buffer, 0, size);
                        size = input.read(buffer);
                    }
                    input.close();
                }
                // isSuccess is set only after output.close, so a failure while flushing the
                // buffered bytes also counts as a failure.
                output.close();
                isSuccess = true;
            } catch (FileNotFoundException e) {
                Log.e("PcmToWav", e.getMessage());
            } catch (IOException e) {
                Log.e("PcmToWav", e.getMessage());
            } finally {
                // These calls close whatever a thrown exception left open, including a segment
                // stream that failed partway through its copy.
                closeQuietly(input);
                closeQuietly(output);
            }
        }
        // On failure the PCM segments are kept. The exception is thrown before completeCallback is
        // called, and fileName is not cleared.
        if (isSuccess) {
            //删除原始PCM文件
            for (int i = 0; i < pcmFiles.size(); i++) {
                File file = new File(pcmFiles.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
            Log.i("PcmToWav", "mergePCMFilesToWAVFile  success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        } else {
            Log.e("AudioRecorder", "mergePCMFilesToWAVFile fail");
            throw new IllegalStateException("mergePCMFilesToWAVFile fail");
        }
        // This is reached only after success, because the failure branch throws.
        if (recorder.completeCallback != null) {
            recorder.completeCallback.onRecordEnd();
        }
        recorder.fileName = null;
    }

    /**
     * A null argument is ignored, and an IOException from close is logged instead of rethrown.
     * String.valueOf turns a null message into the text "null".
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("PcmToWav", String.valueOf(e.getMessage()));
        }
    }

}
