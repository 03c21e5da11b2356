package com.zenlanor.base;

import android.content.Context;

/**
 * Supplies the id this device reports under.
 */
public interface IDeviceIdApi {

    /**
     * Returns the id for this device, read through the given context.
     */
    String getDeviceId(Context context);
}
