/*
 * Checks that AccessTokenClient fetches a token from the server once and serves the second request
 * from its TokenCache. The server's issued-token counter is read before and after, and it must
 * rise by exactly one across the two requestToken calls.
 */
package com.ixdetec.sop.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welteria.app.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenClientTest {

    private final List<String> mTokens = new ArrayList<>();

    /**
     * Records each delivered token in order; any failure fails the test by throwing from inside
     * the callback.
     */
    private final TokenCallback mCallback = new TokenCallback() {
        @Override
        public void onSuccess(String token) {
            mTokens.add(token);
        }

        @Override
        public void onFailure(Exception e) {
            throw new AssertionError(e);
        }
    };

    @Test
    public void tokenComesFromTheServerOnceThenFromTheCache() {
        TestSupport.server();
        int issued = TestSupport.post("/dev/tokens").getIntValue("info");
        AccessTokenClient client = new AccessTokenClient();
        client.setTokenCache(new TokenCache());

        client.requestToken(mCallback);
        TestSupport.waitFor(() -> mTokens.size() == 1);
        assertNotNull(mTokens.get(0));
        client.requestToken(mCallback);

        // Index 1 is read with no wait after the second request, so the cached token has to be
        // delivered synchronously, or get(1) throws.
        assertEquals(mTokens.get(0), mTokens.get(1));
        assertEquals(issued + 1, TestSupport.post("/dev/tokens").getIntValue("info"));
    }
}
