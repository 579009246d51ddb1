package ai.cyvato.dh_live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.main.BannerBean;
import app.banner.BannerAdapter;

/**
 * Home banner: shows the banners' images one after another, three seconds each, while playing.
 */
public class SlideshowView extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BannerBean> banners = new ArrayList<>();
    private int current;
    private boolean playing;
    public SlideshowItemListener itemListener;
    public BannerAdapter.BannerClickCallback clickCallback;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!banners.isEmpty()) {
                current = (current + 1) % banners.size();
                show();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    /** Told which banner the slideshow shows, so an indicator can follow it. */
    public interface SlideshowItemListener {
        default void onItemShown(int position) {
        }
    }

    public SlideshowView(Context context) {
        this(context, null);
    }

    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<BannerBean> data) {
        banners.clear();
        banners.addAll(data);
        current = 0;
        show();
    }

    public void setListener(SlideshowItemListener itemListener, BannerAdapter.BannerClickCallback clickCallback) {
        this.itemListener = itemListener;
        this.clickCallback = clickCallback;
    }

    public void startPlay() {
        if (playing) return;
        playing = true;
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getBannerCount() {
        return banners.size();
    }

    private void show() {
        if (banners.isEmpty()) return;
        BannerBean banner = banners.get(current);
        if (itemListener != null) itemListener.onItemShown(current);
        Glide.with(getContext()).load(banner.getUrl() != null ? banner.getUrl() : banner.getResource()).into(imageView);
    }
}
