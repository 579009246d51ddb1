/*
 * Keeps MyScriptActivity's search key in step with its input box. After each edit it stores the
 * text as activity.keyword and sends it to each attached IndustryListFragment through
 * resetSearchKey. The other two TextWatcher hooks do nothing.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.store.industry.IndustryFragment;
import app.store.industry.IndustryListFragment;

public class SearchTextWatcher implements TextWatcher {
    public final MyScriptActivity activity;

    public SearchTextWatcher(MyScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is read from searchInput rather than from the Editable passed in, so the key
        // always reflects that field's content.
        String keyword = this.activity.searchInput.getText().toString();
        MyScriptActivity activity = this.activity;
        activity.keyword = keyword;
        // Every attached IndustryListFragment gets the new key now; pages created later read
        // activity.keyword instead.
        for (Fragment fragment : activity.mContext.getSupportFragmentManager().getFragments()) {
            // Fragments of other types, IndustryFragment included, are skipped. getFragments lists
            // only fragments held directly by the activity's fragment manager, not child fragments
            // nested inside them.
            if (fragment instanceof IndustryListFragment) {
                ((IndustryListFragment) fragment).resetSearchKey(activity.keyword);
                StringBuilder builder = new StringBuilder("IndustryFragment resetSearchKey key: ");
                builder.append(activity.keyword);
                Log.d("123", builder.toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
