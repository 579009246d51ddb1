/*
 * Wraps a CustomTTSReq with a request id and an engine type code.
 */
package ai.cyvato.dh_live.bean.tts;

public class TTSBean {
    public CustomTTSReq customTTSReq;
    public int reqId;
    public String engineTypeCode;
}
