// Stand-in for the Adad ad network SDK (ir.adad.client), which is not served by any registry.
// It only keeps whether banner ads are on; no ad is ever fetched.
package ir.adad.client;

import android.content.Context;

public class Adad {

    static boolean bannerAdsEnabled;

    public static void initialize(Context context) {
    }

    public static void enableBannerAds() {
        bannerAdsEnabled = true;
    }

    public static void disableBannerAds() {
        bannerAdsEnabled = false;
    }
}
