/*
 * One predefined speech line, with its category id and name, status and delete flag. It has no
 * equals override, so lists compare entries by identity.
 */
package ai.cyvato.dh_live.bean.live;

import java.io.Serializable;

public class PredefineSpeechDetail implements Serializable {
    public int id;
    /**
     * 分组id
     */
    public String categoryId;
    public String content;
    public int status; //状态
    public int del;//是否删除

    /**
     * Category name is a separate string field. Nothing here keeps it in step with categoryId, so
     * whoever fills one must also fill the other.
     */
    public String categoryName;


    @Override
    public String toString() {
        return "PredefineSpeechDetail{" +
                "id=" + id +
                ", categoryId='" + categoryId + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", del=" + del +
                ", categoryName='" + categoryName + '\'' +
                '}';
    }
}
