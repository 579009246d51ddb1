/*
 * Keeps a live-room auto-reply session running: start() registers the room with the backend, which
 * returns an MQTT topic. The MQTT connection then triggers a WebSocket connection to the room's
 * comment stream. Chat comments decoded from that stream are forwarded to the backend over MQTT
 * and shown through the callback, and reply rules pushed back over MQTT are turned into
 * ReadAutoReplyInfo lists. Retries, the silence watchdog and the status heartbeat share the
 * mWorking flag, mDYHandler and the counters, so stop() clears all of them. WebSocket URL lookup
 * falls back from plan A (page fetch) to plan B (backend lookup).
 */
package ai.cyvato.dh_live.autoreply;

import app.analytics.AppUtils;
import app.cache.ApiConfig;
import app.network.JsonCallback;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.autoreply.message.DouyinPushFrame;
import ai.cyvato.dh_live.autoreply.message.Message;
import ai.cyvato.dh_live.autoreply.message.MessageSerializer;
import ai.cyvato.dh_live.autoreply.message.WebcastChatMessage;
import ai.cyvato.dh_live.autoreply.message.WebcastMemberMessage;
import ai.cyvato.dh_live.autoreply.message.WebcastRoomUserSeqMessage;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;


import common.json.helper.JsonUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Coordinates one room at a time: start() is ignored while mWorking is set, so stop() must run
 * before the room can change.
 */
public class DYAutoReplyManager {

    /**
     * Receiver of session events; every method is called from network or socket callback threads,
     * not necessarily the UI thread.
     */
    public interface AutoReplyNetworkCallback {

        /**
         * Declared for callers; nothing in this class invokes it.
         */
        void onLogout();

        /**
         * 收到的自动回复内容
         */
        void onAutoReplyInfo(ArrayList<ReadAutoReplyInfo> l);

        /**
         * 直播间弹幕
         */
        void onBarrageMessage(String barrage);

    }

    /**
     * Shared 5-second period: the default stream retry delay, the subscribe retry delay and the
     * heartbeat interval.
     */
    private static final int PING_INTERVAL = 5000;

    /**
     * Decodes binary push frames into typed messages and encodes the acks some frames require.
     */
    private final MessageSerializer messageSerializer = new MessageSerializer();
    private AutoReplyMQTTClient mqttClient;
    public Context mContext;
    public int mLiveId;
    public String mLiveName;
    private String mSessionId;
    private boolean mWorking;
    public AutoReplyNetworkCallback callback;
    private ScheduledExecutorService executor;
    // 抖音链接地址
    private String mRemoteUrl;
    /**
     * Topic returned by the subscribe call; sendLiveMessage publishes comments on it, so it stays
     * null until subscription succeeds.
     */
    public String mRemoteTopic;
    /**
     * Only the latest socket is kept; dyWsConnect closes an open one before replacing it.
     */
    private DWebSocket douyinWebSocket;
    // 抖音重连延迟 默认5秒，请求次数多了会延长到1分钟、5分钟
    private long dyRetryDelay = PING_INTERVAL;
    // http请求次数，超过3次换另外一种连接方式
    private int httpRequestCount = 0;
    /**
     * 0 selects plan A (fetch the room page and ask the analyze service for the URL), 1 selects
     * plan B (ask the wssUrl service directly). Set to 1 by short links, repeated plan A failures
     * or a 1002 close; start() resets it to 0.
     */
    private int dyConnectMode = 0;
    /**
     * Created in start() with the no-arg constructor, so retries and the watchdog run on the
     * looper of the thread that called start().
     */
    private Handler mDYHandler;
    // 消息超时时间，没有收到消息就要看下软件了
    private final long messageReceiveDelay = 60 * 1000;

    /**
     * Only stores references; no network work happens until start().
     */
    public DYAutoReplyManager(Context context, AutoReplyNetworkCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    //-------------------------------------------------------private-------------------------------------------------

    /**
     * 订阅直播地址
     */
    private void autoReplySubscribe() {
        // A retry may fire after stop(), so each entry point checks mWorking first.
        if (!mWorking) return;

        String subscribeUrl = ApiConfig.subscribeUrl;

        // Action 10001 with the corp id, room URL and live id registers this room; the response's
        // data field is the MQTT topic.
        final JSONObject json = new JSONObject();
        json.put("action", 10001);
        json.put("belonger", AppUtils.getUserInfo().corpId);
        json.put("roomName", mRemoteUrl);
        json.put("liveId", ""+mLiveId);
        json.put("appName", "douyin");
        Log.e("123", "AutoReplyNetworkManager autoReplySubscribe subscribeLive: " + json.toJSONString());
        PostRequest<JSONObject> request = new PostRequest<>(subscribeUrl);
        request.tag("AutoReplyNetworkManager");
        request.upJson(json.toJSONString());
        request.execute(new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> result) {
                        // The response can arrive after stop(); bailing here keeps a finished
                        // session from opening a new MQTT client.
                        if (!mWorking) {
                            return;
                        }
                        try {
                            JSONObject obj = result.body();
                            Log.e("123", "AutoReplyNetworkManager autoReplySubscribe result: " + obj);
                            // A missing body or data field throws here and falls into the catch,
                            // which schedules another subscribe attempt.
                            mRemoteTopic = obj.getString("data");
                            Log.e("123", "AutoReplyNetworkManager remote topic: " + mRemoteTopic);
                            mqttConnect();
                        } catch (Exception e) {
                            Log.e("123", "AutoReplyNetworkManager autoReplySubscribe 解析异常: " + e);
                            subscribeRetry();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<JSONObject> result) {
                        Log.e("123", "AutoReplyNetworkManager autoReplySubscribe 网络异常");
                        subscribeRetry();
                    }
                });
    }
    /**
     * Each call is one attempt to obtain a stream URL. Success ends in dyWsConnect, and each
     * failure path calls dyRetry, which re-enters here after dyRetryDelay. This loop runs until a
     * socket is built or mWorking is cleared.
     */
    private void dyConnect() {
        if (!mWorking) {
            Log.e("123", "AutoReplyNetworkManager dyConnect 已经关闭直播了");
            return;
        }
        // Counts attempts since the last successful socket setup; plan A switches to plan B once
        // this exceeds 3, and plan B lengthens the delay past 5 and 10.
        httpRequestCount ++;
        // In plan A the ttwid comes from the room page's own Set-Cookie headers; in plan B the
        // backend returns both ttwid and wsUrl.
        if (dyConnectMode == 0) {
            sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 获取WSS URL");
            Log.e("123", "AutoReplyNetworkManager plan A 获取WSS URL");
            final long startTime = System.currentTimeMillis();
            // 第一步，用httpClient获取直播间ttwid信息
            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36";
            // Fixed cookie sent with the page request; its value is opaque here and used as it
            // stands.
            String cookieStr = "__ac_nonce=064cfae25002c537d5da8";
            Request request;
            try {
                request = new Request.Builder()
                        .url(mRemoteUrl)
                        .header("User-Agent", userAgent)
                        .header("Cookie", cookieStr)
                        .build();
            } catch (Exception e) {
                // If mRemoteUrl is not a valid HTTP URL the builder throws and the method returns
                // without scheduling a retry.
                return;
            }
            // Asynchronous; onResponse and onFailure run on OkHttp's worker threads, not on
            // mDYHandler's looper.
            Call call = LiveApp.getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {//开启异步线程访问网络
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int httpCode = response.code();
                    ResponseBody body = response.body();
                    if (httpCode == 200 && body != null) {
                        // Multiple Set-Cookie headers are joined with ';' so one split below scans
                        // every cookie attribute for the ttwid pair.
                        String cookie = TextUtils.join(";", response.headers("set-cookie"));
                        String ttwid = "";
                        if (cookie == null) {
                            cookie = null;
                        }
                        if (!TextUtils.isEmpty(cookie)) {
                            // The last "ttwid=" segment wins; for example "ttwid=abc; Path=/"
                            // splits into "ttwid=abc" and " Path=/", giving ttwid "abc".
                            String[] one = cookie.split(";");
                            for (String s : one) {
                                if (s.startsWith("ttwid=")) {
                                    ttwid = s.replace("ttwid=", "");
                                }
                            }
                            // Only a page that set ttwid is sent on, because the socket connection
                            // needs it in its Cookie header.
                            if (!TextUtils.isEmpty(ttwid)) {
                                // 第二步，请求服务器获取wssUrl
                                String html = body.string();
                                final JSONObject json = new JSONObject();
                                json.put("html", html);
                                // The time the page request started is passed along with the HTML.
                                json.put("firstTime", startTime);
                                Log.e("123", "analyzeWssUrl: " + json);
                                PostRequest<JSONObject> analyzeRequest = new PostRequest<>(ApiConfig.analyzeUrl);
                                analyzeRequest.tag("AudioTextPlayManager");
                                analyzeRequest.upJson(json.toJSONString());
                                // Copied into a final local because the anonymous callback below
                                // cannot capture the reassigned ttwid.
                                final String finalTtwid = ttwid;
                                analyzeRequest.execute(new JsonCallback<JSONObject>() {
                                            @Override
                                            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> result) {
                                                try {
                                                    JSONObject obj = result.body();
                                                    Log.e("123", "analyzeWssUrl body: " + obj);
                                                    String wsUrl = obj.getString("wsUrl");
                                                    if (!TextUtils.isEmpty(wsUrl)) {
                                                        dyWsConnect(wsUrl, finalTtwid);
                                                    } else {
                                                        // With the count at 4 or more (more than three
                                                        // attempts since the last socket), the next attempt
                                                        // uses plan B and the count restarts at 0. The same
                                                        // check repeats in every plan A failure branch.
                                                        if (httpRequestCount > 3) {
                                                            httpRequestCount = 0;
                                                            dyConnectMode = 1;
                                                        }
                                                        Log.e("123", "AutoReplyNetworkManager plan A 后台获取wsUrl失败");
                                                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 后台获取wsUrl失败");
                                                        dyRetry();
                                                    }
                                                } catch (Exception e) {
                                                    if (httpRequestCount > 3) {
                                                        httpRequestCount = 0;
                                                        dyConnectMode = 1;
                                                    }
                                                    Log.e("123", "AutoReplyNetworkManager plan A 后台获取正则json解析异常");
                                                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 后台获取正则json解析异常");
                                                    dyRetry();
                                                }
                                            }
                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<JSONObject> result) {
                                                if (httpRequestCount > 3) {
                                                    httpRequestCount = 0;
                                                    dyConnectMode = 1;
                                                }
                                                Log.e("123", "AutoReplyNetworkManager plan A 后台获取正则网络异常");
                                                sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 后台获取正则网络异常");
                                                dyRetry();
                                            }
                                        });
                            } else {
                                // A page that answered 200 but set no ttwid counts as a failed
                                // attempt like the others.
                                if (httpRequestCount > 3) {
                                    httpRequestCount = 0;
                                    dyConnectMode = 1;
                                }
                                // The body was not read on this path, so it is closed explicitly
                                // to release the connection.
                                body.close();
                                Log.e("123", "AutoReplyNetworkManager plan A 获取直播间ttwid信息失败");
                                sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 获取直播间ttwid信息失败");
                                dyRetry();
                            }
                        } else {
                            if (httpRequestCount > 3) {
                                httpRequestCount = 0;
                                dyConnectMode = 1;
                            }
                            body.close();
                            Log.e("123", "AutoReplyNetworkManager plan A 获取直播间Cookie信息失败");
                            sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 获取直播间Cookie信息失败");
                            dyRetry();
                        }
                    } else {
                        if (httpRequestCount > 3) {
                            httpRequestCount = 0;
                            dyConnectMode = 1;
                        }
                        // On a non-200 status the body may still exist and must be closed.
                        if (body != null) body.close();
                        Log.e("123", "AutoReplyNetworkManager plan A 获取WSS URL数据异常 httpCode: " + httpCode);
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 获取WSS URL数据异常 httpCode: " + httpCode);
                        dyRetry();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 获取WSS URL网络异常");
                    dyRetry();
                }
            });
        } else {
            // Plan B posts the room URL as a form field with the user's token and device headers;
            // the service answers with JSON holding ttwid and wsUrl.
            Log.e("123", "AutoReplyNetworkManager plan B 后台获取WSS URL");
            sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B 后台获取WSS URL mRemoteUrl: " + mRemoteUrl);
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("url", mRemoteUrl);
            FormBody formBody = formBodyBuilder.build();
            String deviceId = AppUtils.getDeviceId(mContext);
            Request request = new Request.Builder()
                    .method("POST", formBody)
                    .url(ApiConfig.wssUrl)
                    .header("token", AppUtils.getUserInfo().token.trim())
                    .header("deviceType", "2")
                    .header("deviceID", deviceId.trim())
                    .header("version", AppUtils.getVersionName(mContext).trim())
                    .header("skipVersion", "1")
                    .header("flavor", "vendor")
                    .header("localReport", "true")
                    .build();
            Call call = LiveApp.getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {//开启异步线程访问网络
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int httpCode = response.code();
                    ResponseBody body = response.body();
                    if (httpCode == 200 && body != null) {
                        // Reads and closes the body; the raw text is also reported so the backend
                        // can see what the lookup returned.
                        String s = body.string();
                        Log.e("123", "AutoReplyNetworkManager plan B bodyStr:" + s);
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B bodyStr:" + s);
                        JSONObject json = null;
                        // A parse failure leaves json null, which leads to the longer-delay branch
                        // below.
                        try {
                            json = JsonUtils.parseObject(s);
                        } catch (Exception e) {
                            Log.e("123", "AutoReplyNetworkManager plan B 解析异常: " + e);
                        }
                        if (json != null) {
                            String ttwid = json.getString("ttwid");
                            String wsUrl = json.getString("wsUrl");
                            // Both values are needed: wsUrl to connect and ttwid for the Cookie
                            // header.
                            if (!TextUtils.isEmpty(wsUrl) && !TextUtils.isEmpty(ttwid)) {
                                dyWsConnect(wsUrl, ttwid);
                            } else {
                                Log.e("123", "AutoReplyNetworkManager plan B 获取WSS URL 或ttwid为空: ");
                                sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B 获取WSS URL 或ttwid为空: ");
                                dyRetry();
                            }
                        } else {
                            // Only unparsable responses lengthen the delay, and plan B never
                            // resets the counter on failure. The 6th to 10th attempts wait 60,000
                            // ms, the 11th onward 300,000 ms, until dyWsConnect restores 5,000 ms.
                            if (httpRequestCount > 10) {
                                dyRetryDelay = 5 * 60 * 1000;
                            } else if (httpRequestCount > 5) {
                                dyRetryDelay = 60 * 1000;
                            }
                            Log.e("123", "AutoReplyNetworkManager plan B 获取WSS URL json获取失败, 延长重试时间到: " + dyRetryDelay);
                            sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B 获取WSS URL json获取失败，延长重试时间到: " + dyRetryDelay);
                            dyRetry();
                        }
                    } else {
                        if (body != null) body.close();
                        Log.e("123", "AutoReplyNetworkManager plan B 获取WSS URL数据异常 httpCode: " + httpCode);
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B 获取WSS URL数据异常 httpCode: " + httpCode);
                        dyRetry();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("123", "AutoReplyNetworkManager plan B 获取WSS URL网络异常: " + e.getMessage());
                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan B 获取WSS URL网络异常");
                    dyRetry();
                }
            });
        }
    }
    /**
     * Reaching here counts as success for the retry policy, so the delay and attempt counter reset
     * before the socket is even open.
     */
    private void dyWsConnect(String wsUrl, String ttwid) {
        dyRetryDelay = PING_INTERVAL;
        httpRequestCount = 0;
        // Closing the old socket first keeps one stream per session.
        if (douyinWebSocket != null && douyinWebSocket.isOpen()) {
            douyinWebSocket.close();
        }
        HashMap<String, String> headers = new HashMap<>();
        // The stream server receives the ttwid as a cookie.
        headers.put("Cookie", "ttwid=" + ttwid);
        String coding = "";
        try {
            // URLEncoder turns "|" into "%7C"; if encoding failed, coding stays "" and the pipes
            // would be removed instead.
            coding = URLEncoder.encode("|", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every literal '|' in the URL is replaced with its percent-encoded form before
        // connecting.
        wsUrl = wsUrl.replace("|", coding);
        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan A 生成encoder WS的连接地址: " + wsUrl);
        douyinWebSocket = new DWebSocket(wsUrl, headers, new DWebSocket.WebSocketCallback() {
            @Override
            public void onConnected() {
                // The connection can complete after stop(); the socket is torn down rather than
                // left streaming into a stopped session.
                if (!mWorking) {
                    Log.e("123", "连上了，但是已经退出直播了");
                    douyinWebSocket.destroy();
                    return;
                }
                // Arms the 60-second watchdog; each processed frame re-arms it, so it only fires
                // after a full minute without a decodable frame.
                mDYHandler.removeCallbacks(dyMessageDelayRunnable);
                mDYHandler.postDelayed(dyMessageDelayRunnable, messageReceiveDelay);
                Log.e("123", "AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " WS的连接成功^_^");
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Frames arriving after stop() are dropped.
                if (!mWorking) return;
                processMessage(bytes);
            }

            @Override
            public void onClose(int code, String reason) {
                // 1000 is a normal close and schedules no reconnect; 1002 forces plan B before
                // retrying; every other code retries in the current mode.
                if (code == 1000) {
                    Log.e("123", "AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " WS的连接正常关闭");
                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " WS的连接正常关闭");
                } else if (code == 1002) {
                    Log.e("123", "AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " 收到1002异常，理解为需要签名才能通过，启用B计划");
                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " 收到1002异常，理解为需要签名才能通过，启用B计划");
                    dyConnectMode = 1;
                    dyRetry();
                } else {
                    Log.e("123", "AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " WS的异常关闭,准备重连");
                    sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager plan " + (dyConnectMode == 0 ? "A" : "B") + " WS的异常关闭,准备重连");
                    dyRetry();
                }
            }
        });
        // Opening is asynchronous; the outcome arrives through the callback above.
        douyinWebSocket.connect();
    }
    //-------------------------------------------------------private-------------------------------------------------

    private final Runnable dyRetryRunnable = () -> dyConnect();
    /**
     * The three runnables are fields so removeCallbacks can find and cancel exactly these posted
     * instances.
     */
    private final Runnable subscribeRetryRunnable = () -> autoReplySubscribe();
    private final Runnable dyMessageDelayRunnable = new Runnable() {
        @Override
        public void run() {
            dyMessageDelay();
        }
    };
    /**
     * Watchdog body: after a minute of silence it treats the stream as dead, closes it and
     * schedules a reconnect, applying the same plan A to plan B switch rule as the failure paths.
     */
    private void dyMessageDelay() {
        if (!mWorking) return;
        // Cleared so a stale copy of the watchdog cannot fire again.
        mDYHandler.removeCallbacks(dyMessageDelayRunnable);
        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager 很长时间没收到消息了，重启试试");
        // Closing the socket does not stop the retry below from being scheduled, so the reconnect
        // happens whatever close code the socket later reports.
        if (douyinWebSocket != null && douyinWebSocket.isOpen()) {
            douyinWebSocket.close();
        }
        if (httpRequestCount > 3) {
            httpRequestCount = 0;
            dyConnectMode = 1;
        }
        dyRetry();
    }
    /**
     * Removing before posting keeps at most one pending subscribe retry. The null check covers a
     * subscribe failure that arrives before start() has created the handler.
     */
    private void subscribeRetry() {
        if (!mWorking || mDYHandler == null) return;
        mDYHandler.removeCallbacks(subscribeRetryRunnable);
        mDYHandler.postDelayed(subscribeRetryRunnable, PING_INTERVAL);
    }
    /**
     * Same single-pending rule; the delay is read at post time, so a value changed by plan B
     * backoff applies to this retry.
     */
    private void dyRetry() {
        if (!mWorking) return;
        mDYHandler.removeCallbacks(dyRetryRunnable);
        mDYHandler.postDelayed(dyRetryRunnable, dyRetryDelay);
    }
    /**
     * Runs on the socket's callback thread for every binary frame.
     */
    private void processMessage(ByteBuffer message) {
        try {
            // Decoding failures surface as IOException and are only reported; the watchdog is then
            // not re-armed by this frame.
            DouyinPushFrame pushFrame = messageSerializer.deserialize(message);

            // Frames flagged as needing an ack are answered with their internal ext and log id
            // before the messages are handled.
            if (pushFrame.getResponse().isNeedAck()) {
                douyinWebSocket.sendMsg(messageSerializer.serializeAck(pushFrame.getResponse().getInternalExt(), pushFrame.getLogId()));
            }
            // Member-join messages are matched but ignored, viewer-count messages are only
            // reported, and unknown methods are reported by name.
            List<Message> messages = pushFrame.getResponse().getMessages();
            if (messages.size() > 0) {
                ArrayList<WebcastChatMessage> chatMessageArrayList = new ArrayList<>();
                for (Message generalMsg : messages) {
                    if (generalMsg instanceof WebcastChatMessage) {//处理聊天消息
                        chatMessageArrayList.add((WebcastChatMessage) generalMsg);
                    } else if (generalMsg instanceof WebcastMemberMessage) {//处理用户加入消息
                    } else if (generalMsg instanceof WebcastRoomUserSeqMessage) {//处理直播间人数变化消息
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager WebcastRoomUserSeqMessage: 直播间人数: " + ((WebcastRoomUserSeqMessage) generalMsg).getTotal());
                    } else {
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager WebcastRoomUserSeqMessage: 未知的消息: " + generalMsg.getMethod());
                    }
                }
                // Chat comments are gathered first and then sent in their arrival order.
                if (chatMessageArrayList.size() > 0) {
                    for (WebcastChatMessage info : chatMessageArrayList) {
                        // Each comment becomes "nickname：content" with a full-width colon and is
                        // published with the room URL as the room field.
                        sendLiveMessage(mRemoteUrl, info.getUser().getNickname() + "：" + info.getContent());
                        callback.onBarrageMessage("WebcastChatMessage: " +  AppUtils.getTimeString() + " " + info.getUser().getNickname() + "：" + info.getContent());
                        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager 发送直播间评论内容: " + info.getUser().getNickname() + "：" + info.getContent());
                    }
                }
            }
            // Any frame that decoded, even one with no messages, counts as activity and pushes the
            // watchdog another 60 seconds out.
            mDYHandler.removeCallbacks(dyMessageDelayRunnable);
            mDYHandler.postDelayed(dyMessageDelayRunnable, messageReceiveDelay);
        } catch (IOException e) {
            e.printStackTrace();
            sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager processMessage error: " + e);
        }
    }

    /**
     * Handles reply rules pushed by the backend over MQTT. A message needs both ruleTalkingDtoList
     * and message keys, otherwise it is ignored.
     */
    private void processIMMessage(String msg) {
        Log.e("123", "AutoReplyNetworkManager mqtt get msg: 收到后台的消息 " + AppUtils.getTimeString() + " content: " + msg);
        sendAutoReplyOnlineInfoMessage("AutoReplyNetworkManager mqtt get msg: " + msg);
        // Non-JSON input is expected to yield null here and is then skipped.
        JSONObject json = JsonUtils.parseObject(msg);
        if (json != null) {
            try {
                if (json.containsKey("ruleTalkingDtoList") && json.containsKey("message")) {
                    // 一条带很多子内容的消息
                    json.getIntValue("id");
                    JSONArray list = json.getJSONArray("ruleTalkingDtoList");
                    String keyword = json.getString("matchWord");
                    // A missing matchWord becomes "" so every produced entry carries a non-null
                    // keyword.
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = "";
                    }
                    ArrayList<ReadAutoReplyInfo> nets = new ArrayList<>();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            String message = obj.getString("content");
                            String url = obj.getString("url");
                            String name = obj.getString("name");
                            ReadAutoReplyInfo info = new ReadAutoReplyInfo();
                            // The content text is preferred, and the name is used only when
                            // content is empty.
                            if (!TextUtils.isEmpty(message)) {
                                info.content = message;
                            } else {
                                info.content = name;
                            }
                            info.keyword = keyword;
                            // Absolute http or https URLs are kept as they are, non-empty relative
                            // paths get the media host prefix, and a missing or empty url leaves
                            // info.url unset.
                            if (url != null && url.startsWith("http")) {
                                info.url = url;
                            } else if (!TextUtils.isEmpty(url)) {
                                info.url = "https://media.example" + url;
                            }
                            nets.add(info);
                        }
                    }
                    // Empty rule lists are not delivered, so the callback always receives at least
                    // one entry.
                    if (nets.size() > 0) {
                        callback.onAutoReplyInfo(nets);
                    }
                }
            } catch (Exception e) {
                Log.e("123", "AutoReplyNetworkManager 消息解析异常: " + e);
            }
        }
    }

    /**
     * Builds a new MQTT client each time the subscribe call succeeds; a still-connected previous
     * client is released first.
     */
    private void mqttConnect() {
        if (mqttClient != null && mqttClient.isConnected()) {
            mqttClient.release();
        }
        // Authenticates with the user's token and live id; the default address is passed to
        // ApiConfig.mqttUrl.
        mqttClient = new AutoReplyMQTTClient(mContext, ApiConfig.mqttUrl("ws://autoreply.example:6083/mqtt"), AppUtils.getUserInfo().token, mLiveId, new MQTTCallback() {
            @Override
            public void onConnectComplete() {
                // Reaching the stream waits for MQTT, so comments have a channel to the backend as
                // soon as they arrive.
                Log.e("123", "AutoReplyNetworkManager onMQTTConnectComplete");
                // 开始连接抖音看看
                dyConnect();
            }

            @Override
            public void onMessage(String msg) {
                processIMMessage(msg);
            }

            @Override
            public void onConnectFail(String msg) {
                // A failed MQTT connection only logs; no subscribe or connect retry is scheduled
                // from here.
                Log.e("123", "AutoReplyNetworkManager mqtt连接失败:" + msg);
            }
        });

        // connect() is asynchronous; dyConnect runs from onConnectComplete.
        mqttClient.connect();
    }

    /**
     * 启动一个服务
     */
    public void start(int liveId, String liveName, String sessionId, String remoteUrl) {
        // A second start() while running is ignored, keeping the first room's settings.
        if (mWorking) {
            Log.e("123", "自动回复的服务已经在工作了");
            return;
        }

        // Resets retry state left from a previous session so it does not carry over.
        dyRetryDelay = PING_INTERVAL;
        httpRequestCount = 0;
        dyConnectMode = 0;
        mWorking = true;
        this.mLiveId = liveId;
        this.mLiveName = liveName;
        this.mSessionId = sessionId;
        this.mRemoteUrl = remoteUrl;
        // Normalises the room URL to decide the plan: a query string and one trailing slash are
        // cut, then the last path segment is checked.
        if (!TextUtils.isEmpty(remoteUrl)) {
            try {
                String url = mRemoteUrl;
                // 抖音主播喜欢加一些各种各样的东西，我手起刀落全给他剁了
                int qindex = url.indexOf("?");
                // A '?' at index 0 is not treated as a query; for ".../123456?x=1" the text before
                // '?' is ".../123456".
                if (qindex > 0 && qindex < mRemoteUrl.length()) {
                    url = mRemoteUrl.substring(0, qindex);
                    Log.e("123", "start 发现问号，切掉: " + url);
                }
                // Only one trailing slash is removed, so ".../abc/" becomes ".../abc".
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                    Log.e("123", "start 发现最后是/，切掉: " + url);
                }
                qindex = url.lastIndexOf("/");
                if (qindex > 0 && qindex < url.length()) {
                    String end = url.substring(qindex + 1);
                    Log.e("123", "start 发现最后一个/，切掉: " + end);
                    // A numeric last segment such as "123456" keeps plan A; anything else, such as
                    // "abcXYZ", is treated as a short link and goes straight to plan B. mRemoteUrl
                    // itself is not changed.
                    if (!end.matches("[0-9]+")) {
                        // 短链直接走B方案，请求后台去
                        dyConnectMode = 1;
                        Log.e("123", "----------- 是短链过来的，给他直接请求B方案");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The subscribe response arrives asynchronously, which lets the handler below be created
        // before any stream retry needs it.
        autoReplySubscribe();
        // One scheduler thread runs the heartbeat; the submitted task hands over to availableJob,
        // which then reschedules itself every 5 seconds.
        if (executor == null) {
            // 开启循环任务
            executor = Executors.newScheduledThreadPool(1);
            executor.submit(() -> {
                Log.e("123", "start available job...");
                //执行任务
                if (!executor.isShutdown()) executor.execute(availableJob);
            });
        }
        // Pending stream retries tied to an earlier handler are cancelled before a new handler
        // replaces it.
        if (mDYHandler != null) {
            mDYHandler.removeCallbacks(dyRetryRunnable);
        }
        mDYHandler = new Handler();
    }
    /**
     * 销毁
     */
    public void release() {
        stop();
    }
    /**
     * mWorking is cleared first so in-flight callbacks see the stopped state and schedule nothing
     * new.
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
        // shutdownNow cancels the pending heartbeat; availableJob also checks executor and
        // mWorking before rescheduling.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // All three kinds of delayed work are cancelled so no reconnect or watchdog fires after
        // stop.
        if (mDYHandler != null) {
            mDYHandler.removeCallbacks(dyRetryRunnable);
            mDYHandler.removeCallbacks(dyMessageDelayRunnable);
            mDYHandler.removeCallbacks(subscribeRetryRunnable);
        }
        // The socket field is not cleared, so a later start() reuses the reference until
        // dyWsConnect replaces it.
        if (douyinWebSocket != null) {
            douyinWebSocket.destroy();
        }
    }
    /**
     * Heartbeat: while MQTT is connected, reports socket state, room URL, plan, attempt count and
     * retry delay, then reschedules itself every PING_INTERVAL while the session is working.
     */
    public Runnable availableJob = new Runnable() {
        @Override
        public void run() {
            if (mqttClient != null && mqttClient.isConnected()) {
                // 发送在线信息给后台
                String wsState = "抖音状态检查WebSocket state: " + (douyinWebSocket != null && douyinWebSocket.isOpen());
                String connectInfo = " 直播间地址: " + mRemoteUrl + " http连接方案: " + dyConnectMode + " 重连次数: " + httpRequestCount + " 重连延时: " + dyRetryDelay;
                String content = wsState + connectInfo;
                sendAutoReplyOnlineInfoMessage(content);
            }
            // 循环执行
            if (executor != null && mWorking) executor.schedule(this, PING_INTERVAL, TimeUnit.MILLISECONDS);
        }
    };

    /**
     * 发送一条直播间评论给后台
     */
    public void sendLiveMessage(String topic, String content) {
        // Comments are dropped with a log line while MQTT is down; nothing is queued.
        if (mqttClient != null && mqttClient.isConnected()) {
            JSONObject json = new JSONObject();
            json.put("type", 1);
            json.put("appName", "douyin");
            json.put("botType", "pc");
            json.put("isMatcher", true);
            json.put("liveId", ""+mLiveId);
            json.put("sessionId", ""+mSessionId);
            json.put("room", topic);
            JSONArray array = new JSONArray();
            array.add(content);
            // The message field is an array even for a single comment.
            json.put("message", array);
            // Published on the topic from the subscribe response, which is set before mqttConnect
            // runs.
            mqttClient.sendTopicMessage(mRemoteTopic, json.toJSONString());
            Log.e("123", "AutoReplyNetworkManager 发送直播间评论 topic: " + mRemoteTopic + " content: " + json.toJSONString());
        } else {
            Log.e("123", "AutoReplyNetworkManager sendLiveMessage 忽略，mqtt未链接");
        }
    }

    /**
     * 发送一条直播还在运行中的信息给后台
     */
    public void sendAutoReplyOnlineInfoMessage(String s) {
        // All diagnostics are discarded while stopped, and also before MQTT connects, so early
        // plan A and plan B messages only reach the log when Log calls exist beside them.
        if (!mWorking) {
            return;
        }
        if (mqttClient != null && mqttClient.isConnected()) {
            String phone = AppUtils.getUserInfo().phone;
            int liveId = mLiveId;
            final JSONObject json = new JSONObject();
            try {
                json.put("payload", s);
                json.put("phone", phone);
                json.put("liveId", liveId);
                long nowtime = System.currentTimeMillis();
                // The pattern yields a 17-digit string down to milliseconds, sent alongside the
                // raw epoch milliseconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String sendTimeFormat = format.format(new Date(nowtime));
                json.put("sendTime", nowtime);
                json.put("sendTimeFormat", sendTimeFormat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent on the client's status channel keyed by the user's phone.
            mqttClient.sendAutoReplyOnlineInfoMessage(phone, json.toJSONString());
        }
    }

}
