/*
 * Requests AdMob interstitial ads and shows each one from its listener as soon as it reports
 * loaded. The latest ad is kept in one static field that both request paths overwrite. showAd
 * simply delegates to loadInterstitial. showInterstitial sends the same request only when a shared
 * call counter in AdCounter reaches a threshold.
 */
package com.mitador.photoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cpe.dslrcameraphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtils {
    /**
     * Every request replaces this field, and the listeners read the field rather than the ad they
     * were made for, so a late callback acts on whichever ad was created last.
     */
    static InterstitialAd interstitialAd;

    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so false covers both no
        // network and a network not yet connected.
        return netInfo != null && netInfo.isConnected();
    }



    public static void loadInterstitial(final Context mContext) {
            interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_intersitials));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdmobListener(mContext) {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Guards show() in case the shared field already holds a newer ad that has not
                    // finished loading.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
    }




    /**
     * Loads an interstitial, which the listener of loadInterstitial shows once it has loaded.
     */
    public static void showAd(Context context) {
        loadInterstitial(context);
    }

    public static void showInterstitial(Context context) {
        // Counts every call, including calls that do not reach a threshold.
        AdCounter.count++;

        // a new ad is requested only when the call counter reaches one of the thresholds
        if (AdCounter.count == AdCounter.limit || AdCounter.count == AdCounter.threshold(AdCounter.interval, AdCounter.interval)) {
            // Restarting at 0 means the next request waits until the counter climbs to a threshold
            // again.
            AdCounter.count = 0;
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_intersitials));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdmobListener(context) {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

}
