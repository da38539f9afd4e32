// Stand-in for the Facebook Audience Network interstitial listener; never called, as no ad fills.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
