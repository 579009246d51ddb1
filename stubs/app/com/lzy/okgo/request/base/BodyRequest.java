/* Stand-in for OkGo's BodyRequest (see stubs/app/com/lzy/okgo/OkGo.java). */
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    public String content;
    public MediaType mediaType;

    public BodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        content = json;
        mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }

    public R upString(String string) {
        content = string;
        mediaType = HttpParams.MEDIA_TYPE_PLAIN;
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** A set content goes as the body; else files make a multipart form, and plain params a form. */
    protected RequestBody buildBody() {
        if (content != null) {
            return RequestBody.create(mediaType != null ? mediaType : HttpParams.MEDIA_TYPE_PLAIN, content);
        }
        if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
                File file = entry.getValue();
                // In this stub every file part is sent as application/octet-stream, unlike OkGo,
                // which guesses the type from the file name and uses octet-stream only when it
                // finds none.
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(HttpParams.MEDIA_TYPE_STREAM, file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) form.add(entry.getKey(), value);
        }
        return form.build();
    }

    @Override
    protected okhttp3.Request buildRequest() {
        return new okhttp3.Request.Builder().url(url).headers(headers.build()).tag(tag)
                .post(buildBody()).build();
    }
}
