/*
 * Flips one grid item's selection when its check mark is tapped, redraws just that cell, and
 * reports the change to the hosting MediaSelectActivity. The activity is found through the
 * fragment of the adapter's listener. If that fragment's activity is not a MediaSelectActivity, or
 * the fragment is detached, only the grid is updated.
 */
package app.list.picker;

import app.live.detail.MediaAdapterListener;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class MediaToggleClickListener implements View.OnClickListener {
      public final MediaGridAdapter adapter;
      public final MediaInfo media;
      public final int position;

      public MediaToggleClickListener(MediaGridAdapter adapter, MediaInfo media, int position) {
         this.adapter = adapter;
         this.media = media;
         this.position = position;
      }

      public final void onClick(View it) {
         MediaGridAdapter adapter = this.adapter;
         MediaInfo item = this.media;
         int position = this.position;
         item.setSelect(!item.isSelect());
         // Redraws only the cell at the position captured at bind time; with a null payload the
         // whole cell is rebound.
         adapter.notifyItemRangeChanged(position, 1, null);
         FragmentActivity activity = ((MediaAdapterListener) adapter.listener).fragment.getActivity();
         if (activity instanceof MediaSelectActivity) {
            ((MediaSelectActivity) activity).notifyMediaChange(item);
         }

      }
   }
