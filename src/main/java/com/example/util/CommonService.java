/*
 * Wraps three server calls used across screens. Each builds a relative URL or form, sends it
 * through HttpUtil, and reports on the main thread to the caller's listener with its RequestID, so
 * one listener can tell the replies apart. GetMainRollView and UserSmsSend pass the raw body on
 * through Forward. GetAllPhoto first parses the body into photo models.
 */
package com.example.util;

import com.alibaba.fastjson.JSONObject;
import com.example.bean.PhotoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Calls shared by several screens. Each reply reaches the listener as a one-element array: the
 * result, or the sentinel "-1" / "TimeOut" of HttpUtil.
 */
public class CommonService {

    /**
     * Listeners compare these by identity, and each constant is its own instance.
     */
    public static final RequestID MAINROLLVIEW = new RequestID();

    public static final RequestID SMSSEND = new RequestID();

    public static final RequestID GETALLPHOTO = new RequestID();

    /**
     * These paths are relative; the HttpUtil method used decides which base address goes in front.
     */
    private final String MAINROLLVIEWURL = "main.ashx?action=mainRollView";

    private final String SMSSENDURL = "user.ashx?action=smsSend";

    private final String ALLPHOTOURL = "scenic.ashx?action=imgList";

    // 首页轮播广告、底部广告和分类
    public void GetMainRollView(OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGet(MAINROLLVIEWURL, new Forward(MAINROLLVIEW, onRequestCompleteListener));
    }

    // 发送短信验证码: the server makes the code, texts it and checks it at register
    public void UserSmsSend(String phone, OnRequestCompleteListener onRequestCompleteListener) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        // asyncStringPostCode posts to the login base address, while the other two calls go to the
        // v25 and v27 bases.
        HttpUtil.asyncStringPostCode(SMSSENDURL, params, new Forward(SMSSEND, onRequestCompleteListener));
    }

    // 景点全部图片：回调得到 List<PhotoModel>
    public void GetAllPhoto(String productId, OnRequestCompleteListener onRequestCompleteListener) {
        HttpUtil.asyncGetV27(ALLPHOTOURL + "&id=" + productId, new HttpResponseHandler(GETALLPHOTO, onRequestCompleteListener) {

            @Override
            public void handleResponse(String jsonResult) {
                Object[] objects = new Object[1];
                // Sentinels are passed on as strings, so the listener must check the element's
                // type before casting it to a list.
                if (jsonResult.equals("TimeOut") || jsonResult.equals("-1")) {
                    objects[0] = jsonResult;
                } else {
                    // The reply is a JSON object whose result field holds the photo array.
                    // fastjson pulls out that field and Gson maps it to List<PhotoModel>.
                    objects[0] = new Gson().fromJson(JSONObject.parseObject(jsonResult).getString("result"),
                            new TypeToken<List<PhotoModel>>() {
                            }.getType());
                }
                onRequestCompleteListener.OnRequestComplete(GETALLPHOTO, objects);
            }
        });
    }

    /**
     * Hands the body, or the sentinel, on unchanged.
     */
    private static class Forward extends HttpResponseHandler {

        Forward(RequestID requestID, OnRequestCompleteListener onRequestCompleteListener) {
            super(requestID, onRequestCompleteListener);
        }

        @Override
        public void handleResponse(String jsonResult) {
            onRequestCompleteListener.OnRequestComplete(requestID, new Object[]{jsonResult});
        }
    }
}
