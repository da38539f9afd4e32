// Stand-in for the Google Mobile Ads request: an empty request built by Builder.a().
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
