package com.mitador.photoeditor;

/**
 * The counters and flags that pace the ads, and the flags by which MainActivity remembers which
 * editor a button asked for. Every flag starts true.
 */
public class AdCounter {
    /**
     * Calls of AdUtils.showInterstitial since the last ad was built; a new one is built when the
     * count reaches limit or threshold(interval, interval), both 2: every second call.
     */
    public static int count = 0;
    public static int limit = 2;
    public static int interval = 1;

    /**
     * Counted taps in the palette, style and filter strips since the last Facebook ad was loaded; a
     * load comes every clickLimit counted taps, as nextLimit(seed, seed) lies beyond it.
     */
    public static int clickCount = 0;
    public static int clickLimit = 3;
    public static int seed = 2;

    /** Set by one counted tap so that the next tap shows an interstitial instead. */
    public static boolean adPending = false;

    public static boolean showPipFrameAd = true;
    public static boolean shouldLoadAd = true;
    public static boolean showPipSaveAd = true;

    public static boolean effectOpened = true;
    public static boolean doodleOpened = true;
    public static boolean stickerOpened = true;
    public static boolean textOpened = true;
    public static boolean shareOpened = true;

    public static int threshold(int a, int b) {
        return a + b;
    }

    public static int nextLimit(int a, int b) {
        return a + b;
    }
}
