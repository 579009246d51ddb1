/*
 * Displays one Industry passed in through the launching intent: its name becomes the title and a
 * ViewPager2 hosts its pages. Page changes are reported to IndustryPageChangeListener, and the
 * back button goes to IndustryScriptCloseListener, both holding this activity.
 */
package ai.cyvato.dh_live.ui.activity.store;

import app.store.listener.IndustryPageChangeListener;
import app.store.listener.IndustryPagerAdapter;
import app.store.listener.IndustryScriptCloseListener;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

public class IndustryScriptActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a serializable Industry.
     */
    public static final String INDUSTRY = "Industry";

    public ViewPager2 pager;

    public TextView titleText;

    public Industry industry;



    /*--------------------------------------------------
     | 生命周期（onCreate, onDestroy, onPause, onResume）
     -------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_industry_script);

        pager = findViewById(R.id.industry_page);
        titleText = findViewById(R.id.industry_title);
        findViewById(R.id.script_back).setOnClickListener(backClickListener);

        // Without this extra the cast yields null, and reading name on the next line throws
        // NullPointerException.
        industry = (Industry) getIntent().getSerializableExtra(INDUSTRY);
        titleText.setText(industry.name);

        // Swiping is turned off, so pages change only when code sets the current item.
        pager.setUserInputEnabled(false);
        pager.registerOnPageChangeCallback(new IndustryPageChangeListener(this));
        pager.setAdapter(new IndustryPagerAdapter(this, getSupportFragmentManager(), getLifecycle()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /*----------
     | 监听事件
     ---------*/

    public View.OnClickListener backClickListener = new IndustryScriptCloseListener(this);


}
