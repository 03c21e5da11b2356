package com.jalnezo.module;

/**
 * Types of the messages sent to the page.
 */
public final class EventID {

    public static final String DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String DOWNLOAD_FINISHED = "DOWNLOAD_FINISHED";
    public static final String PUSH_INIT_FINISHED = "PUSH_INIT_FINISHED";

    private EventID() {
    }
}
