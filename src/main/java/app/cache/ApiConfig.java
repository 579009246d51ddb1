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

    // live rooms (ids and query values are appended by the callers)
    public static final String URL_LIVE_LIST = BASE_URL + "live/list?userId=";
    public static final String URL_LIVE_DETAIL = BASE_URL + "live/detail/";
    public static final String URL_UPDATE_LIVE_NAME = BASE_URL + "live/updateName";
    public static final String URL_DELETE_LIVE = BASE_URL + "live/delete/";
    public static final String GET_AUTO_REPLY_INFO = BASE_URL + "live/autoReply/";
    public static final String GET_AUDIO_STAGE_RESOURCE = BASE_URL + "live/audioStage/";
    public static final String GET_AUDIO_TEXT_RESOURCE = BASE_URL + "live/audioText/";
    public static final String POST_LIVE_APP_CONFIG_UPDATE_OR_CREATE = BASE_URL + "live/config/updateOrCreate";
    public static final String getRemoveAllTextUrl = BASE_URL + "live/text/removeAll/";
    public static final String getTextSpeechUrl = BASE_URL + "live/text/save";
    public static final String QUERY_REPLY_INTERVAL_URL = BASE_URL + "live/replyInterval/list";
    public static final String GET_INDUSTRY_LIST2 = BASE_URL + "industry/list";
    public static final String styleListUrl = BASE_URL + "live/style/list";

    // mine
    public static final String USE_TIME_REST_TIME = BASE_URL + "useTime/restTime";
    public static final String USE_TIME_VIDEO_COURSE = BASE_URL + "useTime/videoCourse";
    public static final String orderListUrl = BASE_URL + "order/list?pageNo=%s&pageSize=%s";
    public static final String scriptListUrl = BASE_URL + "order/ttsList";

    // voices (%s is the user id)
    public static final String dubListUrl = BASE_URL + "tts/speaker/list";
    public static final String dubByTypeUrl = BASE_URL + "tts/speaker/custom?userId=%s";
    public static final String TTS_SPEAKER_QUERY_LIST = dubListUrl;
    public static final String TTS_VOICE_COLLATION_LIST = dubByTypeUrl;
    public static final String GENERATE_ORDER_URL = BASE_URL + "order/generate";
    public static final String ttsUrl = BASE_URL + "tts/synthesis";

    // home
    public static final String NEWEST_VERSION_URL = BASE_URL + "app/newestVersion";

    private ApiConfig() {
    }
}
