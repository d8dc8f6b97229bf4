/*
 * Sets up process-wide state: the static instance at construction, then in onCreate the preference
 * store, the swipe-back manager, analytics, a remote config fetch, a one-time install report and a
 * launch counter. The analytics tracker is built only after the config request succeeds, so
 * tracker() returns null until then and callers must check it. Volley requests share one lazily
 * created queue and are tagged so they can be cancelled together.
 */
package com.alrilio;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.gw.swipeback.tools.WxSwipeBackActivityManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrilio.servicehelper.ServiceHandler;
import com.alrilio.utils.PrefManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class VideoDownloadApplication extends Application {
    /**
     * Set in the constructor, so getContext and getInstance return null only before the system
     * creates the application object.
     */
    private static VideoDownloadApplication _instance;
    public static final String TAG = "Api : ";
    private static GoogleAnalytics sAnalytics;
    private static Tracker tracker;
    private RequestQueue mRequestQueue;
    private PrefManager prefManager;

    public static Context getContext(){
        return _instance;
    }


    public static synchronized VideoDownloadApplication getInstance() {
        return _instance;
    }

    public static Tracker tracker() {
        return tracker;
    }

    public VideoDownloadApplication() {
        _instance = this;
    }

    /**
     * Tags with TAG so requests added here can be cancelled as a group through the queue's
     * cancelAll.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty is true for null as well as an empty string, so either one falls back
        // to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Created on first use with the application context, so one queue lives as long as the process
     * and is shared by every caller.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;

    }

    /**
     * Sends a device token and a fixed version to the install endpoint. The flag is cleared only
     * on a successful non-null response, so a failed call leaves it set and the report is sent
     * again on the next process start.
     */
    public void reportInstall() {
        RequestParams params = new RequestParams();
        params.put("unique_token", AndroidDeviceIdentifier.getUniqueDeviceIdentifier(getContext()));
        params.put("version", "1.0");
        ServiceHandler.post("https://downloader.example/api/applications/install", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                if (res != null){
                    try {
                        Log.d("installapi : ",res.toString());
                        prefManager.setApiInstall(false);
                    } catch (Exception e){
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before reportInstall runs, because its success callback writes to it.
        prefManager = new PrefManager(this);
        WxSwipeBackActivityManager.getInstance().init(this);
        sAnalytics = GoogleAnalytics.getInstance(this);

        // Asynchronous: onCreate carries on without waiting, and if the response lacks
        // analytics_id the exception is swallowed and the tracker stays null.
        ServiceHandler.post("https://downloader.example/api/applications/config", null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                if (res != null){
                    try {
                        String id = res.getString("analytics_id");
                        tracker = sAnalytics.newTracker(id);
                        tracker.enableAdvertisingIdCollection(true);
                        tracker.enableAutoActivityTracking(true);
                        tracker.enableExceptionReporting(true);
                    } catch (Exception e){
                    }
                }
            }
        });

        // The stored flag tells whether the install still has to be reported; reportInstall clears
        // it.
        if (prefManager.getApiInstall()){
            reportInstall();
        }

        // Counts process starts: a stored count of 4 is written back as 5.
        int count = prefManager.getAppCount();
        prefManager.setAppCount(++count);
        if (Build.VERSION.SDK_INT >= 18) {
            // Installs an empty VM policy, so sharing file:// URIs is not reported
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }
}
