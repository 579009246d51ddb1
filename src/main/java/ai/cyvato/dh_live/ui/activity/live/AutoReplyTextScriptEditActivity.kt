/*
 * Edits one auto-reply rule (a keyword text plus an ordered list of reply scripts) on the copy
 * made from the "item" extra, and returns it to the caller with its "editPosition". The rule's
 * audioList is handed to ScriptAdapter. Swipe-delete and drag reordering change that list and then
 * notify the adapter. Tapping a row or an add button opens AutoReplyContentEditActivity through
 * resultLauncher, and the returned action decides whether a script is updated, appended or
 * removed. After any change in list size, updateViewState must run to refresh the count and the
 * empty-state views.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.edit.AutoReplyContentEditActivity
import app.cache.ToastUtil
import app.recycler.swipe.ItemSwipeCallback
import app.ui.adapter.ScriptAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.util.Collections

class AutoReplyTextScriptEditActivity : BaseActivity() {

    /**
     * 正在编辑的自动回复规则
     */
    private lateinit var autoReplyInfo : AutoReplyInfo
    // 脚本适配器
    private var scriptAdapter : ScriptAdapter? = null
    // 拖拽辅助类
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Index of this rule in the caller's list, read from the launching intent (-1 when absent) and
     * handed back unchanged by sure() so the caller knows which entry to replace.
     */
    private var editPosition = -1

    /**
     * 创建侧滑删除菜单
     */
    private val swipeMenuCreator = SwipeMenuCreator { srlLeftMenu, srlRightMenu, position ->
        // 添加右侧删除侧滑菜单
        val swipeRightMenu: SwipeMenuItem = SwipeMenuItem(mContext)
            .setBackgroundColor(267730751)
            .setImage(2131624189)
            .setWidth(333)
            .setHeight(-1)
        srlRightMenu.addMenuItem(swipeRightMenu) // 添加菜单到右侧。
    }
    /**
     * Closes the menu first. The list changes only for a position in 0 until size; otherwise
     * nothing is removed, but the count and empty-state views are still refreshed.
     */
    private val itemMenuClickListener : OnItemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        if (position >= 0 && position < autoReplyInfo.audioList.size){
            scriptAdapter?.let {
                autoReplyInfo.audioList.removeAt(position) // the adapter shows this same list
                // Notifies a range of length one, so exactly the removed row disappears.
                it.notifyItemRangeRemoved(position, 1)
            }
        }

        updateViewState()
    }

    /** 页面跳转
     * */
    //申明一个结果处理，ActivityResultCallback->返回的结果处理回调
    private var resultLauncher =  registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            val data = it.data
            if (data != null) {
                // "sure" applies the edit and then tries to return the whole rule, "result" only
                // applies the edit, and "back" closes without setResult, so the caller sees a
                // cancelled result.
                when (data.getStringExtra("action")) {
                    "sure" -> {
                        var content = ""
                        var mEditPosition = -1
                        // Without a "content" extra, content stays empty and the position stays
                        // -1, so the empty-content branch below finds no row and nothing changes
                        // before sure().
                        if (data.hasExtra("content")) {
                            content = data.getStringExtra("content") ?: ""
                            mEditPosition = data.getIntExtra("mEditPosition",-1)
                        }
                        // Non-empty text with an in-range position replaces that script's text.
                        // Any other position, such as -1 from the add buttons, appends a new
                        // AudioNetworkInfo.
                        if (!TextUtils.isEmpty(content)) {
                            if (mEditPosition>=0 && mEditPosition < autoReplyInfo.audioList.size){
                                autoReplyInfo.audioList[mEditPosition].text = content
                                scriptAdapter?.notifyItemChanged(mEditPosition)
                            }else{
                                val info = AudioNetworkInfo()
                                info.text = content
                                scriptAdapter?.addItem(info)

                                updateViewState()
                            }
                        } else {
                            // Empty text for an existing row deletes that script; for example,
                            // clearing row 2 in the editor removes row 2.
                            if (mEditPosition>=0 && mEditPosition < autoReplyInfo.audioList.size){
                                scriptAdapter?.removeItem(mEditPosition)

                                updateViewState()
                            }
                        }

                        // Runs even when nothing changed; if the keywords or the scripts are
                        // missing it only shows a toast and the screen stays open.
                        sure()
                    }
                    "result" -> {
                        // No hasExtra check here; a missing "content" gives null, which
                        // TextUtils.isEmpty treats as empty, leading to the delete branch.
                        val content = data.getStringExtra("content")
                        val mEditPosition = data.getIntExtra("mEditPosition",-1)
                        if (!TextUtils.isEmpty(content)) {
                            if (mEditPosition>=0 && mEditPosition < autoReplyInfo.audioList.size){
                                autoReplyInfo.audioList[mEditPosition].text = content
                                scriptAdapter?.notifyItemChanged(mEditPosition)
                            }else{
                                val info = AudioNetworkInfo()
                                info.text = content
                                scriptAdapter?.addItem(info)

                                updateViewState()
                            }
                        } else {
                            if (mEditPosition>=0 && mEditPosition < autoReplyInfo.audioList.size){
                                scriptAdapter?.removeItem(mEditPosition)

                                updateViewState()
                            }
                        }
                    }
                    "back" -> {
                        finish()
                    }
                }
            }
        }
    }
    /**
     * Position is -1 and the item is null for a new script; the callback reads "mEditPosition"
     * back from the result to choose the row.
     */
    private fun showEditScript(position:Int,audioNetworkInfo: AudioNetworkInfo?){
        val intent = Intent(mContext, AutoReplyContentEditActivity::class.java)
        intent.putExtra("mEditPosition",position)
        intent.putExtra("mEditAudioNetworkInfo",audioNetworkInfo)
        intent.putExtra("mAutoReplyInfo",autoReplyInfo)
        resultLauncher.launch(intent)
    }

    private fun sure() {
        // Keywords are read from the field itself, not from autoReplyInfo.content.
        val mKeys = findViewById<EditText>(R.id.et_keys).text.toString()
        if (mKeys.isEmpty()) {
            ToastUtil.showText("请输入关键词")
            return
        }
        if (autoReplyInfo.audioList.size == 0){
            ToastUtil.showText("请添加回复话术")
            return
        }
        // Both checks passed: the edited rule goes back with RESULT_OK, together with the original
        // editPosition.
        val intent = Intent()
        intent.putExtra("editPosition", editPosition)
        intent.putExtra("item", autoReplyInfo)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 刷新视图状态
     */
    private fun updateViewState(){
        // The count label is filled from a format resource with the current number of scripts.
        findViewById<TextView>(R.id.tv_reply_count).text = getString(2131755068,autoReplyInfo.audioList.size)
        // 列表为空时显示空状态提示并隐藏列表，否则显示列表
        if (autoReplyInfo.audioList.size == 0){
            findViewById<TextView>(R.id.tv_reply_script_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reply_script_empty_length).visibility = View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.rv_audio_list).visibility = View.GONE
        }else{
            // INVISIBLE rather than GONE keeps the hints' layout space while the list is shown.
            findViewById<TextView>(R.id.tv_reply_script_empty).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_reply_script_empty_length).visibility = View.INVISIBLE
            findViewById<SwipeRecyclerView>(R.id.rv_audio_list).visibility = View.VISIBLE
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edits apply to the value returned by copy(), and the result reaches the caller only
        // through sure(). The "item" extra is required, because casting null to the non-null
        // AutoReplyInfo throws.
        autoReplyInfo = (intent.getSerializableExtra("item") as AutoReplyInfo).copy()
        editPosition = intent.getIntExtra("editPosition", -1)
        setContentView(2131558445)

        //取消、确定
        findViewById<TextView>(R.id.tv_cancel).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.tv_sure).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线

        // Action codes: 0 cancels, 1 confirms, and 2 and 3 both open the editor for a new script.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(ButtonClickListener(0,this))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(ButtonClickListener(1,this))
        findViewById<TextView>(R.id.tv_add_script).setOnClickListener(ButtonClickListener(2,this))
        findViewById<TextView>(R.id.tv_reply_script_empty).setOnClickListener(ButtonClickListener(3,this))

        // 内容
        autoReplyInfo.content?.let {
            // Prefilled before the watcher is attached, so this setText does not trigger it.
            findViewById<EditText>(R.id.et_keys).setText(it)
        }
        findViewById<EditText>(R.id.et_keys).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps content in step with every keystroke, so the rule sent to the content
                // editor carries the current keywords.
                autoReplyInfo.content = findViewById<EditText>(R.id.et_keys).text.toString()
            }
        })


        // 脚本列表
        scriptAdapter =
            ScriptAdapter(
                mContext,
                autoReplyInfo.audioList,
                object : ScriptAdapter.OnScriptClickListener{
                    override fun onItemClick(position: Int, audioNetworkInfo: AudioNetworkInfo) {
                        showEditScript(position,audioNetworkInfo)
                    }
                })

        findViewById<SwipeRecyclerView>(R.id.rv_audio_list).setSwipeMenuCreator(swipeMenuCreator)
        findViewById<SwipeRecyclerView>(R.id.rv_audio_list).setOnItemMenuClickListener(itemMenuClickListener)
        findViewById<SwipeRecyclerView>(R.id.rv_audio_list).adapter = scriptAdapter
        //拖动监听
        val callback: ItemTouchHelper.Callback = object : ItemSwipeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Once a drag is released, every row is rebound after the step-by-step
                // notifyItemMoved calls.
                scriptAdapter?.notifyDataSetChanged()
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Moves the item by adjacent swaps so the items in between keep their order. For
                // example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4): the item lands at 4
                // and the old rows 2–4 each shift up one.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(autoReplyInfo.audioList, i, i + 1)
                    }
                } else if (fromPosition >= toPosition + 1) {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(autoReplyInfo.audioList, i, i - 1)
                    }
                }
                scriptAdapter?.notifyItemMoved(fromPosition, toPosition)
                // Stops the parent view from taking over the touch sequence while the row is being
                // dragged.
                recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        itemTouchHelper = ItemTouchHelper(callback)
        // Drag reordering is attached to the same list that carries the swipe menu.
        itemTouchHelper.attachToRecyclerView(findViewById<SwipeRecyclerView>(R.id.rv_audio_list))

        // Sets the initial count and empty state for the rule as it was received.
        updateViewState()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Maps an action code to an activity call; codes other than 0–3 do nothing.
     */
    class ButtonClickListener internal constructor(private val action: Int, private val activity: AutoReplyTextScriptEditActivity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> activity.finish()
                1 -> activity.sure()
                2 -> activity.showEditScript(-1,null)
                3 -> activity.showEditScript(-1,null)
            }
        }
    }
}
