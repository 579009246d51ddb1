/*
 * Serializable group of predefined speech lines, with a status and delete flag. The details list
 * starts empty so it can be filled right away.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预设话术分组
 */
public class PredefineSpeechGroup implements Serializable {
    /**
     * 预设话术分类
     */
    public int id;

    /**
     * 分类名称
     */
    public String name;
    /**
     * 话术集合
     */
    public List<PredefineSpeechDetail> list = new ArrayList<>();

    /**
     * 状态
     */
    public int status;
    /**
     * 是否删除
     */
    public int del;

    /**
     * Leaves out the list of details, so a group logs as one short line however many lines it
     * holds.
     */
    @Override
    public String toString() {
        return "PredefineSpeechGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", del=" + del +
                '}';
    }
}
