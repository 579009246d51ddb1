/*
 * Mutable data carrier for a card's details: ids, brand, prices kept as strings, source and image
 * URLs. All fields are public and set directly by whatever fills the object, and imageUrlList
 * starts as an empty list rather than null.
 */
package ai.cyvato.dh_live.bean.live;

import java.util.ArrayList;
import java.util.List;

/**
 * 抖音讲解卡片数据结构
 */
public class DYLocalLiveCardData {
    //卡片类型
    public int card_type;

    public String category_id;
    //团购id
    public String groupon_id;
    //团购状态
    public int groupon_status;
    //品牌id
    public String brand_id;
    //品牌名称
    public String brand_name;
    //售卖价格
    public String actual_amount;
    //原价
    public String origin_amount;
    //来源类型
    public int source_type;
    //卡片来源
    public String source;
    //图片的URL
    public List<String> imageUrlList = new ArrayList<>();

    /**
     * Plain value with no default, so it stays null unless the filling code sets it.
     */
    public String account_id;
    public int actual_amount_num;
    public int origin_amount_num;


    /**
     * Prints only the card type, category id, groupon id and source, so the prices, brand and
     * images never show in logs.
     */
    @Override
    public String toString() {
        return "DYLocalLiveCardData{" +
                ", card_type=" + card_type +
                ", category_id='" + category_id + '\'' +
                ", groupon_id='" + groupon_id + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
