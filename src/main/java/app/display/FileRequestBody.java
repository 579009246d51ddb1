/*
 * Streams a file as an OkHttp request body of type application/octet-stream and reports upload
 * progress. writeTo copies the file to the sink in chunks of up to 2048 bytes. It adds each chunk
 * to the shared tracker's downloadedBytes and sends the percentage of totalBytes to the callback.
 * totalBytes must be set before writing, and downloadedBytes is never reset here, so a repeated
 * writeTo keeps adding to it.
 */
package app.display;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FileRequestBody extends RequestBody  {
        public final File file;
        public final DownloadTracker.DownloadCallback callback;
        public final DownloadTracker tracker;

        public FileRequestBody(DownloadTracker downloadTracker,File file, DownloadTracker.DownloadCallback callback) {
            this.tracker=downloadTracker;
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public void writeTo(BufferedSink bufferedSink) throws IOException {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] buffer = new byte[2048];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bufferedSink.write(buffer, 0, bytesRead);
                    tracker.downloadedBytes+=bytesRead;
                    // For example, 1024 of 4096 bytes gives 25, while a totalBytes of 0 gives
                    // infinity, which the clamp below turns into 100.
                    float percentage = (float)tracker.downloadedBytes*100 / (float)tracker.totalBytes;
                    if(percentage>100){
                        percentage=100;
                    }
                    callback.onProgress((int)percentage);
                }
            } catch (Exception e) {
                Log.e("123", "通过uri上传文件流异常:" + e);
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
