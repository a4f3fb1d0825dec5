/*
 * Starts the SDK of the first active ad network listed in MyApplication.mAdsData. Rows whose
 * status is not Active are skipped. The first active row picks AdMob, Audience Network or StartApp
 * by a case-insensitive substring of its network name. The loop then stops, even when the name
 * matches none of them.
 */
package utils;

import android.app.Activity;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;

import webservice_admin.ApiGetAdsControl;

/**
 * Loads the ad network that the school's active banner row in MyApplication.mAdsData (from getAdsControl.php)
 * names, through that network's SDK.
 */
public class AdsUtils {

    public void LoadBannerAds(final Activity activity, int bannerNo) {
        for (HashMap<String, String> row : MyApplication.mAdsData) {
            // A missing status counts as inactive, because equalsIgnoreCase returns false for
            // null.
            if (!"Active".equalsIgnoreCase(row.get(ApiGetAdsControl.KEY_status))) {
                continue;
            }
            // String.valueOf turns a missing network name into "null". No network matches that, so
            // nothing is started for the row.
            String network = String.valueOf(row.get(ApiGetAdsControl.KEY_ads_network)).toLowerCase();
            if (network.contains("admob")) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
            } else if (network.contains("facebook")) {
                AudienceNetworkAds.initialize(activity.getApplicationContext());
            } else if (network.contains("startapp")) {
                StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", false);
            }
            return;
        }
    }
}
