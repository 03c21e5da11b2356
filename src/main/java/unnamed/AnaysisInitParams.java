package unnamed;

import com.zenlanor.base.IHumeSdkBridge;

/**
 * What the analytics implementations are initialised with.
 */
public class AnaysisInitParams {

    /**
     * Has no default and stays null until the caller assigns it.
     */
    public String deviceId;

    /**
     * Set by AnaysisSdk.init from its registered bridge.
     */
    public IHumeSdkBridge bridge;
}
