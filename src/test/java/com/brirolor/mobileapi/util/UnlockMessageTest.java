/*
 * Round-trips UnlockMessage.buildUnlockJson through Gson into Unlock, then checks the sender id,
 * the sender type and a message made of MSG_PREFIX followed by a millisecond timestamp.
 */
package com.brirolor.mobileapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirolor.mobileapi.pri.Unlock;
import com.google.gson.Gson;
import org.junit.Test;

public class UnlockMessageTest {

    @Test
    public void unlockPayloadNamesTheSenderAndATimedMessage() {
        long before = System.currentTimeMillis();
        Unlock unlock = new Gson().fromJson(UnlockMessage.buildUnlockJson("uid-7"), Unlock.class);
        assertEquals("uid-7", unlock.getFormuid());
        assertEquals(UnlockMessage.SENDER_TYPE, unlock.getMessageSenderType());
        assertTrue(unlock.getMsg().startsWith(UnlockMessage.MSG_PREFIX));
        // The timestamp must lie between the clock read before the build and the clock read after
        // it, so it was taken during the call.
        long stamp = Long.parseLong(unlock.getMsg().substring(UnlockMessage.MSG_PREFIX.length()));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
    }
}
