/*
 * Stand-in for StartApp's StartAppAd (an ad network SDK), which the registry here does not serve.
 * The stand-in shows no splash or other ad, so turning the splash off changes nothing.
 */
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static void disableSplash() {
    }
}
