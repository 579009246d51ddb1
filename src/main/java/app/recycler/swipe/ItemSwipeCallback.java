package app.recycler.swipe;

import androidx.recyclerview.widget.RecyclerView;

import n.u.a.k;

/**
 * Supplies movement flags, but m and l are empty, so moves and swipes have no effect here.
 */
public class ItemSwipeCallback extends k.d {

    @Override
    public int e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Passes 15, the four low bits set, as the first value and 0 as the second.
        return k.d.i(15, 0);
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public void m(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.a(recyclerView, viewHolder);
    }

    @Override
    public void l(RecyclerView.ViewHolder viewHolder, int i) {

    }
}
