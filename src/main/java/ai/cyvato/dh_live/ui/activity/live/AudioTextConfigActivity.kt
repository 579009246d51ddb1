/*
 * Walks the user through configuring a live session in four screens: script text, synthesized
 * voice, auto-reply rules, then display settings. The server save is triggered from the edit and
 * voice steps, and the request methods below pass fromMethod on to callback classes. Each step
 * method resets the chat list, adds its prompt bubbles, swaps a single custom view into
 * layout_operate and sets currentStep (0 to 3). backStep reads currentStep to return one screen.
 * All steps read and write the same LiveDetailBean, taken from the app context and handed back to
 * it by end before LiveActivity starts. The voice view's playback is driven from outside through
 * the notify methods and the lifecycle hooks.
 */
package ai.cyvato.dh_live.ui.activity.live

import app.reply.SessionAdapter
import app.analytics.AppUtils
import app.live.callback.CreateOrUpdateLiveCallback
import app.live.callback.RemoveTextRelationCallback
import app.live.callback.DisplayViewCallback
import app.live.callback.BatchRuleSaveCallback
import app.live.callback.TextSpeechSaveCallback
import app.live.callback.AudioUploadListener
import app.live.dialog.MessageDialog
import app.live.dialog.ProgressDialog
import app.live.detail.DubListFragment
import app.ui.decor.anchor.TrialStartRunnable
import app.display.UploadManager
import app.cache.ApiConfig
import app.cache.ToastUtil
import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.gpt.session.SessionChatBot
import ai.cyvato.dh_live.bean.gpt.session.SessionCommonLabel
import ai.cyvato.dh_live.bean.live.LiveAnchor
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity
import ai.cyvato.dh_live.ui.view.gpt.AudioLiveDisplayView
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import ai.cyvato.dh_live.ui.view.gpt.AudioTextEditView
import ai.cyvato.dh_live.ui.view.gpt.AutoReplyCardView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest

/**
 * Its own onClick is registered only on the back arrow; each step view reports user actions
 * through a listener object created inline in its step method.
 */
class AudioTextConfigActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the chat-style prompt bubbles shown above the current step view.
     */
    private var chatAdapter: SessionAdapter? = null

    /**
     * Set in buildStep, which runs from a post in onCreate; reading it before that, for example
     * from a result launcher, throws UninitializedPropertyAccessException.
     */
    internal lateinit var mConfig: LiveDetailBean
    /**
     * 0 is edit, 1 voice, 2 auto-reply, 3 display; only the four step methods write it.
     */
    var currentStep = 0

    /**
     * Each of these views is recreated whenever its step is shown and stays referenced after
     * another step removes it from the layout, which is why the notify methods check
     * isAttachedToWindow.
     */
    var audioTextEditView: AudioTextEditView? = null
    var audioAutoReplyCardView: AutoReplyCardView? = null
    var audioTextAnchorDubView: AudioTextAnchorDubView? = null
    var audioLiveDisplayView: AudioLiveDisplayView? = null

    var autoReplyInfo: AutoReplyInfo? = null // 回复内容
    var uploadProgressDialog: ProgressDialog? = null
    internal var loadingDialog: MessageDialog? = null // 加载
    /**
     * Request codes compared in permissionsGet to decide which picker to open.
     */
    val requestPermissionMedia = 2
    internal val requestPermissionAutoReply = 3


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_text_config)

        val backBtn = findViewById<ImageView>(R.id.iv_back)
        backBtn.setOnClickListener(::onClick)

        chatAdapter = SessionAdapter(mContext)
        val rvList = findViewById<RecyclerView>(R.id.rv_chat)
        rvList.adapter = chatAdapter

        // Replaces the default add and remove animations with slide-in and slide-out view
        // animations on each item.
        val animator = object : DefaultItemAnimator() {
            override fun animateAdd(holder: RecyclerView.ViewHolder?): Boolean {
                holder?.itemView?.apply {
                    startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right_content))
                }
                return true
            }

            override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
                holder?.itemView?.apply {
                    startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left_content))
                }
                return true
            }
        }
        findViewById<RecyclerView>(R.id.rv_chat).itemAnimator = animator

        // Posted so the first step is built after onCreate returns and the list is attached;
        // mConfig stays uninitialized until then.
        findViewById<RecyclerView>(R.id.rv_chat).post {
            buildStep()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                backStep()
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Handles back on key release and returns true so the default back handling, which would
        // close the screen, does not run; backStep decides instead.
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> { // 键盘回退键
                backStep()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 返回上一步，第一步时关闭页面
     */
    fun backStep() {
        // Drops everything queued on messageHandler so delayed work from the step being left
        // cannot fire on the previous one.
        messageHandler.removeCallbacksAndMessages(null)
        // Each case opens the step before the current one: currentStep 2 (auto-reply) leads to
        // showDubStep, which sets it to 1; on the first step the screen closes.
        when (currentStep) {
            0 -> { finish() }
            1 -> { showEditStep() }
            2 -> { showDubStep() }
            3 -> { showAutoReplyStep() }
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Skips the call when no input connection is active; a null currentFocus passes a null
        // window token.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 读取正在编辑的直播配置并进入编辑步骤
     */
    private fun buildStep() {
        // Takes the live detail currently being edited from the app context; every step below
        // changes this same object.
        mConfig = LiveApp.getAppContext().editLiveDetail
        showEditStep()
    }

    /**
     * 编辑步骤
     */
    fun showEditStep() {
        currentStep = 0
        // The old prompts are cleared and the adapter refreshed before this step's label is added,
        // so the list never mixes steps.
        chatAdapter?.run { messages.clear(); notifyDataSetChanged() }

        chatAdapter?.addSession(SessionCommonLabel(getString(R.string.edit_talk_input)), true)

        val operateLayout = findViewById<RelativeLayout>(R.id.layout_operate)
        // removeAllViews detaches the previous step's view, so layout_operate holds one step view
        // at a time.
        operateLayout.removeAllViews()
        audioTextEditView = AudioTextEditView(
            mContext,
            mConfig,
            object : AudioTextEditView.EditActionListener {
                override fun onEditAction() {
                    hideKeyboard()
                }

                // editEnd true moves on to the voice step; false saves the current config at once
                // through createOrUpdate(false), which skips the confirmation check.
                override fun onPlayRequested(editEnd: Boolean) {
                    if (editEnd) {
                        audioTextEditView?.visibility = View.GONE
                        showDubStep()
                    } else {
                        createOrUpdate(false)
                    }
                }
            })

        operateLayout.addView(
            audioTextEditView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        operateLayout.requestLayout()

        val animRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right_content)
        audioTextEditView?.startAnimation(animRight)
    }

    /**
     * 选择数字人声音步骤
     */
    fun showDubStep() {
        currentStep = 1
        chatAdapter?.run { messages.clear(); notifyDataSetChanged() }

        chatAdapter?.addSession(SessionCommonLabel(getString(R.string.select_anchor_dub_label)), true)
        chatAdapter?.addSession(SessionChatBot(getString(R.string.select_anchor_dub_intro)), true)

        val anchor = mConfig.anchor
        // A preselected voice is rebuilt from the saved anchor only when both rolePepole and
        // roleTtsName are non-empty; otherwise the view opens with no selection.
        val anchorDub: AnchorDubBean? = if (anchor != null
            && !TextUtils.isEmpty(anchor.rolePepole)
            && !TextUtils.isEmpty(anchor.roleTtsName)) {
            AnchorDubBean().apply {
                // Numeric fields are parsed as Float and then truncated, so "12.7" becomes 12; an
                // unparseable rolePoint falls back to 10, while the other fields keep the
                // AnchorDubBean defaults when parsing fails.
                ttsSource = try {
                    anchor.rolePoint.toFloat().toInt()
                } catch (e: Exception) {
                    10
                }
                ttsSpeaker = anchor.rolePepole
                try {
                    speed = anchor.roleSpeed.toFloat().toInt()
                } catch (e: Exception) {
                }
                try {
                    volume = anchor.roleVoice.toFloat().toInt()
                } catch (e: Exception) {
                }
                try {
                    intonation = anchor.roleIntonation.toFloat().toInt()
                } catch (e: Exception) {
                }
                try {
                    emotion = anchor.anchorF0upKey.toFloat().toInt()
                } catch (e: Exception) {
                }
                name = anchor.roleTtsName
                userCategory = anchor.roleGender
            }
        } else {
            null
        }

        val operateLayout = findViewById<RelativeLayout>(R.id.layout_operate)
        operateLayout.removeAllViews()
        audioTextAnchorDubView = AudioTextAnchorDubView(
            mContext,
            anchorDub,
            mConfig.textList,
            object : AudioTextAnchorDubView.AnchorDubListener {
                override fun onSearchToggled() {
                    hideKeyboard()
                }

                override fun onSearchFocused(view: View?) {
                    // view!! throws if the listener reports focus without a view.
                    showKeyboard(view!!)
                }

                override fun onAnchorSelected(isNext: Boolean, anchorDub: AnchorDubBean?) {
                    // Throws NullPointerException if a selection is reported without a bean.
                    anchorDub!!
                    // A fresh LiveAnchor replaces the old one, so fields not copied here, such as
                    // liveRole, take LiveAnchor's defaults; only a positive existing id is carried
                    // over.
                    val anchor = LiveAnchor()
                    if (mConfig.anchor?.id?: 0 > 0) {
                        anchor.id = mConfig.anchor?.id?: 0
                    }
                    anchor.rolePoint = anchorDub.ttsSource
                    anchor.rolePepole = anchorDub.ttsSpeaker
                    anchor.roleSpeed = anchorDub.speed
                    anchor.roleVoice = anchorDub.volume
                    anchor.roleIntonation = anchorDub.intonation
                    anchor.roleTtsName = anchorDub.name
                    anchor.anchorF0upKey = anchorDub.emotion
                    anchor.roleGender = anchorDub.userCategory
                    // ttsCategory is always set equal to roleGender.
                    anchor.ttsCategory = anchor.roleGender
                    mConfig.anchor = anchor

                    // isNext moves on to the auto-reply step; otherwise the config is saved at
                    // once with the check skipped.
                    if (isNext) {
                        audioTextAnchorDubView?.visibility = View.GONE
                        showAutoReplyStep()
                    } else {
                        createOrUpdate(false)
                    }
                }
            })

        operateLayout.addView(
            audioTextAnchorDubView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        operateLayout.requestLayout()

        val animRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right_content)
        audioTextAnchorDubView?.startAnimation(animRight)
    }

    /**
     * 互动配置步骤
     */
    fun showAutoReplyStep() {
        currentStep = 2
        chatAdapter?.run { messages.clear(); notifyDataSetChanged() }

        chatAdapter?.addSession(SessionCommonLabel(getString(R.string.auto_reply_label)), true)

        val operateLayout = findViewById<RelativeLayout>(R.id.layout_operate)
        operateLayout.removeAllViews()
        audioAutoReplyCardView = AutoReplyCardView(
            mContext, mConfig.autoReplyList,
            object : AutoReplyCardView.ReplyListener {
                override fun onDismiss() {
                    hideKeyboard()
                }

                // Interval and list are written back only when the card reports a change; the
                // display step opens either way.
                override fun onSave(modified: Boolean, replyInterval: Int, autoReplyList: ArrayList<AutoReplyInfo>) {
                    hideKeyboard()
                    if (modified) {
                        mConfig.replyInterval = replyInterval
                        mConfig.autoReplyList = autoReplyList
                    }
                    audioAutoReplyCardView?.visibility = View.GONE
                    stepDisplay()
                }
            }, mConfig.replyInterval)

        operateLayout.addView(
            audioAutoReplyCardView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        operateLayout.requestLayout()

        val animRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right_content)
        audioAutoReplyCardView?.startAnimation(animRight)
    }

    /**
     * 设置背景步骤
     */
    private fun stepDisplay() {
        currentStep = 3
        chatAdapter?.run { messages.clear(); notifyDataSetChanged() }

        chatAdapter?.addSession(SessionCommonLabel(getString(R.string.display_config_label)), true)
        chatAdapter?.addSession(SessionChatBot(getString(R.string.display_config_intro)), true)

        val operateLayout = findViewById<RelativeLayout>(R.id.layout_operate)
        operateLayout.removeAllViews()
        // The view is built on the DisplayInfo from mConfig.getDisplayInfo and reports through
        // DisplayViewCallback, which is given this activity.
        audioLiveDisplayView = AudioLiveDisplayView(
            mContext,
            mConfig.getDisplayInfo(mContext),
            DisplayViewCallback(this)
        )

        operateLayout.addView(
            audioLiveDisplayView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        operateLayout.requestLayout()

        val animRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right_content)
        audioLiveDisplayView?.startAnimation(animRight)
    }

    /**
     * 数字人播报保存
     */
    internal fun createOrUpdate(fromMethod: Boolean) {
        // The readiness check runs only when fromMethod is true. Saves made with false from the edit
        // and voice steps go straight to the request.
        if (fromMethod && !AppUtils.isConfirmed(mContext)) {
            // Shown instead of saving when the caller asked for the check and AppUtils.isConfirmed
            // returns false.
            showConfirmDialog()
        } else {
            // Any earlier loading dialog is dismissed before the reference is replaced, so none is
            // left on screen without a handle.
            loadingDialog?.dismiss()
            loadingDialog = MessageDialog(mContext, null, false).apply {
                message = "保存中"
                centered = true
            }
            loadingDialog?.show()

            val url: String = ApiConfig.CREATE_UPDATE_LIVE
            val jb = JSONObject()
            // id is sent only when positive; a config without one goes out without the field.
            if (mConfig.id > 0) {
                jb["id"] = mConfig.id
            }
            jb["liveType"] = mConfig.liveType
            // liveinfoStatus is always sent as 2.
            jb["liveinfoStatus"] = 2
            if (!TextUtils.isEmpty(mConfig.liveName)) {
                jb["liveName"] = mConfig.liveName
            } else {
                // An empty name is replaced by "直播_" plus AppUtils.getTimeString(), and the
                // generated name is stored in mConfig so later saves send the same one.
                val liveName = "直播_" + AppUtils.getTimeString()
                Log.e("123", "先创建一个直播间: $liveName")
                mConfig.liveName = liveName
                jb["liveName"] = liveName
            }
            // replyInterval is omitted when it is zero or negative.
            if (mConfig.replyInterval > 0) {
                jb["replyInterval"] = mConfig.replyInterval
            }
            jb["liveFrame"] = mConfig.liveFrame
            jb["playOrder"] = mConfig.playOrder
            val anchor = mConfig.anchor
            if (anchor != null) {
                val anchorJson = JSONObject()
                // Same rule as for the live itself: the anchor id is included only when above 0.
                if (mConfig.anchor?.id?: 0 > 0) {
                    anchorJson["id"] = mConfig.anchor?.id
                }
                anchorJson["liveRole"] = anchor.liveRole
                anchorJson["rolePoint"] = anchor.rolePoint
                anchorJson["rolePepole"] = anchor.rolePepole
                anchorJson["roleSpeed"] = anchor.roleSpeed
                anchorJson["roleVoice"] = anchor.roleVoice
                anchorJson["roleIntonation"] = anchor.roleIntonation
                anchorJson["roleTtsName"] = anchor.roleTtsName
                anchorJson["anchorF0upKey"] = anchor.anchorF0upKey
                anchorJson["roleGender"] = anchor.roleGender
                anchorJson["ttsCategory"] = anchor.ttsCategory
                jb["anchor"] = anchorJson
            }

            // For liveFrame 1 the display RTMP URL goes inside liveConfig, which is serialized
            // first, so the body carries it as a string field rather than a nested object.
            if (mConfig.liveFrame == 1) {
                val liveConfig = JSONObject().apply {
                    put("displayRtmp", mConfig.getDisplayInfo(mContext).rtmpUrl)
                }
                jb["liveConfig"] = liveConfig.toJSONString()
            }

            val strBody: String = jb.toJSONString()
            Log.e("123", "CREATE_UPDATE_LIVE info: url: $url body: $strBody")
            // The response goes to CreateOrUpdateLiveCallback together with fromMethod, and the
            // request is tagged with this activity.
            PostRequest<JSONObject?>(url)
                .tag(this)
                .upJson(strBody)
                .execute(CreateOrUpdateLiveCallback(this, fromMethod))
        }
    }

    /**
     * 删除直播间已关联的文本内容
     */
    internal fun deleteOldMaterial(fromMethod: Boolean) {
        // The live id is appended straight to the endpoint path, so the request addresses the live
        // identified by mConfig.id.
        val url = ApiConfig.REMOVE_ALL_TEXT_RELATION + mConfig.id
        Log.e("123", "REMOVE_ALL_TEXT_RELATION info: url: $url")
        GetRequest<JSONObject?>(url)
            .tag(this)
            .execute(RemoveTextRelationCallback(this, fromMethod))
    }

    /**
     * 保存自动回复规则，关键词按中文逗号拆分后以 | 连接
     */
    internal fun submitAutoReply(fromMethod: Boolean) {
        Log.e("123", "别着急，我先存一下自动回复相关的数据")
        val array = JSONArray()
        if (mConfig.autoReplyList.size > 0) {
            for (item in mConfig.autoReplyList) {
                val jb = JSONObject()
                // Spaces are stripped, then the text is split on the full-width comma only and
                // rejoined with |. For example, "你好 ，价格" becomes "你好|价格", while an ASCII comma
                // stays inside a keyword. The result is also written back to item.expressionValue.
                val expressionValue = item.content.replace(" ", "").split("，").joinToString("|")
                item.expressionValue = expressionValue
                Log.e("123", "expressionValue: $expressionValue")
                jb["expressionValue"] = expressionValue
                jb["liveId"] = mConfig.id
                jb["expressionType"] = 4
                jb["useStatus"] = true
                val talkingList = JSONArray()
                for (audio in item.audioList) {
                    val talking = JSONObject()
                    // For liveType 1 or 2 each reply is sent as text (ruletalkingType 1 with
                    // content); any other type sends an audio reply with duration, name and url
                    // (ruletalkingType 2).
                    if (mConfig.liveType == 1 || mConfig.liveType == 2) {
                        talking["ruletalkingType"] = 1
                        talking["content"] = audio.text
                    } else {
                        talking["ruletalkingType"] = 2
                        talking["duration"] = audio.duration
                        talking["name"] = audio.name
                        talking["url"] = audio.url
                    }
                    talking["talkingName"] = "default_group"
                    talkingList.add(talking)
                }
                jb["ruleTalkingDtoList"] = talkingList
                array.add(jb)
            }
        }
        Log.e("123", "打印看个表达式: $array")
        // With an empty autoReplyList the body is "[]" and the request is still sent.
        val url = ApiConfig.BATCH_ADD_RULE_TALKINGS + mConfig.id
        val strBody: String = array.toJSONString()
        Log.e("123", "BATCH_ADD_RULE_TALKINGS info: url: $url body: $strBody")
        PostRequest<JSONObject>(url)
            .tag(this)
            .upJson(strBody)
            .execute(BatchRuleSaveCallback(this, fromMethod))
    }

    /**
     * 保存文本内容
     */
    internal fun submitMaterial(fromMethod: Boolean) {
        val url = ApiConfig.POST_CREATE_OR_UPDATE_TEXT_SPEECH
        val array = JSONArray()
        // One entry per string in textList, each tied to mConfig.id; an empty list posts "[]".
        for (text in mConfig.textList) {
            val jb = JSONObject()
            jb["liveId"] = mConfig.id
            jb["textName"] = ""
            jb["textContext"] = text
            array.add(jb)
        }
        Log.e("123", "POST_CREATE_OR_UPDATE_TEXT_SPEECH info: url: $url body: $array")
        PostRequest<JSONObject>(url)
            .tag(this)
            .upJson(array.toJSONString())
            .execute(TextSpeechSaveCallback(this, fromMethod))
    }

    /**
     * 关闭页面，需要时进入直播
     */
    internal fun end(fromMethod: Boolean) {
        // finish only schedules the close, so startActivity below still runs from this activity;
        // mConfig is put back in the app context before LiveActivity opens.
        finish()
        if (fromMethod) {
            LiveApp.getAppContext().editLiveDetail = mConfig
            startActivity(Intent(mContext, LiveActivity::class.java))
        }
    }

    private fun upload(items: List<MediaInfo>) {
        // A dialog from an earlier upload is closed before a new one is created.
        if (uploadProgressDialog?.isShowing == true) {
            uploadProgressDialog?.dismiss()
        }
        uploadProgressDialog = ProgressDialog(mContext)
        uploadProgressDialog?.show()
        // Upload progress and results go to AudioUploadListener, which receives this activity.
        UploadManager().upload(mContext, items, AudioUploadListener(this))
    }

    override fun permissionsGet(isGet: Boolean, requestCode: Int) {
        super.permissionsGet(isGet, requestCode)
        if (isGet) {
            if (requestCode == requestPermissionMedia) {
                val intent = Intent(mContext, MediaSelectActivity::class.java)
                // Opens MediaSelectActivity; its result arrives in permissionLauncher.
                intent.putExtra("mediaType", 2)
                permissionLauncher.launch(intent, null)
            } else if (requestCode == requestPermissionAutoReply) {
                val intent = Intent(mContext, AudioSelectActivity::class.java)
                // Limits the audio picker to 50 * 1024 * 1024 = 52,428,800 bytes and 60 * 60 *
                // 1000 = 3,600,000 ms, one hour; the result arrives in audioPermissionLauncher.
                intent.putExtra("key_limit_max_file_size", 50 * 1024 * 1024L)
                intent.putExtra("key_limit_max_duration", 60 * 60 * 1000L)
                audioPermissionLauncher.launch(intent, null)
            }
        } else {
            // A denial for either request code shows the same storage-permission toast.
            ToastUtil.showText("设置需要读取存储权限")
        }
    }

    fun showKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing when the input method manager reports no active connection.
        if (imm.isActive) {
            imm.showSoftInput(view, 0)
        }
    }

    /**
     * Registered as a property initializer, during construction, which the Activity Result API
     * requires before the activity is started.
     */
    var permissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picker leaves its selection in the app context's mediaInfos. It is appended
                // to the display video list and the background adapter is refreshed, so mConfig
                // must already be initialized.
                val list = LiveApp.getAppContext().mediaInfos
                mConfig.getDisplayInfo(mContext).videoList?.addAll(list)
                audioLiveDisplayView?.mediaBgAdapter?.notifyDataSetChanged()
            }
        })
    private var audioPermissionLauncher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Audio chosen in the picker, read from the app context's mediaInfos, is uploaded
                // right away.
                val list = LiveApp.getAppContext().mediaInfos
                upload(list)
            }
        })

    override fun onResume() {
        super.onResume()
        // Clears the stop and pause flags set in onPause so the voice view can play again.
        audioTextAnchorDubView?.apply {
            configDialog?.stopRequested = false
            mPause = false
        }
        audioAutoReplyCardView?.apply {

        }
    }

    override fun onPause() {
        super.onPause()
        // Inside apply, this and findViewById refer to the dub view. Preview stops, the config
        // dialog is asked to stop and mPause is set. TrialStartRunnable with the view is then
        // posted on its layout_try_play container.
        audioTextAnchorDubView?.apply {
            stopPreview()
            configDialog?.requestStop()
            mPause = true
            findViewById<LinearLayout>(R.id.layout_try_play).post(TrialStartRunnable(this))
        }
        audioAutoReplyCardView?.apply {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the saving dialog so it does not outlive the activity window.
        loadingDialog?.dismiss()
    }

    /**
     * view模式，暂停播放
     */
    fun notifyDubPause() {
        audioTextAnchorDubView?.apply {
            // return leaves notifyDubPause itself because apply is inline; a detached view means
            // another step has replaced it.
            if (!isAttachedToWindow) {
                return
            }
            stopPreview()
        }
    }

    /**
     * view模式，通知改变视图选音状态
     */
    fun notifyDubSelect(bean: AnchorDubBean, paused: Boolean = false) {
        audioTextAnchorDubView?.apply {
            if (!isAttachedToWindow) {
                return
            }
            try {
                // An audition already playing is paused first; a failure there is only logged and
                // the selection still proceeds.
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                }
            } catch (e: Exception) {
                Log.e("123", "view select 暂停试听出现异常: $e")
            }

            // playing is the inverse of paused, and the label shows the new choice before any
            // audio loads.
            selectedBean = bean
            selectedBean?.playing = !paused
            val tvAnchorDub: TextView = findViewById(R.id.tv_current_dub)
            tvAnchorDub.text = bean.name

            val fragmentManager = mContext.supportFragmentManager
            // Every DubListFragment2 currently attached is updated, so all lists show the same
            // selection and paused state.
            for (fragment in fragmentManager.fragments) {
                if (fragment is app.live.detail.DubListFragment2) {
                    fragment.updateSelection(bean, paused)
                }
            }

            // Only an unpaused selection loads the audition URL; prepareAsync returns at once and
            // preparation completes later, and any exception here stops the preview.
            if (!paused) {
                try {
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(bean.ttsAudition)
                    mediaPlayer?.prepareAsync()
                } catch (e: Exception) {
                    Log.e("123", "试听出现异常: $e")
                    stopPreview()
                }
            }
        }
    }

    fun supplementSelectInfo(bean: AnchorDubBean) {
        // Same attachment guard as the other notify methods.
        audioTextAnchorDubView?.apply {
            if (!isAttachedToWindow) {
                return
            }

            // Copies catalog and purchase fields from bean into the existing selection, keeping
            // its playing flag and voice settings; with no selection only the label changes.
            selectedBean?.apply {
                name = bean.name
                userCategory = bean.userCategory
                f0upKeyFlag = bean.f0upKeyFlag
                isFree = bean.isFree
                hasBought = bean.hasBought
                originalPrice = bean.originalPrice
                discountPrice = bean.discountPrice
                open = bean.open
                live_tts_model_switch_id = bean.live_tts_model_switch_id
            }

            val tvAnchorDub: TextView = findViewById(R.id.tv_current_dub)
            tvAnchorDub.text = bean.name
        }
    }
}
