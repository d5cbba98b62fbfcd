/*
 * Exercises the ksoap2 classes end to end against the local server. call() builds a request with
 * one userCode property, marks it .NET-style and posts it with HttpTransportSE, which leaves the
 * parsed reply in the envelope. One test reads a good getUserInfo reply under both SOAP 1.1 and
 * 1.2. The other checks that an unknown method comes back as a SoapFault over an https URL.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

/** The ksoap2 stand-in against the local server, as MySelfFragment calls getUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class SoapTest {
    /**
     * The double slash stays in the URL, and the test expects the local server to answer this path
     * as written.
     */
    private static final String URL = "http://www.club.example/app//usersWebService.asmx";

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    private static SoapSerializationEnvelope call(String url, int version, String method, String userCode) throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        request.addProperty("userCode", userCode);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(version);
        envelope.setOutputSoapObject(request);
        // With dotNet set, each property element is written in the request's namespace rather than
        // with no namespace.
        envelope.dotNet = true;
        new HttpTransportSE(url).call("http://tempuri.org/" + method, envelope);
        return envelope;
    }

    @Test
    public void goodCallGivesOneResultOfJsonStrings() throws Exception {
        for (int version : new int[] {SoapEnvelope.VER11, SoapEnvelope.VER12}) {
            // A reply with a single element makes getResponse return that element itself. Its text
            // is JSON, which is parsed here into a map.
            Object result = call(URL, version, "getUserInfo", "lisi").getResponse();
            Map<?, ?> user = new Gson().fromJson(result.toString(), Map.class);
            assertEquals("李四", user.get("nickName"));
            assertEquals("http://www.club.example/upload/head/2.png", user.get("headPic"));
            // Gson keeps the id as the string "2", so the server must send it as a JSON string and
            // not as a number.
            assertEquals("2", user.get("id"));
            assertTrue(!user.containsKey("password"));
        }
    }

    @Test
    public void unknownMethodIsAFaultOverHttpsToo() throws Exception {
        SoapSerializationEnvelope envelope = call("https://www.scenic-service.example/dllvxhapp//attractionWebService.asmx",
                SoapEnvelope.VER11, "getNoSuchThing", "lisi");
        try {
            envelope.getResponse();
            // This line is reached only if getResponse returned without throwing a fault.
            fail();
        } catch (SoapFault e) {
            assertTrue(e.getMessage().contains("unknown method getNoSuchThing"));
        }
    }
}
