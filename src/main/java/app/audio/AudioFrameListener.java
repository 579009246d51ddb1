/*
 * Callback that AudioRecordTask hands each chunk of recorded bytes and its timestamp.
 */
package app.audio;

public interface AudioFrameListener {

    void onFrame(byte[] data, int offset, int length, long pts);
}
