package com.jalnezo.module.download.entry;

/**
 * A download's state for the page. Result: 1 complete, 2 failed, 3 stopped; 0 while running.
 */
public class Task {

    private String id;
    private int result;
    private int percent;
    private String error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
