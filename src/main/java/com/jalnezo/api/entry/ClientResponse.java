package com.jalnezo.api.entry;

/**
 * The answer to one page request, written to the page as JSON.
 */
public class ClientResponse<T> {

    private int code;
    private String message;
    private T data;

    public static ClientResponse success() {
        ClientResponse response = new ClientResponse();
        response.setCode(ClientResponseCode.OK);
        return response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
