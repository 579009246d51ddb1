/*
 * Click handler for a live detail item that forwards its position and item to LiveDetailAdapter's
 * listener, doing nothing when no listener is set. Kinds 0 and 1 both call onEdit, 2 calls onOpen
 * and 3 calls onDelete.
 */
package unnamed;

import app.ui.adapter.LiveDetailAdapter;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

import android.view.View;

public final class LiveDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final Object owner;
    public final Object item;
    public final Object extra;

    /**
     * The position is fixed when the listener is built, unlike listeners that read the holder's
     * adapter position at click time, so it stays the bound index even if items shift later.
     */
    public LiveDetailClickListener(int kind, int position, Object item, Object owner, Object extra) {
        this.kind = kind;
        this.position = position;
        this.item = item;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            LiveDetailAdapter.LiveDetailListener listener = ((LiveDetailAdapter) this.owner).listener;
            if (listener != null) {
                listener.onEdit(this.position, (LiveDetailBean) this.item);
            }
        } else if (i == 1) {
            LiveDetailAdapter.LiveDetailListener listener2 = ((LiveDetailAdapter) this.owner).listener;
            if (listener2 != null) {
                listener2.onEdit(this.position, (LiveDetailBean) this.item);
            }
        } else if (i == 2) {
            LiveDetailAdapter.LiveDetailListener listener3 = ((LiveDetailAdapter) this.owner).listener;
            if (listener3 != null) {
                listener3.onOpen(this.position, (LiveDetailBean) this.item);
            }
        } else if (i == 3) {
            LiveDetailAdapter.LiveDetailListener listener4 = ((LiveDetailAdapter) this.owner).listener;
            if (listener4 != null) {
                listener4.onDelete(this.position, (LiveDetailBean) this.item);
            }
        } else {
            // Any other kind throws a NullPointerException.
            throw null;
        }
    }
}
