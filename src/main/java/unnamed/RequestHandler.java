package unnamed;

import com.jalnezo.api.entry.ClientResponse;

import java.util.Map;

/**
 * One request that the page can make, run with the page's parameters.
 */
public interface RequestHandler {

    /**
     * A raw Map: the page's parameters arrive without key or value types.
     */
    ClientResponse handle(Map params);
}
