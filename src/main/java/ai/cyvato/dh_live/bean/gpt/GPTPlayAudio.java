package ai.cyvato.dh_live.bean.gpt;

/**
 * Plain holder. Nothing here checks or converts units for duration or startIndex.
 */
public class GPTPlayAudio {

    public String caption;  //字幕内容
    public int duration;    //音频时长
    public int liveId;       //直播间id
    public String mediaType;//媒体类型
    public int startIndex;  //起始字符串索引
    public int type;        //播放阶段
    public String url;      //音频地址

}
