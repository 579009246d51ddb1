package app.cache;

/**
 * The backend's addresses, all built from one base url. The base url is the setting
 * "dh_live.api_base" (a system property); without it the backend on this machine is used.
 */
public final class ApiConfig {
    public static final String BASE_URL = System.getProperty("dh_live.api_base", "http://127.0.0.1:8090/");

    // pages shown in WebActivity
    public static final String USER_AGREEMENT = BASE_URL + "h5/userAgreement.html";
    public static final String PRIVACY_POLICY = BASE_URL + "h5/privacyPolicy.html";
    public static final String PROTOCOL_URL = PRIVACY_POLICY;
    public static final String userAgreementUrl = USER_AGREEMENT;
    public static final String secretAgreementUrl = PRIVACY_POLICY;
    public static final String ttsProtocolUrl = BASE_URL + "h5/ttsProtocol.html";

    // account
    public static final String checkTokenUrl = BASE_URL + "user/checkToken";
    public static final String GET_LOGIN_CODE = BASE_URL + "user/loginCode";
    public static final String USER_LOGIN_CHECK = BASE_URL + "user/loginCheck";
    public static final String GET_LIVE_USERS_BY_MOBILE = BASE_URL + "user/liveUsers?mobile=%s";
    public static final String POST_LOGIN = BASE_URL + "user/login";
    public static final String LOGOUT_URL = BASE_URL + "user/logout";
    public static final String sendCodeUrl = BASE_URL + "user/sendCode";
    public static final String verifyCodeUrl = BASE_URL + "user/verifyCode";

    // home
    public static final String NEWEST_VERSION_URL = BASE_URL + "app/newestVersion";
    public static final String versionUrl = NEWEST_VERSION_URL;
    // banners (baseConfig namespaces), by login type
    public static final String LOCAL_LIFE_URL = BASE_URL + "baseConfig/get?namespace=banner_local_life";
    public static final String DEFAULT_URL = BASE_URL + "baseConfig/get?namespace=banner_default";
    public static final String VIDEO_COURSE = BASE_URL + "useTime/videoCourse?userId=%s";

    // mine: customer service
    public static final String qrCodeUrl = BASE_URL + "media/contact_qr.png";
    public static final String contactUrl = BASE_URL + "user/contact";

    // orders and payment (%s: order id, order type; pay scene, display mode)
    public static final String orderDetailUrl = BASE_URL + "order/detail?id=%s&type=%s";
    public static final String orderQueryUrl = BASE_URL + "pay/orderQuery?orderId=%s";
    public static final String payUrl = BASE_URL + "pay/submit";
    public static final String payTypeListUrl = BASE_URL + "pay/channels?scene=%s&displayMode=%s";

    private ApiConfig() {
    }
}
