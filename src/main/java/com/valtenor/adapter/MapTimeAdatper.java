/*
 * Renders a sign-in timeline list. Each row shows one MapTimeBean's time, remark and address, a
 * colored timeline circle, and a grid of photo thumbnails three to a row; when there are no
 * records, a single empty-state row is shown instead. The adapter is also the click listener for
 * addresses and thumbnails. A thumbnail click opens the cached image. An address click writes that
 * row's date and coordinates into the owning SignFragment's fields, then calls changeMode to
 * switch the fragment to the by-date map view. addAll appends records and replaces the placeholder
 * on the first non-empty batch.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.valtenor.bean.MapTimeBean;
import com.valtenor.fragment.SignFragment;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.widget.MapTimeLayout;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 考勤签到,时间线
 */
public class MapTimeAdatper extends SwipeBaseAdapter implements View.OnClickListener {

    private Context context;
    private boolean isDataNone;// 数据为空
    private List<MapTimeBean> listItemList;
    private ImageLoader mImageLoader;
    /**
     * Owning fragment whose public fields onClick rewrites before calling its changeMode.
     */
    private SignFragment fragment;
    /**
     * Timeline circle colors: green for attendance sign-ins, blue for all other records, chosen
     * per row in getView.
     */
    private int colorBlue;
    private int colorGreen;

    public MapTimeAdatper(Context context, SignFragment fragment, List<MapTimeBean> data) {
        this.context = context;
        this.fragment = fragment;
        // Null or empty data becomes one blank bean, so getCount returns 1 and that row shows the
        // empty-sign layout. addAll drops the blank bean and clears isDataNone when items arrive.
        if (data == null || data.isEmpty()) {
            isDataNone = true;
            listItemList = new ArrayList<MapTimeBean>(1);
            MapTimeBean item = new MapTimeBean();
            listItemList.add(item);
        } else {
            // A non-empty list is kept by reference, not copied, so addAll also appends to the
            // caller's list.
            listItemList = data;
        }
        mImageLoader = ImageLoader.getInstance(context);
        colorBlue = Color.parseColor("#40C8EF");
        colorGreen = Color.parseColor("#9ACD8D");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In the empty state a fresh layout is inflated on each call, ignoring convertView and
        // setting no Holder tag.
        if(isDataNone){
        	View view = View.inflate(context, R.layout.none_sign_layout, null);
        	
        	return view;
        }
        MapTimeBean item;
        Holder holder;
        View view;
        // View-holder pattern: child lookups happen only when a row is first inflated; recycled
        // rows reuse the Holder stored in the tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.map_time_item, null);
            holder = new Holder();
            holder.map_time_layout = (MapTimeLayout) view.findViewById(R.id.content_layout);
            holder.time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
            holder.image_grid_layout = (LinearLayout) view.findViewById(R.id.image_grid_layout);
            holder.sign_time = (TextView) view.findViewById(R.id.sign_time);
            holder.context_text = (TextView) view.findViewById(R.id.context_text);
            holder.address_text = (TextView) view.findViewById(R.id.address_text);
            holder.bottom_no_margin_line = (ImageView) view.findViewById(R.id.bottom_no_margin_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        item = listItemList.get(position);
        holder.sign_time.setText(item.operateDate + " " + item.operateTime);
        holder.context_text.setText(item.remark);
        holder.address_text.setText(item.address);
        // Packs date, latitude and longitude as one comma-joined string that onClick splits back
        // by position, e.g. "D,31.2,121.5" gives the date at index 0, latitude at 1 and longitude
        // at 2.
        holder.address_text.setTag(item.operateDate + "," + item.latitude + "," + item.longitude);
        // The same adapter instance handles address and thumbnail clicks; onClick tells them apart
        // by view id.
        holder.address_text.setOnClickListener(this);
        if (item.isAttendanceSign) {//考勤签到（灰色背景，绿色圆圈）
            holder.time_layout.setBackgroundResource(R.drawable.sq_map_time_background_grey);
            holder.map_time_layout.setCircleColor(colorGreen);
        } else {
            holder.time_layout.setBackgroundResource(R.drawable.sq_map_time_background);
            holder.map_time_layout.setCircleColor(colorBlue);
        }
        // Only the last row shows the bottom line that closes the timeline.
        if (position == listItemList.size() - 1) {
            holder.bottom_no_margin_line.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_no_margin_line.setVisibility(View.GONE);
        }
        if (item.urls == null || item.urls.isEmpty()) {
            holder.image_grid_layout.setVisibility(View.GONE);
        } else {
            holder.image_grid_layout.setVisibility(View.VISIBLE);
            // A recycled row may still hold grid rows from another item, so old rows are removed
            // before new ones are built.
            holder.image_grid_layout.removeAllViews();
            //构造图片格子的布局,一行能放三个图片
            int rowSize = item.urls.size() / 3;
            // Ceiling division, e.g. 7 urls gives 7/3 = 2 full rows plus one for the remainder, so
            // 3 rows.
            if (item.urls.size() % 3 != 0) rowSize++;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    context.getResources().getDimensionPixelSize(R.dimen.map_grid_image_height));
            params.setMargins(0,0,0,0);
            for (int row = 0; row < rowSize; row++) {
                LinearLayout grid_item = (LinearLayout) View.inflate(context, R.layout.map_grid_item, null);
                // Each inflated grid row's children are cast to ImageView and filled in order, one
                // url per child.
                int childCount = grid_item.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView view1 = (ImageView) grid_item.getChildAt(i);
                    // Maps a grid slot to its url index, e.g. row 2, child 0 gives index 6.
                    int integer = row * 3 + i;
                    if (integer < item.urls.size()) {
                        String url = item.urls.get(integer);
                        view1.setVisibility(View.VISIBLE);
                        view1.setOnClickListener(this);
                        // The image endpoint is the server address with "client" replaced by
                        // "downloadpic", and the file id is sent as a thumbnail request.
                        String picUrl = Constants.serverAdd.replace("client", "downloadpic");
                        url = picUrl + "?thumbnail=1&fileid=" + url;
                        // The full thumbnail url is kept in the tag because onClick uses it as the
                        // key to find the cached file.
                        view1.setTag(url);
                        mImageLoader.DisplayImage(url, view1, isSliding(), R.drawable.blog_photo_failure);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's width, so a partly
                        // filled last row lines up with the full rows above it.
                        view1.setVisibility(View.INVISIBLE);
                    }
                }
                // Every grid row gets the same height from map_grid_image_height, with no margins.
                holder.image_grid_layout.addView(grid_item,params);
            }

        }
        return view;
    }

    class Holder {
        private MapTimeLayout map_time_layout;
        private LinearLayout time_layout;
        private LinearLayout image_grid_layout;
        private TextView sign_time;
        private TextView context_text;
        private TextView address_text;
        private ImageView bottom_no_margin_line;
    }

    @Override
    public void addAll(List data) {
        // The blank placeholder is dropped only when real records arrive, so an empty batch keeps
        // the empty-state row; data must be non-null because isEmpty is called on it.
        if (isDataNone && !data.isEmpty()) {
            isDataNone = false;
            listItemList.clear();
        }
        listItemList.addAll(data);
        // Refreshes the list so rows added here are drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return (listItemList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Thumbnail click: the tag holds the thumbnail url, which the image loader's file cache
        // turns into a local path that is opened for full-size viewing.
        if (id == R.id.first_image || id == R.id.second_image || id == R.id.third_image) {
            if (v.getTag() != null) {
                //放大图片查看
                ActivityUtil.openPicture(context,
                        mImageLoader.getFileCache().getSavePath(v.getTag().toString()));
            }
        } else if(id == R.id.address_text && v.getTag() != null) {
            //切换到按日期查看位置
            fragment.isTimeMode = false;
            // Splits the tag built in getView back into date, latitude and longitude.
            String[] args = v.getTag().toString().split(",");
            String date = ActivityUtil.getStringFromArray(args, 0);
            // The map query range covers the clicked row's whole day, from midnight to the last
            // second.
            fragment.mapBeginTime = date + " 00:00:00";
            fragment.mapEndTiem = date + " 23:59:59";
            fragment.dateArr = CalUtil.getDateArr(date);
            fragment.map_date_title.setText(fragment.getDateString());
            // Coordinates are parsed with 0.0 passed as the default value.
            fragment.listClickAddLatitude =
                    NumberUtils.toDouble(ActivityUtil.getStringFromArray(args, 1),0.0);
            fragment.listClickAddlongitude =
                    NumberUtils.toDouble(ActivityUtil.getStringFromArray(args, 2),0.0);
            // Called last, after every fragment field above is set, so the mode switch sees the
            // new date range and coordinates.
            fragment.changeMode();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
