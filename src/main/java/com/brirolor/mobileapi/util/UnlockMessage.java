/*
 * Builds the JSON that PrivateApi.toUnlock publishes. The Unlock carries formUid, SENDER_TYPE and
 * a message made of MSG_PREFIX followed by the current time in milliseconds, and Gson serializes
 * it.
 */
package com.brirolor.mobileapi.util;

import com.google.gson.Gson;
import com.brirolor.mobileapi.pri.Unlock;

public class UnlockMessage {

    public static String MSG_PREFIX="tc_20150330_unlock";
    public static int SENDER_TYPE_NONE=0;
    public static int SENDER_TYPE=1;

    public static String buildUnlockJson(String formUid) {
        Unlock unlock = new Unlock();
        unlock.setFormuid(formUid);
        unlock.setMessageSenderType(SENDER_TYPE);
        unlock.setMsg(MSG_PREFIX + System.currentTimeMillis());
        Gson gson = new Gson();
        return gson.toJson(unlock);
    }


}
