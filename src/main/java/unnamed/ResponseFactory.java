package unnamed;

import com.jalnezo.api.entry.ClientResponse;
import com.jalnezo.api.entry.ClientResponseCode;

/**
 * Turns a request's parameter failure into the error answer for the page.
 */
public final class ResponseFactory {

    private ResponseFactory() {
    }

    /**
     * The message names the module and the failure, for example "download: not valid url".
     */
    public static ClientResponse fromException(Exception e, String module) {
        ClientResponse response = new ClientResponse();
        response.setCode(ClientResponseCode.ERROR);
        // Falls back to the class name when the exception has no message, e.g. "download:
        // NullPointerException".
        String reason = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        response.setMessage(module + ": " + reason);
        return response;
    }
}
