package com.jalnezo.api.entry;

/**
 * Codes of a ClientResponse.
 */
public final class ClientResponseCode {

    public static final int OK = 0;

    /**
     * A request whose parameters were missing or not valid.
     */
    public static final int ERROR = 1;

    private ClientResponseCode() {
    }
}
