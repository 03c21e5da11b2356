// Stand-in for the push SDK's MQTT exception.
package com.tencent.android.tpns.mqtt;

public class MqttException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int reasonCode;

    public MqttException(int reasonCode) {
        super("MqttException (" + reasonCode + ")");
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
