/*
 * Drives the doodle palette RecyclerView. Each bind paints a swatch from DoodleAssets and attaches
 * a click listener. The click first updates the shared AdCounter state, which may show an
 * interstitial or load a Facebook ad. It then tells DoodleActivity which index was chosen through
 * its static selectDoodle.
 */
package com.mitador.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.AdUtils;
import com.mitador.photoeditor.FacebookAds;
import com.mitador.photoeditor.activity.DoodleActivity;
import com.mitador.photoeditor.utils.DoodleAssets;

/**
 * RecyclerView adapter for the doodle palette. Item count comes from doodles, but each swatch's
 * background comes from DoodleAssets.paletteBackgrounds, so that array must be at least as long as
 * doodles.
 */
public class PaletteAdapter extends RecyclerView.Adapter {
    Activity activity;
    LayoutInflater inflater;
    /**
     * Only its length is used, to size the list; its entries are never read here.
     */
    Integer[] doodles;

    public PaletteAdapter(Activity activity, Integer[] doodles) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.doodles = doodles;
    }

    @Override
    public int getItemCount() {
        return doodles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All items share one layout.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((PaletteHolder) viewHolder, position);
    }

    public void bindViewHolder(PaletteHolder holder, final int position) {
        try {
            // If paletteBackgrounds is shorter than doodles, this throws before the click listener
            // is set. The trace is printed, and the row is left either with no listener or with
            // the one from the position it was recycled from.
            holder.swatch.setBackgroundResource(DoodleAssets.paletteBackgrounds[position]);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alternate taps show an interstitial; the others count toward loading the next ad
                    if (AdCounter.adPending) {
                        AdCounter.adPending = false;
                        AdUtils.showInterstitial(activity);
                    } else {
                        AdCounter.adPending = true;
                        AdCounter.clickCount++;
                        // The counter is static and shared with the filter and style pickers, so
                        // taps in any of them move toward the same limit.
                        if (AdCounter.clickCount == AdCounter.clickLimit || AdCounter.clickCount == AdCounter.nextLimit(AdCounter.seed, AdCounter.seed)) {
                            AdCounter.clickCount = 0;
                            FacebookAds.loadFacebookAd(activity);
                        }
                    }
                    // Runs after the ad logic on every tap, whether or not an ad was shown, using
                    // the position captured at bind time.
                    DoodleActivity.selectDoodle(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PaletteHolder createHolder(ViewGroup parent, int viewType) {
        return new PaletteHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_pallate, parent, false));
    }

    /**
     * Both views are looked up once, when the holder is created from the inflated palette item.
     */
    public static class PaletteHolder extends RecyclerView.ViewHolder {
        ImageView swatch;
        RelativeLayout root;

        public PaletteHolder(View itemView) {
            super(itemView);
            swatch = (ImageView) itemView.findViewById(R.id.ivCircle);
            root = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }

    }
}
