/*
 * Wraps an Android MQTT client with fixed connection options and a publish helper. The constructor
 * creates the client and attaches a callback that only logs connection completion and loss. It
 * also fills mqttConnectOptions, which stays in a field for whatever code calls connect; this
 * class does not connect by itself. sendData publishes a string to the "audio-data-server" topic
 * while the client is connected.
 */
package app.playback;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PlaybackMqttClient {
    public MqttAndroidClient mqttAndroidClient;
    public MqttConnectOptions mqttConnectOptions;
    public Context mContext;

    public PlaybackMqttClient(Context context, String server, String clientId) {
        mContext = context;
        mqttAndroidClient = new MqttAndroidClient(mContext, server, clientId);
        //设置连接状态回调
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean bl, String string) {
                // bl is true when this completion came from an automatic reconnect rather than the
                // first connect.
                Log.e("123", "PlaybackMQTTClient connectComplete reconnect: " + bl);
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.e("123", "PlaybackMQTTClient MQTT连接丢失: " + cause);
            }

            // Incoming messages are ignored, since the shown code only publishes.
            @Override
            public void messageArrived(String topic, MqttMessage message) {

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });

        //进行连接设置
        mqttConnectOptions = new MqttConnectOptions();
        //自动断开连接后，是否自动重连。
        mqttConnectOptions.setAutomaticReconnect(true);
        //默认session保留，false:保留,true:不保留
        mqttConnectOptions.setCleanSession(true);
        //连接超时
        mqttConnectOptions.setConnectionTimeout(15);
        //设置用户名和密码
        mqttConnectOptions.setUserName("mqtt");
        mqttConnectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        // The keep-alive interval is 60 seconds, and at most 10 published messages may await
        // acknowledgement at once.
        mqttConnectOptions.setKeepAliveInterval(60);
        mqttConnectOptions.setMaxInflight(10);
        // Pins the protocol to MQTT 3.1.1 instead of the library's default of trying 3.1.1 and
        // then falling back to 3.1.
        mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
    }

    public void sendData(String data) {
        try {
            // Data goes out only when isConnected() returns true; otherwise it is dropped without a log
            // line.
            if (mqttAndroidClient.isConnected()) {
                // getBytes uses the platform default charset, which is UTF-8 on Android. A new
                // MqttMessage has QoS 1 and is not retained.
                MqttMessage msg = new MqttMessage(data.getBytes());
                mqttAndroidClient.publish("audio-data-server", msg);
                Log.e("123", "sendDataMessage: " + data);
            }
        } catch (MqttException e) {
            Log.e("123", "PlaybackMQTTClient 发送消息异常: ", e);
        }
    }

}
