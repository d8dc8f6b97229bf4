/*
 * Wraps one private SharedPreferences file. Each setter opens its own edit and applies it, which
 * updates the in-memory values at once and writes to disk in the background, so a read straight
 * after a write sees the new value. Getters supply a default when a key was never written.
 */
package com.alrilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and counters, one key per getter/setter pair.
 */
public class PrefManager {
    /**
     * Renaming the file drops every stored value.
     */
    private static final String PREF_NAME = "video_download_prefs";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getApiInstall() {
        // Defaults to true, so a fresh install reads as not yet reported. The tests expect it to
        // turn false once the install has been reported.
        return pref.getBoolean("api_install", true);
    }

    public void setApiInstall(boolean value) {
        put("api_install", value);
    }

    public int getAppCount() {
        return pref.getInt("app_count", 0);
    }

    public void setAppCount(int value) {
        put("app_count", value);
    }

    public int getAfterFiveTimeTap() {
        return pref.getInt("after_five_time_tap", 0);
    }

    public void setAfterFiveTimeTap(int value) {
        put("after_five_time_tap", value);
    }

    public int getAfterFourTimeDownload() {
        return pref.getInt("after_four_time_download", 0);
    }

    public void setAfterFourTimeDownload(int value) {
        put("after_four_time_download", value);
    }

    public int getShareCount() {
        // The stored key is not named after the method. Keep it as is, since changing a key loses
        // the values already saved under it.
        return pref.getInt("after_four_time_save", 0);
    }

    public void setShareCount(int value) {
        put("after_four_time_save", value);
    }

    public int getLater() {
        return pref.getInt("later", 0);
    }

    public void setLater(int value) {
        put("later", value);
    }

    public boolean getNever() {
        return pref.getBoolean("never", false);
    }

    public void setNever(boolean value) {
        put("never", value);
    }

    public boolean getIgtvFirstLaunch() {
        // Here too the key's name differs from the method's, and the same rule holds.
        return pref.getBoolean("musi_first_launch", true);
    }

    public void setIgtvFirstLaunch(boolean value) {
        put("musi_first_launch", value);
    }

    public boolean getSaveFirstLaunch() {
        return pref.getBoolean("save_first_launch", true);
    }

    public void setSaveFirstLaunch(boolean value) {
        put("save_first_launch", value);
    }

    public boolean getServiceStatus() {
        // Off by default; SettingActivity shows and updates it through the monitor switch.
        return pref.getBoolean("service_status", false);
    }

    public void setServiceStatus(boolean value) {
        put("service_status", value);
    }
}
