// Stand-in for the Facebook Audience Network interstitial: loadAd() never fills and show() shows
// nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
