/*
 * Shows a full-width dialog, anchored to the bottom of the screen, for picking an anchor's dub
 * voice, with four pages of DubListFragment2 in a ViewPager2 that a DubTabAdapter row switches
 * between. The dialog keeps the current pick in mSelect and one shared MediaPlayer for auditions.
 * selectDub and stopPlayback push the selection and playing state out to every DubListFragment2
 * found in the host activity's fragment manager. Searching sets searchKey, and applySearch then
 * makes each list fragment reload. While the dialog is shown it is registered with EventBus, a
 * "refresh" update re-runs the search, and dismiss unregisters it and releases the player.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.callback.EventBus
import app.callback.UpdateListener
import app.reply.DubTabAdapter
import app.live.detail.DubListFragment2
import app.common.base.text.util.StringUtils
import kotlinx.android.synthetic.main.dialog_anchor_dub.*

/**
 * 主播配音弹框
 */
class AnchorDubDialog(
    val mContext: BaseActivity,
    var mAnchorDubBean: AnchorDubBean?,
    val callback: Callback?
) : Dialog(mContext), UpdateListener<Any> {
    var mTabAdapter: DubTabAdapter? = null
    // Current pick. It starts as mAnchorDubBean in onCreate and is replaced by selectDub, and
    // DubClickListener reads it for confirm and settings.
    var mSelect: AnchorDubBean? = null
    // Settings dialog opened by DubClickListener; it is kept so that a showing one is dismissed
    // before a new one opens.
    var mDialog: DubSettingsDialog? = null
    // Single audition player, created in onCreate and released in dismiss; selectDub resets and
    // reuses it for each sample.
    var mediaPlayer: MediaPlayer? = null
    // Order progress dialog set by DubClickListener; a previous one is dismissed before it is
    // replaced.
    var loadingDialog: MessageDialog? = null
    // Committed search text, changed only on Enter, on cancel or on a refresh event, not on each
    // keystroke. New pages get it as their "searchKey" argument.
    var searchKey = ""

    // Host hooks: onDubChosen gets a free or already bought dub on confirm, onSearchFieldShown
    // gets the search field when the search row opens, and onSearchToggled fires on Enter and on
    // cancel.
    interface Callback {
        fun onDubChosen(dub: AnchorDubBean)
        fun onSearchFieldShown(searchField: View)
        fun onSearchToggled()
    }

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        if (window != null) {
            // Hides both the status and navigation bars; with this behavior a swipe brings them
            // back only for a short time.
            val windowInsetsControllerCompat = WindowCompat.getInsetsController(
                window, window.decorView
            )
            if (windowInsetsControllerCompat != null) {
                windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.statusBars())
                windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.navigationBars())
                windowInsetsControllerCompat.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        //设置屏幕常亮
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.let {
                it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // The view is inflated with no parent, so its root layout params are not applied; onCreate
        // sets the window to full width and wrap-content height instead.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_dub, null)
        setContentView(view)
    }

    // The dialog is dismissed first, then the player is stopped, reset and released. An exception
    // from the player is caught so that the EventBus removal below still runs.
    override fun dismiss() {
        super.dismiss()
        Log.e("123", "audio text edit anchor dub dialog dismiss")
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    stop()
                    reset()
                }
            }
            mediaPlayer?.release()
        } catch (e: Exception) {
        }
        // Pairs with the add in show; without it, a dismissed dialog would keep getting "refresh"
        // updates.
        EventBus.getInstance().listeners.remove(this)
    }

    /**
     * 显示dialog
     */
    override fun show() {
        val window = window
        //在show之前设置窗口不可获取焦点，在show之后设置沉浸式并撤销该标志，避免弹出dialog时退出沉浸式
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        EventBus.getInstance().listeners.add(this)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    // Sets up the bottom window, wires all clicks and the search field, builds the four pages and
    // the tab row, and creates the audition player.
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        Log.e("123", "看到原来的mAnchorDubBean: $mAnchorDubBean")
        //确定
        tv_sure.setOnClickListener(DubClickListener(0, this))
        //设置
        iv_volume_control.setOnClickListener(
            DubClickListener(1, this)
        )
        //搜索
        tv_search.setOnClickListener(DubClickListener(2, this))
        //取消搜索
        tv_search_cancel.setOnClickListener(DubClickListener(3, this))
        //设置搜索
        et_search.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the ACTION_DOWN of Enter commits, so one key press gives one reload, not
                // two; returning false lets the field still handle the key.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    callback?.onSearchToggled()
                    searchKey = StringUtils.textOf(et_search, "et_search")
                    applySearch(this, searchKey)
                }
            }
            false
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The label shows the committed searchKey rather than the live text, and falls back to
            // the search string while nothing is committed.
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(searchKey)) {
                    tv_search.text = searchKey
                } else {
                    tv_search.text = mContext.getString(R.string.search)
                }
            }
        })
        // Tab labels in page order (all, male, female, custom); each index here is the position
        // passed to that page.
        val tabList = ArrayList<String>()
        tabList.add("全部")
        tabList.add("男声")
        tabList.add("女声")
        tabList.add("定制")
        // This is the same object as the caller's bean, so the playing flag and updateCurrentDub
        // write through to it.
        mSelect = mAnchorDubBean
        mTabAdapter =
            DubTabAdapter(mContext, tabList, object : DubTabAdapter.TabSelectListener {
                override fun onTabSelected(position: Int) {
                    vp_dub.setCurrentItem(position)
                }
            })
        rv_tab.adapter = mTabAdapter
        // Pages are added to the activity's fragment manager, which is how applySearch, selectDub
        // and stopPlayback find them later. Each page gets its index, searchKey and mSelect only
        // when it is created; after that, changes reach it only through those methods.
        vp_dub.adapter = object : FragmentStateAdapter(mContext.supportFragmentManager, mContext.lifecycle) {
            override fun createFragment(position: Int): Fragment {
                val fragment = DubListFragment2()
                val bundle = Bundle()
                bundle.putInt("position", position)
                bundle.putString("searchKey", searchKey)
                bundle.putSerializable("select", mSelect)
                fragment.arguments = bundle
                return fragment
            }
            override fun getItemCount(): Int = 4
        }
        // Keeps the tab row in step with the pager by redrawing the whole list with the new
        // selectedIndex.
        vp_dub.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mTabAdapter?.run {
                    selectedIndex = position
                    notifyDataSetChanged()
                }
            }
        })
        // Swiping is off, so pages change only through tab taps. A limit of 3 keeps all four pages
        // alive, so each one gets the broadcast updates.
        vp_dub.isUserInputEnabled = false
        vp_dub.offscreenPageLimit = 3
        vp_dub.setCurrentItem(0, false)
        mAnchorDubBean?.let {
            tv_current_dub.text = it.name
        }
        mediaPlayer = MediaPlayer().apply {
            setVolume(1f, 1f)
        }
        mediaPlayer?.setOnPreparedListener { //开始播放;这里的start方法，一定要延迟到这里的onPrepare方法中执行。
            Log.e("123", "开始试听")
            mediaPlayer?.start()
        }
        // A finished sample takes the same reset path as a manual stop, which clears every list's
        // playing state.
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener{
            override fun onCompletion(p0: MediaPlayer) {
                Log.e("123","试听结束")
                stopPlayback()
            }

        })

    }

    // Clears the pick's playing flag, has each list fragment reset its rows, then pauses the
    // player if it is playing. A pause error is only logged. It is called on completion, when
    // settings open and when a sample fails to start.
    fun stopPlayback(){
        mSelect?.playing = false
        val fmList = mContext.supportFragmentManager.fragments
        for (fragment in fmList) {
            if (fragment is DubListFragment2) {
                fragment.resetPlaying()
            }
        }
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        }catch (e:Exception){
            StringUtils.logError("dialog pause 暂停试听出现异常: ", e, "123")
        }
    }

    //刷新userselect
    fun selectDub(select: AnchorDubBean, playing:Boolean){
        // playing is the item's state before the tap: the bean's flag is set to its inverse, and a
        // sample starts only when it was false. Example: tapping an idle item (playing=false)
        // pauses any sample, marks the item true, loads its ttsAudition and plays it once
        // prepared. Tapping it again (playing=true) only pauses it and marks it false.
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        }catch (e:Exception){
            StringUtils.logError("dialog select 暂停试听出现异常: ", e, "123")
        }
        mSelect = select
        select.playing = !playing
        tv_current_dub.text = select.name
        Log.e("123", "refreshSelect: $select")
        val fmList = mContext.supportFragmentManager.fragments
        for (fragment in fmList) {
            if (fragment is DubListFragment2) {
                // Fragments get the new pick together with its state before the tap, so they can
                // redraw their rows.
                fragment.updateSelection(select,playing)
            }
        }
        if (!playing){
            try {
                // Reset returns a player that was used before to the idle state that setDataSource
                // needs; prepareAsync returns at once, and the prepared listener starts playback.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(select.ttsAudition)
                mediaPlayer?.prepareAsync()
            } catch (e:Exception){
                StringUtils.logError("试听出现异常: ", e, "123")
                stopPlayback()
            }
        }
    }

    // Copies the edited fields into mSelect one by one and keeps mSelect as the same object, so
    // its playing flag and ttsAudition are untouched. If mSelect is null, only the label changes.
    fun updateCurrentDub(anchorDubBean: AnchorDubBean){
        mSelect?.name = anchorDubBean.name
        mSelect?.userCategory = anchorDubBean.userCategory
        mSelect?.f0upKeyFlag = anchorDubBean.f0upKeyFlag
        mSelect?.ttsIntroduction = anchorDubBean.ttsIntroduction
        mSelect?.isFree = anchorDubBean.isFree
        mSelect?.hasBought = anchorDubBean.hasBought
        mSelect?.originalPrice = anchorDubBean.originalPrice
        mSelect?.discountPrice = anchorDubBean.discountPrice
        mSelect?.open = anchorDubBean.open
        mSelect?.live_tts_model_switch_id = anchorDubBean.live_tts_model_switch_id

        tv_current_dub.text = anchorDubBean.name
    }

    // Only the id "refresh" acts. Posting to vp_dub runs the re-read and reload on the UI thread
    // after pending view work.
    override fun update(id: String, obj: Any?) {
        Log.e("123", "收到支付更新的通知")
        if (id == "refresh") {
            vp_dub.post {
                searchKey = StringUtils.textOf(et_search, "et_search")
                applySearch(this, searchKey)
            }
        }
    }

    companion object {
        /**
         * Sets the key on every DubListFragment2 in the activity and makes each one reload,
         * whichever page is showing.
         */
        fun applySearch(dialog: AnchorDubDialog,searchKey:String){
            val fmList = dialog.mContext.supportFragmentManager.fragments
            for (fragment in fmList) {
                if (fragment is DubListFragment2) {
                    fragment.searchKey = searchKey
                    fragment.loadDubList()
                }
            }
        }
    }
}
