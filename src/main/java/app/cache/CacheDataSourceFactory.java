/*
 * Builds media data sources that read through a disk cache and go to the network on a miss. The
 * network side uses an HTTP client that sends an app-specific user agent and feeds a bandwidth
 * meter. The constructor prepares the upstream factory once. Each createDataSource call wraps a
 * fresh upstream source in a CacheDataSource over the cache that LiveApp.getMediaCache returns,
 * and fetched data is written back through a CacheDataSink.
 */
package app.cache;

import ai.cyvato.dh_live.LiveApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ai.cyvato.dh_live.R;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

public class CacheDataSourceFactory implements DataSource.Factory {

    //全局Context
    public final Context context;
    //构造数据源
    public final DefaultDataSourceFactory dataSourceFactory;
    //最大缓存大小
    private final long maxCacheSize;
    //最大单个文件大小
    private final long maxFileSize;

    //构造函数
    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        //初始化
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        //获取应用名称
        String appName = context.getString(R.string.app_name);
        int sdkInt = Util.SDK_INT;
        //获取应用版本名
        String versionName = "?";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        //获取手机Android版本
        String osVersion = Build.VERSION.RELEASE;

        //封装请求数据标识, appName/versionName (Linux;Android 手机Android版本) ExoPlayerLib/2.14.2
        String userAgent = appName + "/" + versionName + " (Linux;Android " + osVersion + ") " + "ExoPlayerLib/2.14.2";
        //初始化请求器
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        //构造数据请求器
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        httpDataSourceFactory.setUserAgent(userAgent);
        // The bandwidth meter observes HTTP transfers, so its estimate comes from real downloads.
        httpDataSourceFactory.setTransferListener(bandwidthMeter);
        // Redirects may switch between http and https.
        httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        // DefaultDataSourceFactory sends non-HTTP URIs, such as local files, to matching sources
        // and HTTP URIs to the factory above.
        this.dataSourceFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter, httpDataSourceFactory);

    }

    //创建数据源
    @Override
    public DataSource createDataSource() {
        //设置清理缓存回收接口
        LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        //获取缓存
        SimpleCache cache = LiveApp.getMediaCache(cacheEvictor);
        //构造上游数据源
        DataSource upstream = dataSourceFactory.createDataSource();
        // FileDataSource reads cached fragments back from disk. The flags value 3 passed below
        // combines FLAG_BLOCK_ON_CACHE and FLAG_IGNORE_CACHE_ON_ERROR, so when the cache fails,
        // reads go straight to upstream.
        FileDataSource fileDataSource = new FileDataSource();
        SimpleCache sinkCache = LiveApp.getMediaCache(cacheEvictor);
        // Cached data is split into fragments of at most maxFileSize.
        CacheDataSink cacheDataSink = new CacheDataSink(sinkCache, maxFileSize);
        //从缓存中读写数据
        return new CacheDataSource(cache, upstream, fileDataSource, cacheDataSink, 3, null);
    }
}
