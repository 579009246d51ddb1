/*
 * Uploads every media item in an UploadManager's list one after another. Each item is resolved to
 * a WAV path and sent as its own multipart request on the running thread. totalBytes is first set
 * to the sum of all item sizes, and a FileUploadBody is built per item from the manager, the path
 * and the listener. Each uploaded URL is stored on its MediaInfo, and after the loop the whole
 * list goes to onSuccess. A missing WAV path, a non-2xx reply or an I/O or JSON error ends the run
 * with onFailure.
 */
package app.display;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.text.TextUtils;
import android.util.Log;

import app.analytics.AppUtils;
import app.cache.ApiConfig;

import ai.cyvato.dh_live.LiveApp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadWavTask implements java.lang.Runnable {
    public final UploadManager task;
    public final UploadManager.UploadListener listener;

    public UploadWavTask(UploadManager manager, UploadManager.UploadListener uploadListener){
        this.task = manager;
        this.listener = uploadListener;
    }

    @Override
    public final void run(){
        UploadManager task = this.task;
        UploadManager.UploadListener listener = this.listener;
        try {
            // Reset to 0 before summing, e.g. items of 1000 and 2500 bytes give 3500: one total
            // over all files, not a per-file value.
            task.totalBytes = 0;

            for (int i=0; i<task.mediaList.size(); i++) {
                task.totalBytes += task.mediaList.get(i).getSize();
            }

            for (int i=0; i<task.mediaList.size(); i++) {
                MediaInfo media_info = task.mediaList.get(i);
                // An empty path stops the run before that item is sent, and items uploaded earlier
                // keep their URLs.
                String wavPath = AppUtils.getWavPath(task.context, media_info.getUri());
                Log.e("123","获取到wav文件:" + wavPath);

                if (TextUtils.isEmpty(wavPath)) {
                    listener.onFailure("文件上传失败，转码异常");
                    return;
                }

                FileUploadBody fileUploadBody = new FileUploadBody(task, wavPath, listener);
                // Each file gets its own boundary and request.
                String boundary = UUID.randomUUID().toString();
                MultipartBody.Builder list2 = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
                String temp_asr_file = AppUtils.generateSignCode().folderName;
                // The name is folderName, an underscore, a random UUID and ".wav".
                String cache_file_name = new StringBuilder().append(temp_asr_file).append("_")
                        .append(UUID.randomUUID().toString()).append(".wav").toString();
                Log.e("123","upload filename: " + cache_file_name);

                MultipartBody.Part mb_body_part_1 = MultipartBody.Part.createFormData("folder", null, RequestBody
                        .create(null, AppUtils.generateSignCode().folderName));
                list2.addPart(mb_body_part_1);

                MultipartBody.Part mb_body_part_2 = MultipartBody.Part.createFormData("file", cache_file_name, fileUploadBody);
                list2.addPart(mb_body_part_2);

                MultipartBody multipart_body = list2.build();
                String upload_url = ApiConfig.UPLOAD_URL;
                // Sent straight through the app's OkHttp client, synchronously on this thread.
                Request post_req = new Request.Builder().url(upload_url).post(multipart_body).build();
                Call okhttp_call = LiveApp.getOkHttpClient().newCall(post_req);
                Response okhttp_response = okhttp_call.execute();

                if (okhttp_response.isSuccessful()) {
                    ResponseBody responseBody = okhttp_response.body();
                    if (responseBody != null) {
                        String response_body_str = responseBody.string();
                        JSONObject jd = JSON.parseObject(response_body_str);
                        String upload_url_res = jd.getString("data");
                        // The reply's data field becomes this item's network URL.
                        media_info.setNetworkUrl(upload_url_res);
                    } else {
                        Log.e("123","upload fail!");
                        listener.onFailure("文件上传失败 responseBody == null");
                    }

                    Log.e("123","upload success url: " + media_info.getNetworkUrl());

                } else {
                    Log.e("123","upload fail!");
                    // A failed reply is closed and aborts the remaining items.
                    okhttp_response.close();
                    listener.onFailure("文件上传失败");
                    return;
                }
            }
            // Reached only when the loop finishes; an empty list reports success at once without
            // sending any request.
            listener.onSuccess(task.mediaList);

        } catch (IOException | JSONException e) {
            // Only IOException and JSONException are caught here.
            e.printStackTrace();
            listener.onFailure("文件上传异常: " + e);
        }
    }

}
