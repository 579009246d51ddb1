package app.playback;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import t.a.a.b.a.i;
import t.a.a.b.a.k;

public class PlaybackMqttClient {
    public MqttAndroidClient mqttAndroidClient;
    public i mqttConnectOptions;
    public Context mContext;

    /**
     * Only the client and its options are built here; no connection is opened.
     */
    public PlaybackMqttClient(Context context, String server, String clientId) {
        mContext = context;
        mqttAndroidClient = new MqttAndroidClient(mContext, server, clientId);
        //设置连接状态回调
        mqttAndroidClient.l = new t.a.a.b.a.g() {
            @Override
            public void connectComplete(boolean bl, String string) {
                Log.e("123", "PlaybackMQTTClient connectComplete reconnect: " + bl);
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.e("123", "PlaybackMQTTClient MQTT连接丢失: " + cause);
            }

            @Override
            public void messageArrived(String topic, k message) {

            }

            @Override
            public void deliveryComplete(t.a.a.b.a.c token) {

            }
        };

        //进行连接设置
        mqttConnectOptions = new i();
        //自动断开连接后，是否自动重连。
        mqttConnectOptions.h = true;
        //默认session保留，false:保留,true:不保留
        mqttConnectOptions.e = true;
        //连接超时
        mqttConnectOptions.f = 15;
        //设置用户名和密码
        mqttConnectOptions.c = "mqtt";
        mqttConnectOptions.d = "YOUR_MQTT_PASSWORD".toCharArray().clone();
        mqttConnectOptions.a = 60;
        mqttConnectOptions.b = 10;
        mqttConnectOptions.a(4);
    }

    public void sendData(String data) {
        try {
            // Data goes out only when g() returns true; otherwise it is dropped without a log
            // line.
            if (mqttAndroidClient.g()) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                k msg = new k(data.getBytes());
                // Every message goes to the fixed topic "audio-data-server".
                mqttAndroidClient.h("audio-data-server", msg);
                Log.e("123", "sendDataMessage: " + data);
            }
        } catch (MqttException e) {
            Log.e("123", "PlaybackMQTTClient 发送消息异常: ", e);
        }
    }

}
