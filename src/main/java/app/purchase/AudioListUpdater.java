/*
 * Runs on the UI thread once AudioFolderLoader posts it. It builds an AudioFolderAdapter over the
 * loaded folders with a fresh AudioItemSelectCallback, stores it in the activity's folderAdapter
 * and attaches it to folderList, so both refer to the same instance.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import app.list.picker.AudioFolderAdapter;

import java.util.List;

public final class AudioListUpdater implements Runnable {
    public final AudioSelectActivity activity;
    /**
     * The folder list from AudioFolderLoader, with the combined folder first.
     */
    public final List items;

    @Override
    public final void run() {
        AudioSelectActivity selectActivity = this.activity;
        List folders = (List) this.items;
        AudioFolderAdapter populateAdapter = new AudioFolderAdapter(selectActivity.mContext, folders, new AudioItemSelectCallback(selectActivity));
        selectActivity.folderAdapter = populateAdapter;
        selectActivity.folderList.setAdapter(populateAdapter);
    }

    public AudioListUpdater(AudioSelectActivity selectActivity, List list) {
        this.activity = selectActivity;
        this.items = list;
    }
}
