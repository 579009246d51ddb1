/*
 * Shows a grid of device videos or photos. It inflates the layout and attaches an empty adapter,
 * then starts a background thread that queries the media store and posts the list back to the
 * grid.
 */
package app.live.detail;

import ai.cyvato.dh_live.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.list.picker.MediaGridAdapter;

public class MediaPickerFragment extends BaseFragment {
    public View rootView;
    public MediaGridAdapter mediaAdapter;
    public View emptyView;
    public RecyclerView mediaRecycler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_media, container, false);
        // 0 shows videos, any other position shows photos.
        int mediaType = 0;
        Bundle args = this.getArguments();
        if(args != null && args.containsKey("position")) {
            // The position value must be an Integer; a stored null would throw on unboxing.
            mediaType = (Integer) args.getSerializable("position");
        }
        emptyView = rootView.findViewById(R.id.empty_bg);
        mediaRecycler = rootView.findViewById(R.id.media_rv);

        mediaAdapter = new MediaGridAdapter(activity, new MediaAdapterListener(this));
        mediaRecycler.setAdapter(mediaAdapter);

        // The query runs on a new thread, off the main thread; the adapter is set first so the
        // posted results have a target.
        Thread t = new Thread(new MediaQueryTask(this, mediaType));
        t.setName("queryMedia"+(mediaType == 0?"Video":"Photo"));
        t.start();

        return rootView;
    }

}
