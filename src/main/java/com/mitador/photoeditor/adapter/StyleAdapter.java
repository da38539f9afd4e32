/*
 * Lists style presets for a StyleImageView, for either the foreground or the background layer as
 * chosen by the constructor flag. Each row shows a preview from DoodleAssets.styleImages. A row
 * gets a check mark when its position equals the one saved in preferences for that layer, and a
 * coloured background when the target's current mode matches the row's value. A tap updates the
 * shared AdCounter, saves the position, applies or clears the style on the target and redraws the
 * whole list.
 */
package com.mitador.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.Prefs;

import it.chengdazhi.styleimageview.StyleImageView;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter {
    Activity activity;
    LayoutInflater inflater;
    List<Integer> values;
    StyleImageView target;
    /**
     * Selects which preference key is read and written, so a foreground adapter and a background
     * adapter keep separate saved positions.
     */
    boolean foreground;

    /**
     * values holds style modes by position, and DoodleAssets.styleImages needs at least as many
     * entries; row 0's value is never applied.
     */
    public StyleAdapter(Activity activity, List<Integer> values, StyleImageView target, boolean foreground) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.values = values;
        this.target = target;
        this.foreground = foreground;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((StyleHolder) viewHolder, position);
    }

    public void bindViewHolder(final StyleHolder holder, final int position) {
        try {
            if (foreground) {
                // The check mark follows the saved position, while the background colour follows
                // the target's live mode. The two are set from different sources and need not
                // agree.
                if (Prefs.getInt(activity, "filter_forground_position") == position) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }
            } else {
                if (Prefs.getInt(activity, "filter_background_position") == position) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }
            }
            // Position 0 also matches when the target has mode -1. Other rows are cleared, as
            // recycled rows keep their background.
            if ((position < values.size() && target.getMode() == values.get(position)) || (position == 0 && target.getMode() == -1)) {
                holder.root.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.root.setBackgroundColor(Color.TRANSPARENT);
            }
            // An out-of-range index here throws after the marks are set but before the listener is
            // attached, and the error is only printed.
            holder.image.setImageResource(DoodleAssets.styleImages[position]);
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
                        if (AdCounter.clickCount == AdCounter.clickLimit || AdCounter.clickCount == AdCounter.nextLimit(AdCounter.seed, AdCounter.seed)) {
                            AdCounter.clickCount = 0;
                            FacebookAds.loadFacebookAd(activity);
                        }
                    }

                    if (foreground) {
                        Prefs.putInt(activity, "filter_forground_position", position);
                    } else {
                        Prefs.putInt(activity, "filter_background_position", position);
                    }
                    // Position 0 goes through clearStyle() instead of applying values.get(0).
                    if (position == 0)
                        target.clearStyle();
                    else
                        target.setMode(values.get(position)).apply();
                    // Worked example with foreground true and distinct values: tapping row 2 saves
                    // 2 under filter_forground_position and applies values.get(2) to the target.
                    // Every row is then rebound, so row 2 gains both the check mark and the
                    // primary-colour background, and the previously chosen row loses them.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StyleHolder createHolder(ViewGroup parent, int viewType) {
        return new StyleHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_twoway, parent, false));
    }

    public static class StyleHolder extends RecyclerView.ViewHolder {
        ImageView image, selected;
        RelativeLayout root;

        /**
         * Looks up the image, check mark and root of the shared two-way list item once per holder.
         */
        public StyleHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivimg);
            selected = (ImageView) itemView.findViewById(R.id.ivSelected);
            root = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }

    }
}
