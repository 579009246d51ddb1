package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ai.cyvato.dh_live.bean.bg.GreenScreenAudioBean;
import ai.cyvato.dh_live.bean.bg.GreenScreenBgBean;
import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import app.analytics.AppUtils;
import app.cache.ApiConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application: holds the open activities, the device preferences, the shared http client and
 * the values that screens hand to each other.
 */
public class LiveApp extends Application {
    public static LiveApp instance;
    public static final List<Activity> activityStack = new ArrayList<>();
    private static OkHttpClient okHttpClient;
    /** The live room being configured or run, handed between the config screens and LiveActivity. */
    public LiveDetailBean editLiveDetail;
    /** The media the pickers (MediaSelectActivity, AudioSelectActivity) hand back. */
    public ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
    /** The green-screen background group being edited (BackgroundManagerActivity). */
    public GreenScreenBgBean greenScreenBg;
    /** The background music group LiveActivity plays. */
    public GreenScreenAudioBean currentAudioBean;

    /**
     * Media source factory shared by the video players; LivePlayerVideoUtil creates it once (a
     * CacheDataSourceFactory).
     */
    public static DataSource.Factory dataStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Until the agreement is accepted (SplashAgreementListener) the http stack stays untouched.
        if (getDeviceSharedPreferences().getInt("agreement_version", 0) == 1) initOkGo();
    }

    public static LiveApp getAppContext() {
        return instance;
    }

    public static SharedPreferences getDeviceSharedPreferences() {
        return instance.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    // the backend knows the signed-in user by this header
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = AppUtils.getUserInfo().token;
                        if (request.url().toString().startsWith(ApiConfig.BASE_URL) && !TextUtils.isEmpty(token)
                                && request.header("token") == null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .addInterceptor(new app.network.OutsideHosts())
                    .build();
        }
        return okHttpClient;
    }

    private static com.google.android.exoplayer2.upstream.cache.SimpleCache mediaCache;

    /**
     * The one media cache (cacheDir/media); ExoPlayer allows one SimpleCache per folder, so the
     * evictor of the first call is kept.
     */
    public static synchronized com.google.android.exoplayer2.upstream.cache.SimpleCache getMediaCache(
            com.google.android.exoplayer2.upstream.cache.CacheEvictor evictor) {
        if (mediaCache == null) {
            mediaCache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(
                    new java.io.File(instance.getCacheDir(), "media"), evictor,
                    new com.google.android.exoplayer2.database.ExoDatabaseProvider(instance));
        }
        return mediaCache;
    }

    /** OkGo sends through the same client as the rest of the app. */
    public static void initOkGo() {
        OkGo.getInstance().init(instance).setOkHttpClient(getOkHttpClient());
    }

    /** A full url as it is; a path is put after the given host. */
    public static String resolveUrl(String path, String host) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) return path;
        return host + (path.startsWith("/") ? "" : "/") + path;
    }
}
