/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener (the Google ad service is
 * outside this project and is not rebuilt): told when MobileAds.initialize is done.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
