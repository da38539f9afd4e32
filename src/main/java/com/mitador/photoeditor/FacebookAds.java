/*
 * Requests a Facebook Audience Network interstitial and shows it from the onAdLoaded callback. The
 * ad is kept in a static field that each call replaces. The other callbacks, including onError,
 * are empty, so a failed load shows nothing and is not retried.
 */
package com.mitador.photoeditor;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAds {

    /**
     * Replaced on every loadFacebookAd call; onAdLoaded shows whatever this field holds when a
     * load finishes.
     */
    static InterstitialAd facebookAd;

    public static void loadFacebookAd(Context c) {
        facebookAd = new InterstitialAd(c, "YOUR_PLACEMENT_ID");
        facebookAd.loadAd();

        // The listener is attached after the loadAd() call, and only onAdLoaded acts, calling
        // show() on the stored ad.
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                facebookAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
}
