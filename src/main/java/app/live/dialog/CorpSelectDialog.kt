/*
 * Presents a bottom-anchored, non-cancelable list of CorpInfo entries through CorpAdapter. The
 * entry the user picks is passed to CorpSelectListener together with the phoneNo and code the
 * dialog was built with. onCreate creates the adapter, wires the close icon and copies corpList
 * into the adapter's items in one pass. As a result, the rows reflect corpList as it was when the
 * dialog was first created.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.login.CorpInfo
import ai.cyvato.dh_live.utils.Constant.LoginTypes
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.reply.CorpAdapter

class CorpSelectDialog(val mContext: Context, val phoneNo: String, val code: String, val corpList: List<CorpInfo>, val loginType:LoginTypes, val listener: CorpSelectListener?) :Dialog(mContext){
    /**
     * Stays null until onCreate builds it on the first show.
     */
    var corpAdapter: CorpAdapter? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_corp, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // With back and outside taps disabled, the only ways out are picking an item or the close
        // icon.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        corpAdapter = CorpAdapter(mContext, loginType,object : CorpAdapter.ItemClickListener{
            override fun onItemClick(info: CorpInfo) {
                // The listener runs before dismiss.
                listener?.onCorpSelected(phoneNo,code,info)
                dismiss()
            }
        })
        val rv_corp = findViewById<RecyclerView>(R.id.rv_corp)
        rv_corp.adapter = corpAdapter
        val iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            dismiss()
        }
        //更新数据
        if(corpAdapter!=null){
            // Clearing before addAll replaces the rows instead of appending them.
            // notifyDataSetChanged then redraws every row, since the whole list changed at once.
            corpAdapter!!.items.clear()
            if(corpList!=null){
                corpAdapter!!.items.addAll(corpList)
            }
            corpAdapter!!.notifyDataSetChanged()
        }
    }
    interface CorpSelectListener{
        fun onCorpSelected(phoneNo:String, code:String, corpInfo:CorpInfo?)
    }
}
