package ai.cyvato.dh_live.bean.store;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "id": 0,
 * "coverUrl": "string",
 * "nickname": "string",
 * "speechName": "string",
 * "createdBy": "string",
 * "gender": 0,
 * "introduct": "string",
 * "industryLevel1Name": "string",
 * "industryLevel2Name": "string",
 * "duration": 0
 * "freeListenUrl": "string"
 */
public class ScriptItem implements Serializable {
    public int id;
    public String coverUrl;
    public String nickname;//虚拟人名称
    public String speechName;//话术名称
    public String createdBy;
    public int gender;
    public String introduct;
    public String industryLevel1Name;
    public String industryLevel2Name;
    public long duration;
    public String freeListenUrl;
    public int purchaseStatus;//购买状态：0 未购买 1 已购买 2 特殊处理

    /**
     * Client-side playback flag, not part of the payload listed above.
     */
    public boolean ui_playing;

    public static class ReqParam {
        public String speechName;
        /**
         * The Integer filters may be left null, while pageNum and pageSize default to 0.
         */
        public Integer buyed;
        public Integer industryLevel1;
        public Integer industryLevel2;
        public int pageNum;
        public int pageSize;
    }

    /**
     * One page of results. records stays null until filled.
     */
    public static class RstData {
        public int total;
        public int size;
        public int current;
        public ArrayList<ScriptItem> records = null;
    }
}
