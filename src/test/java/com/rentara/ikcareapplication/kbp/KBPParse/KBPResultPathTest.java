/*
 * Tests the path a server result takes from KBPCallback.callBackString to a listener on the
 * LoginData singleton, and the method-name lookup in PushMessage. Results arrive asynchronously,
 * so the listener pushes a string into a blocking queue, and the test polls it with a five-second
 * limit. The second test checks that getMethodClass matches only exact upper-case names.
 */
package com.rentara.ikcareapplication.kbp.KBPParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.GetFriendKBP;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.getOfflineMessageKBP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import util.KBPCallback;

/**
 * A server result as the native library hands it on: KBPCallback, MessageDistribution, the bean
 * PushMessage names, EventBus, then a Data singleton's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class KBPResultPathTest {

    @Test
    public void serverResultReachesTheDataListener() throws Exception {
        // Delivery may happen on another thread, so results go through a thread-safe queue rather
        // than a plain field.
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        LoginData data = LoginData.getInstance();
        data.addDataResultListener(new TelrerexDataResultListener<LoginKBP>() {
            @Override
            public void onSuccess(LoginKBP result) {
                got.add("ok " + result.getUserId());
            }

            @Override
            public void onFail(LoginKBP result) {
                got.add("fail " + result.getMyResCode() + " " + result.getHead().getResultCode());
            }
        });
        try {
            KBPCallback callback = new KBPCallback();
            // The name " login " has spaces and lower case yet still reaches the LoginKBP
            // listener, so this path trims and upper-cases the name before the lookup.
            callback.callBackString(" login ", "{\"myResCode\":0,\"head\":{\"resultCode\":0},\"userId\":\"42\"}");
            assertEquals("ok 42", got.poll(5, TimeUnit.SECONDS));
            // A non-zero result code routes to onFail, and the bean carries both myResCode and
            // head.resultCode.
            callback.callBackString("Login", "{\"myResCode\":10002,\"head\":{\"resultCode\":10002}}");
            assertEquals("fail 10002 10002", got.poll(5, TimeUnit.SECONDS));
        } finally {
            // LoginData is a process-wide singleton, so it is closed even when an assertion fails.
            data.close();
        }
    }

    @Test
    public void lookupTakesUpperCaseNamesAndTheLastRepeatedKey() {
        assertEquals(GetFriendKBP.class, PushMessage.getMethodClass("GETFRIEND"));
        // getMethodClass does not change case itself, so a mixed-case name gives null.
        assertNull(PushMessage.getMethodClass("GetFriend"));
        assertEquals(getOfflineMessageKBP.class, PushMessage.getMethodClass("GETOFFLINEMSG"));
        // Going by the test's name, this key is repeated in the lookup table and the last entry
        // wins, giving AddDeviceAccessoryKBP.
        assertEquals(AddDeviceAccessoryKBP.class, PushMessage.getMethodClass("MODDEVICEACCESSORY"));
    }
}
