/*
 * Posts to the backend's update address with no parameters. When the reply's data.version_code is
 * above the installed versionCode, it shows a dialog whose Update button opens the app's store
 * page. updateVersion returns at once, and the dialog appears later from the reply callback.
 */
package com.alrilio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.alrilio.servicehelper.ServiceHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Asks the backend for the newest version and offers the store page when it is above this one.
 */
public class AppUpdateAvailable {
    /**
     * Must be able to show a dialog and start activities, so in practice an activity.
     */
    private final Context context;

    public AppUpdateAvailable(Context context) {
        this.context = context;
    }

    public void updateVersion() {
        ServiceHandler.post("https://promo.example/api/applications/update", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing body or missing data object leaves data null, and no dialog is shown.
                // An absent version_code reads as 0. Example: installed 1 and reply 2 shows the
                // dialog; reply 1 shows nothing.
                JSONObject data = response == null ? null : response.optJSONObject("data");
                try {
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (data != null && data.optInt("version_code") > installed) {
                        showUpdateDialog();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("A new version of this app is available.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Where no app handles the store link, tapping Update does nothing.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
