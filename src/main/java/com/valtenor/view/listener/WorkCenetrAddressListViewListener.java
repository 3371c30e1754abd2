/*
 * Handles front-view taps on a swipeable contacts list. In organization mode the tapped row goes
 * to the organization or group adapter, and the ContactItem it returns is written to the
 * RecentBrowse table on a background task, which then sets a preference flag. Otherwise the row's
 * map from listData is either handed to the fragment in select mode, or copied into a ContactItem,
 * opened and recorded through ActivityUtil.updateRecent. Rows are read at position minus
 * offsetIndex. The setters configure mode, adapters, fragment and data, and should be called
 * before taps arrive.
 */
package com.valtenor.view.listener;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.adapter.WorkCenterGroupAdapter;
import com.valtenor.adapter.WorkCenterOrganizationAdapter;
import com.valtenor.view.widget.BaseSwipeListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;

/**
 * 通讯录列表的点击事件
 */
public class WorkCenetrAddressListViewListener extends BaseSwipeListViewListener {

	private Activity activity;
	private ArrayList<Map<String, String>> listData;
	private boolean isSelectMode;
	/**
	 * Static, so all instances share it, and it is filled only while it is empty.
	 */
	private static String schdualScopeId = "";
	private boolean isOrganization;
	private WorkCenterOrganizationAdapter organizationAdapter;
	private WorkCenterGroupAdapter groupAdapter;
	private BaseViewPagerFragment baseFragment;
	//列表头部占用的偏移量
	private int offsetIndex = 1;
	
	public WorkCenetrAddressListViewListener(Activity activity,
                                             ArrayList<Map<String, String>> listData, boolean isSelectMode) {
		super();
		this.activity = activity;
		this.listData = listData;
		this.isSelectMode = isSelectMode;
		// After the first successful lookup, later constructions skip CalUtil entirely.
		if (ActivityUtil.isNull(schdualScopeId)){
			schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
		}
	}

	@Override
	public void onClickFrontView(int position) {
        try {
            ContactItem contactItem = null;
            if (isOrganization) {
                // When both adapters are set, both get doClick, and the group adapter's result
                // replaces the organization adapter's even if it is null.
                contactItem = null != organizationAdapter ? organizationAdapter.doClick(position - offsetIndex) : contactItem;
                contactItem = null != groupAdapter ? groupAdapter.doClick(position - offsetIndex) : contactItem;
                updateRecent(contactItem);
            } else {
                // With the default offsetIndex of 1, position 1 reads listData index 0.
                Map<String, String> map = getPeople(position - offsetIndex);
                // In select mode with a fragment, the map (possibly null) goes to doOtherClick,
                // and nothing is opened or recorded.
                if (isSelectMode && null != baseFragment) {
                    baseFragment.doOtherClick(map);
                } else if (null != map && !map.isEmpty()) {
                    // Keys missing from the row map leave the matching ContactItem fields null.
                    contactItem = new ContactItem();
                    contactItem.id = map.get("ID");
                    contactItem.mobile = map.get("mobile");
                    contactItem.telephone = map.get("tel");
                    contactItem.email = map.get("email");
                    contactItem.lastname = map.get("Name");
                    contactItem.dept = map.get("DepartmentName");
                    contactItem.subcom = map.get("SubCompanyName");
                    contactItem.jobtitle = map.get("title");
                    contactItem.msgerurl = map.get("HeaderURL");
                    contactItem.manager = map.get("managerName");
                    contactItem.status = map.get("statusName");
                    contactItem.pyName = map.get("PYName");
                    contactItem.location = map.get("locationName");
                    ActivityUtil.openAddress(activity, contactItem);
                    ActivityUtil.updateRecent(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Marks the contact as most recently viewed off the main thread; a null contact is ignored.
	 */
	private void updateRecent(final ContactItem contactItem) {
		if (null == contactItem){
			return;
		}
		new AsyncTask<ContactItem, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(ContactItem... params) {
				Boolean isok = false;
				try {
					ContactItem item = params[0];
					//操作最近查看表，首先delete，然后insert。
					EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
					try {
						EM_DBHelper.getEMDBHelper().delete("RecentBrowse", "ID="+item.id);
						Map<String, String> map = new HashMap<String, String>();
						map.put("ID", item.id);
						EM_DBHelper.getEMDBHelper().insert("RecentBrowse", map);
						EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
					} finally {
						EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
					}
					// Only reached when nothing above threw, including endTransaction, so the flag
					// below is set only after a committed write.
					isok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isok;
			}
			
			/**
			 * 如果插入数据库成功，标记需要更新最近查看
			 */
			protected void onPostExecute(Boolean result) {
				if(result){
					// onPostExecute runs on the main thread, and commit writes the preference
					// synchronously.
					WeaverApplication.mPref.edit().putBoolean("shouldUpdeRecent",true).commit();
				}
			}
		}.execute(contactItem,null,null);
		
	}

	/**
	 * The search watcher calls this with each filtered list, so tap positions index the rows
	 * actually shown.
	 */
	public void setListData(ArrayList<Map<String, String>> listData) {
		this.listData = listData;
	}

	public void setOrganization(boolean isOrganization) {
		this.isOrganization = isOrganization;
		
	}

	public void setOrganizationAdapter(WorkCenterOrganizationAdapter organizationAdapter) {
		this.organizationAdapter = organizationAdapter;
	}

	public void setGroupAdapter(WorkCenterGroupAdapter groupAdapter) {
		this.groupAdapter = groupAdapter;
	}

	public void setOffsetIndex(int offsetIndex) {
		this.offsetIndex = offsetIndex;
	}
	
	/**
	 * 根据position获取相应的人员数据
	 * @param position
	 * @return
	 */
	private Map<String, String> getPeople(int position) {
        // A null or empty list yields null. An index outside the list throws, and onClickFrontView
        // catches it.
        if (null != listData && !listData.isEmpty()) {
            return listData.get(position);
        }
        return null;
	}

    public void setBaseFragment(BaseViewPagerFragment baseFragment) {
        this.baseFragment = baseFragment;
    }
}
