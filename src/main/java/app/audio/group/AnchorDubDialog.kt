/*
 * Shows a screen for picking and previewing a voice for a live anchor, pre-filled from the given
 * anchor's role fields. Four tabs drive a pager of four DubListFragment pages. TabSelectCallback
 * and PageChangeListener keep the tab highlight and the page in step. A search key typed here is
 * pushed to every page through refreshSearch. One MediaPlayer is created in onViewCreated, started
 * by PlayerPreparedListener, paused by pausePlayback and released in onDestroy. EventBus "refresh"
 * notifications re-send the current search text so the lists reload.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.bean.live.ExtendStyle
import ai.cyvato.dh_live.bean.live.LiveAnchor
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnKeyListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callback.UpdateListener
import app.callback.EventBus
import app.reply.DubTabAdapter
import app.live.dialog.DubSettingsDialog
import app.live.dialog.MessageDialog
import app.live.detail.BaseFragment
import app.live.detail.DubListFragment
import unnamed.ClickHandler

/**
 * 主播声音编辑,预览
 */
class AnchorDubDialog(
    var anchor: LiveAnchor?,
    var autoPlay: Boolean,
    var listener: AnchorSelectListener?
) : BaseFragment(), UpdateListener<Any> {
    // The fragment manager restores a fragment through a constructor without arguments; the host
    // activity's onCreate then replaces it with one built from the room.
    constructor() : this(null, false, null)

    /**
     * Shared with PageChangeListener, which moves its highlight when the page changes.
     */
    var tabAdapter: DubTabAdapter? = null
    /**
     * Created fresh in each onViewCreated, and its prepared listener starts it. Set to volume 0 or
     * 1 by the volume toggle.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Dismissed by OrderGenerateCallback on both success and error.
     */
    var loadingDialog: MessageDialog? = null

    /** 说话人  */
    var dubBean: AnchorDubBean? = null

    /** 主播昵称  */
    var anchorName: String? = null

    /** 扩展风格  */
    var extendStyle: ExtendStyle? = null

    /**
     * Current filter text. DubPagerAdapter copies it into each new page's arguments, and pages
     * that already exist get it through refreshSearch.
     */
    var searchKey = ""

    /**
     * Told to stop in onPause, and its stopRequested is cleared in onResume.
     */
    var playbackController: DubSettingsDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_dub_pick_guide_group, container, false)
    }

    /**
     * Stops and resets the preview player only if it is playing, but always releases it. Errors
     * are ignored so this teardown still reaches the listener removal, which undoes the add at the
     * end of onViewCreated().
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("123", "gpt edit anchor dub dialog dismiss")
        try {
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            }
            mediaPlayer?.release()
        } catch (e: java.lang.Exception) {
        }
        EventBus.getInstance().listeners.remove(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the preview, then asks playbackController to stop. onResume() sets stopRequested back to
        // false.
        pausePlayback()
        playbackController?.requestStop()
    }

    override fun onResume() {
        super.onResume()
        playbackController?.stopRequested = false
    }

    /**
     * Resets the play flag on the selected voice and on every bean of every list page, then
     * redraws those lists so none shows as playing. Only then does it pause the player. Player
     * errors, such as calling it in an invalid state, are logged and not thrown, so callers like
     * onPause and PlayCompletionListener continue.
     */
    fun pausePlayback() {
        dubBean?.playing = false
        val fragments: List<Fragment> = childFragmentManager.fragments
        for (i in fragments.indices) {
            if (fragments[i] is DubListFragment) {
                val dubFragment = fragments[i] as DubListFragment
                Log.e("123", "refreshPause")
                for (bean in dubFragment.dubList) {
                    bean.playing = false
                }
                dubFragment.adapter?.notifyDataSetChanged()
            }
        }
        try {
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            Log.e("123", "dialog pause 暂停试听出现异常: $e")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(tag, "onViewCreated")
        // dubBean is built only when the anchor has both a speaker and a voice name. Otherwise it
        // stays null, no current voice is shown, and the pages receive a null selection.
        if (anchor != null) {
            if (!TextUtils.isEmpty(anchor!!.rolePepole) && !TextUtils.isEmpty(anchor!!.roleTtsName)) {
                dubBean = AnchorDubBean()
                try {
                    // If the conversion throws, the source falls back to 10. For speed, volume,
                    // intonation and emotion below, a throw leaves whatever value AnchorDubBean
                    // starts with.
                    dubBean!!.ttsSource = anchor!!.rolePoint.toInt()
                } catch (e: java.lang.Exception) {
                    dubBean?.ttsSource = 10
                }
                dubBean?.ttsSpeaker = anchor!!.rolePepole
                try {
                    dubBean?.speed =
                        anchor!!.roleSpeed.toInt()
                } catch (e: java.lang.Exception) {
                }
                try {
                    dubBean?.volume =
                        anchor!!.roleVoice.toInt()
                } catch (e: java.lang.Exception) {
                }
                try {
                    dubBean?.intonation =
                        anchor!!.roleIntonation.toInt()
                } catch (e: java.lang.Exception) {
                }
                try {
                    dubBean?.emotion =
                        anchor!!.anchorF0upKey.toInt()
                } catch (e: java.lang.Exception) {
                }
                dubBean?.name = anchor!!.roleTtsName
                dubBean?.userCategory = anchor!!.roleGender
            }
            if (!TextUtils.isEmpty(anchor?.roleStyleName)) {
                // The style is keyed by the anchor's id, or 0 when the id is missing.
                extendStyle = ExtendStyle(
                    anchor?.id ?: 0,
                    anchor?.roleStyleName
                )
            }
            if (!TextUtils.isEmpty(anchor?.roleNicename)) {
                anchorName = anchor?.roleNicename
            }
        }
        // The title text depends only on autoPlay.
        requireView().findViewById<TextView>(R.id.tv_title).text =
            if (autoPlay) "AI自动播" else "AI智播"
        requireView().findViewById<View>(R.id.iv_back)
            .setOnClickListener { view: View? -> requireActivity().onBackPressed() }
        // Next builds the anchor from the chosen voice, name and style, or orders a paid voice.
        requireView().findViewById<View>(R.id.tv_next).setOnClickListener(ClickHandler(1, this))
        requireView().findViewById<View>(R.id.iv_setting).setOnClickListener(ClickHandler(2, this))
        // A selected icon means muted: the volume is 0.0 on both channels when selected and 1.0
        // when not. The lambda reads mediaPlayer at click time, so it acts on the player created
        // further down.
        requireView().findViewById<View>(R.id.iv_volume_control)
            .setOnClickListener { v: View ->
                v.isSelected = !v.isSelected
                val volume = if (v.isSelected) 0.0f else 1.0f
                mediaPlayer?.setVolume(volume, volume)
            }
        // Swaps the current-info row for the search row, then focuses the field and asks for the
        // soft keyboard implicitly.
        requireView().findViewById<View>(R.id.btn_search)
            .setOnClickListener {
                requireView().findViewById<View>(R.id.layout_current_info).visibility = View.GONE
                requireView().findViewById<View>(R.id.layout_search).visibility =
                    View.VISIBLE
                requireView().findViewById<EditText>(R.id.et_search).setFocusable(true)
                requireView().findViewById<EditText>(R.id.et_search).setFocusableInTouchMode(true)
                requireView().findViewById<EditText>(R.id.et_search).requestFocus()
                val imm =
                    requireView().context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    requireView().findViewById<EditText>(R.id.et_search),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        // Clears the filter and sends "" to every list page, so each one shows its unfiltered list
        // again.
        requireView().findViewById<View>(R.id.tv_search_cancel)
            .setOnClickListener { view: View? ->
                requireView().findViewById<View>(R.id.layout_current_info).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_search).visibility =
                    View.GONE
                searchKey = ""
                for (fragment in childFragmentManager.fragments) {
                    if (fragment is DubListFragment) {
                        (fragment as DubListFragment).refreshSearch("")
                    }
                }
                requireView().findViewById<View>(R.id.layout_current_info).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_search).visibility =
                    View.GONE
            }
        requireView().findViewById<EditText>(R.id.et_search).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.et_search).text.toString()
                        )
                    ) return@setOnKeyListener true
                    //隐藏软键盘
                    val imm =
                        v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(
                            v.applicationWindowToken, 0
                        )
                    }
                    searchKey = requireView().findViewById<EditText>(R.id.et_search).text.toString()
                    for (fragment in childFragmentManager.fragments) {
                        if (fragment is DubListFragment) {
                            (fragment as DubListFragment).refreshSearch(searchKey)
                        }
                    }
                }
                return@setOnKeyListener false
            }
            false
        }
        requireView().findViewById<TextView>(R.id.tv_explain_style_content)
            .setOnClickListener(StyleClickListener(this))
        // On Enter key-down with empty text, the event is consumed and nothing else happens. With
        // text, the keyboard is hidden, the text becomes searchKey, and every list page is
        // refreshed with it. Returning false still lets the field handle the key itself.
        requireView().findViewById<EditText>(R.id.et_search).setOnKeyListener(
            object : OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(R.id.et_search).text.toString()
                                )
                            ) return true
                            //隐藏软键盘
                            val imm =
                                v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            if (imm.isActive) {
                                imm.hideSoftInputFromWindow(
                                    v.applicationWindowToken, 0
                                )
                            }
                            searchKey = requireView().findViewById<EditText>(R.id.et_search).text.toString()
                            for (fragment in childFragmentManager.fragments) {
                                if (fragment is DubListFragment) {
                                    (fragment as DubListFragment).refreshSearch(
                                        searchKey
                                    )
                                }
                            }
                        }
                        return false
                    }
                    return false
                }
            })
        // Four labels, matching DubPagerAdapter's item count of four. A tab's index is the page
        // index that TabSelectCallback passes to the pager.
        var tabList = ArrayList<String>()
        tabList.add("全部")
        tabList.add("男声")
        tabList.add("女声")
        tabList.add("定制")
        tabAdapter = DubTabAdapter(mContext, tabList, TabSelectCallback(this))
        requireView().findViewById<RecyclerView>(R.id.rv_tab).adapter = tabAdapter
        requireView().findViewById<ViewPager2>(R.id.vp_dub).adapter =
            DubPagerAdapter(this, childFragmentManager, lifecycle)
        requireView().findViewById<ViewPager2>(R.id.vp_dub)
            .registerOnPageChangeCallback(PageChangeListener(this))
        // Swiping is off, so pages change only by tapping a tab.
        requireView().findViewById<ViewPager2>(R.id.vp_dub).isUserInputEnabled = false
        // With four pages, a limit of 3 keeps all of them created. This lets loops over childFragmentManager.fragments
        // reach every list page.
        requireView().findViewById<ViewPager2>(R.id.vp_dub).offscreenPageLimit = 3
        requireView().findViewById<ViewPager2>(R.id.vp_dub)
            .setCurrentItem(0, false)
        // The view can be created again on the same instance. Releasing first means a player from
        // an earlier view is not left allocated when it is replaced.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setVolume(1.0f, 1.0f)
        // No prepare call appears here. Whatever prepares the player gets auto-start from this
        // listener and a reset of every play flag from the completion listener.
        mediaPlayer?.setOnPreparedListener(PlayerPreparedListener(this))
        mediaPlayer?.setOnCompletionListener(PlayCompletionListener(this))
        if (dubBean != null && dubBean?.name != null) {
            requireView().findViewById<TextView>(R.id.tv_current_dub).text = dubBean?.name
        }
        if (anchorName != null) {
            requireView().findViewById<EditText>(R.id.et_anchor_name_content)
                .setText(anchorName)
        }
        if (extendStyle != null) {
            requireView().findViewById<TextView>(R.id.tv_explain_style_content)
                .setText(extendStyle!!.configValue)
        }
        // Registers for update() calls. This is paired with the removal in onDestroy.
        EventBus.getInstance().listeners.add(this)
    }

    interface AnchorSelectListener {
        fun onAnchorSelected(anchor: LiveAnchor)
    }

    /**
     * Only the "refresh" key acts, and it does nothing when the view is already gone. The work is
     * posted to the pager's message queue, so it runs on the main thread. It re-checks the view
     * there, because the view may have been destroyed before the runnable runs.
     */
    override fun update(key: String?, value: Any?) {
        Log.e("123", "收到支付更新的通知")
        if (key == "refresh") {
            val root = view ?: return
            root.findViewById<ViewPager2>(R.id.vp_dub).post(object : Runnable {
                override fun run() {
                    val current = this@AnchorDubDialog.view ?: return
                    searchKey = current.findViewById<EditText>(R.id.et_search).text.toString()
                    broadcastSearchKey(this@AnchorDubDialog, searchKey)
                }
            })

        }
    }

    companion object {
        /**
         * Sends the key (a null key as "") to every DubListFragment currently held by the
         * dialog's fragment manager.
         */
        fun broadcastSearchKey(anchorDubDialog: AnchorDubDialog, searchKey: String?) {
            val fragments: List<Fragment> = anchorDubDialog.childFragmentManager.fragments
            for (i in fragments.indices) {
                if (fragments[i] is DubListFragment) {
                    val dubFragment: DubListFragment = fragments[i] as DubListFragment
                    dubFragment.refreshSearch(searchKey ?: "")
                }
            }
        }
    }
}
