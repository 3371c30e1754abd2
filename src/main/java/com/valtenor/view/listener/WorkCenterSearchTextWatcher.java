/*
 * Filters a contacts list as the user types and swaps the list view's adapter to match. Non-blank
 * text filters allDatas through ActivityUtil.filterByKeyContact and moves rows whose PYName starts
 * with the query to the front. In select mode it also marks rows found in addViews as selected.
 * Blank text restores either the recent list from SQLTransaction (indexTag 0) or the initial
 * listDatas, along with the letter-bar hint and the hide and show views. Each change also passes
 * the displayed list to the swipe listener so its tap positions match. The view setters and
 * setAddViews should be called before typing starts.
 */
package com.valtenor.view.listener;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.adapter.WorkCenterHRListAdapter;
import com.valtenor.view.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 工作中心搜索框监听
 */
public class WorkCenterSearchTextWatcher implements TextWatcher {
	
	/**
	 * 初始数据列表
	 */
	private ArrayList<Map<String, String>> listDatas;
	/**
	 * 全部数据列表
	 */
	private ArrayList<Map<String, String>> allDatas;
	/**当前Activity*/
	private Activity activity;
	/**所在的fragment*/
	private BaseViewPagerFragment baseFragment;
	/**显示列表*/
	private SwipeListView listView;
	/**在searhing的时候hide的view*/
	private View hideViewWhenSearching;
	/**在searching的时候显示的view*/
	private View showViewWhenSearching;
	/**最近查看的标志tag*/
	private int indexTag;
	/**adapetr*/
	private WorkCenterHRListAdapter adapter;
	/**字母排序侧边栏*/
	private View letterSideBar;
	/**letterSideBar初始是否可见*/
	private boolean isLetterSideBarInitVisible = false;
	/**SwipeListener*/
	private WorkCenetrAddressListViewListener swipeListener;
	/**是否为选择模式*/
	private boolean isSelectMode;
	/**是否为单选*/
	private boolean isSingleSelecte;
	/**选中的view map*/
	private Map<String, View> addViews;
	
	public WorkCenterSearchTextWatcher(Activity activity, BaseViewPagerFragment baseFragment, SwipeListView listView,  ArrayList<Map<String, String>> listDatas, ArrayList<Map<String, String>> allDatas, View letterSideBar, WorkCenetrAddressListViewListener swipeListener, boolean isSelectMode, boolean isSingleSelecte) {
		this.activity = activity;
		this.baseFragment = baseFragment;
		this.listView = listView;
		this.listDatas = listDatas;
		this.allDatas = allDatas;
		this.letterSideBar = letterSideBar;
		this.swipeListener = swipeListener;
		this.isSelectMode = isSelectMode;
		this.isSingleSelecte = isSingleSelecte;
		// The side bar's visibility is read once here; it decides whether the chart hint comes
		// back when the search is cleared.
		if (null != this.letterSideBar && this.letterSideBar.getVisibility() == View.VISIBLE) {
			isLetterSideBarInitVisible = true;
		}
		// Any indexTag other than 0 makes blank text restore listDatas instead of the recent list.
		indexTag = -12;
	}

	public WorkCenterSearchTextWatcher(Activity activity, BaseViewPagerFragment baseFragment, SwipeListView listView,  ArrayList<Map<String, String>> listDatas, ArrayList<Map<String, String>> allDatas, View letterSideBar, WorkCenetrAddressListViewListener swipeListener, int indexTag, boolean isSelectMode, boolean isSingleSelecte) {
		this.activity = activity;
		this.baseFragment = baseFragment;
		this.listView = listView;
		this.listDatas = listDatas;
		this.allDatas = allDatas;
		this.letterSideBar = letterSideBar;
		this.swipeListener = swipeListener;
		this.isSelectMode = isSelectMode;
		this.isSingleSelecte = isSingleSelecte;
		if (null != this.letterSideBar && this.letterSideBar.getVisibility() == View.VISIBLE) {
			isLetterSideBarInitVisible = true;
		}
		this.indexTag = indexTag;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Whitespace-only text counts as blank and restores the unfiltered list.
			if (s!=null && s.toString().trim().length()>0) {
				if(null != hideViewWhenSearching){
					hideViewWhenSearching.setVisibility(View.GONE);
				}
				if(null != showViewWhenSearching){
					showViewWhenSearching.setVisibility(View.VISIBLE);
				}
				ArrayList<Map<String, String>> searchList = new ArrayList<Map<String, String>>();
				searchList = ActivityUtil.filterByKeyContact(s.toString(), allDatas);
				String chars = s.toString();
				char[] charArray = chars.toCharArray();
				ArrayList<Map<String, String>> sortList = new ArrayList<Map<String, String>>();
                // 判断是否含中文等多字节字符
                boolean isZhongwen = chars.getBytes().length != chars.length();
                if (!isZhongwen) {
                    for (Map<String, String> map : searchList) {
                        String pyName = map.get("PYName");
                        char[] chars2 = pyName.toCharArray();
                        // For a multi-character query, prefix matches are inserted at index 0 and
                        // others appended. Example: query "li" over [wangli, liu, lisi] builds
                        // [wangli], then [liu, wangli], then [lisi, liu, wangli].
                        if(charArray.length>1){
                            if(pyName.indexOf(chars) == 0){
                                sortList.add(0, map);
                            }else{
                                sortList.add(map);
                            }
                        }else if(chars2.length>0) {
                            if(charArray[0] == chars2[0]){
                                sortList.add(0, map);
                            }else{
                                sortList.add(map);
                            }
                        }else{
                            sortList.add(map);
                        }
                        // The selected mark is recomputed on each keystroke, so rows removed from
                        // addViews lose the "1".
                        if (isSelectMode){
                            if (null != addViews && addViews.containsKey(map.get("ID"))){
                                map.put("selected", "1");
                            }else{
                                map.put("selected", "");
                            }
                        }
                    }
                }else {
                    // Queries with multibyte characters keep the filter's order with no prefix
                    // sort.
                    sortList = searchList;
                    if (isSelectMode){
                        for (Map<String, String> map : sortList) {
                            map.put("selected", null != addViews && addViews.containsKey(map.get("ID")) ? "1" : "");
                        }
                    }
                }
				// Keeps the swipe listener's data in step with the new adapter so a tap opens the
				// row it hits.
				swipeListener.setListData(sortList);
				adapter = new WorkCenterHRListAdapter(activity, baseFragment, sortList, sortList, chars, isSelectMode, isSingleSelecte);
				// The letter chart hint stays off while search results are shown.
				adapter.setShouldShowChartHint(false);
			} else {
				if (indexTag ==0) {
					// Reloads the recent list from the database on every blank-text event, and no
					// selected marks are applied in this branch.
					ArrayList<Map<String, String>> listData = SQLTransaction.getInstance().getRecentListData();
					//左滑标识设置为提取出来的listdatas
					adapter = new WorkCenterHRListAdapter(activity,baseFragment,listData, listData,isSelectMode, isSingleSelecte);
					swipeListener.setListData(listData);
				}else {
					if (isSelectMode && null != addViews){
						for(Map<String, String> map : listDatas){
							if (addViews.containsKey(map.get("ID"))){
								map.put("selected", "1");
							}else{
								map.put("selected", "");
							}
						}
					}
					adapter = new WorkCenterHRListAdapter(activity, baseFragment, listDatas, listDatas, isSelectMode, isSingleSelecte);
					swipeListener.setListData(listDatas);
				}
				// Restores the hint to the side bar's visibility captured at construction.
				adapter.setShouldShowChartHint(isLetterSideBarInitVisible);
				if(null != hideViewWhenSearching){
					hideViewWhenSearching.setVisibility(View.VISIBLE);
				}
				if(null != showViewWhenSearching){
					showViewWhenSearching.setVisibility(View.GONE);
				}
			}
			// A fresh adapter is set on every text change, so getAdapter returns the latest one,
			// or null before the first change.
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setHideViewWhenSearching(View hideViewWhenSearching) {
		this.hideViewWhenSearching = hideViewWhenSearching;
	}

	public void setShowViewWhenSearching(View showViewWhenSearching) {
		this.showViewWhenSearching = showViewWhenSearching;
	}
	
	public WorkCenterHRListAdapter getAdapter() {
		return adapter;
	}

	public void setAddViews(Map<String, View> addViews) {
		this.addViews = addViews;
	}
	
	private void updateBySelect(){
		
	}
	
}
