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

    // voices (TTS): trial synthesis and ordering a paid voice
    public static final String TTS_SYNC_URL = BASE_URL + "tts/syncSynthesis";
    public static final String GENERATE_ORDER_URL = BASE_URL + "order/generate";

    // script store
    public static final String scriptListUrl = BASE_URL + "script/list";
    public static final String PURCHASE_SCRIPT_URL = BASE_URL + "script/purchase";

    private ApiConfig() {
    }
}
