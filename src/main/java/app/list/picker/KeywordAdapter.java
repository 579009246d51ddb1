/*
 * Shows keyword strings as tappable rows and reports the tapped keyword, together with the
 * adapter's args array, to an OnKeywordClickListener. Callers fill the keywords list directly and
 * notify the adapter. Each row gets a KeywordClickListener that stores the row position and reads
 * the keyword from the list again at click time.
 */
package app.list.picker;

import ai.cyvato.dh_live.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.text.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter {

   /**
    * Final and created empty, so the list object never changes; its contents are replaced in
    * place.
    */
   public final List<String> keywords = new ArrayList<>();
   public OnKeywordClickListener listener;

   public final Context context;
   public final LayoutInflater inflater;
   /**
    * Handed unchanged to the listener with every selection; it stays null unless a caller sets it.
    */
   public Object[] args;

   @SuppressLint("SimpleDateFormat")
   public KeywordAdapter(Context context, OnKeywordClickListener listener) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      // keywords is final and set at construction, so the null branch is never taken.
      return keywords == null ? 0 : keywords.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      KeywordViewHolder holder = new KeywordViewHolder(inflater.inflate(R.layout.item_keyword_select, parent, false));
      return holder;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
      KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;

      // Showing keyword name
      final String keyword = keywords.get(position);
      keywordViewHolder.textView.setText(keyword);
      StringUtils.setTextColor(context, R.color.primary, keywordViewHolder.textView);

      // Show divider or not
      keywordViewHolder.divider.setVisibility(position == keywords.size() - 1 ? View.GONE : (position == keywords.size() - 2 ? View.GONE : View.VISIBLE));
      // For 3 keywords: row 0 shows the inner divider, row 1 hides it, and row 2 hides it and
      // shows lastDivider instead. The row just before the last therefore has no divider at all.
      keywordViewHolder.lastDivider.setVisibility(position == keywords.size() - 1 ? View.VISIBLE : View.GONE);

      // Click action
      keywordViewHolder.textView.setOnClickListener(new KeywordClickListener(this, position));
   }

   public static class KeywordViewHolder extends RecyclerView.ViewHolder {

      public TextView textView;
      public View divider;
      public View lastDivider;

      public KeywordViewHolder(View itemView) {
         super(itemView);
         textView = itemView.findViewById(R.id.text_keyword);
         divider = itemView.findViewById(R.id.view_divider);
         lastDivider = itemView.findViewById(R.id.view_last_divider);
      }
   }

   public interface OnKeywordClickListener {
      /**
       * args is the adapter's args field as it is at click time, possibly null.
       */
      void onKeywordSelected(String keyword, Object[] args);
   }

}
