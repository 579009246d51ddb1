package app.cache;

import ai.cyvato.dh_live.LiveApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.umeng.umzid.R;

import o.f.a.a.p2.j;
import o.f.a.a.p2.n_2;
import o.f.a.a.p2.p_2;
import o.f.a.a.p2.q_2;
import o.f.a.a.p2.y;
import o.f.a.a.p2.z.o_2;
import o.f.a.a.q2.i0;

/**
 * Each source built here reads through LiveApp's media cache, with a FileDataSource for cached
 * data and a CacheDataSink for writes.
 */
public class CacheDataSourceFactory implements j.a_2 {

    //全局Context
    public final Context context;
    //构造数据源
    public final p_2 dataSourceFactory;

    //构造函数
    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        //初始化
        this.context = context;
        //获取应用名称
        String appName = context.getString(R.string.app_name);
        int sdkInt = i0.a;
        //获取应用版本名
        String versionName = "?";
        // If the package lookup fails, the version in the user agent stays "?".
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
        n_2 bandwidthMeter = new n_2.b(context).a();
        //构造数据请求器
        q_2.b httpDataSourceFactory = new q_2.b();
        httpDataSourceFactory.c = userAgent;
        httpDataSourceFactory.b = bandwidthMeter;
        httpDataSourceFactory.f = true;
        this.dataSourceFactory = new p_2(this.context, bandwidthMeter, httpDataSourceFactory);

    }

    //创建数据源
    @Override
    public j a() {
        //设置清理缓存回收接口
        o_2 cacheEvictor = new o_2(1024L * 1024 * 1024);
        //获取缓存
        o.f.a.a.p2.z.q_2 cache = LiveApp.getMediaCache(cacheEvictor);
        //构造上游数据源
        p_2 factory = dataSourceFactory;
        Context factoryContext = factory.a;
        j baseDataSource = factory.c.a();
        o.f.a.a.p2.o_2 upstream = new o.f.a.a.p2.o_2(factoryContext, baseDataSource);
        y transferListener = factory.b;
        if (transferListener != null) {
            upstream.d(transferListener);
        }
        FileDataSource fileDataSource = new FileDataSource();
        o.f.a.a.p2.z.q_2 sinkCache = LiveApp.getMediaCache(cacheEvictor);
        // A fragment size of Long.MAX_VALUE means cached data is never split by size.
        CacheDataSink cacheDataSink = new CacheDataSink(sinkCache, Long.MAX_VALUE);
        //从缓存中读写数据
        return new o.f.a.a.p2.z.c(cache, upstream, fileDataSource, cacheDataSink, 3, null);
    }
}
