/*
 * Handles the token-refresh response and keeps the refresh loop going. On both success and failure
 * it reschedules the service's updateRunnable one minute later on the service's handler. On
 * success it also forwards the response text to whichever auto-reply managers the service has. Any
 * exception there is swallowed, so the rescheduling still happens.
 */
package app.playback;

import ai.cyvato.dh_live.autoreply.DYAutoReplyManager;
import ai.cyvato.dh_live.autoreply.VideoNoAutoReplyManager;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

import android.util.Log;

import org.json.JSONObject;

import app.network.JsonCallback;

/**
 * 刷新token请求回调
 */
public class TokenRefreshCallback extends JsonCallback<JSONObject> {
    public final LiveMediaPlaybackService service;

    public TokenRefreshCallback(LiveMediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        //请求失败 1分钟后重试
        LiveMediaPlaybackService service = this.service;
        if( service.handler != null) {
            // Removing pending runs first leaves a single refresh queued from here; 1000 * 60 is
            // 60,000 ms.
            service.handler.removeCallbacks(service.updateRunnable);
            service.handler.postDelayed(service.updateRunnable, 1000 * 60);
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
        try {
            JSONObject responseInfo = response.body();
            Log.e("123", "LiveMediaPlaybackService delayExpires result: "+responseInfo);

            // Null managers are skipped, and each manager gets the response as text after a fixed
            // label.
            if (service.dyAutoReplyManager != null){
                ((DYAutoReplyManager)service.dyAutoReplyManager).sendAutoReplyOnlineInfoMessage("刷新token: " + responseInfo);
            }
            if (service.videoNoAutoReplyManager != null){
                ((VideoNoAutoReplyManager)service.videoNoAutoReplyManager).sendAutoReplyOnlineInfoMessage("刷新token: " + responseInfo);
            }

        }catch (Exception e){}

        //请求成功 1分钟后再次执行
        LiveMediaPlaybackService service = this.service;
        // This runs whether or not the forwarding above threw.
        if( service.handler != null) {
            service.handler.removeCallbacks(service.updateRunnable);
            service.handler.postDelayed(service.updateRunnable, 1000 * 60);
        }
    }
}
