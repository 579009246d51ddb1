/*
 * Describes one config entry: namespace, key and value, plus an extra value kept both as a String
 * and as a fastjson JSONObject.
 */
package ai.cyvato.dh_live.bean.main;

import com.alibaba.fastjson.JSONObject;

public class BaseConfigItemBean {
    public String namespace;
    public String configKey;
    public String configValue;
    public String extValue;
    public JSONObject extValueJson;
    public String configDesc;
    public String createTime;
}
