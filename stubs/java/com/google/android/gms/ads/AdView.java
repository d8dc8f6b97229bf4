package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's banner view, which no reachable registry serves. The app only
 * declares a field of this type, so the stand-in is empty.
 */
public class AdView {
}
