/*
 * Checks the frame picker. It shows a two-column grid of frame thumbnails with a banner when a
 * network is active. A tap on a frame stores its index both in Prefs under "frame_position" and in
 * FrameAdapter.selectedFrame, then opens the gallery. Back opens the start screen and finishes.
 * With no active network the banner is hidden.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.StartApps;
import com.mitador.photoeditor.adapter.FrameAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipFrameActivityTest {

    @Test
    public void aTappedFrameIsKeptAndOpensTheGalleryAndBackOpensTheStartScreen() throws Exception {
        PipFrameActivity activity = Robolectric.buildActivity(PipFrameActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gridFrame);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The banner is visible because the default test environment reports an active network.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Each poll idles 100 ms until every frame thumbnail has been bound to a child view.
        idleUntil(() -> {
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return grid.getChildCount() == DoodleAssets.frameThumbnails.length;
        });

        // The click goes to the third cell's ivimg child. Both stores below must then hold index
        // 2.
        grid.getChildAt(2).findViewById(R.id.ivimg).performClick();
        assertEquals(2, Prefs.getInt(activity, "frame_position"));
        assertEquals(2, FrameAdapter.selectedFrame);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        // Back does not merely close the picker: it starts StartApps and finishes.
        activity.onBackPressed();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartApps.class.getName(), start.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBannerIsHiddenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the activity see no connection before it is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        PipFrameActivity activity = Robolectric.buildActivity(PipFrameActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
