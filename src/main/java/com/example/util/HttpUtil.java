/*
 * Each public method picks a base address, appends the caller's relative path and calls request.
 * request runs HttpRequester.send on a new thread, then posts the outcome string to the handler
 * through the main looper. A null form means GET and any form means POST. Nothing is cached or
 * retried, and every call starts a fresh thread.
 */
package com.example.util;

import android.os.Handler;
import android.os.Looper;

import com.example.provider.ConstantData;
import com.loopj.android.http.RequestParams;

import java.net.SocketTimeoutException;

/**
 * Sends each request on its own thread and hands the reply body to the handler on the main
 * thread: "TimeOut" when the server does not answer in time, "-1" on any other failure.
 */
public class HttpUtil {
    // 登录、注册、订单
    private static final String URL = ConstantData.LoginIPCONFIGNET;
    /**
     * The caller's path is appended directly after the trailing slash of these bases.
     */
    private static final String URL_V25 = "http://tourist.example/v25/";
    private static final String URL_V26 = "http://tourist.example/v26/";
    private static final String URL_V27 = "http://tourist.example/v27/";
    // 微信支付
    private static final String URL_PAY = "http://tourist.example/";

    /**
     * Builds the same request as asyncStringPostCode; only the name differs.
     */
    public static void asyncStringPost(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL + url, params, handler);
    }

    public static void asyncStringPostCode(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL + url, params, handler);
    }

    public static void asyncStringPostv25(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL_V25 + url, params, handler);
    }

    public static void asyncStringPostV26(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL_V26 + url, params, handler);
    }

    public static void asyncStringPostV27(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL_V27 + url, params, handler);
    }

    public static void asyncStringPostWX(String url, RequestParams params, HttpResponseHandler handler) {
        request(URL_PAY + url, params, handler);
    }

    /**
     * Plain asyncGet uses the v25 base, not the login base.
     */
    public static void asyncGet(String url, HttpResponseHandler handler) {
        request(URL_V25 + url, null, handler);
    }

    public static void asyncGetV26(String url, HttpResponseHandler handler) {
        request(URL_V26 + url, null, handler);
    }

    public static void asyncGetV27(String url, HttpResponseHandler handler) {
        request(URL_V27 + url, null, handler);
    }

    /**
     * Builds the same request as asyncGetV27.
     */
    public static void asyncGetTime(String url, HttpResponseHandler handler) {
        request(URL_V27 + url, null, handler);
    }

    private static void request(final String url, final RequestParams params, final HttpResponseHandler handler) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    // send uses a 10 s connect timeout and a 15 s read timeout. Error statuses,
                    // bad URLs and other failures end up in the general catch as "-1".
                    result = HttpRequester.send(url, params);
                } catch (SocketTimeoutException e) {
                    result = "TimeOut";
                } catch (Exception e) {
                    result = "-1";
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final String jsonResult = result;
                // Posting to the main looper lets handlers touch views directly. Nothing cancels
                // the post, so the handler runs even if the asking screen has closed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleResponse(jsonResult);
                    }
                });
            }
        }.start();
    }
}
