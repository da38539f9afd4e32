/*
 * Backs a grid of colour swatches. Each cell is an inflated swatch layout whose image view is
 * filled with the colour at that index of the constructor's array, and getItem returns that same
 * colour int.
 */
package com.mitador.photoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cpe.dslrcameraphotoeditor.R;

public class ColorAdapter extends BaseAdapter {
Activity activity;
LayoutInflater inflater;
int[] colors;

public ColorAdapter(Activity activity, int[] colors) {
	inflater = (LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.activity = activity;this.colors = colors;
}

@Override
public int getCount() {
	return colors.length;
}

@Override
public Object getItem(int position) {
	return colors[position];
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ColorHolder holder;
	// A null convertView means no recycled cell exists, so the layout is inflated once and its
	// swatch view is kept in a holder stored as the view's tag.
	if (convertView == null) {
		holder = new ColorHolder();
		convertView = inflater.inflate(R.layout.grid_item_textcolor, null);
		holder.swatch = (ImageView) convertView.findViewById(R.id.ivColor);
		convertView.setTag(holder);
	} else {
		holder = (ColorHolder) convertView.getTag();
	}
	try {
		holder.swatch.setBackgroundColor(colors[position]);
	} catch (Exception e) {
	}
	return convertView;
}

class ColorHolder {
	ImageView swatch;
}
}
