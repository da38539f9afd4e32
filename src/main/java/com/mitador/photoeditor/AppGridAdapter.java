/*
 * Supplies one image cell per app entry to a grid. A cell is inflated from row_grid only when no
 * view is recycled, and only then does its thumbnail start an endless fade animation. Reused cells
 * keep that animation and get their ViewHolder back from the view tag. The count comes from the
 * list passed in, but each image comes from the static StartApps.apps list, so both must hold the
 * same items in the same order.
 */
package com.mitador.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cpe.dslrcameraphotoeditor.R;

import java.util.Collections;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
private Context context;
    List<AppItem> apps = Collections.emptyList();
    public AppGridAdapter(Context context, List<AppItem> appItems){
        this.context=context;
        this.apps=appItems;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        // Item and id are not provided; StartApps reads its own list by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    static class ViewHolder{

        ImageView thumbnail;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null)

        {   LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.row_grid,null);
            holder=new ViewHolder();
            holder.thumbnail=(ImageView)convertView.findViewById(R.id.more_app_thumbnail);
            Animation blink;
            // Fades from 30% to full opacity over 2000 ms and back again, repeating forever.
            blink = new AlphaAnimation(0.3f, 1.0f);
            blink.setDuration(2000);
            blink.setInterpolator(new LinearInterpolator());
            blink.setRepeatCount(Animation.INFINITE);
            blink.setRepeatMode(Animation.REVERSE);
            holder.thumbnail.startAnimation(blink);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.thumbnail.setImageResource(StartApps.apps.get(position).thumbnailRes);
        // Storing the holder as the tag is what lets the recycled-view branch above retrieve it.
        convertView.setTag(holder);
        return convertView;
    }


}
