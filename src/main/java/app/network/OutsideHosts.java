package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The outside web hosts the code names (Douyin's eos and live pages, WeChat Channels) are each
 * reached through a setting: a system property holding the base address, by default the address
 * the code gives. A request to such a host goes to the set address instead (scheme, host, port).
 */
public final class OutsideHosts implements Interceptor {
    /** host the code names, system property of its base address */
    private static final String[][] HOSTS = {
            {"eos.douyin.com", "dh_live.douyin_eos_base"},
            {"live.douyin.com", "dh_live.douyin_live_base"},
            {"channels.weixin.qq.com", "dh_live.channels_base"},
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (String[] host : HOSTS) {
            HttpUrl base = HttpUrl.parse(System.getProperty(host[1], "https://" + host[0] + "/"));
            if (base != null && request.url().host().equals(host[0])) {
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                request = request.newBuilder().url(url).build();
            }
        }
        return chain.proceed(request);
    }
}
