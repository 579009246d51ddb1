/*
 * Holds one named live-room background configuration (image carousel on or off, carousel interval,
 * background volume and a list of MediaInfo items) and persists it through ACache as JSON under a
 * key formed from a config index. generateBgConfig creates a default config, saveInfo serializes
 * it, and readInfo parses the same keys back, dropping entries whose files have been deleted. A
 * config saved under one index is only found by readInfo with that same index.
 */
package ai.cyvato.dh_live.bean.bg;

import app.cache.ACache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间场景
 */
public class GreenScreenBgBean implements Serializable {
    /**
     * Cache key format; configIndex 0 gives bg_config_0.
     */
    private static final String BG_CONFIG_LIVE_KEY = "bg_config_%s";
    private String configName;

    // 图片播放开关
    private boolean imageCarouselSwitch;

    // 图片轮播时间间隔
    private int carouselTime;

    // 背景音量
    private int bgVolume;

    /**
     * Entries may be of any MediaType; readInfo defaults a missing type to IMAGE.
     */
    private List<MediaInfo> bgList = new ArrayList<>();

    /**
     * Private; the entries are copied into this bean's own list, so the caller's list can change
     * afterwards without affecting it.
     */
    private GreenScreenBgBean(String configName, boolean imageCarouselSwitch, int carouselTime, int bgVolume, List<MediaInfo> bgList) {
        this.configName = configName;
        this.imageCarouselSwitch = imageCarouselSwitch;
        this.carouselTime = carouselTime;
        this.bgVolume = bgVolume;
        this.bgList.addAll(bgList);
    }

    /**
     * 生成一个默认的配置
     */
    public static GreenScreenBgBean generateBgConfig(String configName, List<MediaInfo> imageList){
        // Defaults are carousel off, carouselTime 3 and volume 30, matching the fallbacks readInfo
        // uses for missing keys.
        return new GreenScreenBgBean(configName, false, 3, 30, imageList);
    }

    /**
     * 读取配置信息
     */
    public static GreenScreenBgBean readInfo(Context context, int configIndex){
        // Null from the cache lookup means nothing usable is stored under this index, and the
        // method then returns null.
        JSONObject jsonObject = ACache.getInstance(context).getAsJSONObject(String.format(BG_CONFIG_LIVE_KEY, configIndex));

        if (jsonObject != null) {
            // A missing name reads back as the literal string "null", not a null reference.
            String configName = jsonObject.optString("name", "null");
            boolean imageCarouselSwitch = jsonObject.optBoolean("imageCarouselSwitch", false);
            int carouselTime = jsonObject.optInt("carouselTime", 3);
            int bgVolume = jsonObject.optInt("bgVolume", 30);

            JSONArray bgArray = jsonObject.optJSONArray("bgList");
            List<MediaInfo> bgList = new ArrayList<>();
            if (bgArray != null) {
                for (int i = 0; i < bgArray.length(); i++) {
                    // Array elements that are not JSON objects are skipped.
                    JSONObject bgObj = bgArray.optJSONObject(i);
                    if (bgObj != null) {
                        String type = bgObj.optString("type", "IMAGE");
                        long id = bgObj.optLong("id", 0L);
                        String name = bgObj.optString("name", "null");
                        String path = bgObj.optString("path", "");
                        int width = bgObj.optInt("width", 0);
                        int height = bgObj.optInt("height", 0);
                        long size = bgObj.optLong("size", 0L);
                        long duration = bgObj.optLong("duration", 0L);
                        long dateAdded = bgObj.optLong("dateAdded", 0L);

                        // Only files still present on disk are kept; for example, two saved
                        // backgrounds with one deleted file read back as one, with a warning
                        // logged for the other.
                        if (new File(path).exists()) {
                            // valueOf requires type to match a MediaType constant exactly and
                            // throws IllegalArgumentException otherwise; duration goes through
                            // setDuration because the constructor has no parameter for it.
                            MediaInfo mediaInfo = new MediaInfo(MediaInfo.MediaType.valueOf(type), id, name, path, width, height, size, dateAdded);
                            mediaInfo.setDuration(duration);
                            bgList.add(mediaInfo);
                        }else{
                            Log.w("123", ">>> 该文件已经被删除了，注意: " + path);
                        }
                    }
                }
            }

            return new GreenScreenBgBean(configName, imageCarouselSwitch, carouselTime, bgVolume, bgList);
        }
        return null;
    }


    public List<MediaInfo> getBgList() {
        return bgList;
    }

    public int getBgVolume() {
        return bgVolume;
    }

    public int getCarouselTime() {
        return carouselTime;
    }

    public String getConfigName() {
        return configName;
    }

    public boolean isImageCarouselSwitch() {
        return imageCarouselSwitch;
    }

    /**
     * Mirrors readInfo key by key, writing type via name() so valueOf can read it back; exceptions
     * are caught and only printed, so a failed save is silent to the caller.
     */
    public void saveInfo(Context context, int configIndex){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", configName);
            jsonObject.put("imageCarouselSwitch", imageCarouselSwitch);
            jsonObject.put("carouselTime", carouselTime);
            jsonObject.put("bgVolume", bgVolume);

            // 创建背景列表的 JSONArray
            JSONArray bgArray = new JSONArray();
            for (MediaInfo bgInfo : bgList) {
                JSONObject bgObject = new JSONObject();
                bgObject.put("id", bgInfo.id);
                bgObject.put("name", bgInfo.name);
                bgObject.put("path", bgInfo.path);
                bgObject.put("type", bgInfo.getType().name());
                bgObject.put("width", bgInfo.width);
                bgObject.put("height", bgInfo.height);
                bgObject.put("size", bgInfo.size);
                bgObject.put("duration", bgInfo.duration);
                bgObject.put("dateAdded", bgInfo.dateAdded);
                bgArray.put(bgObject);
            }
            jsonObject.put("bgList", bgArray);

            Log.e("123", "保存直播间背景信息: " + jsonObject);

            ACache.getInstance(context).put(String.format(BG_CONFIG_LIVE_KEY, configIndex), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBgVolume(int bgVolume) {
        this.bgVolume = bgVolume;
    }

    public void setCarouselTime(int carouselTime) {
        this.carouselTime = carouselTime;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setImageCarouselSwitch(boolean imageCarouselSwitch) {
        this.imageCarouselSwitch = imageCarouselSwitch;
    }

    /**
     * Prints every field, including each list entry through its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GreenScreenBgBean{");
        sb.append("configName='").append(configName).append('\'');
        sb.append(", imageCarouselSwitch=").append(imageCarouselSwitch);
        sb.append(", carouselTime=").append(carouselTime);
        sb.append(", bgVolume=").append(bgVolume);
        sb.append(", bgList=").append(bgList);
        sb.append('}');
        return sb.toString();
    }
}
