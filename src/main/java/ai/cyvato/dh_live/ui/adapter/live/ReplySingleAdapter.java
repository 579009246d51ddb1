/*
 * Shows one AutoReplyInfo as editable rows in a RecyclerView. The constructor deep-copies the
 * given object through a Gson round trip, so edits land on the copy, then buildItems turns the
 * copy into rows: keyword, loading, one per audio entry, and an add-audio link. All rows share one
 * layout, and onBindViewHolder shows the part that matches each row's type and attaches fresh
 * listener objects that hold this adapter. A ReplyHandler bound to the main looper also holds the
 * adapter.
 */
package ai.cyvato.dh_live.ui.adapter.live;

import app.reply.AddAudioClick;
import app.reply.AudioTextWatcher;
import app.reply.AudioTextWatcherDetach;
import app.reply.KeywordWatcherDetach;
import app.reply.ReplyHandler;
import app.reply.ReplyKeywordWatcher;
import app.reply.RemoveAudioClick;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

public class ReplySingleAdapter extends RecyclerView.Adapter {

    public int refreshWhat = 10086;
    public int addedWhat = 10010;
    public AutoReplyInfo replyInfo;
    public Context context;
    public Handler handler;
    public List<UiItem> items = new ArrayList<>();
    public ReplyCallback clickListener;

    public ReplySingleAdapter(Context context, AutoReplyInfo replyInfo, ReplyCallback listener) {
        new ArrayList<>();
        this.context = context;
        this.clickListener = listener;

        //通过 JSON 序列化深拷贝 replyInfo
        Gson gson = new Gson();
        // The object is written out as JSON text and parsed back into a new AutoReplyInfo; the
        // caller's object is only read.
        StringWriter writer = new StringWriter();
        try {
            // 使下面的 IOException 捕获合法
            if (false) {
                throw (IOException) null;
            }
            // replyInfo must be non-null: getClass() on null throws NullPointerException before
            // any JSON is written.
            gson.toJson(replyInfo, replyInfo.getClass(), gson.newJsonWriter(writer));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        String json = writer.toString();
        Log.d("ReplySingleAdapter", json);
        Object copy;
        if (json == null) {
            copy = null;
        } else {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Parsing is strict, and the END_DOCUMENT check below rejects anything left after the
            // first JSON value.
            reader.setLenient(false);
            copy = gson.fromJson(reader, AutoReplyInfo.class);
            if (copy != null) {
                try {
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        // Primitives.wrap returns a non-primitive class unchanged, so this is a checked cast of
        // the parsed copy to AutoReplyInfo.
        this.replyInfo = Primitives.wrap(AutoReplyInfo.class).cast(copy);

        // Created with the main looper, so its messages are handled on the UI thread. buildItems
        // runs only after replyInfo holds the copy, because it reads that copy and may add to it.
        handler = new ReplyHandler(this, this.context.getMainLooper());
        buildItems();
    }


    /*-------------------------
     | RecyclerView.Adapter 方法
     ------------------------*/

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // onCreateViewHolder always returns a ReplyViewHolder, so this cast holds for every row.
        ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
        UiItem uiItem = items.get(position);
        if (uiItem.type == 0) {
            /// 添加语音
            hideAllViews(viewHolder);
            // The holder may be recycled from a row of any other type, so all parts are hidden
            // first and only this row's part is shown.
            viewHolder.plainView.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's flags with the underline flag alone.
            viewHolder.linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            viewHolder.linkText.setOnClickListener(new AddAudioClick(this));
        } else if (uiItem.type == 1) {
            ///关键字
            hideAllViews(viewHolder);
            viewHolder.textRow.setVisibility(View.VISIBLE);
            // The old listeners are removed before setText, so filling in the text does not fire
            // the previous row's watcher; the new watcher is added after setText for the same
            // reason.
            viewHolder.textEdit.removeTextChangedListener(viewHolder.textWatcher);
            viewHolder.textEdit.removeOnAttachStateChangeListener(viewHolder.textDetach);
            viewHolder.textEdit.setText(uiItem.text);
            ReplyKeywordWatcher watcher = new ReplyKeywordWatcher(this, uiItem);
            // Every bind replaces the previous watcher. The detach listener is given that same watcher and
            // holder.
            viewHolder.textWatcher = watcher;
            viewHolder.textDetach = new KeywordWatcherDetach(this, viewHolder, watcher);
            viewHolder.textEdit.addTextChangedListener(watcher);
            viewHolder.textEdit.addOnAttachStateChangeListener(viewHolder.textDetach);
        } else if (uiItem.type == 2) {
            /// 文本
            hideAllViews(viewHolder);
            viewHolder.audioRow.setVisibility(View.VISIBLE);
            // Same order as the keyword row; the watcher and the delete click capture the position
            // passed to this bind.
            viewHolder.audioEdit.removeTextChangedListener(viewHolder.audioWatcher);
            viewHolder.audioEdit.removeOnAttachStateChangeListener(viewHolder.audioDetach);
            viewHolder.audioEdit.setText(uiItem.text);
            AudioTextWatcher watcher = new AudioTextWatcher(this, viewHolder, position);
            viewHolder.audioWatcher = watcher;
            viewHolder.audioDetach = new AudioTextWatcherDetach(this, viewHolder, watcher);
            viewHolder.audioEdit.addTextChangedListener(watcher);
            viewHolder.audioEdit.addOnAttachStateChangeListener(viewHolder.audioDetach);
            viewHolder.deleteButton.setOnClickListener(new RemoveAudioClick(this, position));
        } else if (uiItem.type == 4) {
            ///loading
            hideAllViews(viewHolder);
            // Any type other than 0, 1, 2 and 4 leaves all four parts hidden.
            viewHolder.loadingRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: getItemViewType is not overridden, so every row uses this one
        // layout and rows differ only in what onBindViewHolder shows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false);
        return new ReplyViewHolder(view);
    }


    /*-----------
     | 功能方法
     ----------*/

    public final void buildItems() {
        // Clearing first makes repeated calls rebuild the list instead of appending to it.
        // Example: with two audio entries the rows are keyword, loading, audio, audio, link, five
        // in all; with none, a blank AudioNetworkInfo is first added to the copy, giving four
        // rows.
        items.clear();
        items.add(new UiItem(replyInfo));   //关键词
        items.add(new UiItem(4));    //Loading
        if (replyInfo.audioList.size() == 0) {
            replyInfo.audioList.add(new AudioNetworkInfo());
        }

        for (AudioNetworkInfo audio : replyInfo.audioList) {
            items.add(new UiItem(audio));
        }
        items.add(new UiItem(0));    //plain
    }

    public final void hideAllViews(ReplyViewHolder viewHolder) {
        viewHolder.plainView.setVisibility(View.GONE);
        viewHolder.textRow.setVisibility(View.GONE);
        viewHolder.audioRow.setVisibility(View.GONE);
        viewHolder.loadingRow.setVisibility(View.GONE);
    }




    /*-------------------
     | ReplyViewHolder 类
     ------------------*/

    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public View plainView;
        public View textRow;
        public View audioRow;
        public View loadingRow;
        public EditText audioEdit;
        public EditText textEdit;
        public TextView linkText;

        public ImageView deleteButton;
        /**
         * The listeners currently attached to the two edit fields are kept here so the next bind
         * can remove them.
         */
        public TextWatcher textWatcher;
        public View.OnAttachStateChangeListener textDetach;
        public TextWatcher audioWatcher;
        public View.OnAttachStateChangeListener audioDetach;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            plainView = itemView.findViewById(R.id.keyword_plain_content);
            textRow = itemView.findViewById(R.id.keyword_reply_content);
            audioRow = itemView.findViewById(R.id.reply_audio_border);
            loadingRow = itemView.findViewById(R.id.widget_loadingsmall);
            audioEdit = itemView.findViewById(R.id.tab_left);
            textEdit = itemView.findViewById(R.id.reply_keyword_content);
            linkText = itemView.findViewById(R.id.keyword_plain_link);
            deleteButton = itemView.findViewById(R.id.reply_audio_delete);
        }
    }

    /*---------
     | UiItem类
     --------*/
    public static class UiItem implements Serializable {
        /**
         * text is taken once at construction; later changes to the source object do not reach it.
         */
        public int type = 0;       //非回复：0，关键词：1，内容：2 , loading:4
        public String text;

        public UiItem(int type) {
            this.type = type;
        }

        public UiItem(AutoReplyInfo replyInfo) {
            type = 1;
            text = replyInfo.content;
        }

        public UiItem(AudioNetworkInfo replyInfo) {
            type = 2;
            text = replyInfo.text;
        }
    }




    /*------------
     | ReplyCallback 接口
     -----------*/

    public interface ReplyCallback {
        void onReply(String key, int index);
    }
}
