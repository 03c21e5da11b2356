package unnamed;

import com.zenlanor.base.IAnaysis;
import com.zenlanor.base.IHumeSdkBridge;

import java.util.Set;

/**
 * The implementations and the channel bridge that AnaysisSdk.initInstance registers.
 */
public class AnaysisConfig {

    /**
     * Being a Set, it holds each implementation at most once.
     */
    public Set<IAnaysis> anaysisSet;

    public IHumeSdkBridge humeSdkBridge;
}
