/*
 * Opens a full-screen preview for one grid item: videos go to VideoPreviewActivity and any other
 * type to ImagePreviewActivity, with the item's URI as the intent data. It reaches a fragment by
 * casting the grid adapter's listener to MediaAdapterListener, and starts the activity from that
 * fragment.
 */
package app.list.picker;

import app.live.detail.MediaAdapterListener;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.ImagePreviewActivity;
import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;

import android.content.Intent;
import android.view.View;

public final class MediaPreviewClickListener implements View.OnClickListener {
      public final MediaGridAdapter adapter;
      public final MediaInfo media;

      public MediaPreviewClickListener(MediaGridAdapter adapter, MediaInfo media) {
         this.adapter = adapter;
         this.media = media;
      }

      public final void onClick(View it) {
         MediaGridAdapter adapter = this.adapter;
         MediaInfo item = this.media;
         MediaAdapterListener listener = (MediaAdapterListener) adapter.listener;
         Intent intent = new Intent(listener.fragment.getContext(), item.getType() == MediaInfo.MediaType.VIDEO ? VideoPreviewActivity.class : ImagePreviewActivity.class);
         intent.setData(item.getUri());
         listener.fragment.startActivity(intent);
      }
   }
