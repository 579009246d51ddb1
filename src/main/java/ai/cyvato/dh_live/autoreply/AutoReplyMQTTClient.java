package ai.cyvato.dh_live.autoreply;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The auto-reply managers' MQTT link to the backend (Paho over WebSocket, the same settings as
 * app.playback.PlaybackMqttClient). The client id is "<key>_<liveId>", where key is the user's
 * token or user id. The callers name no topic to listen on: the backend's replies are taken from
 * the topic "<key>_<liveId>" too, and online-info lines go to "online_<phone>".
 */
public class AutoReplyMQTTClient {
    private final MqttAndroidClient client;
    private final MqttConnectOptions options = new MqttConnectOptions();
    private final String topic;
    private final MQTTCallback callback;

    public AutoReplyMQTTClient(Context context, String serverUri, String key, int liveId, MQTTCallback callback) {
        this.callback = callback;
        this.topic = key + "_" + liveId;
        client = new MqttAndroidClient(context, serverUri, topic);
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                subscribe();
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.e("123", "AutoReplyMQTTClient 连接丢失: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                AutoReplyMQTTClient.this.callback.onMessage(new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setConnectionTimeout(15);
        options.setUserName("mqtt");
        options.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        options.setKeepAliveInterval(60);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
    }

    public boolean isConnected() {
        try {
            return client.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public void connect() {
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    callback.onConnectComplete();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    callback.onConnectFail(String.valueOf(exception));
                }
            });
        } catch (Exception e) {
            callback.onConnectFail(e.toString());
        }
    }

    private void subscribe() {
        try {
            client.subscribe(topic, 1);
        } catch (Exception e) {
            Log.e("123", "AutoReplyMQTTClient 订阅异常: " + e);
        }
    }

    public void disconnect() {
        try {
            client.disconnect();
        } catch (Exception e) {
            Log.e("123", "AutoReplyMQTTClient 断开异常: " + e);
        }
    }

    /** Drops the connection to the Paho service; the client is not used afterwards. */
    public void release() {
        try {
            client.unregisterResources();
            client.close();
        } catch (Exception e) {
            Log.e("123", "AutoReplyMQTTClient 释放异常: " + e);
        }
    }

    public void sendTopicMessage(String topic, String json) {
        publish(topic, json);
    }

    public void sendAutoReplyOnlineInfoMessage(String phone, String json) {
        publish("online_" + phone, json);
    }

    private void publish(String topic, String json) {
        if (topic == null || !isConnected()) {
            return;
        }
        try {
            client.publish(topic, new MqttMessage(json.getBytes()));
        } catch (Exception e) {
            Log.e("123", "AutoReplyMQTTClient 发送消息异常: " + e);
        }
    }
}
