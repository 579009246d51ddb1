package app.list.picker;

import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.cache.ToastUtil;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import android.view.View;

import app.purchase.AudioSelectCallback;

import app.common.base.text.util.StringUtils;

/**
 * Toggles one audio's selection, keeps selectedAudios in step with it and enforces the activity's
 * maxDuration.
 */
public final class MediaSelectClickListener implements View.OnClickListener {
      public final MediaListAdapter adapter;
      public final MediaInfo media;

      public MediaSelectClickListener(MediaListAdapter adapter, MediaInfo media) {
         this.adapter = adapter;
         this.media = media;
      }

      public final void onClick(View it) {
         // Ottenimento istanza mediaListAdapter
         MediaListAdapter adapter = this.adapter;
         // Get The audio resource
         MediaInfo item = this.media;
         // Allow the click action only if the clickThrottle has been released
         if (ClickThrottle.allowClickAfter(200)) {
            // Click listener
            MediaListAdapter.MediaListListener listener = adapter.listener;
            // if listener != null
            if (listener != null) {
               // get AudioSelectActivity
               AudioSelectActivity activity = ((AudioSelectCallback) listener).activity;
               // Max duration audio
               long maxDuration = activity.maxDuration;
               // A maxDuration of zero or less means there is no limit.
               boolean hasLimit = maxDuration > (long) 0;
               if (hasLimit) {
                  // Duration limit exceed
                  long limit = activity.maxDuration;
                  // Durations are in milliseconds, and a clip is refused only at 1000 ms or more
                  // over the limit. With a 60000 limit, 60999 passes and 61000 is refused.
                  boolean tooLong = item.getDuration() >= limit + (long) 1000;
                  if (tooLong) {
                     StringBuilder message = StringUtils.builderOf("选择的音频时长不能超过");
                     // The limit is truncated to whole seconds, so 90500 is shown as 90.
                     long seconds = activity.maxDuration / (long) 1000;
                     String durationText = AppUtils.formatDurationText(seconds);
                     String text = message.append(durationText).toString();
                     ToastUtil.showText(text);
                     return;
                  }
               }

               // Modifico lo stato di selezione del singolo audio
               item.setSelect(!item.isSelect());
               // Applico il cambiamento
               MediaListAdapter audioAdapter = activity.audioAdapter;
               audioAdapter.notifyDataSetChanged();
               activity.updateSelectIcon();
               // SELEZIONO / DESELEZIONO AUDIO
               if (item.isSelect()) {
                  // SELEZIONO
                  // Save the audio
                  activity.selectedAudios.add(item);
               } else {
                  // DESELEZIONO
                  // Remove the audio
                  activity.selectedAudios.remove(item);
               }

               // Runs after selectedAudios changes, so the button reflects the new selection.
               activity.updateConfirmButton();
            }
         }

      }
   }
