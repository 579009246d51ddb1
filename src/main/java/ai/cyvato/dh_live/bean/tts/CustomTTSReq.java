/*
 * Parameters for a custom speech synthesis request. Pitch, speed rate and volume are carried as
 * strings.
 */
package ai.cyvato.dh_live.bean.tts;

public class CustomTTSReq {
    public String text;
    public String pitch;
    public String speedRate;
    public String volume;
    public String ttsSpeaker;
    public boolean eightK = false;
}
