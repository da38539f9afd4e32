/*
 * Supplies a grid of font samples. Each cell's SquareTextView gets a typeface loaded from the
 * app's assets under textfonts/, using the file name at that position, and getItem returns that
 * file name.
 */
package com.mitador.photoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.utils.SquareTextView;

public class FontAdapter extends BaseAdapter {
Context context;
LayoutInflater inflater;
String[] fonts;

public FontAdapter(Context context, String[] fonts) {
	inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.context = context;this.fonts = fonts;
}

@Override
public int getCount() {
	return fonts.length;
}

@Override
public Object getItem(int position) {
	Log.e("FontAdapter", "lnth1 " + fonts.length);
	Log.e("FontAdapter", "getItem " + fonts.length);
	return fonts[position];
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	FontHolder holder;
	if (convertView == null) {
		holder = new FontHolder();
		convertView = inflater.inflate(R.layout.grid_item_font, null);
		holder.label = (SquareTextView) convertView.findViewById(R.id.tvFont);
		convertView.setTag(holder);
	} else {
		holder = (FontHolder) convertView.getTag();
	}
	try {
		// A new Typeface is built from assets on every bind. If the file is missing or unreadable,
		// the error is only logged, and a recycled cell keeps the font it showed for its earlier
		// position.
		holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "textfonts/" + fonts[position]));
	} catch (Exception e) {
		Log.e("FontAdapter", "Error");
	}
	return convertView;
}

class FontHolder {
	 SquareTextView label;
}
}
