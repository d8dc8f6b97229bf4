package com.hashoneutilslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the utility library's dialogs, which no reachable registry serves: the builder
 * keeps the looks that the rate dialog uses, and showAppRaterIfNeeded counts the app's opens and,
 * from the fifth on, asks for a rating with Rate, Later and Never.
 */
public class DialogUtils {
    static final int OPENS_BEFORE_RATE = 5;
    private static final DialogUtils instance = new DialogUtils();
    private int rateImageRes;
    private int titleColor, descColor, positiveButtonColor, negativeButtonColor, buttonTextColor;

    public static DialogUtils with(Activity activity) {
        return instance;
    }

    public DialogUtils setUpdateForceDialogImageRes(int res) {
        return this;
    }

    public DialogUtils setShareDialogImageRes(int res) {
        return this;
    }

    public DialogUtils setRateDialogImageRes(int res) {
        rateImageRes = res;
        return this;
    }

    public DialogUtils setTitleAndDescTextColors(int title, int desc) {
        titleColor = title;
        descColor = desc;
        return this;
    }

    public DialogUtils setButtonColors(int positive, int negative) {
        positiveButtonColor = positive;
        negativeButtonColor = negative;
        return this;
    }

    public DialogUtils setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public static void showAppRaterIfNeeded(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Activity.MODE_PRIVATE);
        int opens = prefs.getInt("opens", 0) + 1;
        prefs.edit().putInt("opens", opens).apply();
        if (prefs.getBoolean("never", false) || opens < OPENS_BEFORE_RATE) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageResource(instance.rateImageRes);
        content.addView(image);
        TextView title = new TextView(activity);
        title.setText("Enjoying the app?");
        title.setTextColor(instance.titleColor);
        content.addView(title);
        TextView desc = new TextView(activity);
        desc.setText("Please take a moment to rate it.");
        desc.setTextColor(instance.descColor);
        content.addView(desc);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("never", true).apply();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt("opens", 0).apply();
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("never", true).apply();
                    }
                })
                .show();
        colour(dialog.getButton(DialogInterface.BUTTON_POSITIVE), instance.positiveButtonColor);
        colour(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), instance.negativeButtonColor);
        colour(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), instance.negativeButtonColor);
    }

    private static void colour(Button button, int background) {
        button.setBackgroundColor(background);
        button.setTextColor(instance.buttonTextColor);
    }
}
