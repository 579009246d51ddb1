/*
 * Looks up SceneAdapter's listener at click time and passes it the scene and the holder's current
 * position, doing nothing if no listener is set.
 */
package unnamed;

import ai.cyvato.dh_live.bean.live.SceneDto;

import android.view.View;

import app.ui.adapter.SceneAdapter;

/**
 * Handles scene list item clicks. kind 0 is the more icon (onMoreClick), 1 the whole row
 * (onSceneClick).
 */
public final class SceneSelectClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object adapter;
    public final Object holder;

    /**
     * Here owner is the SceneDto being clicked, while adapter and holder hold the SceneAdapter and
     * its SceneViewHolder.
     */
    public SceneSelectClickListener(int kind, Object owner, Object adapter, Object holder) {
        this.kind = kind;
        this.owner = owner;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                SceneAdapter.OnSceneActionListener onSceneActionListener = ((SceneAdapter) this.adapter).listener;
                if (onSceneActionListener != null) {
                    // getAdapterPosition is read at click time and can be NO_POSITION if the
                    // holder is detached.
                    onSceneActionListener.onSceneClick(((SceneAdapter.SceneViewHolder) this.holder).getAdapterPosition(), (SceneDto) this.owner);
                    return;
                }
                return;
            }
            // Kinds other than 0 and 1 throw a NullPointerException.
            throw null;
        }
        SceneAdapter.OnSceneActionListener onSceneActionListener2 = ((SceneAdapter) this.adapter).listener;
        if (onSceneActionListener2 != null) {
            onSceneActionListener2.onMoreClick(((SceneAdapter.SceneViewHolder) this.holder).getAdapterPosition(), (SceneDto) this.owner);
        }
    }
}
