package com.brirolor.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Helpers for building request parts.
 */
public class HttpUtil {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /** A multipart text field. */
    public static RequestBody turn2RequestBody(String value) {
        return RequestBody.create(TEXT, value);
    }
}
