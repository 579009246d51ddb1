/*
 * Room audience figures from a user-sequence message, kept both as numbers and as the string forms
 * supplied alongside them; MessageSerializer fills all four fields straight from the protobuf.
 */
package ai.cyvato.dh_live.autoreply.message;

public class WebcastRoomUserSeqMessage extends Message {

    private long total;
    /**
     * Display string sent with total; it is not derived from total here, so the two may be
     * formatted differently.
     */
    private String totalStr;
    private long totalUser;
    private String totalUserStr;

    public WebcastRoomUserSeqMessage(long total, String totalStr, long totalUser, String totalUserStr) {
        super("WebcastRoomUserSeqMessage");
        this.total = total;
        this.totalStr = totalStr;
        this.totalUser = totalUser;
        this.totalUserStr = totalUserStr;
    }

    public long getTotal() {
        return total;
    }

    public String getTotalStr() {
        return totalStr;
    }

    public long getTotalUser() {
        return totalUser;
    }

    public String getTotalUserStr() {
        return totalUserStr;
    }

    @Override
    public String toString() {
        return "WebcastRoomUserSeqMessage{" +
                "total=" + total +
                ", totalStr='" + totalStr + '\'' +
                ", totalUser=" + totalUser +
                ", totalUserStr='" + totalUserStr + '\'' +
                '}';
    }
}
