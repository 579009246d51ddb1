/*
 * Removes one item from the selected-media strip when its thumbnail is tapped. It reaches
 * MediaSelectActivity through the adapter's listener cast to MediaSelectCallback. It drops the
 * item from the activity's selected list, updates the empty state and clears the item's selection
 * flag. It then refreshes the grid of every attached MediaPickerFragment, so the pages redraw
 * their check marks.
 */
package app.list.picker;

import app.live.detail.MediaPickerFragment;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.MediaSelectCallback;

import java.util.Iterator;

public final class MediaRemoveClickListener implements View.OnClickListener {
      public final MediaThumbAdapter adapter;
      public final MediaInfo media;

      public MediaRemoveClickListener(MediaThumbAdapter adapter, MediaInfo media) {
         this.adapter = adapter;
         this.media = media;
      }

      public final void onClick(View it) {
         MediaThumbAdapter adapter = this.adapter;
         MediaInfo item = this.media;
         MediaSelectActivity activity = ((MediaSelectCallback) adapter.listener).activity;
         activity.selectedMedia.remove(item);
         activity.checkEmptyState();
         // The picker grids draw their check marks from isSelect, so the flag is cleared before
         // their adapters are refreshed below.
         item.setSelect(false);
         Iterator<Fragment> iterator = activity.getSupportFragmentManager().getFragments().iterator();

         // Refresh every media picker page so the removed item shows as unselected
         while(iterator.hasNext()) {
            Fragment fragment = iterator.next();
            if (fragment instanceof MediaPickerFragment) {
               MediaPickerFragment pickerFragment = (MediaPickerFragment) fragment;
               RecyclerView.Adapter mediaAdapter = pickerFragment.mediaAdapter;
               // A picker page whose adapter has not been created yet is skipped.
               if (mediaAdapter != null) {
                  Log.e("123", "从已选择列表中删除了资源，我要更新一下");
                  mediaAdapter.notifyDataSetChanged();
               }
            }
         }

      }
   }
