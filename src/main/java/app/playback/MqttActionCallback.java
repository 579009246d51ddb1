package app.playback;

import android.util.Log;

/**
 * Only logs the outcome of an async MQTT action; the client passed in is not kept.
 */
public class MqttActionCallback implements t.a.a.b.a.a_2 {
    public MqttActionCallback(PlaybackMqttClient playbackMqttClient) {
    }

    @Override
    public void onSuccess(t.a.a.b.a.e asyncActionToken) {
        //连接成功
        Log.e("123", "PlaybackMQTTClient onSuccess");
    }

    @Override
    public void onFailure(t.a.a.b.a.e asyncActionToken, Throwable exception) {
        Log.e("123", "PlaybackMQTTClient MQTT连接失败: " + exception);
    }
}
