package app.display;

import android.util.Log;

import app.analytics.AppUtils;
import app.cache.ApiConfig;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import okio.ByteString;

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
            // File.length gives 0 when the file does not exist, so the total is 0 in that case.
            downloadTracker.totalBytes = cache_asr_file.length();
            FileRequestBody fileUploadBody = new FileRequestBody(downloadTracker, cache_asr_file, up_callb);

            // Each call gets a new boundary and a new random file name.
            String boundary = UUID.randomUUID().toString();
            r.u okMediaType1 = r.v.e;
            ArrayList<r.v.a_2> bodyPartList = new ArrayList<>();
            ByteString byteString = ByteString.e(boundary);
            r.u okMediaType2 = r.v.f;

            Objects.requireNonNull(okMediaType2, "type == null");
            boolean b = okMediaType2.b.equals("multipart");
            if (!b) {
                throw new IllegalArgumentException("multipart != " + okMediaType2);
            }
            String temp_asr_file = AppUtils.generateSignCode().folderName;
            // The name is the folder name, "_", a random UUID and ".wav".
            String cache_file_name = new StringBuilder().append(temp_asr_file).append("_")
                    .append(UUID.randomUUID().toString()).append(".wav").toString();

            // The folder part is added first, then the file part under the key "file".
            r.v.a_2 mb_part = r.v.a_2.a("folder", null, r.b0
                    .c(null, AppUtils.generateSignCode().folderName));
            bodyPartList.add(mb_part);

            mb_part = r.v.a_2.a("file", cache_file_name, fileUploadBody);
            bodyPartList.add(mb_part);

            if (bodyPartList.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }

            r.v multiPartBody = new r.v(byteString, okMediaType2, bodyPartList);
            String upload_url = ApiConfig.UPLOAD_URL;
            PostRequest post_req = new PostRequest<>(upload_url);
            post_req.isMultipart = true;
            post_req.requestBody = multiPartBody;
            r.x okhttp_call = (r.x) post_req.d();
            r.c0 okhttp_response = okhttp_call.c();

            if (okhttp_response.a()) {
                r.d0 responseBody = okhttp_response.g;
                if (responseBody != null) {
                    String response_body_str = responseBody.string();
                    JSONObject jd = o.a.a.a_2.e(response_body_str);
                    String upload_url_res = jd.getString("data");

                    // The url comes from the reply's "data" field.
                    up_callb.onSuccess(upload_url_res);
                    return;

                } else {
                    Log.e("123","upload fail!");

                    up_callb.onFailure("文件上传失败 responseBody == null");
                    return;
                }

            } else {
                Log.e("123","upload fail!");

                up_callb.onFailure("文件上传失败 response: " + okhttp_response.d);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            up_callb.onFailure("文件上传异常: " + e);
            return;
        }

    }

}
