/*
 * Mutable, serializable goods record for a live session. It carries the goods text, discount info,
 * and its second- and first-level industry objects, which stay null until set.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;

public class GoodsDto implements Serializable {
    public int del;
    public int id;
    public int liveId;
    public String goodsName;
    public String goodsDescribe;
    public IndustryDto industryDto; //行业二级分类
    public IndustryDtoOneLevel industryDtoOneLevel; //行业一级分类
    public String discountInfo;

    /**
     * Nests the toString of both industry objects. Both print with an "IndustryDto{" prefix, so
     * the order in the output is the only way to tell them apart.
     */
    @Override
    public String toString() {
        return "GoodsDto{" +
                "del=" + del +
                ", id=" + id +
                ", liveId=" + liveId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDescribe='" + goodsDescribe + '\'' +
                ", industryDto=" + industryDto +
                ", industryDtoOneLevel=" + industryDtoOneLevel +
                ", discountInfo=" + discountInfo +
                '}';
    }
}
