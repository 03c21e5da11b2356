package com.jalnezo.api.entry;

/**
 * An event for the page: its type is an EventID, its data the event's entry.
 */
public class Message {

    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
