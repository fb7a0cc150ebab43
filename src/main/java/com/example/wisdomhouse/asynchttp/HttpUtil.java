/*
 * Wraps one shared AsyncHttpClient, which is created and given a 5000 ms timeout when the class
 * loads, behind static get and post overloads. Each overload passes the URL, optional
 * RequestParams and a response handler straight through to the client. Calls return at once, and
 * the handler type passed (plain, JSON or binary) receives the result later through the library's
 * callbacks.
 */
package com.example.wisdomhouse.asynchttp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
    /**
     * One client is shared by all callers, so any setting changed through getClient() applies to
     * every later request made through this class.
     */
    private static AsyncHttpClient aHttpClient = new AsyncHttpClient();
    static {
        // Runs once at class load, before any wrapper can reach the client. The value is in
        // milliseconds.
        aHttpClient.setTimeout(5000);
    }
    public static AsyncHttpClient getClient() {
        return aHttpClient;
    }
    public static void get(String urlString, AsyncHttpResponseHandler res) //url里面带参数
    {
        aHttpClient.get(urlString, res);
    }
    public static void get(String urlString, RequestParams params,
            AsyncHttpResponseHandler res) // 带参数
    {
        aHttpClient.get(urlString, params, res);
    }
    /**
     * When the argument's static type is JsonHttpResponseHandler, Java picks this overload over
     * the AsyncHttpResponseHandler one, though both forward the same call.
     */
    public static void get(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        aHttpClient.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params,
            JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        aHttpClient.get(urlString, params, res);
    }

    public static void get(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
    {
        aHttpClient.get(uString, bHandler);
    }

    public static void post(String urlString, AsyncHttpResponseHandler res) // 不带参数
    {
        aHttpClient.post(urlString, res);
    }

    public static void post(String urlString, RequestParams params,
            AsyncHttpResponseHandler res) // 带参数
    {
        aHttpClient.post(urlString, params, res);
    }

    public static void post(String urlString, JsonHttpResponseHandler res) //不带参数，获取json对象或者数组
    {
        aHttpClient.post(urlString, res);
    }

    public static void post(String urlString, RequestParams params,
            JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        aHttpClient.post(urlString, params, res);
    }
    public static void post(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
    {
        aHttpClient.post(uString, bHandler);
    }
}
