/*
 * Runs a live session's audio as a started foreground service. onCreate connects the MQTT client
 * and then builds, in order, the playback receiver, four controllers, two auto-reply managers and
 * the local live manager. Each manager's callback pushes every batch of auto replies into all four
 * controllers, and log text from the controllers or the local live manager goes back out through
 * both managers. Broadcasts are limited to this app's package, reportPlayHistory sends play
 * records over MQTT, and releaseResources is the single teardown path, called from onCreate and
 * onDestroy.
 */
package ai.cyvato.dh_live.service;

import app.analytics.AppUtils;
import app.cache.ApiConfig;
import app.display.GptPlayControl;
import app.display.SmartPlayControl;
import app.display.AudioLivePlayControl;
import app.display.AudioTextPlayer;
import app.display.DouyinLocalLiveManager;
import app.playback.ExpireRefreshTask;
import app.playback.LivePlayCallback;
import app.playback.PlaybackMqttClient;
import app.playback.MqttActionCallback;

import ai.cyvato.dh_live.autoreply.DYAutoReplyManager;
import ai.cyvato.dh_live.autoreply.ReadAutoReplyInfo;
import ai.cyvato.dh_live.autoreply.VideoNoAutoReplyManager;
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ai.cyvato.dh_live.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Owns every playback controller, both auto-reply managers and the MQTT client for a live session.
 * It reports to the UI through broadcasts on the "ai.cyvato.dh_live_service.live_ui" action, with
 * the "type" extra naming the event.
 */
public class LiveMediaPlaybackService extends Service {

    /**
     * Set to the service itself in onCreate; the controllers are built with it.
     */
    public Context context;

    /**
     * Written into every PlayHistory record by reportPlayHistory.
     */
    public String sessionId;

    public LivePlayReceiver receiver;

    public AudioTextPlayer localController;
    public GptPlayControl ttsController;
    public SmartPlayControl replyController;
    public AudioLivePlayControl aiPlayController;
    public DYAutoReplyManager dyAutoReplyManager;

    public VideoNoAutoReplyManager videoNoAutoReplyManager;

    public DouyinLocalLiveManager localLiveManager;

    /**
     * reportPlayHistory calls getId on this, so it must be set before any playback is reported; if
     * it is null, the exception is caught and logged, and no record is sent.
     */
    public LiveDetailBean liveDetail;

    public static final int defaultId = 0;

    public PlaybackMqttClient mqttClient;

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread that runs onCreate.
     */
    public Handler handler;

    /**
     * Final so that removeCallbacks in releaseResources matches the same instance that was posted.
     */
    public final Runnable updateRunnable = new ExpireRefreshTask(this);


    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("LiveMediaPlayback", "LiveMediaPlaybackService onCreate");
        context = this;
        // On a fresh instance every field is still null, so each guarded branch in
        // releaseResources is skipped here.
        releaseResources();

        handler = new Handler();
        // The client id is a fixed prefix plus the current user's id, so AppUtils.getUserInfo()
        // must return a user at this point.
        mqttClient = new PlaybackMqttClient(context,ApiConfig.mqttUrl("ws://live-mqtt.example:6083/mqtt"),"audio-data-server_" + AppUtils.getUserInfo().userId);
        Log.e("123", "PlaybackMQTTClient connect");
        // An exception thrown by connect is only logged, so the service still starts without MQTT;
        // asynchronous results go to MqttActionCallback.
        try {
            mqttClient.mqttAndroidClient.connect(mqttClient.mqttConnectOptions, null, new MqttActionCallback(mqttClient));
        } catch (Exception e) {
            Log.e("123", "PlaybackMQTTClient MQTT连接异常: " + e);
        }
        // ServiceCallback overrides nothing; it only exposes this service to the receiver through
        // its service field.
        receiver = new LivePlayReceiver(new ServiceCallback() {
        });
        IntentFilter intentFilter = new IntentFilter("ai.cyvato.dh_live_service.live_playback");
        // The not-exported flag exists from API 33, so only this app's broadcasts reach the
        // receiver there; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        localController = new AudioTextPlayer(context, new AudioPlayerCallback() {
        });


        ttsController = new GptPlayControl(context, new PlaybackQueueHolder() {
            @Override
            public void onPlayInfos(ArrayList<AILivePlayInfo> audioPlayInfos, int type, boolean needAdd) {

                // With needAdd the results join the TTS play queue and the UI gets a
                // refreshAIStatus update. Otherwise the list is sent to the UI as manualTTSResult
                // and is not queued.
                if (needAdd) {
                    ttsController.refillPlayList(audioPlayInfos);
                    broadcastAiStatus(ttsController.currentPlayInfo, ttsController.pendingPlayInfos);
                } else {
                    Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

                    intent.setPackage(context.getPackageName());
                    intent.putExtra("type", "manualTTSResult");
                    // An ArrayList goes in as a Serializable extra, so its AILivePlayInfo entries
                    // must be serializable.
                    intent.putExtra("list", audioPlayInfos);

                    sendBroadcast(intent);
                }
            }

            @Override
            public void fail(int requestId, String msg) {
                Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

                intent.setPackage(context.getPackageName());
                intent.putExtra("type", "ttsManualError");
                intent.putExtra("msg", msg);
                sendBroadcast(intent);
            }

            // Text is sent to whichever of the two managers exists.
            @Override
            public void log(String msg) {

                if (dyAutoReplyManager != null) {
                    dyAutoReplyManager.sendAutoReplyOnlineInfoMessage(msg);
                }

                if (videoNoAutoReplyManager != null) {
                    videoNoAutoReplyManager.sendAutoReplyOnlineInfoMessage(msg);
                }
            }
        });

        replyController = new SmartPlayControl(context, new PlaybackHolder() {
        });

        aiPlayController = new AudioLivePlayControl(context, new AudioLivePlayControl.PlayStateListener() {
            @Override
            public void onPlayItemChanged(AILivePlayInfo currentInfo, List<AILivePlayInfo> aILivePlayInfos) {
                // The cast requires the controller to pass an ArrayList; any other List type
                // throws ClassCastException.
                broadcastAiStatus(currentInfo, (ArrayList<AILivePlayInfo>) aILivePlayInfos);
            }

            @Override
            public LiveMediaPlaybackService getService() {
                return LiveMediaPlaybackService.this;
            }
        });
        // Each batch goes to the local, AI, TTS and reply controllers in that order. Only the
        // first entry, prefixed with a timestamp, becomes a replyDebug broadcast, and an empty
        // batch sends none. The list must be non-null, since its size is read.
        dyAutoReplyManager = new DYAutoReplyManager(context, new DYAutoReplyManager.AutoReplyNetworkCallback() {
            @Override
            public void onAutoReplyInfo(ArrayList<ReadAutoReplyInfo> autoReplyInfos) {

                //通知本地播放部分，有最新的推流自动回复话术

                if (localController != null) {
                    localController.insertAutoReplies(autoReplyInfos);
                }

                if (aiPlayController != null) {
                    aiPlayController.insertAutoReplies(autoReplyInfos);
                }

                if (ttsController != null) {
                    ttsController.insertAutoReplies(autoReplyInfos);
                }

                if (replyController != null) {
                    replyController.insertReplyItems(autoReplyInfos);
                }

                if (autoReplyInfos.size() > 0) {
                    sendReplyDebug(LiveMediaPlaybackService.this, AppUtils.getTimeString() + " " + autoReplyInfos.get(0).toString());
                }
            }

            @Override
            public void onBarrageMessage(String data) {
                sendBarrageDebug(LiveMediaPlaybackService.this, data);
            }

            @Override
            public void onLogout() {
                sendLogout(LiveMediaPlaybackService.this);
            }
        });



        // Same fan-out as the other manager's callback, so replies from either source reach the
        // same four controllers.
        videoNoAutoReplyManager = new VideoNoAutoReplyManager(context, new VideoNoAutoReplyManager.AutoReplyNetworkCallback() {
            @Override
            public void onAutoReplyInfo(ArrayList<ReadAutoReplyInfo> autoReplyInfos) {



                //通知本地播放部分，有最新的推流自动回复话术

                if (localController != null) {
                    localController.insertAutoReplies(autoReplyInfos);
                }

                if (aiPlayController != null) {
                    aiPlayController.insertAutoReplies(autoReplyInfos);
                }

                if (ttsController != null) {
                    ttsController.insertAutoReplies(autoReplyInfos);
                }

                if (replyController != null) {
                    replyController.insertReplyItems(autoReplyInfos);
                }

                if (autoReplyInfos.size() > 0) {
                    sendReplyDebug(LiveMediaPlaybackService.this, AppUtils.getTimeString() + " " + autoReplyInfos.get(0).toString());
                }
            }

            @Override
            public void onBarrageMessage(String data) {
                sendBarrageDebug(LiveMediaPlaybackService.this, data);
            }

            @Override
            public void onLogout() {
                sendLogout(LiveMediaPlaybackService.this);
            }
        });


        // The card-open result is folded into one message and passed to both managers' online-info
        // channel.
        localLiveManager = new DouyinLocalLiveManager(new DouyinLocalLiveHost() {
            @Override
            public void onCardExplainResult(String did, String cardUrl, String data, boolean isOpen, String errMsg) {

                String message = "DouyinLocalLiveManager 打开团购卡片: " + isOpen + " 详细信息: " + data + " cardId: " + cardUrl + " roomId: " + did + " msg: " + errMsg;
                if (dyAutoReplyManager != null) {
                    dyAutoReplyManager.sendAutoReplyOnlineInfoMessage(message);
                }

                if (videoNoAutoReplyManager != null) {
                    videoNoAutoReplyManager.sendAutoReplyOnlineInfoMessage(message);
                }
            }
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("LiveMediaPlayback", "onStartCommand");

        // The notification is rebuilt on every start command.
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.mipmap.logo) // 设置状态栏内的小图标
                .setContentTitle(getString(R.string.app_name)) // 设置下拉列表里的标题
                .setContentText("正在前台运行") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("notification_id");
        }
        // Channels exist from API 26. Creating the same "notification_id" again on a later start
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {//Android O之上需要渠道(Android O为Android8.0)
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            mNM.createNotificationChannel(mChannel);
        }
        // Id 110 is the fixed foreground notification id. The return value is Service's default
        // start mode.
        startForeground(110, builder.build());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("LiveMediaPlayback", "LiveMediaPlaybackService onDestroy");
        // Called after super.onDestroy, so the players, managers and MQTT client are stopped as
        // the service ends.
        releaseResources();
    }

    /**
     * Used both by the TTS queue host and by aiPlayController's listener, so the UI gets the same
     * refreshAIStatus shape from either path.
     */
    public final void broadcastAiStatus(AILivePlayInfo info, ArrayList<AILivePlayInfo> lists) {
        Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

        intent.setPackage(getPackageName());
        intent.putExtra("type", "refreshAIStatus");
        intent.putExtra("AILivePlayInfo", info);
        intent.putExtra("readyList", lists);

        sendBroadcast(intent);
    }

    public final void releaseResources() {
        // receiver is set to null after unregistering, so a second call does not unregister it
        // again, which Android rejects with IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // stop each player, drop its queue and pending callbacks
        if (aiPlayController != null) {
            // State is cleared and auto replies are turned off first; then a playing player is
            // stopped before release, and pending handler work is dropped.
            aiPlayController.currentPlayInfo = null;
            aiPlayController.playQueue.clear();
            aiPlayController.autoReplyEnabled = false;
            if (aiPlayController.player != null) {
                if (aiPlayController.player.isPlaying()) {
                    aiPlayController.player.stop(false);
                }
                aiPlayController.player.release();
            }
            if (aiPlayController.handler != null) {
                aiPlayController.handler.removeCallbacksAndMessages(null);
            }
        }

        // Here only auto replies are turned off and the player is stopped and released; no queue
        // or handler is cleared for this controller.
        if (localController != null) {
            localController.autoReplyEnabled = false;
            if (localController.player != null) {
                if (localController.player.isPlaying()) {
                    localController.player.stop(false);
                }
                localController.player.release();
            }
        }

        if (ttsController != null) {
            ttsController.currentPlayInfo = null;
            ttsController.pendingPlayInfos.clear();
            // The released flag marks the TTS controller as shut down, along with its emptied
            // queue.
            ttsController.released = true;
            if (ttsController.player != null) {
                if (ttsController.player.isPlaying()) {
                    ttsController.player.stop(false);
                }
                ttsController.player.release();
            }
            if (ttsController.handler != null) {
                ttsController.handler.removeCallbacksAndMessages(null);
            }
        }

        if (replyController != null) {
            replyController.currentItem = null;
            replyController.pendingItems.clear();
            // The stopped flag marks the reply controller as shut down, along with its emptied
            // queue.
            replyController.stopped = true;
            if (replyController.player != null) {
                if (replyController.player.isPlaying()) {
                    replyController.player.stop(false);
                }
                replyController.player.release();
            }
            if (replyController.handler != null) {
                replyController.handler.removeCallbacksAndMessages(null);
            }
        }

        if (dyAutoReplyManager != null) {
            dyAutoReplyManager.release();
        }

        if (videoNoAutoReplyManager != null) {
            videoNoAutoReplyManager.release();
        }

        if (localLiveManager != null) {
            localLiveManager.stop();
        }

        // Only updateRunnable is removed; any other work posted to this handler stays.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }

        if (mqttClient != null) {
            Log.e("123", "PlaybackMQTTClient 准备释放资源");
            if (mqttClient.mqttAndroidClient != null) {
                // close runs before unregisterResources, and any exception is printed so the rest
                // of onDestroy still completes.
                try {
                    mqttClient.mqttAndroidClient.close();
                    mqttClient.mqttAndroidClient.unregisterResources();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds {"eventName":"PlayHistory","eventData":{...}} with session, live id, content, URL,
     * start and end times. playType is 1 for TYPE_REPLY and 0 for every other type. Nothing is
     * sent when mqttClient is null, and a failure while building or sending is logged.
     */
    public static void reportPlayHistory(LiveMediaPlaybackService service, AILivePlayInfo info) {
        if (service.mqttClient != null) {

            JSONObject root = new JSONObject();
            try {
                root.put("eventName", "PlayHistory");

                JSONObject data = new JSONObject();
                data.put("sessionId", service.sessionId);
                data.put("liveId", service.liveDetail.getId());
                data.put("playContent", info.content);
                data.put("playUrl", info.audioUrl);
                data.put("playBegin", info.startPlayTime);
                data.put("playEnd", info.endPlayTime);
                data.put("playType", info.type == AILivePlayInfo.TYPE_REPLY ? 1 : 0);

                root.put("eventData", data);

                service.mqttClient.sendData(root.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("123", ">>>>>> 统计话术播放异常" + e);
            }
        }
    }

    /**
     * Static and given the service, so the manager callbacks can call it with
     * LiveMediaPlaybackService.this.
     */
    public static void  sendReplyDebug(LiveMediaPlaybackService service, String data) {
        Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

        intent.setPackage(service.getPackageName());
        intent.putExtra("type", "replyDebug");
        intent.putExtra("msg", data);

        service.sendBroadcast(intent);
    }

    public static void  sendBarrageDebug(LiveMediaPlaybackService service, String data) {
        Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

        intent.setPackage(service.getPackageName());
        intent.putExtra("type", "barrageDebug");
        intent.putExtra("msg", data);

        service.sendBroadcast(intent);
    }

    /**
     * Carries only the type extra; the UI gets no reason for the logout.
     */
    public static void  sendLogout(LiveMediaPlaybackService service) {
        Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");

        intent.setPackage(service.getPackageName());
        intent.putExtra("type", "logout");

        service.sendBroadcast(intent);
    }

    /** The receiver's callback: gives it the service. */
    public abstract class ServiceCallback implements LivePlayCallback {
        public final LiveMediaPlaybackService service = LiveMediaPlaybackService.this;
    }

    /** GptPlayControl's host: gives it the service. */
    public abstract class PlaybackQueueHolder implements GptPlayControl.PlaybackHost {
        public final LiveMediaPlaybackService service = LiveMediaPlaybackService.this;
    }

    /** SmartPlayControl's callback: gives it the service. */
    public abstract class PlaybackHolder implements SmartPlayControl.PlaybackCallback {
        public final LiveMediaPlaybackService service = LiveMediaPlaybackService.this;
    }

    /** AudioTextPlayer's callback: gives it the service. */
    public abstract class AudioPlayerCallback implements AudioTextPlayer.PlaybackCallback {
        public final LiveMediaPlaybackService service = LiveMediaPlaybackService.this;
    }

    /** DouyinLocalLiveManager's host: gives it the service as owner. */
    public abstract class DouyinLocalLiveHost implements DouyinLocalLiveManager.PlaybackHost {
        public final LiveMediaPlaybackService owner = LiveMediaPlaybackService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("LiveMediaPlayback", "onBind");
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.e("LiveMediaPlayback", "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("LiveMediaPlayback", "onUnbind");
        return super.onUnbind(intent);
    }
}
