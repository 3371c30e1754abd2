/*
 * Shows one swatch per color int in a grid and marks the swatch at currentIndex with a visible
 * background view. setCurrentIndex does not refresh the grid, so the caller must call
 * notifyDataSetChanged after changing it. getView inflates a new view on every call and does not
 * reuse convertView.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import weaver.fw.com.weaverlibrary.R;

public class GridViewAdapterColor extends BaseAdapter {

	private int[] colors ;
	private Context context ;
	private int currentIndex ;
	private LayoutInflater inflater ;
	
	public GridViewAdapterColor(Context context, int[] colors){
		
		this.context = context ;
		this.colors = colors ;
		
		// The first color starts out selected.
		currentIndex = 0 ;
		inflater = LayoutInflater.from(context) ;
	}
	
	public void setCurrentIndex(int index){
		currentIndex = index ;
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}
	
	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int postion) {
		return colors[postion];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = inflater.inflate(R.layout.handwriting_colorpandle, null) ;
		ImageView colorBg = (ImageView) v.findViewById(R.id.color_bg) ;
		ImageView color = (ImageView) v.findViewById(R.id.color) ;
		// The array entries are packed color ints, used directly as the swatch background.
		color.setBackgroundColor(colors[position]);
		if(currentIndex == position)
			colorBg.setVisibility(View.VISIBLE);
		return v;
	}

}
