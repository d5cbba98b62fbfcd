// Stands in for the app's servers: one local server on 127.0.0.1 (port 80, and 443 with stubs/server.p12) for
// every host in stubs/hosts. Routes on the path's file name plus `action` (REST) or the SOAP method.
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LocalServer {
    public interface Call {
        Object run(Map<String, String> p);
    }

    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final char[] PASS = "localserver".toCharArray();
    static final Map<String, Call> CALLS = new HashMap<>();
    static final Gson GSON = new Gson();

    /** Key: file name, then "?action=x" (REST) or "#method" (SOAP), e.g. "user.ashx?action=login". */
    static void on(String key, Call call) {
        CALLS.put(key, call);
    }

    static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new IllegalArgumentException("missing parameter " + name);
        return v;
    }

    /** Starts the server once per JVM (the flag is a system property, so every Robolectric sandbox sees it). */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty("localserver.started") != null) return;
        Store.load("stubs/server-data.json");
        HomeCalls.register();
        UserCalls.register();
        MySpaceCalls.register();
        ProductCalls.register();
        FavoriteCalls.register();
        NewsCalls.register();
        OrderCalls.register();
        SettingCalls.register();
        CommentCalls.register();
        MapCalls.register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/server.p12"), PASS);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // sets the engine up now: once Robolectric puts Conscrypt first, the JDK's TLS classes no longer initialise
        ssl.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https}) {
            s.createContext("/", LocalServer::handle);
            s.start();
        }
        System.setProperty("localserver.started", "true");
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("local server on 127.0.0.1:80 and :443; point hosts at it with stubs/hosts");
    }

    static synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] in = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (name.matches("(?i).*\\.(png|jpe?g|gif)")) {
                // Every .png, .jpg, .jpeg or .gif path, in any letter case, is answered with a
                // generated one-colour PNG instead of a stored picture, and it is sent as
                // image/png whatever the extension; the same path always gets the same colour.
                reply(ex, 200, "image/png", png(path));
            } else if (type.contains("xml")) {
                soap(ex, path, name, in, !type.contains("soap+xml"));
            } else {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                p.putAll(params(new String(in, StandardCharsets.UTF_8)));
                String action = p.get("action");
                Call call = CALLS.get(action == null ? name : name + "?action=" + action);
                if (call == null) throw new IllegalArgumentException("no call " + path + "?action=" + action);
                Object r = call.run(p);
                // a String is a page (HTML), bytes a package, anything else a JSON reply
                if (r instanceof String) reply(ex, 200, "text/html; charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
                else if (r instanceof byte[]) reply(ex, 200, "application/vnd.android.package-archive", (byte[]) r);
                else reply(ex, 200, "application/json; charset=utf-8", json(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            try {
                reply(ex, e instanceof IllegalArgumentException ? 400 : 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static void soap(HttpExchange ex, String path, String name, byte[] in, boolean v11) throws Exception {
        String body;
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(in)).getDocumentElement();
            Element method = child(child(env, "Body"), null);
            String ns = method.getNamespaceURI() == null ? "http://tempuri.org/" : method.getNamespaceURI();
            String m = method.getLocalName();
            Call call = CALLS.get(name + "#" + m);
            if (call == null) throw new IllegalArgumentException("unknown method " + m + " at " + path);
            Map<String, String> p = new HashMap<>();
            for (Node c = method.getFirstChild(); c != null; c = c.getNextSibling()) {
                Element e = c instanceof Element ? (Element) c : null;
                if (e != null && !e.getAttributeNS(XSI, "null").equals("true") && !e.getAttributeNS(XSI, "nil").equals("true")) {
                    p.put(e.getLocalName(), e.getTextContent());
                }
            }
            body = "<" + m + "Response xmlns=\"" + ns + "\"><" + m + "Result>" + esc(json(call.run(p))) + "</" + m + "Result></" + m + "Response>";
        } catch (Exception e) {
            // Every failure gives a soap:Client (1.1) or soap:Sender (1.2) fault, including an
            // exception thrown inside a call. An ASP.NET .asmx service instead reports an
            // exception raised in its web method as a soap:Server or Receiver fault.
            code = 500;
            String msg = esc(e.getMessage());
            body = v11 ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + msg + "</faultstring></soap:Fault>"
                    : "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + msg + "</soap:Text></soap:Reason></soap:Fault>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + (v11 ? SOAP11 : SOAP12)
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
        reply(ex, code, (v11 ? "text/xml" : "application/soap+xml") + "; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The first element child named localName (any name when null). */
    static Element child(Element parent, String localName) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) return (Element) c;
        }
        throw new IllegalArgumentException("no element " + localName);
    }

    /** JSON with every scalar a string, as the app reads its replies. */
    static String json(Object o) {
        return GSON.toJson(strings(o));
    }

    static Object strings(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> m.put(k.toString(), strings(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<?>) o) l.add(strings(v));
            return l;
        }
        return o == null ? null : o.toString();
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** A 64x64 placeholder in one colour taken from the path. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, path.hashCode() & 0xffffff);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
