/*
 * Gives AdUtils a base AdMob listener whose callbacks all do nothing; AdUtils overrides only the
 * load callbacks, and the stored context is never read here.
 */
package com.mitador.photoeditor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdmobListener extends AdListener {

    private Context context;

    public AdmobListener(Context context) {
        super();

        this.context = context;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Every error code falls to the default branch, so load failures are ignored.
        switch (errorCode) {
            default:
                break;
        }
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
