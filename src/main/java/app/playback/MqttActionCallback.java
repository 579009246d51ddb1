/*
 * Receives the result of an MQTT action and only logs it: a plain line on success, the exception
 * on failure. The constructor does not keep its client argument.
 */
package app.playback;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MqttActionCallback implements IMqttActionListener {
    public MqttActionCallback(PlaybackMqttClient playbackMqttClient) {
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        //连接成功
        Log.e("123", "PlaybackMQTTClient onSuccess");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.e("123", "PlaybackMQTTClient MQTT连接失败: " + exception);
    }
}
