/*
 * Resource entry whose fields are all strings, even enable and maxConcurrent. Any numeric or
 * boolean reading of them is left to the code that uses the object.
 */
package ai.cyvato.dh_live.bean.live;

public class LiveResource {

    public String id;
    public String name;
    public String enable;
    public String reamrk;
    public String createTime;
    public String updateTime;
    public String maxConcurrent;
}
