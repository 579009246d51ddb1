/*
 * Streams one local file to OkHttp as application/octet-stream in 2048-byte chunks. Each chunk's
 * size is added to the owning UploadManager's uploadedBytes, and the listener gets that total as a
 * percentage of the owner's totalBytes. Progress therefore accumulates across every body that
 * shares the same owner.
 */
package app.display;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.display.UploadManager.UploadListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FileUploadBody extends RequestBody {

    public final String filePath;
    public final UploadListener listener;
    public final UploadManager owner;
    public FileUploadBody(UploadManager owner,String filePath, UploadListener listener){
        this.owner = owner;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        FileInputStream is = null;
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int len;
            while ((len = is.read(buffer)) != -1) {
                sink.write(buffer, 0, len);
                owner.uploadedBytes += len;
                // Example: totalBytes 10000 and uploadedBytes 4096 give 40.96, which is passed on
                // as 40.
                float percent = (float) owner.uploadedBytes * 100 / owner.totalBytes;
                // If writeTo runs again for the same body, the counter keeps growing past
                // totalBytes; this clamp holds the percentage at 100.
                percent = percent>100?100:percent;
                listener.onProgress((int) percent);
            }
        } catch (Exception e) {
            Log.e("123","通过uri上传文件流异常:"+e);
            // Rethrowing makes the request fail, and the stream is still closed in finally.
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
