/*
 * Bottom sheet that lets the user pick a trade within an industry group fetched from the server.
 * onCreate builds both adapters, then issues a GET whose IndustryListCallback fills groups and the
 * adapters. Clicking a group highlights it and swaps the trade list. Clicking a trade dismisses
 * the dialog and reports the highlighted group and that trade to the listener. The selections
 * passed to the constructor only seed which entries are highlighted.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDto
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.cache.ApiConfig
import app.reply.IndustryAdapter
import app.reply.IndustryLevelAdapter
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.GetRequest
import java.util.ArrayList

/**
 * 从服务端加载行业列表的两级选择器。
 * 左栏显示行业组；选择一组可显示右栏的行业。
 */
class IndustryPickerDialog(
    context: Context,
    selectedGroup: IndustryDtoOneLevel?,
    selectedTrade: IndustryDto?,
    val listener: IndustrySelectListener?,
) : Dialog(context, 2131821307) {

    /**
     * Receives the chosen group, which is null when no valid group row is highlighted, and the
     * chosen trade.
     */
    fun interface IndustrySelectListener {
        fun onSelect(group: IndustryDtoOneLevel?, trade: IndustryDto?)
    }

    val dialogContext = context
    /**
     * Filled by IndustryListCallback, which writes to it and then reads it back to fill the
     * adapters.
     */
    var groups = ArrayList<IndustryDtoOneLevel>()
    var groupAdapter: IndustryLevelAdapter? = null
    var tradeAdapter: IndustryAdapter? = null
    /**
     * Initial values come from the caller; selectedGroup changes on each group click, while
     * selectedTrade is never reassigned here.
     */
    var selectedGroup = selectedGroup
    var selectedTrade = selectedTrade

    /**
     * Inflated and set before onCreate, so the views exist when findViewById runs there.
     */
    init {
        val contentView =
            LayoutInflater.from(getContext()).inflate(2131558518, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // Unlike the full-screen overlay, this dialog closes on back press or outside touch, and
        // the listener is not called then.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        groupAdapter = IndustryLevelAdapter(dialogContext, object : IndustryLevelAdapter.ItemClickListener {
            override fun onItemClick(position: Int, item: IndustryDtoOneLevel) {
                selectedGroup = item
                val adapter = groupAdapter
                if (adapter != null) {
                    adapter.selectedPosition = position
                    adapter.notifyDataSetChanged()
                }
                // selectedTrade is passed so the adapter receives the earlier pick along with the
                // new group's trades.
                tradeAdapter?.updateData(item.trades, selectedTrade)
            }
        })
        findViewById<RecyclerView>(R.id.rv_group).adapter = groupAdapter

        tradeAdapter = IndustryAdapter(dialogContext, object : IndustryAdapter.ItemClickListener {
            override fun onItemClick(i: Int, dto: IndustryDto) {
                dismiss()
                // If groupAdapter is unset, the pick is dropped after dismissing; a highlighted
                // position outside items yields a null group.
                val adapter = groupAdapter ?: return
                listener?.onSelect(
                    if (adapter.selectedPosition in 0 until adapter.items.size)
                        adapter.items[adapter.selectedPosition] else null,
                    dto,
                )
            }
        })
        findViewById<RecyclerView>(R.id.rv_trade).adapter = tradeAdapter

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        // Cleared before the request because the callback appends to groups.
        groups.clear()
        Log.e("123", "query GET_INDUSTRY_LIST2")
        val req = GetRequest<JSONObject>(ApiConfig.GET_INDUSTRY_LIST2)
        // The dialog serves as the request tag, the key OkGo uses to look up or cancel requests.
        req.tag(this@IndustryPickerDialog)
        // The response arrives asynchronously; until then both columns stay empty.
        req.execute(IndustryListCallback(this@IndustryPickerDialog))
    }
}
