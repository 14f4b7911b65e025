/*
 * Keeps one MQTT connection per login through a singleton. subscribe drops the previous client and
 * starts an asynchronous connect. When Paho reports success, the user's topic is subscribed, but
 * only if that client is still the current one. subUnTopic and unsub toggle the subscription while
 * the connection stays open. Each incoming payload is decoded as UTF-8 and handed through
 * mMainHandler to handleMessage, which parses the JSON and dispatches by type to WyGameHandler's
 * marquee, popup and notice methods.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.L;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送: after a login that asks for it, connects to the broker from the init config
 * (AppConfig.sMqttBroker) and subscribes the user's topic "wygame/user/&lt;uid&gt;". Messages are JSON
 * with a "type": "marquee", "popup", "notice", "remove_marquee", "remove_popup"; the other keys are
 * the parameters of WyGameHandler.initMarqee / initPopup ("content" for a notice). They are
 * handled on the main thread.
 */
public class WyMqttService {
    private static final String TAG = "WyMqttService";
    /**
     * QoS 1 is at-least-once delivery, so the same message can arrive more than once.
     */
    private static final int QOS = 1;
    private static final WyMqttService INSTANCE = new WyMqttService();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient mClient;
    private String mTopic;

    public static WyMqttService getInstance() {
        return INSTANCE;
    }

    public static void subscribe(String uid, String token) {
        // With no broker configured the call does nothing, and any existing connection is left as
        // it is.
        if (TextUtils.isEmpty(AppConfig.sMqttBroker)) {
            return;
        }
        // Disconnecting first keeps a second login from leaving two clients; afterwards mClient
        // points at the new one.
        INSTANCE.disconnect();
        INSTANCE.connect(uid, token);
    }

    private void connect(String uid, String token) {
        mTopic = "wygame/user/" + uid;
        try {
            final MqttAsyncClient client = new MqttAsyncClient(AppConfig.sMqttBroker,
                    "wygame_" + uid + "_" + System.currentTimeMillis(), new MemoryPersistence());
            // Assigned before connecting so the success callback can tell whether this client is
            // still current.
            mClient = client;
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    L.e("mqtt connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // This runs on Paho's thread, and views must be built on the main thread, so
                    // the work is posted.
                    final String payload = new String(message.getPayload(), "UTF-8");
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleMessage(payload);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, so the
            // topic is subscribed again after each connect.
            options.setCleanSession(true);
            options.setUserName(uid);
            if (!TextUtils.isEmpty(token)) {
                options.setPassword(token.toCharArray());
            }
            // connect runs on Paho's own thread; the subscription follows once connected
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // A late success from a client already replaced by a newer subscribe call is
                    // ignored.
                    if (client == mClient) {
                        subUnTopic();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    L.e("mqtt connect failed: " + exception);
                }
            });
        } catch (MqttException e) {
            L.e("mqtt connect failed: " + e);
        }
    }

    /**
     * Subscribes the user's topic again (app back in the foreground).
     */
    public void subUnTopic() {
        // Skipped while disconnected or before a topic is set, for example when called before
        // connect has finished.
        if (mClient != null && mClient.isConnected() && mTopic != null) {
            try {
                mClient.subscribe(mTopic, QOS);
            } catch (MqttException e) {
                L.e("mqtt subscribe failed: " + e);
            }
        }
    }

    /**
     * Unsubscribes the user's topic (app in the background); the connection stays.
     */
    public void unsub() {
        if (mClient != null && mClient.isConnected() && mTopic != null) {
            try {
                mClient.unsubscribe(mTopic);
            } catch (MqttException e) {
                L.e("mqtt unsubscribe failed: " + e);
            }
        }
    }

    public void disconnect() {
        // The fields are cleared before the disconnect call, so a failing disconnect still leaves
        // the service empty and a late connect success is ignored.
        if (mClient != null) {
            MqttAsyncClient client = mClient;
            mClient = null;
            mTopic = null;
            try {
                client.disconnect();
            } catch (MqttException e) {
                L.e("mqtt disconnect failed: " + e);
            }
        }
    }

    private void handleMessage(String payload) {
        try {
            JSONObject o = new JSONObject(payload);
            // optString returns an empty string for a missing type; that matches no branch, so the
            // message is ignored.
            String type = o.optString("type");
            L.i(TAG, "message: " + type);
            if ("marquee".equals(type)) {
                // Missing keys become empty strings or false here; MarqueeFrameView parses several
                // of these strings as colors and numbers.
                WyGameHandler.initMarqee(WyGameHandler.mainActivity, o.optString("animationSpeed"), o.optString("showCount"),
                        o.optString("showPosition"), o.optString("textDirection"), o.optString("textColor"),
                        o.optString("bgColor"), o.optString("bgAlphaValue"), o.optString("textSize"),
                        o.optBoolean("isClickEnable"), o.optString("jumpUrl"), o.optString("marqueeText"));
            } else if ("popup".equals(type)) {
                // Missing sizes become 0 through optInt.
                WyGameHandler.initPopup(WyGameHandler.mainActivity, o.optInt("wPercentage"), o.optInt("hPercentage"),
                        o.optString("popupImgUrl"), o.optBoolean("isClickClose"), o.optBoolean("isCloseAlpha"),
                        o.optBoolean("isShowCloseBtn"));
            } else if ("notice".equals(type)) {
                WyGameHandler.floatBallNotification(o.optString("content"));
            } else if ("remove_marquee".equals(type)) {
                WyGameHandler.removeMarqee(false);
            } else if ("remove_popup".equals(type)) {
                WyGameHandler.removePopup(false);
            }
        } catch (JSONException e) {
            // Only malformed JSON is caught here, and the whole payload is logged.
            L.e("mqtt bad message: " + payload);
        }
    }
}
