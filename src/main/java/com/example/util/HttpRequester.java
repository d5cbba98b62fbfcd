package com.example.util;

import com.example.provider.ConstantData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Blocking HTTP on the calling thread, so it must not run on the main thread.
 */
public class HttpRequester {

    /**
     * Posts the params form-encoded and returns the reply body. Files are not sent.
     */
    public static String post(String actionUrl, Map<String, String> params, Map<String, File> files) throws Exception {
        return send(actionUrl, new RequestParams(params));
    }

    /**
     * Calls a .NET SOAP 1.1 method at url with the params given as name, value pairs, as the app's SOAP tasks
     * do, and returns its JSON result as a map, or null when the call fails.
     */
    public static Map<String, Object> soap(String url, String method, Object... params) {
        SoapObject request = new SoapObject(ConstantData.NAMESPACE, method);
        for (int i = 0; i < params.length; i += 2) {
            request.addProperty((String) params[i], params[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        try {
            new HttpTransportSE(url).call(ConstantData.NAMESPACE + method, envelope);
            return new Gson().fromJson(envelope.getResponse().toString(), new TypeToken<Map<String, Object>>() {}.getType());
        } catch (IOException | XmlPullParserException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A GET when params is null, else a form POST. Returns the body of a 2xx reply; any other
     * status throws IOException.
     */
    static String send(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (params != null) {
                byte[] form = EntityUtils.toByteArray(params.getEntity(null));
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
