/*
 * Backs a sticker grid. Each cell shows the drawable resource at its index as image content, and
 * getItem returns that resource id.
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

public class StickerAdapter extends BaseAdapter {
Activity activity;
LayoutInflater inflater;
int[] stickers;

public StickerAdapter(Activity activity, int[] records) {
	inflater = (LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.activity = activity;stickers = records;
}

@Override
public int getCount() {
	return stickers.length;
}

@Override
public Object getItem(int position) {
	return stickers[position];
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	StickerHolder holder;
	// The cell layout is inflated only when no recycled view is offered; otherwise the cached
	// holder is reused.
	if (convertView == null) {
		holder = new StickerHolder();
		convertView = inflater.inflate(R.layout.grid_item_sticker, null);
		holder.image = (ImageView) convertView.findViewById(R.id.ivimg);
		convertView.setTag(holder);
	} else {
		holder = (StickerHolder) convertView.getTag();
	}
	try {
		// This sets the image source rather than the background. A failure is swallowed, leaving
		// whatever the recycled cell showed before.
		holder.image.setImageResource(stickers[position]);
	} catch (Exception e) {
	}
	return convertView;
}

class StickerHolder {
	ImageView image;
}
}
