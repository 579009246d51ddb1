/*
 * Click handler for an audio group row in AudioGroupAdapter. Kind 0 reports the more action and
 * kind 1 a row click; each passes the group and the holder's position to the adapter's listener,
 * and nothing happens if no listener is set.
 */
package unnamed;

import app.ui.adapter.AudioGroupAdapter;

import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup;

import android.view.View;

public final class AudioLiveGroupClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object source;
    public final Object group;

    /**
     * Note the argument order: group comes before owner (the adapter) and source (the view
     * holder).
     */
    public AudioLiveGroupClickListener(int kind, Object group, Object owner, Object source) {
        this.kind = kind;
        this.group = group;
        this.owner = owner;
        this.source = source;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                AudioGroupAdapter.OnAudioGroupActionListener listener = ((AudioGroupAdapter) this.owner).listener;
                if (listener != null) {
                    // The position is read from the holder at click time, so it follows moves
                    // since binding and can be RecyclerView's NO_POSITION if the holder is
                    // detached.
                    listener.onGroupClick(((AudioGroupAdapter.AudioGroupViewHolder) this.source).getAdapterPosition(), (AudioLiveGroup) this.group);
                    return;
                }
                return;
            }
            throw null;
        }
        AudioGroupAdapter.OnAudioGroupActionListener listener2 = ((AudioGroupAdapter) this.owner).listener;
        if (listener2 != null) {
            listener2.onGroupMoreClick(((AudioGroupAdapter.AudioGroupViewHolder) this.source).getAdapterPosition(), (AudioLiveGroup) this.group);
        }
    }
}
