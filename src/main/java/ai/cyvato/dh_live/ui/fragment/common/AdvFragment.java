package ai.cyvato.dh_live.ui.fragment.common;

import app.analytics.AppUtils;
import app.banner.ThumbnailAdapter;
import app.cache.ApiConfig;
import app.cache.ACache;
import app.live.detail.AdvFragmentRef;
import app.live.detail.BannerLoadCallback;
import app.live.detail.BaseFragment;
import app.live.detail.SlideshowAdvListener;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.main.BannerBean;
import ai.cyvato.dh_live.utils.Constant;
import ai.cyvato.dh_live.view.SlideshowView;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import common.json.helper.JsonUtils;

public class AdvFragment extends BaseFragment {


    public View rootView;
    public SlideshowView slideshowView;
    public RecyclerView bannerRecyclerView;
    public ThumbnailAdapter adapter;
    public boolean firstLoad = true;


    /**
     * Parses the banner response and hands the list to the fragment. A null fragment throws before
     * the try block. Any other exception is printed and swallowed, so a malformed payload leaves
     * the current banners unchanged.
     */
    public static void parseBanners(AdvFragment fragment, String data) {
        Objects.requireNonNull(fragment);
        try {
            JSONObject dataObject = JsonUtils.parseObject(data, JSONObject.class);
            if (dataObject != null) {
                // The key follows the session login type at parse time, using the same test onResume uses
                // to choose the request URL.
                String bannerKey = AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE ? "live-bannerv3" : "live-bannerv1";
                JSONObject bannerObject = dataObject.getJSONObject(bannerKey);
                String bannerJson = bannerObject.getString("extValueJson");
                // The list stays null when extValueJson is missing, blank or the JSON null, and
                // showBanners then ignores the call.
                List<BannerBean> bannerList = null;
                if (bannerJson != null) {
                    // read the banner array from the JSON text
                    bannerList = JSON.parseArray(bannerJson, BannerBean.class);
                }
                fragment.showBanners(bannerList);  //更新banner数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A null list is ignored. Each call builds a new adapter whose items are the banner indices,
     * not the beans. For example, three banners give items [0, 1, 2].
     */
    public final void showBanners(List<BannerBean> bannerBeans) {
        if (bannerBeans == null) {
            return;
        }
        slideshowView.setData(bannerBeans);
        slideshowView.setListener(new SlideshowAdvListener(this), new AdvFragmentRef(this));

        adapter = new ThumbnailAdapter(activity);
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < bannerBeans.size(); i++) {
            idx.add(i);
        }
        Object[] emptyPayloads = new Object[0];
        adapter.items.clear();
        adapter.items.addAll(idx);
        adapter.payloads = emptyPayloads;
        bannerRecyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adv_layout, container, false);
        // Reset on every view creation so onResume rebinds views and requests again for the new root
        // view.
        firstLoad = true;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // slideshowView is null until the first onResume call binds it.
        if (slideshowView != null) {
            slideshowView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are bound and the request is sent once per created view. Later onResume calls only
        // resume playback.
        if (firstLoad) {
            if (dataCache == null) {
                dataCache = ACache.getInstance(activity);
            }
            slideshowView = rootView.findViewById(R.id.slideshowview_home);
            bannerRecyclerView = rootView.findViewById(R.id.banner_recyclerview);
            String key = AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE ? ApiConfig.LOCAL_LIFE_URL : ApiConfig.DEFAULT_URL;
            Log.e("123", "queryBanner: " + key);
            Request request = OkGo.get(key);
            // Tagged with this fragment so the request can be cancelled by that tag.
            request.tag(this);
            request.execute(new BannerLoadCallback(AdvFragment.this));
            firstLoad = false;
        }
        if (slideshowView != null) {
            slideshowView.startPlay();
        }
    }


}
