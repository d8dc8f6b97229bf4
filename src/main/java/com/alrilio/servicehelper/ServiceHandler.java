/*
 * Static pass-throughs to one shared AsyncHttpClient, so any client-wide setting applies to every
 * call. Both methods return at once, the handler receives the reply later, and callers pass null
 * params when they send none.
 */
package com.alrilio.servicehelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Every HTTP call of the app goes through this one client.
 */
public class ServiceHandler {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
