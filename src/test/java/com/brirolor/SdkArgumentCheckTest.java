package com.brirolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brirolor.call.CloudCall;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.smartentry.SmartEntryApi;

import org.junit.Test;

/**
 * The checks the SDK makes itself before any request. A plain JUnit test: it runs outside the
 * Robolectric sandbox, so the SDK's static state is as at app start (no private URL, no
 * smart-entry host, no cloud-call account).
 */
public class SdkArgumentCheckTest {

    @Test
    public void badInputAndMissingSetupThrowTcExceptionBeforeAnyRequest() {
        assertThrows(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL, () -> PublicApi.toLogin("", "123456"));
        assertThrows(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED, () -> PublicApi.toLogin("1380013800", "123456"));
        assertThrows(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED, () -> PublicApi.toLogin("23800138000", "123456"));
        assertThrows(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED, () -> PublicApi.getVerificationCode("1380013800a", 0));
        assertThrows(TcException.ERROR_NULL, TcException.ERR_MSG_PRI_URL_NULL, PrivateApi::getSubSystemList);
        assertThrows(TcException.ERROR_NULL, TcException.ERR_MSG_SMART_ENTRY_SERVICE_NULL, () -> SmartEntryApi.getUnlockLog("t", 1, 10));
        // The app catches com.brirolor.http.TcException around CloudCall.connect().
        assertThrows(TcException.ERROR_NULL, TcException.ERR_MSG_CLOUD_CALL_CONFIG_NULL, CloudCall::connect);
    }

    private static void assertThrows(int code, String message, Runnable call) {
        try {
            call.run();
            fail("no TcException: " + message);
        } catch (TcException e) {
            assertEquals(message, e.getMessage());
            assertEquals(code, e.getCode());
        }
    }
}
