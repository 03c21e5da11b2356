package com.zenlanor.base;

import android.content.Context;

/**
 * Supplies the channel that the installed package was built for.
 */
public interface IHumeSdkBridge {

    /**
     * Reached through AnaysisConfig.humeSdkBridge and AnaysisInitParams.bridge.
     */
    String getChannel(Context context);
}
