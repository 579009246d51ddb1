/*
 * parseObject(String), parseJsonObject and parse make the same JSON.parseObject call, so they
 * behave the same way.
 */
package common.json.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson parsing shortcuts.
 */
public final class JsonUtils {
    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private JsonUtils() {
    }

    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }

    /**
     * Binds the JSON straight to clazz.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static JSONObject parseJsonObject(String json) {
        return JSON.parseObject(json);
    }

    public static JSONObject parse(String json) {
        return JSON.parseObject(json);
    }
}
