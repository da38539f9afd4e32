/*
 * Drives the start screen from a launcher intent and checks its app grid, its store links and its
 * start button. The grid test reads the adapter's count and column count, and then taps one entry.
 * The offline test checks that a tap only shows a toast. The last test checks that the start image
 * opens PipFrameActivity and finishes the start screen.
 */
package com.mitador.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.PipFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAppsTest {

    /**
     * Builds the activity through setup, so it runs create, start and resume, as it would when
     * launched from the home screen.
     */
    private StartApps launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cpe.dslrcameraphotoeditor", StartApps.class.getName());
        ActivityController<StartApps> controller = Robolectric.buildActivity(StartApps.class, launcher).setup();
        return controller.get();
    }

    @Test
    public void gridListsTheAppsInTwoRowsAndOpensTheirStorePagesOnline() {
        StartApps activity = launch();
        GridView grid = activity.findViewById(R.id.startappgrid);
        // 21 entries in 11 columns take ceil(21 / 11) = 2 rows.
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals(11, grid.getNumColumns());

        // The view may be null because the grid's click listener is only given the position, here
        // 4.
        grid.performItemClick(null, 4, 0);
        Intent viewed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        // The started intent must carry the URL of the entry at that same position.
        assertEquals(StartApps.apps.get(4).getUrl(), viewed.getDataString());
    }

    @Test
    public void tappingAnEntryOfflineOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartApps activity = launch();
        GridView grid = activity.findViewById(R.id.startappgrid);

        grid.performItemClick(null, 0, 0);
        // Offline, nothing is started and a toast shows "No Internet".
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheStartImageOpensTheFramePickerAndCloses() {
        StartApps activity = launch();
        activity.findViewById(R.id.iv_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PipFrameActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes, so Back from the frame picker does not return to it.
        assertTrue(activity.isFinishing());
    }
}
