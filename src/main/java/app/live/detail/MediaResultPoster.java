/*
 * Applies a finished media query to the picker on the UI thread. A non-empty list replaces the
 * adapter's items and hides the empty view, while a null or empty list shows it.
 */
package app.live.detail;

import android.view.View;

import app.list.picker.MediaGridAdapter;

import java.util.List;

public final class MediaResultPoster implements Runnable {

    public final MediaPickerFragment fragment;
    public final List mediaList;

    public MediaResultPoster(MediaPickerFragment fragment, List mediaList) {
        this.fragment = fragment;
        this.mediaList = mediaList;
    }
    @Override
    public final void run() {
        MediaPickerFragment fragment = this.fragment;
        List mediaInfoList = this.mediaList;
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            MediaGridAdapter adapter = fragment.mediaAdapter;
            if (adapter != null) {
                // Clearing before adding replaces the old list rather than appending to it.
                adapter.items.clear();
                adapter.items.addAll(mediaInfoList);
                adapter.notifyDataSetChanged();
            }
            fragment.emptyView.setVisibility(View.INVISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
