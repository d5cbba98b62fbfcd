/*
 * Checks that HttpUtil hands its handler the string "-1" when the local server does not know the
 * requested action. The handler runs off the test thread, so the test polls until a reply has
 * landed.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;

import com.example.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The HTTP layer's failure sentinel, as UserService and SceneService test for it. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * A one-slot array lets the anonymous handler store the reply, which the test thread then
     * reads.
     */
    private final String[] reply = new String[1];

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    @Test
    public void unknownCallGivesMinusOne() throws InterruptedException {
        HttpUtil.asyncGet("main.ashx?action=noSuchAction", new HttpResponseHandler(new RequestID(), null) {
            @Override
            public void handleResponse(String jsonResult) {
                reply[0] = jsonResult;
            }
        });
        Wait.until(() -> reply[0] != null);
        assertEquals("-1", reply[0]);
    }
}
