/*
 * Taps the first palette entry of DoodleActivity five times and checks after each tap how the
 * static ad counters and ad fields change. Taps alternate: one tap is counted and sets adPending,
 * and the next calls the interstitial instead. Only every second interstitial call builds an ad.
 * The third counted tap loads the next FacebookAds.facebookAd and resets clickCount.
 */
package com.mitador.photoeditor;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.DoodleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    @Test
    public void paletteTapsAlternateBetweenInterstitialsAndCountingTowardTheNextLoad() throws Exception {
        // Static fields outlive each test in the same JVM, so every one that the test reads is set
        // to a known start first.
        AdCounter.shouldLoadAd = false;
        AdCounter.adPending = false;
        AdCounter.clickCount = 0;
        AdCounter.count = 0;
        AdUtils.interstitialAd = null;
        FacebookAds.facebookAd = null;
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                TestImages.withImage(TestImages.writePng("ads.png", 50, 50, Color.WHITE))).setup().get();
        RecyclerView palette = activity.findViewById(R.id.gridColorFrame);
        // The palette's items are bound after layout, so the test loops the main looper until the
        // first child exists.
        idleUntil(() -> palette.getChildCount() > 0);

        // Tap 1 is counted: clickCount goes from 0 to 1 and the next tap is marked for an
        // interstitial.
        palette.getChildAt(0).performClick();
        assertTrue(AdCounter.adPending);
        assertEquals(1, AdCounter.clickCount);
        // Tap 2 uses the pending flag: count goes from 0 to 1, which is below 2, so no ad is built
        // yet.
        palette.getChildAt(0).performClick();
        assertFalse(AdCounter.adPending);
        assertEquals("the first interstitial call only counts", 1, AdCounter.count);
        assertNull(AdUtils.interstitialAd);

        // Tap 3 is counted, making clickCount 2. Tap 4 brings count to 2, so an ad is built and
        // count returns to 0.
        palette.getChildAt(0).performClick();
        palette.getChildAt(0).performClick();
        assertNotNull("the second call builds an ad", AdUtils.interstitialAd);
        assertEquals(0, AdCounter.count);
        // The built ad has not finished loading, so it is not shown.
        assertFalse("the stand-in never fills", AdUtils.interstitialAd.isLoaded());
        assertNull(FacebookAds.facebookAd);

        // Tap 5 is the third counted tap, which reaches clickLimit 3, loads the next ad and resets
        // clickCount to 0.
        palette.getChildAt(0).performClick();
        assertNotNull("the third counted tap loads the next ad", FacebookAds.facebookAd);
        assertEquals(0, AdCounter.clickCount);
    }
}
