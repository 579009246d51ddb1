/*
 * Watches a live room on a video channel through a session cookie, relays the room's viewer
 * comments to a backend over MQTT, and hands reply rules coming back from MQTT to a callback.
 * start first posts a subscription request to get a remote topic, then opens an MQTT client. Once
 * that client connects, a Handler loop polls the live-status endpoint every 5 s until the room is
 * live, then alternates a live-info check and a message fetch every 3 s, and falls back to status
 * polling when the room is no longer live. A separate single-thread executor sends a status line
 * over MQTT every 5 s. mWorking gates every rescheduling path, so stop ends all of these loops.
 */
package ai.cyvato.dh_live.autoreply;

import app.cache.ApiConfig;
import app.network.JsonCallback;
import app.analytics.AppUtils;

import ai.cyvato.dh_live.LiveApp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 察觉对方视频号是否在直播中的工具类
 */

public class VideoNoAutoReplyManager {
    /**
     * Used by the executor's status ping and the subscribe retry; checkLiveStatus uses its own
     * 5000 ms literal.
     */
    private static final int PING_INTERVAL = 5000;//5秒
    /**
     * Receives rule lists and per-comment notices, so it must be non-null: processIMMessage and
     * getMsg call it without a check.
     */
    public AutoReplyNetworkCallback callback;
    public Context mContext;
    private AutoReplyMQTTClient mqttClient;
    /**
     * Filled from the "data" field of the subscribe response. It stays null until a subscription
     * succeeds, and sendLiveMessage publishes to whatever it holds.
     */
    public String mRemoteTopic;//远程推送服务的发送topic
    public int mLiveId;//当前自动回复的直播间的id
    public String mLiveName;//当前自动回复直播间名称
    /**
     * Set true in start before any request and false first thing in stop. Every async callback and
     * rescheduling method checks it, so clearing it lets in-flight replies end their loops.
     */
    private boolean mWorking;//是否在工作中
    /**
     * Sent as the sessionid cookie on all three channel requests.
     */
    private String mWXSessionId = "";//查看视频号弹幕用的sessionId
    /**
     * Sent as roomName in the subscribe body and as room in every forwarded comment batch.
     */
    private String mWXUin = "";//对方的视频号名称
    /**
     * Created lazily in start and shut down and nulled in stop; only availableJob runs on it.
     */
    private ScheduledExecutorService executor;

    /**
     * Copied into every forwarded batch as sessionId; string concatenation turns a null into the
     * text "null".
     */
    public String mSessionId;


    /**
     * Only stores its arguments; no request, thread or handler exists until start.
     */
    public VideoNoAutoReplyManager(Context context, AutoReplyNetworkCallback callback) {
        mContext = context;
        this.callback = callback;
    }

    /**
     * Sends a status line when MQTT is connected, then reschedules itself every PING_INTERVAL ms.
     */
    public Runnable availableJob = new Runnable() {
        @Override
        public void run() {
            // The status text carries isLiving and mLiveObjectId, so the backend sees what the
            // polling loop last found.
            if (mqttClient != null && mqttClient.isConnected()) {
                String autoID = "AutoReplyNetworkManager 视频号直播间状态检查 直播状态: " + isLiving + " mLiveObjectId: " + mLiveObjectId;
                sendAutoReplyOnlineInfoMessage(autoID);
            }
            // stop clears mWorking and nulls executor, so the chain ends at the next run;
            // shutdownNow also drops the pending schedule.
            if (executor != null && mWorking) {
                executor.schedule(this, PING_INTERVAL, TimeUnit.MILLISECONDS);
            }
        }
    };

    /**
     * A second call while working is ignored, so the stored ids are not overwritten mid-session.
     * After stop it can be called again with new values.
     */
    public void start(int liveId, String liveName, String wxSessionId, String wxUin, String sessionId) {
        if (mWorking) {
            Log.e("123", "AutoReplyNetworkManager 自动回复的服务已经在工作了");
            return;
        }
        Log.e("123", "AutoReplyNetworkManager 启动视频号自动回复");
        mWorking = true;
        mLiveId = liveId;
        mLiveName = liveName;
        mWXSessionId = wxSessionId;
        mWXUin = wxUin;
        mSessionId = sessionId;

        // The subscription is asynchronous; its callbacks rely on mVideoHandler, which is created
        // at the end of this method.
        autoReplySubscribe();


        // stop nulls executor, so a restart after stop builds a fresh pool rather than reusing a
        // shut-down one.
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
            // The first ping runs inside the pool; later pings come from availableJob's own
            // rescheduling.
            executor.submit(() -> {
                Log.e("123", "AutoReplyNetworkManager start available job...");
                if (!executor.isShutdown()) {
                    executor.execute(availableJob);
                }
            });
        }

        // Drops any status check still queued on a handler from an earlier session before that
        // handler is replaced.
        if (mVideoHandler != null) {
            mVideoHandler.removeCallbacks(checkLiveStatusRunnable);
        }

        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one; all polling runnables then run on that thread.
        mVideoHandler = new Handler();
    }

    /**
     * Clears mWorking before tearing anything down, so callbacks that arrive later stop
     * rescheduling instead of using released objects.
     */
    public void stop() {
        mWorking = false;

        if (mqttClient != null) {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
            mqttClient.release();
            mqttClient = null;
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        // Only the queued runnables are removed; the handler itself is kept and replaced on the
        // next start.
        if (mVideoHandler != null) {
            mVideoHandler.removeCallbacks(checkLiveStatusRunnable);
            mVideoHandler.removeCallbacks(getLiveInfoRunnable);
            mVideoHandler.removeCallbacks(subscribeRetryRunnable);
        }
    }


    /**
     * Posts the user's corp id, mWXUin and mLiveId to the subscribe URL. A successful reply yields
     * the remote topic and starts MQTT; an error or a malformed reply schedules a retry 5 s later.
     */
    private void autoReplySubscribe() {
        //subscriber
        if (!mWorking) {
            return;
        }
        String method = ApiConfig.autoReplySubscribeUrl;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", 10001);
        jsonObject.put("belonger", AppUtils.getUserInfo().corpId);
        jsonObject.put("roomName", mWXUin);
        jsonObject.put("liveId", mLiveId + "");
        jsonObject.put("appName", "weixin");
        Log.e("123", "AutoReplyNetworkManager autoReplySubscribe subscribeLive: " + jsonObject.toJSONString());
        PostRequest<JSONObject> request = new PostRequest<JSONObject>(method);
        request.tag("AutoReplyNetworkManager");
        request.upJson(jsonObject.toJSONString());
        request.execute(new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                // stop may have run while the request was in flight, in which case no MQTT client
                // is opened.
                if (!mWorking) {
                    return;
                }
                try {
                    JSONObject jsonObject = response.body();
                    // An exception while reading the body (for example a null body) goes to the
                    // catch below and triggers a retry, like a network error does.
                    mRemoteTopic = jsonObject.getString("data");
                    Log.e("123", "AutoReplyNetworkManager remote topic: " + mRemoteTopic);
                    mqttConnect();
                } catch (Exception e) {
                    Log.e("123", "AutoReplyNetworkManager autoReplySubscribe json error");
                    subscribeRetry();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                Log.e("123", "AutoReplyNetworkManager autoReplySubscribe network error: " + response.getException());
                subscribeRetry();
            }
        });
    }

    /**
     * Removing before posting keeps at most one retry pending, however many failures arrive.
     */
    private void subscribeRetry() {
        if (!mWorking || mVideoHandler == null) return;
        mVideoHandler.removeCallbacks(subscribeRetryRunnable);
        mVideoHandler.postDelayed(subscribeRetryRunnable, PING_INTERVAL);
    }

    /**
     * Builds a new client for the user and mLiveId and connects it. Incoming messages go to
     * processIMMessage, and a completed connection starts live-status polling.
     */
    private void mqttConnect() {
        if (mqttClient != null && mqttClient.isConnected()) {
            mqttClient.release();
        }
        mqttClient = new AutoReplyMQTTClient(mContext, ApiConfig.mqttUrl("ws://mqtt.example:6083/mqtt"), AppUtils.getUserInfo().userId, mLiveId, new MQTTCallback() {
            @Override
            public void onMessage(String content) {
                processIMMessage(content);
            }

            @Override
            public void onConnectComplete() {
                Log.e("123", "AutoReplyNetworkManager 启动数据连接");
                // The first status request runs 5 s after the connection completes, not
                // immediately.
                checkLiveStatus();
            }

            @Override
            public void onConnectFail(String reason) {
                // A failed connection is only logged.
                Log.e("123", "AutoReplyNetworkManager mqtt连接失败:" + reason);
            }
        });
        mqttClient.connect();
    }

    /**
     * Turns an MQTT message into ReadAutoReplyInfo items. It needs both ruleTalkingDtoList and
     * message keys, though only the list and matchWord are read. Each entry takes content, or name
     * when content is empty, plus matchWord as keyword and an optional url.
     */
    private void processIMMessage(String content) {
        Log.e("123", "AutoReplyNetworkManager mqtt get msg: 收到后台的消息 " + AppUtils.getUserInfo().nickName + " content: " + content);
        String autoID = "AutoReplyNetworkManager mqtt get msg: " + content;
        // Every incoming message, including ones without rules, is echoed back as a status line.
        sendAutoReplyOnlineInfoMessage(autoID);
        JSONObject jsonObject = JSON.parseObject(content);
        try {
            if (jsonObject != null) {
                if (jsonObject.containsKey("ruleTalkingDtoList") && jsonObject.containsKey("message")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ruleTalkingDtoList");
                    String matchWord = jsonObject.getString("matchWord");
                    // A missing matchWord becomes an empty keyword rather than null.
                    if (TextUtils.isEmpty(matchWord)) {
                        matchWord = "";
                    }
                    ArrayList<ReadAutoReplyInfo> replyInfos = new ArrayList<>();

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String contentS = json.getString("content");
                            String url = json.getString("url");
                            String name = json.getString("name");
                            ReadAutoReplyInfo info = new ReadAutoReplyInfo();
                            if (!TextUtils.isEmpty(contentS)) {
                                info.content = contentS;
                            } else {
                                info.content = name;
                            }
                            info.keyword = matchWord;
                            // An absolute url starting with http is kept as is; a relative one
                            // such as "/a.png" gets the fixed storage prefix; a null url leaves
                            // info.url untouched.
                            if (url != null && url.startsWith("http")) {
                                info.url = url;
                            } else if (url != null) {
                                info.url = "https://storage.example" + url;
                            }
                            replyInfos.add(info);
                        }
                    }
                    // The callback fires only when the list holds at least one item; an empty or
                    // absent list produces no call.
                    if (replyInfos.size() > 0) {
                        callback.onAutoReplyInfo(replyInfos);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("123", "AutoReplyNetworkManager 消息解析异常: " + e);
        }
    }

    /**
     * onBarrageMessage is called from getMsg on the OkHttp callback thread, once for each type-1
     * comment.
     */
    public interface AutoReplyNetworkCallback {
        void onLogout();

        void onBarrageMessage(String content);

        void onAutoReplyInfo(ArrayList<ReadAutoReplyInfo> items);
    }

    //----看对方是否在直播中----
    Handler mVideoHandler;
    /**
     * Set by requestLiveInfo and read only by availableJob for its status text.
     */
    boolean isLiving;
    /**
     * mLiveObjectId and mWXLiveId come from a successful status check and are sent in the
     * live-info and message requests.
     */
    String mLiveObjectId = "";
    String mWXLiveId = "";
    /**
     * Reset to empty when a new live room is found, then replaced by the value each message
     * response returns, which goes into the next message request.
     */
    String mLiveCookies = "";

    /**
     * Each runnable is held in a final field so removeCallbacks can match the exact instance that
     * was posted.
     */
    private final Runnable checkLiveStatusRunnable = this::requestLiveStatus;
    final Runnable getLiveInfoRunnable = this::requestLiveInfo;
    private final Runnable subscribeRetryRunnable = this::autoReplySubscribe;

    //5s check
    final void checkLiveStatus() {
        // Removing first keeps at most one status check queued. mVideoHandler must already exist,
        // which start guarantees.
        mVideoHandler.removeCallbacks(checkLiveStatusRunnable);
        if (mWorking) {
            mVideoHandler.postDelayed(checkLiveStatusRunnable, 5000);
        }
    }

    final void getLiveInfo() {
        mVideoHandler.removeCallbacks(getLiveInfoRunnable);
        if (mWorking) {
            // The live-info and message loop runs faster, at 3 s, than the 5 s status loop.
            mVideoHandler.postDelayed(getLiveInfoRunnable, 3000);
        }
    }

    //开启和视频号的联动处理 -- 开启连接
    public void requestLiveStatus() {
        // Posts to the live-status endpoint with the session cookie. Only status 1 with a
        // non-empty liveObjectId and liveId moves on to live info; every other outcome, including
        // network failure, re-arms the 5 s check.
        Log.e("123", "AutoReplyNetworkManager 发起直播状态查询");
        //{"timestamp":"$timeStampMS","_log_finder_uin":"","rawKeyBuff":null,"pluginSessionId":null,"scene":7,"reqScene":7}
        long timeStamp = System.currentTimeMillis();
        String url = "https://channels.weixin.qq.com/cgi-bin/mmfinderassistant-bin/live/check_live_status";
        //添加header，先校验名称和值
        List<String> header = new ArrayList<>(20);
        header.add("User-Agent");
        header.add("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
        String cookie = "sessionid=" + mWXSessionId;
        header.add("Cookie");
        header.add(cookie.trim());
        // Built by concatenation; only the timestamp changes between calls.
        String jsonParam = "{" + "\"timestamp\":\"" + timeStamp + "\",\"_log_finder_uin\":\"\",\"rawKeyBuff\":null,\"pluginSessionId\":null,\"scene\":7,\"reqScene\":7" + "}";
        String[] Headers = header.toArray(new String[header.size()]);
        //创建一个Request
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json;charset=utf-8"), jsonParam);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(okhttp3.Headers.of(Headers));
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);
        final Request request = requestBuilder.build();
        Call call = LiveApp.getOkHttpClient().newCall(request);
        // These callbacks run on an OkHttp thread, but every path hands off to mVideoHandler
        // through post or checkLiveStatus, so the next request starts on the handler thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("123", "AutoReplyNetworkManager 发起检查直播间状态网络异常: " + e);
                checkLiveStatus();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                ResponseBody bodyRes = response.body();
                // Only 200 and 201 with a body are parsed; any other code closes the body and
                // retries.
                if ((httpCode == 200 || httpCode == 201) && bodyRes != null) {
                    JSONObject jsonObject = null;
                    try {
                        String str = bodyRes.string();
                        Log.e("123", "AutoReplyNetworkManager check_live_status bodyStr: " + str);
                        jsonObject = JSON.parseObject(str);
                    } catch (Exception e) {
                        Log.e("123", "AutoReplyNetworkManager check_live_status 解析异常: " + e);
                    }
                    if (jsonObject == null) {
                        checkLiveStatus();
                        return;
                    }
                    // getIntValue yields 0 for a missing key, so a reply without errCode counts as
                    // success if data is present.
                    int errCode = jsonObject.getIntValue("errCode");
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    if (errCode == 0 && jsonObject2 != null) {
                        int status = jsonObject2.getIntValue("status");
                        if (status == 1) {
                            //在开播状态
                            Log.e("123", "AutoReplyNetworkManager check_live_status 直播间在开播状态了");
                            String liveObjectId = jsonObject2.getString("liveObjectId");
                            String liveId = jsonObject2.getString("liveId");
                            if (!TextUtils.isEmpty(liveObjectId) && !TextUtils.isEmpty(liveId)) {
                                mLiveObjectId = liveObjectId;
                                mWXLiveId = liveId;
                                // A newly found room starts with empty liveCookies, so the first
                                // message request carries "".
                                mLiveCookies = "";
                                Log.e("123", "AutoReplyNetworkManager 更新liveObjectId: " + liveObjectId + " liveId: " + liveId);
                                // Posted without delay, so live info is read right after the room
                                // is found live.
                                mVideoHandler.post(getLiveInfoRunnable);
                            } else {
                                Log.e("123", "AutoReplyNetworkManager check_live_status未正常获取到liveObjectId或liveId");
                                checkLiveStatus();
                            }
                        } else {
                            Log.e("123", "AutoReplyNetworkManager check_live_status未开播status: " + status);
                            checkLiveStatus();
                        }
                    } else {
                        Log.e("123", "AutoReplyNetworkManager check_live_status返回错误信息 errCode:" + errCode);
                        checkLiveStatus();
                    }
                } else {
                    if (bodyRes != null) {
                        bodyRes.close();
                    }
                    Log.e("123", "AutoReplyNetworkManager check_live_status http状态异常httpCode: " + httpCode);
                    checkLiveStatus();
                }
            }
        });
    }

    //及时看某直播间的状态
    public void requestLiveInfo() {
        // Checks realtimeStatus for mLiveObjectId. A value of 1 marks the room live and fetches
        // messages at once; any other reply marks it not live and returns to status polling.
        Log.e("123", "AutoReplyNetworkManager 查看实时直播信息");
        long timeStamp = System.currentTimeMillis();
        String url = "https://channels.weixin.qq.com/cgi-bin/mmfinderassistant-bin/live/get_live_info";
        //添加header，先校验名称和值
        List<String> header = new ArrayList<>(20);
        header.add("User-Agent");
        header.add("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
        String cookie = "sessionid=" + mWXSessionId;
        header.add("Cookie");
        header.add(cookie.trim());
        String jsonParam = "{\"liveObjectId\":\"" + mLiveObjectId + "\",\"timestamp\":\"" + timeStamp + "\",\"_log_finder_uin\":\"\",\"rawKeyBuff\":null,\"pluginSessionId\":null,\"scene\":7,\"reqScene\":7}";
        String[] Headers = header.toArray(new String[header.size()]);
        //创建一个Request
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json;charset=utf-8"), jsonParam);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(okhttp3.Headers.of(Headers));
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);
        final Request request = requestBuilder.build();
        Call call = LiveApp.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("123", "AutoReplyNetworkManager 查看实时直播信息网络异常: " + e);
                // A network failure keeps isLiving as it was and retries live info in 3 s instead
                // of returning to status polling.
                getLiveInfo();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                ResponseBody bodyRes = response.body();
                if ((httpCode == 200 || httpCode == 201) && bodyRes != null) {
                    JSONObject jsonObject = null;
                    try {
                        String str = bodyRes.string();
                        Log.e("123", "AutoReplyNetworkManager get_live_info bodyStr: " + str);
                        jsonObject = JSON.parseObject(str);
                    } catch (Exception e) {
                        Log.e("123", "AutoReplyNetworkManager get_live_info 解析异常: " + e);
                    }
                    if (jsonObject == null) {
                        // An unreadable body is treated as not live and restarts status polling.
                        isLiving = false;
                        checkLiveStatus();
                        return;
                    }
                    int errCode = jsonObject.getIntValue("errCode");
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    if (errCode == 0 && jsonObject2 != null) {
                        int realtimeStatus = jsonObject2.getIntValue("realtimeStatus");
                        if (realtimeStatus == 1) {
                            isLiving = true;
                            Log.e("123", "AutoReplyNetworkManager 正在直播，准备获取消息列表");
                            // Called directly, so the message request is built on the OkHttp
                            // callback thread rather than the handler thread.
                            getMsg();
                        } else {
                            isLiving = false;
                            Log.e("123", "AutoReplyNetworkManager 直播关闭了，重新开始查看直播状态");
                            checkLiveStatus();
                        }
                    } else {
                        isLiving = false;
                        Log.e("123", "查看实时直播信息返回的状态异常errCode: " + errCode);
                        checkLiveStatus();
                    }
                } else {
                    if (bodyRes != null) {
                        bodyRes.close();
                    }
                    isLiving = false;
                    Log.e("123", "AutoReplyNetworkManager 查看实时直播信息返回的http状态码异常: " + httpCode);
                    checkLiveStatus();
                }
            }
        });
    }

    //获取消息列表
    final void getMsg() {
        // Fetches new room messages with the current liveCookies. Type-1 entries are reported to
        // the callback and forwarded as one batch over MQTT. Whatever the outcome, live info is
        // checked again 3 s later.
        Log.e("123", "获取消息列表");
        long timeStamp = System.currentTimeMillis();
        String url = "https://channels.weixin.qq.com/cgi-bin/mmfinderassistant-bin/live/msg";
        //添加header，先校验名称和值
        List<String> header = new ArrayList<>(20);
        header.add("User-Agent");
        header.add("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
        String cookie = "sessionid=" + mWXSessionId;
        header.add("Cookie");
        header.add(cookie.trim());
        // The body joins the object id, the current liveCookies and the channel live id.
        String jsonParam = "{\"objectId\":\"" + mLiveObjectId + "\",\"liveCookies\":\"" + mLiveCookies + "\",\"liveId\":\"" + mWXLiveId + "\",\"longpollingScene\":0,\"timestamp\":\"" + timeStamp + "\",\"_log_finder_uin\":\"\",\"rawKeyBuff\":null,\"pluginSessionId\":null,\"scene\":7,\"reqScene\":7}";
        String[] Headers = header.toArray(new String[header.size()]);
        //创建一个Request
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json;charset=utf-8"), jsonParam);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(okhttp3.Headers.of(Headers));
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);
        final Request request = requestBuilder.build();
        Call call = LiveApp.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("123", "AutoReplyNetworkManager 获取消息列表网络异常: " + e);
                // A failed fetch goes back through live info, which decides whether the room is
                // still live.
                getLiveInfo();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int httpCode = response.code();
                ResponseBody bodyRes = response.body();
                if ((httpCode == 200 || httpCode == 201) && bodyRes != null) {
                    try {
                        String str = bodyRes.string();
                        Log.e("123", "AutoReplyNetworkManager getMsg bodyStr: " + str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        int errCode = jsonObject.getIntValue("errCode");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        //liveCookies需要更新
                        if (errCode == 0 && jsonObject2 != null) {
                            // Stored before the message list is read, so the cursor still advances
                            // when the list later fails to parse.
                            mLiveCookies = jsonObject2.getString("liveCookies");
                            Log.e("123", "AutoReplyNetworkManager 更新LiveCookies: " + mLiveCookies);

                            String respJsonStr = jsonObject2.getString("respJsonStr");
                            if (!TextUtils.isEmpty(respJsonStr)) {
                                // respJsonStr is itself a JSON string that holds msg_list. Any
                                // failure here, such as a missing msg_list, is caught below and
                                // the loop still continues.
                                JSONObject respJson = JSON.parseObject(respJsonStr);
                                JSONArray arr = respJson.getJSONArray("msg_list");
                                ArrayList<CommonBarrageBean> newMsgList = new ArrayList<>();
                                for (int i = 0; i < arr.size(); i++) {
                                    JSONObject json = arr.getJSONObject(i);
                                    int type = json.getIntValue("type");
                                    String content = json.getString("content");
                                    String nickname = json.getString("nickname");
                                    Log.e("123", "AutoReplyNetworkManager 收到消息: type: " + type + " nickname: " + nickname + " content: " + content);
                                    // Only type 1 is collected as a viewer comment; other types
                                    // are just logged.
                                    if (type == 1) {
                                        //弹幕消息
                                        newMsgList.add(new CommonBarrageBean(nickname, content));

                                        callback.onBarrageMessage("AutoReplyNetworkManager 视频号评论: " + AppUtils.getUserInfo().nickName + " " + nickname + "：" + content);
                                    }
                                }
                                //发送给服务器去处理
                                if (newMsgList.size() > 0) {
                                    Log.e("123", "AutoReplyNetworkManager 有用户评论消息");

                                    JSONArray jsonArray = new JSONArray();
                                    for (CommonBarrageBean item : newMsgList) {
                                        // Each batch entry is nickname, a full-width colon, then
                                        // content, e.g. "nick：hello".
                                        jsonArray.add(item.nickname + "：" + item.content);
                                    }
                                    sendLiveMessage(mWXUin, jsonArray);
                                }
                            }


                        }
                    } catch (Exception e) {
                        Log.e("123", "AutoReplyNetworkManager 解析消息异常:" + e);
                    }

                } else if (bodyRes != null) {
                    bodyRes.close();
                }

                // Reached on every response path, so the live-info loop always continues after a
                // fetch.
                getLiveInfo();
            }
        });
    }


    /**
     * Same as stop; nothing else is released.
     */
    public void release() {
        stop();
    }

    /**
     * Sends a status line with the user's phone, mLiveId and the send time. It is silently skipped
     * while MQTT is not connected.
     */
    public void sendAutoReplyOnlineInfoMessage(String content) {
        if (mqttClient != null && mqttClient.isConnected()) {
            String phone = AppUtils.getUserInfo().phone;
            int liveId = mLiveId;
            JSONObject json = new JSONObject();
            try {
                json.put("payload", content);
                json.put("phone", phone);
                json.put("liveId", liveId);
                long timeStamp = System.currentTimeMillis();
                // The pattern gives 17 digits: year 4, then month, day, hour, minute, second with
                // 2 each, then milliseconds 3.
                String timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timeStamp));
                json.put("sendTime", timeStamp);
                json.put("sendTimeFormat", timeStampFormat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mqttClient.sendAutoReplyOnlineInfoMessage(phone, json.toJSONString());
        }
    }

    /**
     * Publishes a comment batch to mRemoteTopic. When MQTT is not connected the batch is dropped,
     * not queued, so comments fetched during that time are lost.
     */
    public void sendLiveMessage(String roomName, JSONArray msgArr) {
        if (mqttClient != null && mqttClient.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("appName", "weixin");
            jsonObject.put("botType", "rpa");
            jsonObject.put("isMatcher", true);
            // liveId goes out as a string here, while the status line sends it as a number.
            jsonObject.put("liveId", mLiveId + "");
            jsonObject.put("sessionId", mSessionId + "");
            jsonObject.put("room", roomName);
            jsonObject.put("message", msgArr);
            mqttClient.sendTopicMessage(mRemoteTopic, jsonObject.toJSONString());
            Log.e("123", "AutoReplyNetworkManager 发送直播间评论 topic: " + mRemoteTopic + " content: " + jsonObject.toJSONString());
        } else {
            Log.e("123", "AutoReplyNetworkManager sendLiveMessage 忽略，mqtt未链接");
        }
    }
}
