// Stand-in for the Facebook Audience Network interstitial: a() (load) never fills and b() (show)
// shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void a() {
    }

    public void b() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
