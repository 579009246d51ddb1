package app.cache;

/**
 * The backend's addresses, all built from one base url. The base url is the setting
 * "dh_live.api_base" (a system property); without it the backend on this machine is used.
 */
public final class ApiConfig {
    public static final String BASE_URL = System.getProperty("dh_live.api_base", "http://127.0.0.1:8090/");

    /** An MQTT broker's address: the setting "dh_live.mqtt_url" (a system property), else the address the caller names. */
    public static String mqttUrl(String address) {
        return System.getProperty("dh_live.mqtt_url", address);
    }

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

    // voices (%s is the user id)
    public static final String dubListUrl = BASE_URL + "tts/speaker/list";
    public static final String dubByTypeUrl = BASE_URL + "tts/speaker/custom?userId=%s";
    public static final String TTS_SPEAKER_QUERY_LIST = dubListUrl;
    public static final String TTS_VOICE_COLLATION_LIST = dubByTypeUrl;
    public static final String GENERATE_ORDER_URL = BASE_URL + "order/generate";
    public static final String ttsUrl = BASE_URL + "tts/synthesis";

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

    // playback service (%s: user id or live id; task ids are appended by the callers)
    public static final String refreshUrl = BASE_URL + "user/refresh?userId=%s";
    public static final String UPLOAD_URL = BASE_URL + "file/upload";
    public static final String ADD_GPT3_RECORD_TASK = BASE_URL + "gpt3/recordTask";
    public static final String QUERY_GENERATE_TASK_RESULT = BASE_URL + "gpt3/recordTask/";
    public static final String ADD_GPT3_TTS_TASK = BASE_URL + "gpt3/ttsTask";
    public static final String QUERY_GENERATE_TTS_TASK_RESULT = BASE_URL + "gpt3/ttsTask/";
    public static final String QUERY_GPT3_CACHE = BASE_URL + "gpt3/cache?liveId=%s";
    public static final String ADD_RECORD_URL = BASE_URL + "smart/recordTask";
    public static final String CHECK_TEXT_URL = BASE_URL + "smart/recordTask/";
    public static final String CACHE_URL = BASE_URL + "smart/cache/%s";
    // auto-reply: subscribe a room, then get the Douyin WebSocket url (from the page or the room url)
    public static final String subscribeUrl = BASE_URL + "autoReply/subscribe";
    public static final String autoReplySubscribeUrl = BASE_URL + "autoReply/wx/subscribe";
    public static final String analyzeUrl = BASE_URL + "autoReply/analyzeWssUrl";
    public static final String wssUrl = BASE_URL + "autoReply/wssUrl";
    // script store
    public static final String industryListUrl = BASE_URL + "industry/list";
    public static final String scriptDetailUrl = BASE_URL + "store/scriptDetail";
    // live rooms (config screens and the live console)
    public static final String CREATE_UPDATE_LIVE = BASE_URL + "live/createOrUpdate";
    public static final String LIVE_CONFIG_UPDATE_OR_CREATE = BASE_URL + "live/config/createOrUpdate";
    public static final String BATCH_ADD_RULE_TALKINGS = BASE_URL + "live/ruleTalking/batchAdd/";
    public static final String SAVE_SPEECH_BATCH = BASE_URL + "live/audioStage/batchSave";
    public static final String REMOVE_ALL_TEXT_RELATION = BASE_URL + "live/audioText/removeAll/";
    public static final String POST_CREATE_OR_UPDATE_TEXT_SPEECH = BASE_URL + "live/audioText/createOrUpdate";
    public static final String PREPARE_GROUP_LIST_CATEGORY = BASE_URL + "live/prepareGroup/list";
    public static final String CHECK_LIVE_VALIDATE = BASE_URL + "live/checkValidate";
    public static final String CHECK_GPT = BASE_URL + "live/checkGpt";
    public static final String STATISTICS_START_SESSION = BASE_URL + "statistics/startSession";
    public static final String STATISTICS_LIVE_HEART_BEAT = BASE_URL + "statistics/heartBeat?sessionId=%s&accountId=%s";
    public static final String STATISTICS_LIVE_DESTROY = BASE_URL + "statistics/destroy?sessionId=%s&reason=%s";
    // live console
    public static final String TTS_SYNCTETIC = BASE_URL + "tts/syncSynthesis";

    // voices (TTS): trial synthesis and ordering a paid voice
    public static final String TTS_SYNC_URL = BASE_URL + "tts/syncSynthesis";

    // script store
    public static final String scriptListUrl = BASE_URL + "script/list";
    public static final String PURCHASE_SCRIPT_URL = BASE_URL + "script/purchase";

    // voice orders (MyOrderActivity's second page): read through the second holder, an address of their own
    public static final VoiceOrders instance = new VoiceOrders();

    public static final class VoiceOrders {
        public final String scriptListUrl = BASE_URL + "order/ttsList";
    }

    private ApiConfig() {
    }
}
