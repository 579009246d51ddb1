/*
 * Sends a GET request that refreshes the current user's token, with the URL built from
 * ApiConfig.refreshUrl and the user id. The reply goes to TokenRefreshCallback, which schedules
 * the next run on the service's handler.
 */
package app.playback;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

import android.util.Log;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.util.Objects;

import app.analytics.AppUtils;
import app.cache.ApiConfig;

/**
 * 刷新token的定时任务
 */
public final class ExpireRefreshTask implements Runnable {
    public final LiveMediaPlaybackService service;

    public ExpireRefreshTask(LiveMediaPlaybackService service) {

        this.service = service;
    }

    @Override
    public final void run() {
        LiveMediaPlaybackService service = this.service;
        int i = LiveMediaPlaybackService.defaultId;
        // Throws NullPointerException at once if the task was built without a service.
        Objects.requireNonNull(service);
        Log.e("123", "LiveMediaPlaybackService delayExpires");
        //发送请求刷新token
        String api = String.format(ApiConfig.refreshUrl, AppUtils.getUserInfo().userId);
        Request request = new GetRequest<>(api);
        // The tag groups this request under the playback service's name, so OkGo can cancel it by
        // tag.
        request.tag("LiveMediaPlayback");
        request.execute(new TokenRefreshCallback(service));
    }
}
