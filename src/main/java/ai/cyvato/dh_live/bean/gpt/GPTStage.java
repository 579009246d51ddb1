/*
 * One stage of a room's generated playback: room, goods, stage type, task and request ids, with
 * the audio clips to play; toString prints every field.
 */
package ai.cyvato.dh_live.bean.gpt;

import java.util.List;

public class GPTStage {
    public int liveId;
    public int goodsId;
    public int stageType;   //阶段类型
    public int taskId;      //任务id
    public String reqId;    //本次请求id
    public List<GPTPlayAudio> playAudioList;

    @Override
    public String toString() {
        return "GPTStage{" +
                "liveId=" + liveId +
                ", goodsId=" + goodsId +
                ", stageType=" + stageType +
                ", taskId=" + taskId +
                ", reqId=" + reqId +
                ", playAudioList=" + playAudioList +
                '}';
    }
}
