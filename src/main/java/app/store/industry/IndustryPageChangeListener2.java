/*
 * Restyles the container's two tabs whenever a page is selected. The selected page's tab gets
 * white text at 18dip in fake bold; the other tab gets font_color at 14dip without bold. Both tabs
 * must be looked up before this runs.
 */
package app.store.industry;

import ai.cyvato.dh_live.R;

import android.util.TypedValue;

import androidx.viewpager2.widget.ViewPager2;

public class IndustryPageChangeListener2 extends ViewPager2.OnPageChangeCallback {
    public final IndustryContainerFragment host;
    public IndustryPageChangeListener2(IndustryContainerFragment _host){
        super();

        this.host = _host;
    }
    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights storeTab and position 1 highlights mineTab; any other position
        // would leave both in the plain style.
        this.host.storeTab.setTextColor(position==0?this.host.getResources().getColor(R.color.white):this.host.getResources().getColor(R.color.font_color));
        this.host.storeTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, position==0?18:14);
        this.host.storeTab.getPaint().setFakeBoldText(position==0);
        this.host.mineTab.setTextColor(position==1?this.host.getResources().getColor(R.color.white):this.host.getResources().getColor(R.color.font_color));
        this.host.mineTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, position==1?18:14);
        this.host.mineTab.getPaint().setFakeBoldText(position==1);
    }
}
