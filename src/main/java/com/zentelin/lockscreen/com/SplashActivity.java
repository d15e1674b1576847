/*
 * Shows the splash screen while two things run side by side: an interstitial ad load and the
 * storage permission check. Each ad callback and the permission result sets its own flag and then
 * calls nextActivity. nextActivity shows the ad once it has loaded and permission is settled. It
 * routes on through next once the ad has closed or failed. When permission is already held, a
 * delayed call to nextActivity 1.5 seconds later stands in for the permission result.
 */
package com.zentelin.lockscreen.com;

import Models.AdsLoader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zentelin.lockscreen.com.Utils.prefloader;
import com.koushikdutta.ion.Ion;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this code.
     */
    public static int REQUEST_STORAGE_PERMISSION = 1;
    String loginValue;
    /**
     * Set by onAdClosed. Together with adsFaild, it tells nextActivity that the ad phase is over
     * and routing may go on.
     */
    boolean adsFinished = false;
    /**
     * Set at once in onCreate when permission is already granted, or in onRequestPermissionsResult
     * after both grants arrive.
     */
    boolean permissionFinished = false;
    /**
     * Set by onAdLoaded, so a permission result arriving after the load can still show the ad
     * through nextActivity.
     */
    boolean adsLoaded = false;
    /**
     * Set by onAdFailedToLoad so that routing goes on without any ad.
     */
    boolean adsFaild = false;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ion.getDefault(App.c()).getConscryptMiddleware().enable(false);
        // IMEI and Android ID collection are switched off before startTracking, so the tracking
        // session starts without them.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().startTracking(getApplication(),getString(R.string.appsFlyerKey));
        // The completion callback is empty; the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Starting the load before the permission prompt lets the ad arrive while the user is
        // still answering it.
        loadInter();
        AdsLoader.init();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Permissions are requested only when neither one is granted; if either is already held,
        // the else branch counts permission as settled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE_PERMISSION);
        } else {
            permissionFinished = true;
            // The 1.5 second delay gives the ad time to load. If the ad is still loading,
            // nextActivity does nothing and leaves the next ad callback to carry on.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    nextActivity();
                }
            }, 1500);
        }

    }

    /**
     * Acts only once permission is settled. Example: the grant arrives while a loaded ad has not
     * been shown yet, so this shows it; closing the ad then sets adsFinished, and the call from
     * onAdClosed reaches next.
     */
    private void nextActivity() {


        if ((adsFinished || adsFaild) && permissionFinished) {
            next();
        }else  if (permissionFinished && adsLoaded) {
            mInterstitialAd.show();
        }


    }

    /**
     * Routes on stored preferences: "p" other than 2 goes to PrivacyActivity, an empty "key" to
     * loginPage, anything else to MainActivity. The splash is always finished so Back does not
     * return to it, and a later check or ad callback then routes no second time.
     */
    void next(){
        if (isFinishing())
            return;
        if (prefloader.LoadPref("p") != 2) {
            Intent i = new Intent(this, PrivacyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }else if (prefloader.LoadPrefString("key").length() == 0) {
            Intent i = new Intent(this, loginPage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    private void loadInter() {
        // The listener is attached before loadAd, so every load outcome reaches one of the three
        // callbacks below.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adsFaild =true;
                nextActivity();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsLoaded = true;
                // While permission is still pending, the loaded ad waits; the grant then shows it
                // through nextActivity.
                if (permissionFinished)
                    mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adsFinished = true;
                nextActivity();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // results are empty when the permission request was interrupted. Without both grants
            // the splash closes, and the next start asks again.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                permissionFinished = true;
                nextActivity();
            } else {
                Toast.makeText(this, "Please accept permisions to use this app", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }
}
