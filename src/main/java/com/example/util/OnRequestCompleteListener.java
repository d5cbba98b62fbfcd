/*
 * Callback that receives a request's RequestID together with its result array.
 */
package com.example.util;

public interface OnRequestCompleteListener {
    void OnRequestComplete(RequestID requestID, Object[] objects);
}
