/*
 * Handles a tap on one keyword row: when the click throttle allows it and a listener is set, it
 * passes the keyword at the stored position and the adapter's args to that listener.
 */
package app.list.picker;

import app.cache.ClickThrottle;

import android.view.View;

public final class KeywordClickListener implements View.OnClickListener {

      public final KeywordAdapter adapter;
      public final int position;

      public KeywordClickListener(KeywordAdapter adapter, int position) {
         this.adapter = adapter;
         this.position = position;
      }

      public final void onClick(View it) {
         KeywordAdapter adapter = this.adapter;
         int position = this.position;
         boolean allowed = ClickThrottle.allowClick();
         if (allowed) {
            KeywordAdapter.OnKeywordClickListener listener = adapter.listener;
            if (listener != null) {
               // The position was captured at bind time, but the keyword is read from the list as
               // it is now.
               listener.onKeywordSelected(adapter.keywords.get(position), adapter.args);
            }
         }

      }
   }
