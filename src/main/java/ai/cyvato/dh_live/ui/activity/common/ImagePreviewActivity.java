/*
 * Shows one image full-screen from the URI in the launching intent's data. Without a URI, the
 * activity finishes and shows a toast before any layout is inflated. Otherwise it loads the image
 * into the PhotoView through Glide, caching on disk and skipping the memory cache. The back view's
 * listener is given this activity.
 */
package ai.cyvato.dh_live.ui.activity.common;

import app.purchase.ImagePreviewCloseListener;
import app.cache.ToastUtil;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.view.photoview.PhotoView;

import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片预览界面
 */
public class ImagePreviewActivity extends BaseActivity {

    public PhotoView photoView;

    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getIntent().getData();
        if (null == imageUri) {
            // The return below matters: no layout has been set yet, so nothing after it may touch
            // views.
            finish();
            ToastUtil.showText("未获取到图片源");
            return;
        }
        setContentView(R.layout.activity_image_preview);
        findViewById(R.id.iv_back).setOnClickListener(new ImagePreviewCloseListener(this));
        photoView = findViewById(R.id.fv_image_preview);
        // Every load goes through the disk cache rather than the memory cache.
        Glide.with(mContext)
                .load(imageUri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(photoView);
    }
}
