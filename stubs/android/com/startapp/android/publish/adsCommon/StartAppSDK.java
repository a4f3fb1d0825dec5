/*
 * Stand-in for StartApp's StartAppSDK (an ad network SDK), which the registry here does not serve.
 * An outside service that is not rebuilt: init only logs that it was called; no ads are fetched
 * and nothing is earned.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.d("StartAppSDK", "stand-in: init " + appId + ", no ads are served");
    }
}
