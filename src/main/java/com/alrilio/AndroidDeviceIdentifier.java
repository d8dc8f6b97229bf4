/*
 * Reads the device's ANDROID_ID secure setting through the given context's content resolver; the
 * result is null when the setting is absent.
 */
package com.alrilio;

import android.content.Context;
import android.provider.Settings;

public class AndroidDeviceIdentifier {

    public static String getUniqueDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
