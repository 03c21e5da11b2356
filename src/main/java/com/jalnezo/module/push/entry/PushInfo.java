package com.jalnezo.module.push.entry;

/**
 * The push registration's result for the page.
 */
public class PushInfo {

    /**
     * Null until setToken is called.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
