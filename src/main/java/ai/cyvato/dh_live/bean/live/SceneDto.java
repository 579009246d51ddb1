/*
 * Live scene entry whose sceneType decides which fields matter. Goods scenes use goodsDto, custom
 * scenes use customTitle and customSpeech, and prepared scenes use the predefined detail list.
 * copy() carries only part of the state into a new scene.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneDto implements Serializable {
    /**
     * 场景类型
     */
    public int sceneType ;

    /**
     * Scene type values compared against sceneType: 1 goods, 3 prepared, 4 custom.
     */
    public static final int TYPE_COMMON_GOODS = 1;

    public static final int TYPE_CUSTOM = 4;

    public static final int TYPE_PREPARE = 3;

    /**
     * 商品信息
     */
    public GoodsDto goodsDto = new GoodsDto();
    public int del;
    public long senceId;
    public int liveId;
    public int relateId;
    /**
     * 预设话术明细描述
     */
    public String predefineCategoryName;

    /**
     * 直播场景：自定义标题
     */
    public String customTitle;
    /**
     * 直播场景：自定义话术
     */
    public String customSpeech;

    /**
     * 下面是预设话术
     */
    public List<PredefineSpeechDetail> predefineSpeechDetails = new ArrayList<>();

    /**
     * The only constructor, so every scene must be given a type when it is created.
     */
    public SceneDto(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Copies sceneType, relateId and the custom title and speech. goodsDto is shared, not
     * duplicated, so edits to its fields show in both scenes. del, senceId, liveId and
     * predefineCategoryName go back to 0 or null, and predefineSpeechDetails starts as a new empty
     * list.
     */
    public SceneDto copy() {
        SceneDto old = this;
        SceneDto сopy = new SceneDto(sceneType);

        сopy.goodsDto = old.goodsDto;
        сopy.relateId = old.relateId;
        сopy.customTitle = old.customTitle;
        сopy.customSpeech = old.customSpeech;

        return сopy;
    }

    @Override
    public String toString() {
        return "SceneDto{" +
                "del=" + del +
                ", senceId=" + senceId +
                ", liveId=" + liveId +
                ", sceneType=" + sceneType +
                ", goodsDto=" + goodsDto +
                ", relateId=" + relateId +
                ", predefineCategoryName=" + predefineCategoryName +
                ", customTitle='" + customTitle + '\'' +
                ", customSpeech='" + customSpeech + '\'' +
                ", predefineSpeechDetails=" + predefineSpeechDetails +
                '}';
    }
}
