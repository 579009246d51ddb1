/*
 * Uploads one recorded WAV file as a multipart form and reports the outcome to a DownloadCallback.
 * The request executes synchronously, so it blocks the thread that runs it until the reply
 * arrives. Before sending, it stores the file length in the tracker's totalBytes, and a
 * FileRequestBody built from the tracker, file and callback supplies the file part. The reply's
 * data field is passed to onSuccess, and every failure path calls onFailure with a message.
 */
package app.display;

import android.util.Log;

import app.analytics.AppUtils;
import app.cache.ApiConfig;

import ai.cyvato.dh_live.LiveApp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *  上传wav音频文件
 */
public final class UploadFileTask implements java.lang.Runnable {

    public final DownloadTracker uploader;
    public final File recordFile;
    public final DownloadTracker.DownloadCallback listener;

    public UploadFileTask(DownloadTracker mgr,File file,DownloadTracker.DownloadCallback dcb){
        this.uploader = mgr;
        this.recordFile = file;
        this.listener = dcb;
    }

    @Override
    public final void run() {
        DownloadTracker downloadTracker = this.uploader;
        File cache_asr_file = this.recordFile;
        DownloadTracker.DownloadCallback up_callb = this.listener;

        try {
            // totalBytes is set before the body is built; a file that does not exist gives length
            // 0.
            downloadTracker.totalBytes = cache_asr_file.length();
            FileRequestBody fileUploadBody = new FileRequestBody(downloadTracker, cache_asr_file, up_callb);

            // A random boundary separates the form parts.
            String boundary = UUID.randomUUID().toString();
            MultipartBody.Builder bodyPartList = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
            String temp_asr_file = AppUtils.generateSignCode().folderName;
            // The uploaded name is the sign code's folderName, an underscore, a random UUID and
            // ".wav", e.g. "<folder>_<uuid>.wav".
            String cache_file_name = new StringBuilder().append(temp_asr_file).append("_")
                    .append(UUID.randomUUID().toString()).append(".wav").toString();

            // The folder field is a plain text part with no file name; generateSignCode is called
            // a second time for it.
            MultipartBody.Part mb_part = MultipartBody.Part.createFormData("folder", null, RequestBody
                    .create(null, AppUtils.generateSignCode().folderName));
            bodyPartList.addPart(mb_part);

            mb_part = MultipartBody.Part.createFormData("file", cache_file_name, fileUploadBody);
            bodyPartList.addPart(mb_part);

            MultipartBody multiPartBody = bodyPartList.build();
            String upload_url = ApiConfig.UPLOAD_URL;
            // Sent straight through the app's OkHttp client, synchronously on this thread.
            Request post_req = new Request.Builder().url(upload_url).post(multiPartBody).build();
            Call okhttp_call = LiveApp.getOkHttpClient().newCall(post_req);
            Response okhttp_response = okhttp_call.execute();

            if (okhttp_response.isSuccessful()) {
                ResponseBody responseBody = okhttp_response.body();
                if (responseBody != null) {
                    String response_body_str = responseBody.string();
                    JSONObject jd = JSON.parseObject(response_body_str);
                    // The data field of the JSON reply is taken as the uploaded file's URL, and it
                    // is null if the field is absent.
                    String upload_url_res = jd.getString("data");

                    up_callb.onSuccess(upload_url_res);
                    return;

                } else {
                    Log.e("123","upload fail!");

                    up_callb.onFailure("文件上传失败 responseBody == null");
                    return;
                }

            } else {
                Log.e("123","upload fail!");

                // The unsuccessful response is closed before its status message is reported.
                okhttp_response.close();
                up_callb.onFailure("文件上传失败 response: " + okhttp_response.message());
                return;
            }

        } catch (Exception e) {
            // Network, I/O and JSON errors, including a reply that is not JSON, end in onFailure
            // with the exception text.
            e.printStackTrace();
            up_callb.onFailure("文件上传异常: " + e);
            return;
        }

    }

}
