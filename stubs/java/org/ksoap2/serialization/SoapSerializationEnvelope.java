// Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request envelope and reads the reply.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        // When no body was read, bodyIn is null and this throws a NullPointerException, whereas
        // ksoap2's getResponse returns null in that case.
        SoapObject o = (SoapObject) bodyIn;
        int n = o.values.size();
        return n == 0 ? null : n == 1 ? o.values.get(0) : new Vector<Object>(o.values);
    }

    public void write(OutputStream out) throws IOException {
        boolean v12 = version == VER12;
        String env = v12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        String enc = v12 ? "http://www.w3.org/2003/05/soap-encoding" : "http://schemas.xmlsoap.org/soap/encoding/";
        SoapObject o = (SoapObject) bodyOut;
        String ns = dotNet ? o.namespace : "";
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(out, "UTF-8");
        xs.setPrefix("i", XSI);
        xs.setPrefix("d", XSD);
        xs.setPrefix("c", enc);
        xs.setPrefix("v", env);
        xs.startTag(env, "Envelope");
        xs.startTag(env, "Header").endTag(env, "Header");
        xs.startTag(env, "Body");
        xs.setPrefix(dotNet ? "" : "n0", o.namespace);
        xs.startTag(o.namespace, o.name).attribute("", "id", "o0").attribute(enc, "root", "1");
        for (int i = 0; i < o.names.size(); i++) {
            Object v = o.values.get(i);
            xs.startTag(ns, o.names.get(i));
            if (v == null) xs.attribute(XSI, v12 ? "nil" : "null", "true");
            else xs.attribute(XSI, "type", v instanceof Integer ? "d:int" : "d:string").text(v.toString());
            xs.endTag(ns, o.names.get(i));
        }
        xs.endTag(o.namespace, o.name);
        xs.endTag(env, "Body");
        xs.endTag(env, "Envelope");
        xs.endDocument();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory f = XmlPullParserFactory.newInstance();
        f.setNamespaceAware(true);
        XmlPullParser p = f.newPullParser();
        p.setInput(in, null);
        p.nextTag();
        String env = p.getNamespace();
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) read(p, new StringBuilder());
        if (p.nextTag() != XmlPullParser.START_TAG) return;
        boolean fault = "Fault".equals(p.getName()) && env.equals(p.getNamespace());
        SoapObject o = read(p, new StringBuilder());
        Object reason = o.getProperty("Reason");
        bodyIn = !fault ? o : new SoapFault(String.valueOf(reason instanceof SoapObject
                ? ((SoapObject) reason).getProperty("Text") : o.getProperty("faultstring")));
    }

    private SoapObject read(XmlPullParser p, StringBuilder text) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.TEXT) text.append(p.getText());
            else if (e == XmlPullParser.START_TAG) {
                StringBuilder t = new StringBuilder();
                SoapObject c = read(p, t);
                o.addProperty(c.name, c.values.isEmpty() ? new SoapPrimitive(t.toString()) : c);
            }
        }
        return o;
    }
}
