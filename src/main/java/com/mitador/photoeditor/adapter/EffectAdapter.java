/*
 * Supplies a horizontal list of effect thumbnails, each a drawable resource id from the
 * constructor's array. Binding sets the thumbnail as the row background, hides the selection mark,
 * and wires a click that hands the row's resource id to setGlareBackground on the hosting
 * EffectActivity.
 */
package com.mitador.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.EffectActivity;

public class EffectAdapter extends BaseAdapter {
    public static int selectedIndex = 0;
    Activity activity;
    LayoutInflater inflater;
    int[] values;
    String key;

    public EffectAdapter(Activity activity, int[] values, String key) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.values = values;
        this.key = key;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectHolder holder;
        // Rows are recycled: the three views are looked up once per inflated row and kept in the
        // holder tag, so rebinding only changes content.
        if (convertView == null) {
            holder = new EffectHolder();
            convertView = inflater.inflate(R.layout.list_item_twoway, null);
            holder.image = (ImageView) convertView.findViewById(R.id.ivimg);
            holder.selected = (ImageView) convertView.findViewById(R.id.ivSelected);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.lout_main);
            convertView.setTag(holder);
        } else {
            holder = (EffectHolder) convertView.getTag();
        }
        try {
            // The selection mark is hidden on every bind, so no row ever shows it through this
            // adapter.
            holder.selected.setVisibility(View.GONE);

            holder.image.setBackgroundResource(values[position]);
            // A new listener replaces the old one on each bind, so a recycled row reports its
            // current position. The cast needs the activity passed in to be an EffectActivity; the
            // click runs outside this try, so a wrong type would throw when tapped.
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    ((EffectActivity) activity).setGlareBackground(values[position]);
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }

    class EffectHolder {
        ImageView image, selected;
        RelativeLayout root;
    }
}
