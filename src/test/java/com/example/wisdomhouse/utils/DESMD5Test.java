/*
 * Encrypts an SMS-code request with DESMD5 and the app key, rewrites '+' and '/' as the app does,
 * and expects the server's decoder to return the same JSON.
 */
package com.example.wisdomhouse.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import stubserver.DesCodec;

public class DESMD5Test {

    @Test
    public void smsCodeRequestRoundTripsThroughTheServersDecoder() throws Exception {
        String key = "YOUR_PHONE_CODE_KEY";
        String json = "{\"action\":\"getcode\",\"phone\":\"13812345678\",\"type\":\"1\"}";
        // Sent as StaticStateUtils.finalCodeMD5 sends it; this cipher text holds both '+' and '/'.
        String sent = DESMD5.encrypt(json, key).replaceAll("[+]", "\\$\\$").replaceAll("/", "@@");
        assertEquals(json, DesCodec.decode(sent, key));
    }
}
