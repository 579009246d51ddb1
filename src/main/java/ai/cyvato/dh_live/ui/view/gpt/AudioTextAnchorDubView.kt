/*
 * Shows a picker for the anchor's dubbing voice, with four tabbed, searchable lists, a trial clip
 * of the script and save or confirm actions. `init` inflates the layout and routes each button to
 * `ButtonClickListener` by an action code. It also builds the tab strip and a `ViewPager2` of
 * `DubListFragment2` pages, creates two `MediaPlayer`s and registers with `EventBus`. The trial
 * button sends a TTS request whose callback gets this view, and the shared prepared and completion
 * listeners branch on which player fired. Save and confirm go through `generateOrder`, which
 * either posts an order request or hands the bean straight to `mListener`. Detaching releases both
 * players and unregisters from `EventBus`, undoing what `init` set up.
 */
package ai.cyvato.dh_live.ui.view.gpt

import app.reply.DubTabAdapter
import app.live.dialog.MessageDialog
import app.live.dialog.DubSettingsDialog
import app.live.detail.DubListFragment2
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.callback.EventBus
import app.callback.UpdateListener
import app.ui.decor.anchor.OrderCallback
import app.ui.decor.anchor.TrialPlayRunnable
import app.ui.decor.anchor.TrialStartRunnable
import app.ui.decor.anchor.TtsCallback
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.PostRequest
import kotlinx.android.synthetic.main.module_view_gpt_anchor_dub.view.*

class AudioTextAnchorDubView(var mContext: BaseActivity, var mAnchorDubBean: AnchorDubBean?, var mTextList: List<String>, var mListener: AnchorDubListener)
    : ConstraintLayout(mContext), UpdateListener<Any> {
    // The last committed search text, set only on Enter, on cancel or on a "refresh" event.
    // `createFragment` reads it, so a page created later starts with the current filter.
    var searchKey = ""
    // Starts as the constructor's bean and is assigned before the pager adapter is set, so pages
    // built by `createFragment` receive it as "select". The trial request, the settings dialog and
    // `generateOrder` all read it.
    var selectedBean: AnchorDubBean? = null
    private var tabAdapter:DubTabAdapter?=null
    var configDialog:DubSettingsDialog?=null
    var mLoadingDialog: MessageDialog?=null
    // A tap on the trial button clears this flag. If it is true when `mediaPlayer2` finishes
    // preparing, `startTrialPlayback` is posted instead of starting playback.
    var mPause = false
    var mediaPlayer: MediaPlayer? = null
    var mediaPlayer2: MediaPlayer? = null


    // Each player is stopped only if it is playing and then released in every case. The `try`
    // blocks swallow errors, so a failure on the first player still lets the second release and
    // the `EventBus` removal run.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            }
            mediaPlayer?.release()
        } catch (e: Exception) {
        }

        Log.e("123", "GPTAnchorDubView 准备释放资源")

        try {
            if (mediaPlayer2 != null && mediaPlayer2!!.isPlaying) {
                mediaPlayer2?.stop()
            }
            mediaPlayer2?.release()
        } catch (e: Exception) {
        }

        // Pairs with the `add` at the end of `init`, so the bus no longer calls `update` on a
        // detached view.
        EventBus.getInstance().listeners.remove(this)
    }

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.module_view_gpt_anchor_dub, this, true)

        //操作事件，搜索，确认等
        view.tv_first_save.setOnClickListener(ButtonClickListener(1,this))
        view.tv_sure.setOnClickListener(ButtonClickListener(2,this))
        view.iv_volume_control.setOnClickListener(ButtonClickListener(3,this))
        view.tv_search.setOnClickListener(ButtonClickListener(4,this))
        view.tv_search_cancel.setOnClickListener(ButtonClickListener(5,this))
        // Enter is delivered as both a down and an up event, so acting only on `ACTION_DOWN` runs
        // the search once per press. Returning false lets the key event continue to default
        // handling.
        view.et_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    mListener.onSearchToggled()
                    searchKey = view.et_search.text.toString()

                    refreshFragmentSearch(this, searchKey)
                }
            }
            return@setOnKeyListener false
        }
        view.et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
               // The label shows `searchKey`, not the text being typed, so while the user edits it
               // keeps showing the last committed search until Enter or cancel changes
               // `searchKey`.
               if(!TextUtils.isEmpty(searchKey)){
                   view.tv_search.text = searchKey
               }else{
                   view.tv_search.text = mContext.getString(R.string.str_search)
               }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        // The order of these four labels matches pager positions 0 to 3, which each fragment
        // receives as "position". `getItemCount` must stay in step with this list's size.
        val tabs = ArrayList<String>()
        tabs.add("全部")
        tabs.add("男声")
        tabs.add("女声")
        tabs.add("定制")

        selectedBean = mAnchorDubBean
        // Tab taps move the pager, and `onPageSelected` writes the page back into `selectedIndex`,
        // which keeps the tab highlight and the page in sync whichever side changes.
        tabAdapter = DubTabAdapter(mContext,tabs,object : DubTabAdapter.TabSelectListener{
            override fun onTabSelected(position: Int) {
                view.vp_dub.setCurrentItem(position)
            }
        })
        view.rv_tab.setAdapter(tabAdapter)

        //设置viewpager
        view.vp_dub.adapter = object :FragmentStateAdapter(mContext.supportFragmentManager,mContext.lifecycle){
            override fun createFragment(position: Int): Fragment {
                val fragment = DubListFragment2()
                val bundle = Bundle()
                bundle.putInt("position",position)
                bundle.putString("searchKey",searchKey)
                bundle.putSerializable("select", selectedBean)
                fragment.arguments = bundle
                return fragment
            }

            override fun getItemCount(): Int {
                return 4
            }

        }
        view.vp_dub.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                val adapter = tabAdapter
                if (adapter != null) {
                    adapter.selectedIndex = position
                    adapter.notifyDataSetChanged()
                }

            }
        })
        // With swiping off, pages change only through tab taps or `setCurrentItem`.
        view.vp_dub.isUserInputEnabled = false
        // A limit of 3 keeps all four pages alive, so refreshFragmentSearch() and stopPreview()
        // reach every DubListFragment2.
        view.vp_dub.offscreenPageLimit = 3
        view.vp_dub.setCurrentItem(0,false)

        //初始化选中的主播
        if(mAnchorDubBean!=null){
            view.tv_current_dub.text = mAnchorDubBean!!.name
        }

        //初始化播放器
        mediaPlayer = MediaPlayer().apply {
            setVolume(1f,1f)
        }
        mediaPlayer?.setOnPreparedListener(PreparedListener(0,this))
        mediaPlayer?.setOnCompletionListener(CompletionListener(0,this))

        mediaPlayer2 = MediaPlayer().apply {
            setVolume(1f,1f)
        }
        mediaPlayer2?.setOnPreparedListener(PreparedListener(1,this))
        mediaPlayer2?.setOnCompletionListener(CompletionListener(1,this))


        // The label shows only the first script's text up to the first "。", so "A。B。" shows "A".
        // The TTS request still sends the whole of `mTextList[0]`.
        if(mTextList.isNotEmpty()){
            val showText = mTextList[0]
            val lastIndex=  showText.split("。")
            view.tv_try_script_content.text = if(lastIndex.isNotEmpty())  lastIndex[0] else showText
        }
        view.layout_try_play.setOnClickListener(ButtonClickListener(0,this))
        EventBus.getInstance().listeners.add(this)
    }


    // Action codes come from `init`: 0 for the trial play area, 1 for `tv_first_save`, 2 for
    // `tv_sure`, 3 for the volume icon, 4 for opening search and 5 for cancelling it.
    class ButtonClickListener(val action:Int,val owner:AudioTextAnchorDubView):View.OnClickListener{
        override fun onClick(v: View?) {

            when(action){
                0->{
                    //试听
                    owner.mPause = false
                    // While `mediaPlayer2` is playing, a tap posts `startTrialPlayback` instead of
                    // requesting new audio.
                    if (owner.mediaPlayer2 != null && owner.mediaPlayer2!!.isPlaying) {
                        startTrialPlayback(owner)
                    } else {
                        //开启loading
                        if(owner.selectedBean!=null && owner.mTextList.isNotEmpty()){
                            owner.layout_try_play.isEnabled = false
                            owner.layout_try_play.setBackgroundResource(R.drawable.shape_e8f2ff_8dp)
                            owner.tv_try_play.setTextColor(owner.mContext.getResources().getColor(R.color.color_2072ff))
                            owner.tv_try_play.setText(R.string.str_creating_audio)
                            owner.iv_try_play.setImageResource(R.mipmap.audio_loading)
                            var animation = AnimationUtils.loadAnimation(owner.mContext, R.anim.loading_rotate)
                            var lin = LinearInterpolator()
                            animation.setInterpolator(lin)
                            owner.iv_try_play.startAnimation(animation)


                            val obj = JSONObject()
                            obj.put("md5Sum", "")
                            obj.put("upload", false)

                            // Values map from the bean as follows: `intonation` goes to pitch,
                            // `volume` to volume, `speed` to `speedRate` and `ttsSpeaker`
                            // unchanged. The bean's `ttsSource` becomes the outer
                            // `engineTypeCode`.
                            var customSpeech = JSONObject()
                            customSpeech.put("text", owner.mTextList[0])
                            customSpeech.put("eightK", false)
                            customSpeech.put("pitch", owner.selectedBean?.intonation)
                            customSpeech.put("volume", owner.selectedBean?.volume)
                            customSpeech.put("f0upKey", 0)
                            customSpeech.put("speedRate", owner.selectedBean?.speed)
                            customSpeech.put("samplerate", "16000")
                            customSpeech.put("ttsSpeaker", owner.selectedBean?.ttsSpeaker)
                            customSpeech.put("neuralEngine", false)
                            obj.put("customTTSReq", customSpeech)
                            obj.put("engineTypeCode", owner.selectedBean?.ttsSource)
                            Log.e("123", "tts sync postbody: ${obj}")
                            val request: PostRequest<JSONObject> = PostRequest<JSONObject>(ApiConfig.TTS_SYNC_URL)
                            request.tag("GPTConfigVolumeDialog")
                            request.upJson(obj.toJSONString())
                            // `TtsCallback` receives the view itself, so it can reach the players
                            // and the trial button.
                            request.execute(TtsCallback(owner))
                        }


                    }

                }
                1->{
                    owner.generateOrder(false)
                }
                2->{
                    //确定
                    owner.generateOrder(true)
                }
                3->{
                    //点击配置音量
                    val bean = owner.selectedBean
                    if(bean!=null){
                        //停止试听
                        owner.stopPreview()

                        // An open dialog is dismissed before a new one is built for the current
                        // bean, so two never stack.
                        if(owner.configDialog!=null && owner.configDialog!!.isShowing){
                            owner.configDialog!!.dismiss()
                        }
                        owner.configDialog = DubSettingsDialog(owner.mContext,bean,false)
                        owner.configDialog?.show()

                    }
                }
                4->{
                    // Swaps the current-voice row for the search row, focuses the field and passes
                    // it to `mListener`.
                    owner.layout_search.visibility = View.VISIBLE
                    owner.layout_current_info.visibility = View.INVISIBLE
                    owner.et_search.requestFocus()
                    owner.et_search.requestFocusFromTouch()
                    owner.mListener.onSearchFocused(owner.et_search)
                }
                5->{
                    // Clearing the field fires `afterTextChanged` while `searchKey` still holds
                    // the old key, which is why the label is reset explicitly on the next line.
                    // `searchKey` is then read from the now-empty field, so the lists reload
                    // unfiltered.
                    owner.et_search.setText("")
                    owner.tv_search.text =  owner.mContext.getString(R.string.str_search)
                    owner.layout_search.visibility = View.INVISIBLE
                    owner.layout_current_info.visibility = View.VISIBLE
                    owner.tv_search_cancel.requestFocus()
                    owner.tv_search_cancel.requestFocusFromTouch()

                    owner.mListener.onSearchToggled()
                    owner.searchKey = owner.et_search.text.toString()
                    refreshFragmentSearch(owner, owner.searchKey)
                }


            }
        }

    }

    companion object{
        /**
         * `post` queues the runnable on the UI thread to run after the current callback returns.
         */
        fun startTrialPlayback(view:AudioTextAnchorDubView){
            view.layout_try_play.post(
                TrialStartRunnable(
                    view
                )
            )

        }
        /**
         * Walks every fragment in the activity's manager, so any DubListFragment2 hosted there is
         * reloaded with the key, not just the pages of this view.
         */
        fun refreshFragmentSearch(view:AudioTextAnchorDubView,key:String){
            val fragmentList = view.mContext.supportFragmentManager.fragments
            for(fragment in fragmentList){
                if(fragment is DubListFragment2){
                    // Each fragment gets the key before `loadDubList` runs, so the reload uses the
                    // new filter.
                    fragment.searchKey = key
                    fragment.loadDubList()
                }
            }
        }

    }


    // Player 0 starts as soon as it is prepared. Player 1 first checks `mPause`, and when it
    // starts it also posts a `TrialPlayRunnable`.
    class PreparedListener(val action:Int,val owner:AudioTextAnchorDubView):MediaPlayer.OnPreparedListener{
        override fun onPrepared(mp: MediaPlayer?) {


            when(action){
                0->{
                    Log.e("123", "开始试听")
                    if (owner.mediaPlayer != null) {
                        owner.mediaPlayer!!.start()
                    }
                }
                1->{
                    Log.e("123", "开始试听")
                    // A pause set while the clip was preparing is honoured here: instead of
                    // starting, `startTrialPlayback` is posted.
                    if(owner.mPause){
                        startTrialPlayback(owner)
                    }else {
                        if (owner.mediaPlayer2 != null) {
                            owner.mediaPlayer2!!.start()
                        }
                        owner.layout_try_play.post(
                            TrialPlayRunnable(
                                owner
                            )
                        )


                    }
                }

            }
        }

    }

    // When player 0 finishes, `stopPreview` clears the playing state. When player 1 finishes,
    // `startTrialPlayback` is posted.
    class CompletionListener(val action:Int,val owner:AudioTextAnchorDubView):MediaPlayer.OnCompletionListener{
        override fun onCompletion(mp: MediaPlayer?) {
            when(action){
                0->{
                    Log.e("123", "试听结束")
                    owner.stopPreview()
                }
                1->{
                    Log.e("123", "试听结束")
                    startTrialPlayback(owner)
                }
            }
        }

    }

    // Clears the selected bean's `playing` flag and calls `resetPlaying` on every
    // `DubListFragment2` in the activity's manager. It then pauses `mediaPlayer` but leaves
    // `mediaPlayer2` untouched. Errors from the player are logged, not thrown.
    fun stopPreview(){
        selectedBean?.playing = false
        val fragmentList = mContext.supportFragmentManager.fragments
        for(fragment in fragmentList){
            if(fragment is DubListFragment2){
                fragment.resetPlaying()
            }
        }
        //外层播放停止
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            Log.e("123", "view pause 暂停试听出现异常: ${e}")
        }
    }


    // A null bean only shows a toast. A bean with `isFree == 0` that is not yet bought triggers an
    // order request. Every other bean goes straight to `onAnchorSelected`, so `isFree` 1, or
    // `isFree` 0 with `hasBought` true, skips the order.
    fun generateOrder(toOnline:Boolean){
        if(selectedBean!=null){
            if(selectedBean!!.isFree==0 && !selectedBean!!.hasBought){
                //生成付费订单 再进行后续
                if(mLoadingDialog!=null){
                    mLoadingDialog!!.dismiss()
                }

                mLoadingDialog = MessageDialog(mContext, null, false)
                mLoadingDialog!!.message = "订单生成中"
                mLoadingDialog!!.show()


                val obj = HttpParams()
                // The order is keyed only by the bean's `live_tts_model_switch_id`.
                // `OrderCallback` receives this view and the bean, but not `toOnline`.
                obj.put("live_tts_model_switch_id", selectedBean!!.live_tts_model_switch_id)
                val url = ApiConfig.GENERATE_ORDER_URL

                Log.e("123", "generateOrder url: ${url}")
                val request: PostRequest<JSONObject> = PostRequest<JSONObject>(url)
                request.tag(this)
                request.params(obj)
                request.execute(OrderCallback(this, selectedBean!!))

            }else{
                //免费或已购买的主播 直接进行后续
                mListener.onAnchorSelected(toOnline,selectedBean!!)
            }
        }else{
            ToastUtil.showText("请选择一个主播配音")
        }
    }

    interface AnchorDubListener{
        fun onSearchToggled()
        fun onSearchFocused(editText: View?)
        fun onAnchorSelected(toOnline:Boolean,bean:AnchorDubBean?)
    }

    // Only the "refresh" type acts; any other type is only logged. The work is posted to `vp_dub`
    // so it runs on the UI thread. It re-reads the field, so text typed but not yet committed with
    // Enter becomes the new `searchKey`.
    override fun update(type: String?, data: Any?) {
        Log.e("123", "收到支付更新的通知")
        when(type){
            "refresh"->{
                vp_dub.post(object :Runnable{
                    override fun run() {
                        searchKey = et_search.text.toString()

                        refreshFragmentSearch(this@AudioTextAnchorDubView, searchKey)
                    }

                })
            }
        }
    }

}
