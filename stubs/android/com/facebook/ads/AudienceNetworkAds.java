/*
 * Stand-in for Facebook's AudienceNetworkAds (an ad network SDK), which the registry here does not
 * serve. An outside service that is not rebuilt: initialize only logs that it was called.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "stand-in: initialized, no ads are served");
    }
}
