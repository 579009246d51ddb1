/*
 * Immutable holder for one decoded push frame: the frame's payload type string, its log id and the
 * already decompressed and parsed DouyinResponse, as built by MessageSerializer.deserialize.
 */
package ai.cyvato.dh_live.autoreply.message;

public class DouyinPushFrame {
    private String payloadType;
    /**
     * Copied unchanged from the incoming frame.
     */
    private long logId;
    private DouyinResponse response;

    public DouyinPushFrame(String payloadType, long logId, DouyinResponse response) {
        this.payloadType = payloadType;
        this.logId = logId;
        this.response = response;
    }

    public long getLogId() {
        return logId;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public DouyinResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "DouyinPushFrame{" +
                "payloadType='" + payloadType + '\'' +
                ", logId='" + logId + '\'' +
                ", response=" + response +
                '}';
    }
}
