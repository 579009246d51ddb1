package app.display;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.text.TextUtils;
import android.util.Log;

import app.analytics.AppUtils;
import app.cache.ApiConfig;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import okio.ByteString;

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
            // Reset before summing so that a second run does not double the total. For example,
            // sizes 3000 and 1000 give 4000 before any upload starts.
            task.totalBytes = 0;

            for (int i=0; i<task.mediaList.size(); i++) {
                task.totalBytes += task.mediaList.get(i).getSize();
            }

            for (int i=0; i<task.mediaList.size(); i++) {
                MediaInfo media_info = task.mediaList.get(i);
                String wavPath = AppUtils.getWavPath(task.context, media_info.getUri());
                Log.e("123","获取到wav文件:" + wavPath);

                // An empty path means transcoding failed, and reporting it ends the whole batch.
                if (TextUtils.isEmpty(wavPath)) {
                    listener.onFailure("文件上传失败，转码异常");
                    return;
                }

                FileUploadBody fileUploadBody = new FileUploadBody(task, wavPath, listener);
                // Each request gets a fresh random boundary.
                String boundary = UUID.randomUUID().toString();
                r.u mixTp = r.v.e;
                ArrayList<r.v.a_2> list2 = new ArrayList<>();
                ByteString byteStr = ByteString.e(boundary);
                r.u aimTp = r.v.f;

                Objects.requireNonNull(aimTp, "type == null");
                // Any type other than "multipart" throws IllegalArgumentException. That is not an
                // IOException, so it escapes the catch below and leaves run.
                boolean b = aimTp.b.equals("multipart");
                if (!b) {
                    throw new IllegalArgumentException("multipart != " + aimTp);
                }
                // Each name is the folder name, an underscore, a random UUID and ".wav", so
                // repeated uploads get distinct names.
                String temp_asr_file = AppUtils.generateSignCode().folderName;
                String cache_file_name = new StringBuilder().append(temp_asr_file).append("_")
                        .append(UUID.randomUUID().toString()).append(".wav").toString();
                Log.e("123","upload filename: " + cache_file_name);

                // The folder part is added first, then the file part under the key "file".
                r.v.a_2 mb_body_part_1 = r.v.a_2.a("folder", null, r.b0
                        .c(null, AppUtils.generateSignCode().folderName));
                list2.add(mb_body_part_1);

                r.v.a_2 mb_body_part_2 = r.v.a_2.a("file", cache_file_name, fileUploadBody);
                list2.add(mb_body_part_2);

                if (list2.isEmpty()) {
                    throw new IllegalStateException("Multipart body must have at least one part.");
                }

                r.v multipart_body = new r.v(byteStr, aimTp, list2);
                String upload_url = ApiConfig.UPLOAD_URL;
                PostRequest post_req = new PostRequest<>(upload_url);
                post_req.isMultipart = true;
                post_req.requestBody = multipart_body;
                r.x okhttp_call = (r.x) post_req.d();
                r.c0 okhttp_response = okhttp_call.c();

                // A failed status reports once and stops. Items already uploaded keep their urls.
                if (okhttp_response.a()) {
                    r.d0 responseBody = okhttp_response.g;
                    if (responseBody != null) {
                        String response_body_str = responseBody.string();
                        JSONObject jd = o.a.a.a_2.e(response_body_str);
                        // The reply's "data" field is stored as the item's network url.
                        String upload_url_res = jd.getString("data");
                        media_info.setNetworkUrl(upload_url_res);
                    } else {
                        Log.e("123","upload fail!");
                        listener.onFailure("文件上传失败 responseBody == null");
                    }

                    Log.e("123","upload success url: " + media_info.getNetworkUrl());

                } else {
                    Log.e("123","upload fail!");
                    listener.onFailure("文件上传失败");
                    return;
                }
            }
            listener.onSuccess(task.mediaList);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
