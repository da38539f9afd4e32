/*
 * Shows a full-screen picker of frame thumbnails from DoodleAssets.frameThumbnails in a two-column
 * FrameAdapter grid. The spacing decoration and adapter are attached by a Runnable posted 100 ms
 * after layout setup. onCreate also registers with GcmHelper, loads the one-time ad when its
 * AdCounter flag is set, and shows a banner only when online. Pressing back opens StartApps and
 * closes this screen.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cpe.dslrcameraphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.AdUtils;
import com.mitador.photoeditor.FacebookAds;
import com.mitador.photoeditor.GcmHelper;
import com.mitador.photoeditor.StartApps;
import com.mitador.photoeditor.adapter.FrameAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.GridSpacingDecoration;

public class PipFrameActivity extends AppCompatActivity {
    RecyclerView frameRecycler;
    GridLayoutManager gridLayoutManager;
    NativeExpressAdView adView;
    LinearLayout mainLayout;

    /**
     * Because the decoration and adapter are posted through a Handler, the grid stays empty for
     * the first 100 ms. GridSpacingDecoration receives 1 here, while PIPActivity passes 0.
     */
    public void initFrameGrid() {
        frameRecycler = findViewById(R.id.gridFrame);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        frameRecycler.setLayoutManager(gridLayoutManager);

        Handler gridHandler = new Handler();
        gridHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRecycler.addItemDecoration(new GridSpacingDecoration(PipFrameActivity.this, 1));
                frameRecycler.setAdapter(new FrameAdapter(PipFrameActivity.this, DoodleAssets.frameThumbnails));
            }
        }, 100);
    }

    /**
     * StartApps is started after the default back handling, so leaving this picker always lands on
     * that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, StartApps.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework rejects it; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pip_frame);
        initFrameGrid();
        // The flag is cleared before loading, so the ad loads once until AdCounter.showPipFrameAd
        // is set again.
        if (AdCounter.showPipFrameAd)
        {
            AdCounter.showPipFrameAd = false;
            FacebookAds.loadFacebookAd(getApplicationContext());
        }

        GcmHelper.register(this, "cpeDCPE", "DSLR Camera Photo Editor (CPE)");
        mainLayout = findViewById(R.id.main_ll);
        adView = findViewById(R.id.adView);
        if (AdUtils.isOnline(getApplicationContext())) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 2;
            mainLayout.setLayoutParams(param);
        }
    }
}
