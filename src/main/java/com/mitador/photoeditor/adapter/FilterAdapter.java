/*
 * Builds the filter picker list. Every row shows the same thumbnail, loaded from thumbnailPath
 * into a GPU preview with that row's filter, along with the filter's name and a check mark on the
 * row matching the static selectedIndex. Row 0 stands for no filter: tapping it asks the hosting
 * EffectActivity for a pass-through filter. Tapping any other row builds a filter from its
 * FilterConfig through FilterFactory and passes it to the callback. Every tap also drives the
 * shared AdCounter state used by the other pickers.
 */
package com.mitador.photoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.AdUtils;
import com.mitador.photoeditor.FacebookAds;
import com.mitador.photoeditor.activity.EffectActivity;
import com.mitador.photoeditor.utils.FilterFactory;
import com.mitador.photoeditor.utils.FilterFactory.FilterCallback;
import com.mitador.photoeditor.utils.FilterFactory.FilterConfig;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<String> names;
    String thumbnailPath;
    FilterCallback callback;
    List<FilterConfig> filters;
    private GPUImageFilter filter;
    /**
     * Static, so it is shared by all instances and outlives any one adapter. It starts at 0, the
     * unfiltered row, and within this class only row clicks change it.
     */
    public static int selectedIndex = 0;

    /**
     * names and filters are indexed by the same position, so filters needs an entry for every
     * name; row 0's entry is never read.
     */
    public FilterAdapter(Context context, List<String> names, List<FilterConfig> filters, String thumbnail, FilterCallback callback) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.names = names;
        this.thumbnailPath = thumbnail;

        this.filters = filters;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FilterHolder holder;
        if (convertView == null) {
            holder = new FilterHolder();
            convertView = inflater.inflate(R.layout.list_item_effect, null);
            holder.preview = (GPUImageView) convertView.findViewById(R.id.ivimg);
            holder.selected = (ImageView) convertView.findViewById(R.id.ivSelected);
            holder.label = (TextView) convertView.findViewById(R.id.tvName);
            holder.root = (LinearLayout) convertView.findViewById(R.id.lout_main);
            convertView.setTag(holder);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }
        // An exception anywhere in binding is caught and ignored, so the row is returned with
        // whatever its recycled views held.
        try {
            if (position == selectedIndex) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
            holder.label.setText(names.get(position));
            holder.position = position;
            if (position == 0) {
                final FilterHolder current = holder;
                // The thumbnail is loaded as a bitmap with the loader's cache setting and boolean
                // flag as given. The result arrives asynchronously into the holder captured here,
                // and is dropped if the view was recycled for another row in the meantime.
                Glide.with(context)
                        .load(thumbnailPath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (current.position != position) {
                                    return;
                                }
                                current.preview.setImage(resource);
                            }
                        });
            } else {
                // Both cache layers are turned off here, as for row 0, so each bind decodes the
                // file again before the filter is attached.
                final FilterHolder current = holder;
                Glide.with(context)
                        .load(thumbnailPath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (current.position != position) {
                                    return;
                                }
                                current.preview.setImage(resource);
                                // Apply the preview filter unless the current filter already has the same type
                                if (filter == null
                                        || (filters.get(position) != null && !filter.getClass().equals(filters.get(position).getClass()))) {
                                    // Each row gets a fresh filter instance built from its config,
                                    // and requestRender redraws the preview with that filter over
                                    // the bitmap just set.
                                    current.preview.setFilter(FilterFactory
                                            .createFilter(context, filters.get(position)));
                                    current.preview.requestRender();
                                }

                            }
                        });
            }
            // The listener is replaced on every bind so it captures the current position.
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Alternate taps show an interstitial; the others count toward loading the next ad
                    if (AdCounter.adPending) {
                        AdCounter.adPending = false;
                        AdUtils.showInterstitial(context);
                    } else {
                        AdCounter.adPending = true;
                        AdCounter.clickCount++;
                        // Worked example, assuming adPending starts false, clickLimit is 3 and
                        // nextLimit's result is not reached first. Taps 1, 3 and 5 raise the count
                        // to 1, 2 and 3. Taps 2 and 4 show interstitials. Tap 5 resets the count
                        // to 0 and loads a Facebook ad.
                        if (AdCounter.clickCount == AdCounter.clickLimit || AdCounter.clickCount == AdCounter.nextLimit(AdCounter.seed, AdCounter.seed)) {
                            AdCounter.clickCount = 0;
                            FacebookAds.loadFacebookAd(context);
                        }
                    }
                    // Changing selectedIndex does not rebind rows here, so check marks on other
                    // rows update only when those rows are next bound.
                    selectedIndex = position;
                    // Row 0 never builds a filter. It requires the context to be an
                    // EffectActivity, and that cast runs at tap time, outside the surrounding try.
                    if (selectedIndex == 0) {
                        ((EffectActivity) context).setPassThroughFilter();
                    } else {
                        callback.onFilterSelected(FilterFactory.createFilter(context, filters.get(position)));
                    }
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }

    class FilterHolder {

        ImageView selected;
        GPUImageView preview;
        LinearLayout root;
        TextView label;
        int position;
    }
}
