// Stand-in for ksoap2-android's HttpTransportSE: posts a SOAP 1.1/1.2 envelope over HttpURLConnection.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        env.write(buf);
        byte[] body = buf.toByteArray();
        // No connect or read timeout is set, so a stalled server blocks the call. ksoap2's
        // transport applies a default timeout.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Connection", "close");
            if (env.version == SoapEnvelope.VER12) {
                c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            }
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int code = c.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                env.parse(c.getInputStream());
                return;
            }
            InputStream err = c.getErrorStream();
            try {
                if (err != null) env.parse(err);
            } catch (XmlPullParserException e) {
                // not a SOAP reply: reported below as an HTTP failure
            }
            if (!(env.bodyIn instanceof SoapFault)) throw new IOException("HTTP request failed, HTTP status: " + code);
        } finally {
            c.disconnect();
        }
    }
}
