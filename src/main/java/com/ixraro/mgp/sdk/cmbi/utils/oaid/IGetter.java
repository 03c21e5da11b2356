package com.ixraro.mgp.sdk.cmbi.utils.oaid;

/**
 * Receives the result of {@link DeviceID#getOAID}.
 */
public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
