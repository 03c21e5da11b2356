package com.jalnezo.module.download.entry;

/**
 * A download request kept while the storage permission is asked for.
 */
public class TaskParameter {

    public final String id;
    public final String url;

    public TaskParameter(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
