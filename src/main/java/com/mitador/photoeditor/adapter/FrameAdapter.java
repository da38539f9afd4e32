/*
 * Feeds a RecyclerView of frame thumbnails given as drawable resource ids. Binding loads each id
 * into the cell's image through Glide, centre-cropped and without animation. Tapping a cell
 * records its position both in preferences under frame_position and in the static selectedFrame,
 * then opens GalleryActivity.
 */
package com.mitador.photoeditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.GalleryActivity;
import com.mitador.photoeditor.utils.Prefs;

public class FrameAdapter extends RecyclerView.Adapter {
    Activity activity;
    Integer[] frames;
    /**
     * Within this class it is set only by taps, and it holds the last tapped index alongside the
     * stored preference.
     */
    public static int selectedFrame;

    public FrameAdapter(Activity activity, Integer[] records) {
        this.activity = activity;
        frames = records;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every cell uses the same frame layout.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((FrameHolder) viewHolder, position);
    }

    public void bindViewHolder(FrameHolder holder, final int position) {

        // Glide ties the request to the activity's lifecycle and, when the view is rebound,
        // replaces the earlier request for that ImageView.
        Glide.with(activity).load(frames[position]).centerCrop().dontAnimate().into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Prefs.putInt(activity, "frame_position", position);
                selectedFrame = position;
                Intent intent = new Intent(activity, GalleryActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    public FrameHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_frame, parent, false));
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout root;

        public FrameHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivimg);
            root = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }

    }
}
