/*
 * Stand-in for Google Mobile Ads' InitializationStatus (the Google ad service is outside this
 * project and is not rebuilt): what MobileAds.initialize hands its listener. The app reads
 * nothing from it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
