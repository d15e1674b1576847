/*
 * Keeps one shared interstitial ad. init builds it on App.c(), so it needs App.onCreate to have
 * run, sets the ad unit id from resources and starts loading at once.
 */
package Models;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zentelin.lockscreen.com.App;
import com.zentelin.lockscreen.com.R;

/** Holds an interstitial ad that starts loading at launch. */
public class AdsLoader {
    public static InterstitialAd interstitial;

    public static void init() {
        interstitial = new InterstitialAd(App.c());
        interstitial.setAdUnitId(App.c().getString(R.string.admob_interstitial));
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
