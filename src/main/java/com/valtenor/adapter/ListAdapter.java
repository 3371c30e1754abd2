/*
 * Binds ListItem rows showing an icon, a title, two description lines and a new-item marker.
 * addAll appends to the same list that getCount and getView read, then refreshes. Icons are loaded
 * through the shared ImageLoader, which receives isSliding() from the base adapter and the default
 * image. The icon URL is built according to imageType, and module "3" always uses a fixed notice
 * icon.
 */
package com.valtenor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.platform.util.Constants;
import com.valtenor.bean.ListItem;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.List;

import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.weaverlibrary.R;

public class ListAdapter extends SwipeBaseAdapter {

	private List<ListItem> listItemList;
	private LayoutInflater layoutInflater;
	// 默认图拉
	private int defaultImageId;
	private boolean needPara;
	private int imageType;
	private ImageLoader mImageLoader;

	public ListAdapter(Context context, List<ListItem> listItems, ListView mListView, int defaultImageId, int imageType, boolean needPara) {

		this.listItemList = listItems;
		layoutInflater = LayoutInflater.from(context);
		this.defaultImageId = defaultImageId;
		this.needPara = needPara;
		this.imageType = imageType;
		// One shared loader instance is obtained for the given context.
		mImageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void addAll(List datas) {
		listItemList.addAll(datas);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return listItemList.size();
	}

	public Object getItem(int position) {
		return listItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = layoutInflater.inflate(R.layout.page_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.page_list_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.page_list_item_title);
			holder.desc = (TextView) convertView.findViewById(R.id.page_list_item_desc);
			holder.desc1 = (TextView) convertView.findViewById(R.id.page_list_item_desc1);
			holder.newtip = (ImageView) convertView.findViewById(R.id.newtip);
			holder.paddingView = convertView.findViewById(R.id.padding_view);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Every row except the last shows the spacer view.
		if (position < listItemList.size() - 1)
			holder.paddingView.setVisibility(View.VISIBLE);
		else
			holder.paddingView.setVisibility(View.GONE);

		// Items whose module ID is "3" always get the built-in notice icon and never trigger a
		// download.
		if (listItemList.get(position).getModuleid().equals("3"))
			holder.icon.setImageResource(R.drawable.sq_icon_notic_defualt);
		else {
			// 图片加载
			String iconStr = listItemList.get(position).getIconStr();
			String imgurl = "";
			// An empty icon string skips loading and shows the default image directly.
			if (!"".equals(iconStr)) {

				if (imageType == 0) { // image type 0 url

					// With type 0, a string containing both "download" and ".do" is treated as a
					// server path and appended to the application server address. Any other string
					// is URI-encoded and passed as the url parameter of the downloadpic endpoint,
					// for example "a b.png" becomes url=a%20b.png.
					if (iconStr.indexOf("download") > -1 && iconStr.indexOf(".do") > -1) {// 网络
						imgurl = Constants.application_server_address + iconStr + "&thumbnail=" + 1;
					} else {
						// The downloadpic endpoint comes from serverAdd by replacing every
						// "client" in it.
						imgurl = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + Uri.encode(iconStr) + "&thumbnail=" + 1;
					}
				} else {// image type 1 imageid
					// With type 1, the icon string is a file ID sent as the fileid parameter. Both
					// types always request thumbnail=1.
					imgurl = Constants.serverAdd.replace("client", "downloadpic") + "?thumbnail=" + 1 + "&fileid=" + listItemList.get(position).getIconStr();

				}
				mImageLoader.DisplayImage(imgurl, holder.icon, isSliding(), defaultImageId);

			} else
				holder.icon.setImageResource(defaultImageId);
		}
		holder.title.setText(listItemList.get(position).getName());
		holder.desc.setText(listItemList.get(position).getDesc());
		holder.desc1.setText(listItemList.get(position).getDesc1());

		// The marker shows only when isnew is exactly "1"; a null value hides it.
		if (listItemList.get(position).getIsnew() != null && listItemList.get(position).getIsnew().equals("1"))
			holder.newtip.setVisibility(View.VISIBLE);
		else
			holder.newtip.setVisibility(View.GONE);
		return convertView;
	}

	class viewHolder {
		ImageView icon, newtip;
		TextView title, desc, desc1;
		View paddingView;
	}
}
