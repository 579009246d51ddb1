/*
 * Shows a list of audio entries in a RecyclerView that builds and attaches its own
 * AudioListAdapter in the constructor, so callers only hand it data through setData. The adapter
 * gets a MediaItemListener holding this view, and outside code registers an AudioItemCallback for
 * item clicks and removals.
 */
package ai.cyvato.dh_live.ui.view;

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;

import app.reply.AudioListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AutoReplyMediaRecyclerView extends RecyclerView {

    public final AudioListAdapter adapter;

    /**
     * Stays null until setCallback is called.
     */
    public AudioItemCallback callback;

    public void setCallback(AudioItemCallback callback) {
        this.callback = callback;
    }

    public AutoReplyMediaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.e("123", "AutoReplyMediaRecyclerView init");
        // The adapter is created and attached during construction and kept in a final field, so
        // setData can reach it at any time afterwards.
        adapter = new AudioListAdapter(context, new MediaItemListener(this));
        setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<AudioNetworkInfo> data) {
        // The given list replaces the adapter's list, and notifyDataSetChanged then rebinds every
        // row instead of working out which items changed.
        adapter.items = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's listener: the rows' click listeners reach this view (host) through it.
     */
    public static class MediaItemListener implements AudioListAdapter.AudioActionListener {
        public final AutoReplyMediaRecyclerView host;

        public MediaItemListener(AutoReplyMediaRecyclerView host) {
            this.host = host;
        }
    }

    public interface AudioItemCallback {

        void onItemClick(AudioNetworkInfo data);

        void onItemRemove(AudioNetworkInfo data);

    }
}
