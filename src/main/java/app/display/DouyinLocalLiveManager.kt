/*
 * Tracks a Douyin live room and its product cards by running two polling loops on a private
 * HandlerThread, each polling again five seconds after its last response. statusPollTask fetches
 * the live status and room id into mLiveStatus and mRoomId, and cardPollTask reads them to build
 * its card-list query, parses the returned cards and merges unseen ones into mCardList. Both
 * requests carry cookie values from mSession and go through OkHttp's async queue, and every
 * callback path re-posts its own task while mRunning is true. stop clears mRunning and the card
 * list and drops pending tasks, and host receives card explanation results through PlaybackHost.
 */
package app.display

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.DYLocalLiveCardData
import ai.cyvato.dh_live.bean.live.DYLocalLiveCardInfo
import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo
import ai.cyvato.dh_live.service.LiveMediaPlaybackService
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 抖音本地直播管理
 */
class DouyinLocalLiveManager(
    val host: PlaybackHost
) {

    /**
     * Supplies the cookie values and the anchor user id for both requests; while it is null, each
     * template inserts the text "null" for those fields.
     */
    @JvmField var mSession: DYLocalLiveSessionInfo? = null

    /**
     * Checked at the start of each task, in both reschedule methods and in mergeNewCards; once it
     * is false, both loops end at their next step.
     */
    @JvmField var mRunning = false


    // 直播间状态，1：直播中
    private var mLiveStatus = 0
    // 然后拿到room id，再查询直播间的增加商品卡片
    @JvmField var mRoomId = ""
    /**
     * Copy-on-write, so other threads can iterate it while an OkHttp callback thread appends;
     * within this class entries are added only by mergeNewCards and removed only by the clear in
     * stop.
     */
    @JvmField val mCardList = CopyOnWriteArrayList<DYLocalLiveCardInfo>()

    /**
     * Bound to the looper of the thread started in init, so both tasks run there, and network
     * callbacks on OkHttp threads post back through it.
     */
    @JvmField var mHandler: Handler? = null

    /**
     * Posted Runnables bypass this callback, so it only sees plain Messages; returning false hands
     * them on to Handler.handleMessage, which the base Handler leaves empty.
     */
    companion object IgnoreMessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            return false
        }
    }

    /**
     * start must come before looper is read, because getLooper waits for the started thread to
     * create its Looper.
     */
    init {
        val thread = HandlerThread("DouyinLocalLiveManager")
        thread.start()
        mHandler = Handler(thread.looper, IgnoreMessageCallback)
    }

    /**
     * Removing first keeps at most one pending copy of the task, so a late callback cannot double
     * the poll rate; the next poll runs 5000 ms after a response arrives, not on a fixed clock.
     */
    private fun rescheduleStatusPoll() {
        mHandler?.removeCallbacks(statusPollTask)
        if (mRunning) {
            mHandler?.postDelayed(statusPollTask, 5 * 1000)
        }
    }
    /**
     * Deduplicates through contains, which uses DYLocalLiveCardInfo's equals, so whether a card
     * with changed fields counts as new depends on that equals. A card repeated within one
     * response is added once, because each add is visible to the next contains check, and cards
     * missing from later responses are never removed here.
     */
    private fun mergeNewCards(list : ArrayList<DYLocalLiveCardInfo>) {
        if (mRunning) {
            Log.e("123", "DouyinLocalLiveManager 解析到商品卡片列表，准备刷新^_^")
            list.forEach { item ->
                if (!mCardList.contains(item)) {
                    Log.e("123", "DouyinLocalLiveManager 发现新的卡片，添加进来 item: $item")
                    mCardList.add(item!!)
                }
            }
        }
    }

     /**
      * Runs on the handler thread and only issues the request; the reply is handled on an OkHttp
      * callback thread, and every outcome, success or failure, ends by rescheduling this task.
      */
     val statusPollTask = object : Runnable {
        override fun run() {
            if (!mRunning) {
                return
            }

            val headers = Headers.Builder()
            headers.add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36")
            // The same desktop browser User-Agent and session cookies are sent by both tasks.
            headers.add("Cookie", "sid_guard=${mSession?.sid_guard}; uid_tt=${mSession?.uid_tt}; uid_tt_ss=${mSession?.uid_tt_ss};")

            val url = "https://eos.douyin.com/data/life/live/status/"

            val request = Request.Builder().headers(headers.build()).url(url).build()
            val call = LiveApp.getOkHttpClient().newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("123", "DouyinLocalLiveManager 查询直播间状态网络异常: $e")
                    rescheduleStatusPoll()
                }

                override fun onResponse(call: Call, response: Response) {
                    val statusCode = response.code()
                    val body = response.body()
                    if ((statusCode != 200 && statusCode != 201) || body == null) {
                        Log.e("123", ">>> DouyinLocalLiveManager 查看直播间状态失败, 状态码: $statusCode")
                        response.close()
                        rescheduleStatusPoll()
                        return
                    }

                    try {
                        val bodyStr = body.string()
                        Log.e("123", "DouyinLocalLiveManager status bodyStr: $bodyStr")
                        val jsonObject = JSONObject(bodyStr)
                        val errCode = jsonObject.getInt("code")
                        val errMsg = jsonObject.getString("msg")
                        val dataJson = jsonObject.optJSONObject("data")
                        // A non-zero code or a missing data object leaves mLiveStatus and mRoomId
                        // at their previous values.
                        if (errCode == 0 && dataJson != null) {
                            val status = dataJson.getInt("status")
                            val room_id = dataJson.getString("room_id")
                            mLiveStatus = status

                            // Only status 1 (live) keeps the room id; e.g. status 1 with room_id
                            // "7001" stores "7001", while status 4 stores "0".
                            mRoomId = if (mLiveStatus == 1) room_id else "0"
                            Log.e(
                                "123",
                                "DouyinLocalLiveManager 直播间状态: " + "mLiveStatus: " + mLiveStatus + " mRoomId: " + mRoomId
                            )

                            rescheduleStatusPoll()
                        } else {
                            Log.e("123", ">>> DouyinLocalLiveManager 查看直播间状态失败, errCode: $errCode")
                            rescheduleStatusPoll()
                        }
                    } catch (e: Exception) {
                        // Catches read errors from string() as well as JSON errors, so every
                        // failure here still reschedules.
                        Log.e("123", ">>> DouyinLocalLiveManager 解析直播间状态json异常: $e")
                        rescheduleStatusPoll()
                    }
                }
            })
        }
    }

    /**
     * Before each query it publishes the current status, room id and card count through the two
     * auto-reply managers of the host's owner, so that report is sent on every poll, even when the
     * request then fails.
     */
    val cardPollTask = object : Runnable {
        override fun run() {
            if (!mRunning) {
                return
            }
            // host must be a LiveMediaPlaybackService.DouyinLocalLiveHost, or this cast throws on
            // the handler thread; the ?. calls below only guard owner and the two managers.
            val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = host as LiveMediaPlaybackService.DouyinLocalLiveHost
            val msg = "DouyinLocalLiveManager 本地直播状态 liveStatus${mLiveStatus} roomId: ${mRoomId} 卡片个数: ${mCardList.size}"
            dhLiveService?.owner?.dyAutoReplyManager?.sendAutoReplyOnlineInfoMessage(msg)
            dhLiveService?.owner?.videoNoAutoReplyManager?.sendAutoReplyOnlineInfoMessage(msg)

            val headers = Headers.Builder()
            headers.add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36")
            headers.add("Cookie", "sid_guard=${mSession?.sid_guard}; uid_tt=${mSession?.uid_tt}; uid_tt_ss=${mSession?.uid_tt_ss};")

            // Sends room_id 0 unless the last status reply had status 1 and a non-empty id; e.g.
            // mLiveStatus 1 with mRoomId "7001" gives room_id=7001, while before any status reply
            // (status 0, id "") it sends 0. anchor_id reads "null" when there is no session.
            val url = "https://eos.douyin.com/data/life/live/shelves/anchor/?agg_card_id=0&room_id=${if (mLiveStatus == 1 && !TextUtils.isEmpty(mRoomId)) mRoomId else "0"}&anchor_id=${mSession?.user_id_str}"

            // 请求头含会话 Cookie，不写入日志
            Log.e("123", "DouyinLocalLiveManager queryAggCard url: $url")

            val request = Request.Builder().headers(headers.build()).url(url).build()
            val call = LiveApp.getOkHttpClient().newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("123", "DouyinLocalLiveManager 查询直播间商品网络异常: $e")
                    rescheduleCardPoll()
                }

                override fun onResponse(call: Call, response: Response) {
                    val statusCode = response.code()
                    val body = response.body()
                    if ((statusCode != 200 && statusCode != 201) || body == null) {
                        Log.e("123", ">>> DouyinLocalLiveManager 查看直播间商品失败, 状态码: $statusCode")
                        response.close()
                        rescheduleCardPoll()
                        return
                    }

                    // The outer try makes a failed read or malformed JSON still reach
                    // rescheduleCardPoll, so the polling loop keeps going.
                    try {
                        val bodyStr = body.string()
                        Log.e("123", "DouyinLocalLiveManager AggCard bodyStr: $bodyStr")
                        // An empty body is treated as a skipped poll, not as a JSON error.
                        if (TextUtils.isEmpty(bodyStr)) {
                            Log.e("123", "DouyinLocalLiveManager bodyStr empty")
                            rescheduleCardPoll()
                            return
                        }
                        val jsonObject = JSONObject(bodyStr)
                        val errCode = jsonObject.getInt("status_code")
                        val errMsg = jsonObject.getString("status_msg")
                        if (errCode != 0) {
                            Log.e(
                                "123",
                                ">>> DouyinLocalLiveManager 查看直播间商品失败, status_code: ${errCode} status_msg： ${errMsg}"
                            )
                            rescheduleCardPoll()
                            return
                        }

                        // A reply without card_list is only logged and still rescheduled; if
                        // card_list is present but is not an array, getJSONArray throws and the
                        // outer catch handles it.
                        if (jsonObject.has("card_list")) {
                            val allItemList = ArrayList<DYLocalLiveCardInfo>()
                            val card_listJsonArr = jsonObject.getJSONArray("card_list")

                            if (card_listJsonArr != null && card_listJsonArr.length() > 0) {
                                val card_listCount = card_listJsonArr.length()
                                for (i in 0 until card_listCount) {
                                    // Each card is parsed in its own try, so one malformed entry
                                    // is dropped and the rest of the list is kept.
                                    try {
                                        val itemJsonObj = card_listJsonArr.getJSONObject(i)
                                        val item = DYLocalLiveCardInfo()
                                        item.card_id = itemJsonObj.optString("card_id", "")
                                        item.is_selected = itemJsonObj.optBoolean("is_selected")
                                        item.is_showing = itemJsonObj.optBoolean("is_showing")
                                        item.web_url = itemJsonObj.optString("web_url")
                                        item.component_id = itemJsonObj.optString("component_id")
                                        item.is_agg_card = itemJsonObj.optBoolean("is_agg_card")
                                        item.component_type = itemJsonObj.optInt("component_type")
                                        item.component_sub_type = itemJsonObj.optInt("component_sub_type")
                                        item.live_card_type = itemJsonObj.optInt("live_card_type")
                                        // card_data holds JSON encoded as a string, so it is
                                        // parsed a second time; an empty value leaves
                                        // item.card_data unset.
                                        val card_data = itemJsonObj.optString("card_data")
                                        if (!TextUtils.isEmpty(card_data)) {
                                            val cardDataObj = JSONObject(card_data)
                                            val dharmaCard = DYLocalLiveCardData()
                                            dharmaCard.account_id = cardDataObj.optString("account_id")
                                            dharmaCard.actual_amount = cardDataObj.optString("actual_amount")
                                            dharmaCard.actual_amount_num = cardDataObj.optInt("actual_amount_num")
                                            // brand is optional; without it, brand_id and
                                            // brand_name keep DYLocalLiveCardData's defaults.
                                            val brandObj = cardDataObj.optJSONObject("brand")
                                            if (brandObj != null) {
                                                dharmaCard.brand_id = brandObj.optString("brand_id")
                                                dharmaCard.brand_name =  brandObj.optString("brand_name")
                                            }
                                            dharmaCard.card_type = cardDataObj.optInt("card_type")
                                            dharmaCard.category_id = cardDataObj.optString("category_id")
                                            dharmaCard.groupon_id = cardDataObj.optString("groupon_id")
                                            dharmaCard.groupon_status = cardDataObj.optInt("groupon_status")
                                            // Collects the web_url of each image_info entry in
                                            // order; an entry without web_url adds an empty
                                            // string.
                                            val imageInfoArr  = cardDataObj.optJSONArray("image_info")
                                            if (imageInfoArr != null) {
                                                val imageInfoArrSize  = imageInfoArr.length()
                                                for (i in 0 until imageInfoArrSize) {
                                                    val infoObj = imageInfoArr.getJSONObject(i)
                                                    val imageUrl : String = infoObj.optString("web_url")
                                                    dharmaCard.imageUrlList.add(imageUrl)
                                                }
                                            }
                                            dharmaCard.origin_amount = cardDataObj.optString("origin_amount")
                                            dharmaCard.origin_amount_num = cardDataObj.optInt("origin_amount_num")
                                            dharmaCard.source = cardDataObj.optString("source")
                                            dharmaCard.source_type = cardDataObj.optInt("source_type")

                                            item.card_data = dharmaCard
                                        }
                                        val msg = "DouyinLocalLiveManager 发现卡片: $item"
                                        Log.e("123", msg)
                                        allItemList.add(item)
                                    } catch (e: Exception) {
                                        Log.e("123", "》》》》》》》》》》》》DouyinLocalLiveManager  卡片JSON解析异常了: $e")
                                    }
                                }
                            }

                            // An empty or fully malformed card list skips the merge, and the cards
                            // already held stay either way.
                            if (allItemList.size > 0) {
                                mergeNewCards(allItemList)
                            }
                        } else {
                            Log.e("123", "DouyinLocalLiveManager 查询到商品列表为空")
                        }
                        rescheduleCardPoll()
                    } catch (e: Exception) {
                        Log.e("123", ">>> DouyinLocalLiveManager 解析卡片列表json异常: $e")
                        rescheduleCardPoll()
                    }
                }
            })
        }
    }
    /**
     * Uses the same remove-then-post pattern as rescheduleStatusPoll; called while mRunning is
     * true, it schedules a card poll 5000 ms later.
     */
    fun rescheduleCardPoll() {
        mHandler?.removeCallbacks(cardPollTask)
        if (mRunning) {
            mHandler?.postDelayed(cardPollTask, 5 * 1000)
        }
    }

    /**
     * mRunning is cleared first, so callbacks of requests still in flight that check it afterwards
     * neither repost their task nor merge cards into the cleared list.
     */
    fun stop() {
        mRunning = false
        mCardList.clear()
        mHandler?.removeCallbacks(cardPollTask)
        mHandler?.removeCallbacks(statusPollTask)
    }

    /**
     * Receives the outcome of each card explanation request from CardExplainCallback: ok true
     * comes with an empty msg, and ok false with a readable cause.
     */
    interface PlaybackHost {
        fun onCardExplainResult(roomId: String, cardId: String, productId: String, ok: Boolean, msg: String)
    }

}
