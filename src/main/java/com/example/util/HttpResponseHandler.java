package com.example.util;

/**
 * Receives the reply of one HttpUtil request on the main thread: the body, or "-1" / "TimeOut".
 * Subclasses report through onRequestCompleteListener.
 */
public abstract class HttpResponseHandler {
    protected RequestID requestID;
    protected OnRequestCompleteListener onRequestCompleteListener;

    public HttpResponseHandler(RequestID requestID, OnRequestCompleteListener onRequestCompleteListener) {
        this.requestID = requestID;
        this.onRequestCompleteListener = onRequestCompleteListener;
    }

    public abstract void handleResponse(String jsonResult);
}
