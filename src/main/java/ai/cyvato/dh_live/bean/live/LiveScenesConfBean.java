/*
 * Scene configuration with codes, names and pixel size. resList is kept as a raw fastjson
 * JSONArray, so each consumer reads its entries itself.
 */
package ai.cyvato.dh_live.bean.live;

import com.alibaba.fastjson.JSONArray;

public class LiveScenesConfBean {

    //场景码
    public String udCode;
    //场景名称
    public String sceneName;
    //场景id
    public String id;
    /**
     * The model code and name are plain strings that stay null unless the filling code sets them.
     */
    public String modelCode;
    public String modelName;
    //宽度
    public int width;
    //高度
    public int height;
    //资源列表
    public JSONArray resList;
}
