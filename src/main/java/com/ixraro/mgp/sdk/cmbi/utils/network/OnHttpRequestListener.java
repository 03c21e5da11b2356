package com.ixraro.mgp.sdk.cmbi.utils.network;

/**
 * Result callback of {@link HttpRequest}; called on the worker thread that ran the request.
 */
public interface OnHttpRequestListener {

    void onSuccess(String response, String url);

    void onError(String error);
}
