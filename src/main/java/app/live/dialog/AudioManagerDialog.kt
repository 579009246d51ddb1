package app.live.dialog

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.GreenScreenAudioBean
import app.reply.MediaAdapter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The background-music group of a live room (LiveApp's currentAudioBean, set by the opener): the
 * track list with the playing row marked, and an add button handed to onAddListener. Every
 * refreshList saves the group under liveId.
 */
class AudioManagerDialog(
    @JvmField val context: Context,
    paused: Boolean,
    darkTheme: Boolean,
    val liveId: Int,
    playingIndex: Int,
    val onAddListener: OnAddListener?
) : Dialog(context) {

    interface OnAddListener {
        fun onAdd()
    }

    interface AudioSelectListener {
        fun onAudioSelectClick()
    }

    val audioInfo: GreenScreenAudioBean = LiveApp.getAppContext().currentAudioBean

    /** MediaAdapter's "playing" flag holds the paused state: the marked row shows the playing icon only while it is false. */
    @JvmField val audioAdapter = MediaAdapter(context, audioInfo.audioList, playingIndex, paused, darkTheme, ReplyFragmentHolder(this))

    /** The confirm dialog a row's delete button opens; at most one is shown. */
    @JvmField var dialog: Dialog? = null

    /** MediaAdapter's listener: its rows' play and delete buttons reach this dialog through it. */
    class ReplyFragmentHolder(@JvmField val host: AudioManagerDialog) : MediaAdapter.MediaListener {
        @JvmField val owner = host
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audio_manager)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val list = findViewById<RecyclerView>(R.id.rv_audio)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = audioAdapter
        findViewById<TextView>(R.id.tv_add).setOnClickListener { onAddListener?.onAdd() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        refreshList()
    }

    /** Shows the track count and stores the group, after the list was changed. */
    fun refreshList() {
        findViewById<TextView>(R.id.tv_count)?.text = context.getString(R.string.live_audio_count, audioInfo.audioList.size)
        audioInfo.saveInfo(context, liveId)
    }
}
