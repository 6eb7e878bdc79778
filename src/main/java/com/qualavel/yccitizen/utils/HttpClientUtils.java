/*
 * Sends every asynchronous request through one of two static AsyncHttpClient instances made at
 * class load; the handler passed in receives the reply.
 */
package com.qualavel.yccitizen.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Shared loopj clients for every request; post_long waits longer, for the photo and ID checks.
 */
public class HttpClientUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClient longClient = new AsyncHttpClient();

    static {
        // Only the long client gets a 60-second timeout; the other client keeps its default.
        longClient.setTimeout(60 * 1000);
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    /**
     * params may be null.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // A null params argument sends the POST with no form fields.
        client.post(url, params, handler);
    }

    public static void post_long(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        longClient.post(url, params, handler);
    }
}
