/*
 * Shows each stroke width as a preview dot drawn into its own bitmap for a grid. The entry at
 * currentIndex is drawn black and all others blue. The setter does not refresh the grid, so
 * callers must call notifyDataSetChanged after changing it. Image views are reused, but a new
 * bitmap is drawn on every bind.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridViewAdapterSize extends BaseAdapter {
	
	private int [] sizes ;
	private Context context ;
	private int currentIndex ;
	
	public GridViewAdapterSize(Context context, int[] sizes){
		this.context = context;
		this.sizes = sizes;
		 currentIndex = 0 ;
	}
	
	public int getCurrentIndex(){
		return currentIndex ;
	}
	
	public void setCurrentIndex(int index){
		 currentIndex = index ;
	}
	
	@Override
	public int getCount() {
		return sizes.length;
	}

	@Override
	public Object getItem(int postion) {
		return sizes[postion];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// The bitmap is a fixed 55x55 px, so widths above 55 are clipped at its edges.
		Bitmap bitmap = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(bitmap); 
	    
	    Paint paint = new Paint(); 
	    paint.setAntiAlias(true); // 消除锯齿 
	  
	    if(position == currentIndex)
	    	paint.setColor(Color.BLACK); // 绘笔颜色 
	    else
	    	paint.setColor(Color.BLUE); // 绘笔颜色 
	    
	    paint.setStyle(Paint.Style.STROKE);// 绘笔样式 
	    paint.setStrokeJoin(Paint.Join.ROUND); // 画笔接洽点半圆形 
	    // With a round cap, a single point becomes a filled circle whose diameter equals the
	    // stroke width. A size of 10 gives a 10px dot centred at (27, 27), since 55 / 2 is 27 in
	    // integer division.
	    paint.setStrokeCap(Paint.Cap.ROUND); // 绘笔头半圆形 
	    paint.setStrokeWidth(sizes[position]); // 线宽 
	    
	    // Transparent ARGB fill, so only the dot is opaque.
	    canvas.drawARGB(0, 0, 0, 0); // 设置背景颜色,这里透明 
	    canvas.drawPoint(bitmap.getWidth() / 2, bitmap.getHeight() / 2, paint); // 绘制圆点 
	    
	    if (convertView == null) {
	        imageView = new ImageView(context);
	        // The view is the same 55px as the bitmap; with the 8px padding on each side, the
	        // image is drawn into a 39px area.
	        imageView.setLayoutParams(new AbsListView.LayoutParams(55, 55));
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        imageView.setPadding(8, 8, 8, 8);
	    } else {
	        imageView = (ImageView) convertView;
	    }
	    
	    imageView.setImageBitmap(bitmap);
	    return imageView;
	}

}
