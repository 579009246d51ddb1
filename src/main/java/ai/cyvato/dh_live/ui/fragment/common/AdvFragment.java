package ai.cyvato.dh_live.ui.fragment.common;

import app.analytics.AppUtils;
import app.banner.ThumbnailAdapter;
import app.cache.ApiConfig;
import app.main.core.config.DataCache;
import app.live.detail.AdvFragmentRef;
import app.live.detail.BannerLoadCallback;
import app.main.core.ui.page.common.BaseFragment;
import app.live.detail.SlideshowAdvListener;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.main.BannerBean;
import ai.cyvato.dh_live.utils.Constant;
import ai.cyvato.dh_live.view.SlideshowView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lib.json.core.JsonUtils;
import lib.json.core.parser.JsonTextParser;
import lib.json.core.parser.JsonTokenizer;
import lib.json.core.parser.ParseSettings;
import lib.support.code.helper.RequestFactory;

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
                // The key follows the session login type at parse time, using the same test Y uses
                // to choose the request URL.
                String bannerKey = AppUtils.getSession().loginType == Constant.LoginTypes.LOCAL_LIFE ? "live-bannerv3" : "live-bannerv1";
                JSONObject bannerObject = dataObject.getJSONObject(bannerKey);
                String bannerJson = bannerObject.getString("extValueJson");
                // The list stays null when extValueJson is missing or the first token is 8, and
                // showBanners then ignores the call.
                ArrayList<BannerBean> bannerList = null;
                if (bannerJson != null) {
                    // read the banner array from the JSON text
                    JsonTextParser parser = new JsonTextParser(bannerJson, ParseSettings.shared);
                    JsonTokenizer tokenizer = parser.tokenizer;
                    int token = tokenizer.currentToken();
                    // Only a start that is neither token 8 nor a blank token 20 reads an array.
                    if (token == 8) {
                        tokenizer.advance();
                    } else if (token != 20 || !tokenizer.isBlank()) {
                        bannerList = new ArrayList<>();
                        parser.readArray(BannerBean.class, bannerList, null);
                        parser.resolveTasks(bannerList);
                    }
                    parser.close();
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
        // Reset on every view creation so Y rebinds views and requests again for the new root
        // view.
        firstLoad = true;
        return rootView;
    }

    @Override
    public void U() {
        super.U();
        // slideshowView is null until the first Y call binds it.
        if (slideshowView != null) {
            slideshowView.stopPlay();
        }
    }

    @Override
    public void Y() {
        super.Y();
        // Views are bound and the request is sent once per created view. Later Y calls only resume
        // playback.
        if (firstLoad) {
            if (dataCache == null) {
                dataCache = DataCache.getInstance(activity);
            }
            slideshowView = rootView.findViewById(R.id.slideshowview_home);
            bannerRecyclerView = rootView.findViewById(R.id.banner_recyclerview);
            String key = AppUtils.getSession().loginType == Constant.LoginTypes.LOCAL_LIFE ? ApiConfig.LOCAL_LIFE_URL : ApiConfig.DEFAULT_URL;
            Request request = RequestFactory.create("queryBanner: ", key, "123", key);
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
