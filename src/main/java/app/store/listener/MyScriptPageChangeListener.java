/*
 * Logs each page selection of MyScriptActivity's pager under the activity's TAG, using the same
 * "industry" prefix as IndustryPageChangeListener; it changes no state.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

public class MyScriptPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final MyScriptActivity activity;

    public MyScriptPageChangeListener(MyScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPageSelected(int i) {
        Log.d(this.activity.TAG, "industry|" + i);
    }
}
