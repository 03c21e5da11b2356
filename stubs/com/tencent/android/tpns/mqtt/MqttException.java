// Stand-in for the push SDK's MQTT exception.
package com.tencent.android.tpns.mqtt;

public class MqttException extends Exception {

    private static final long serialVersionUID = 1L;

    public MqttException(int reasonCode) {
        super("MqttException (" + reasonCode + ")");
    }
}
