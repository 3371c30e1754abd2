/*
 * Shows an organization tree (top organization, sub-companies, departments and people) as a flat
 * swipeable list, and loads each level from the local database only when a row is first opened.
 * The constructor starts a background task that builds the root and its direct sub-companies into
 * allsCache; the task then picks the visible rows into alls on the main thread and reveals the
 * list. allsCache holds every loaded node in display order, while alls holds the rows currently
 * shown. Expand, collapse and select-all clicks insert children into allsCache after their parent
 * and rebuild alls from it. A people filter from SelectPeopleFilterManager limits which
 * sub-companies and departments are loaded, and in select mode check marks and select-all requests
 * are passed to the owning fragment.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.activity.AddCalActivity;
import com.valtenor.bean.Node;
import com.valtenor.fragment.OrganizationFragment;
import com.valtenor.utils.SelectPeopleFilterManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the click listener for the select-all label on group rows; getView registers this
 * adapter on that label and stores the row's Node in the label's tag.
 */
public class WorkCenterOrganizationAdapter extends SwipeBaseAdapter implements OnClickListener{

	/**
	 * Every node loaded so far, in display order, whether or not its parent is collapsed; the
	 * loaders insert into it and getSeletedNodes scans it.
	 */
	private List<Node> allsCache = new ArrayList<Node>();
	/**
	 * The rows the list actually shows; getCount, getItem and getView index into it, and
	 * filterNode and setExpandLevel rebuild it from allsCache.
	 */
	private List<Node> alls=new ArrayList<Node>();
	private LayoutInflater lif;
	private Activity mActivity;
	private boolean hasCheckBox=true;
	/**
	 * -1 means no icon was configured, in which case getView leaves the expand arrow's image as it
	 * already is.
	 */
	private int expandedIcon=-1,collapsedIcon = -1; 
	private ImageLoader mImageLoader;
	private View loadingView;
	private View listView;
	private View search_layout;
	private boolean isSelectMode;
	private boolean isSingleSelecte;
	private int imageSize;
	/**
	 * Empty when CalUtil finds no schedule scope; getView then hides the create-schedule button on
	 * person rows.
	 */
	private String schdualScopeId = "";
	private OrganizationFragment fragment;
	private Handler mHandler;
	private boolean isMultiChoice;
	
	public boolean isMultiChoice() {
		return isMultiChoice;
	}


	public void setMultiChoice(boolean isMultiChoice) {
		this.isMultiChoice = isMultiChoice;
	}


	public WorkCenterOrganizationAdapter(Activity mActivity,
			OrganizationFragment fragment, Handler mHandler, View loadingView,
			View listView, View search_layout, boolean isSelectMode,
			boolean isSingleSelecte) {
		// The views and handler are stored before Org is started, because its onPostExecute reads
		// them.
		this.mHandler = mHandler;
		this.mActivity = mActivity;
		this.fragment = fragment;
		this.loadingView = loadingView;
		this.listView = listView;
		this.search_layout = search_layout;
		this.isSelectMode = isSelectMode;
		this.isSingleSelecte = isSingleSelecte;

		mImageLoader=new ImageLoader(mActivity);
		lif = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
		imageSize = mActivity.getResources().getDimensionPixelSize(R.dimen.doc_search_image_size);
		// The tree is built off the main thread; until onPostExecute runs, alls is empty and the
		// list shows no rows.
		new Org().execute();
	}
	
	/**
	 * Runs hrTreeData in the background, then switches the screen from its loading state to the
	 * list on the main thread.
	 */
	class Org extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			hrTreeData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Shows nodes up to level 1 and marks those above that level expanded, then reveals
			// the views that were hidden while loading.
			setExpandLevel(1);
			if(loadingView != null){
				loadingView.setVisibility(View.INVISIBLE);
				loadingView.setAnimation(null);
			}
			if(search_layout != null){
				search_layout.setVisibility(View.VISIBLE);
			}
			
			if(listView != null){
				listView.setVisibility(View.VISIBLE);
			}
			if(mHandler != null){
				// Message 100 tells the caller's handler that the first rows are ready.
				mHandler.sendEmptyMessage(100);
			}
		}
		
	}


	/**
	 * Bound to the main looper, so the group-chat task's toasts are shown on the UI thread
	 * whichever thread sends the message; what 0 means no member was found, and 1 means more than
	 * 500 were found.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case 0:
                    ActivityUtil.DisplayToast(
                            mActivity,
                            mActivity.getString(R.string.no_selected_people));
                    break;
                case 1:
                    ActivityUtil.DisplayToast(
                            mActivity,
                            mActivity.getString(R.string.group_over));
                    break;
                }
            }
        };};

	/**
	 * Filter lists of sub-company and department IDs; an empty list means that level is not
	 * filtered. hrTreeData fills them, and the loaders and count queries read them.
	 */
	private List<String> subIds = new LinkedList<String>();
	private List<String> departIds = new LinkedList<String>();
	
	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so IDs can
	 * be joined into SQL text; a null value becomes the quoted text null.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Adds the sub-company that owns the given department to subIds, then every sub-company above
	 * it, so a filtered department stays reachable from the root.
	 */
	private void addDepartSuperSubId(String departId) {
		if (!ActivityUtil.isNull(departId)) {
			String sql = "select SubCompanyID from HrmDepartment where ID="
					+ quote(departId);
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql);
			if (datas != null && !datas.isEmpty()) {
				String subId = datas.get(0).get("SubCompanyID");
				// A sub-company already in subIds is skipped, since its ancestors were walked when
				// it was added.
				if (!ActivityUtil.isNull(subId) && !subIds.contains(subId)) {
					subIds.add(subId);
					addSuperSubId(subId);
				}
			}
		}
	}

	/**
	 * Walks up the supSubCompanyID chain one row at a time, adding each new ancestor to subIds.
	 */
	private void addSuperSubId(String subId) {
		if (!ActivityUtil.isNull(subId)) {
			String sql = "select supSubCompanyID from HrmSubCompany where ID="
					+ quote(subId);
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql);
			if (datas != null && !datas.isEmpty()) {
				String supId = datas.get(0).get("supSubCompanyID");
				// Recursion stops at an empty parent ID or at one already in subIds, which also
				// ends the walk if the chain loops back on itself.
				if (!ActivityUtil.isNull(supId)
						&& !subIds.contains(supId)) {
					subIds.add(supId);
					addSuperSubId(supId);
				}
			}
		}
	}

	/**
	 * Builds the root node and the filter lists, then loads the root's sub-companies; runs on the
	 * Org background thread. When the top-name query returns no rows, allsCache stays empty and
	 * the list shows nothing.
	 */
	private void hrTreeData(){
		ArrayList<Map<String, String>> datas = SQLTransaction.getInstance().queryORGNTopName();
		if(datas.size()>0){
			Node n1=new Node(datas.get(0).get("Name"), datas.get(0).get("ID"));
			n1.setIcon(R.drawable.sq_house);
			n1.setCheckBox(false);
			allsCache.add(n1);
			
			SelectPeopleFilterManager instance = SelectPeopleFilterManager.getInstance();
			subIds.addAll(instance.getSubList());
			departIds.addAll(instance.getDepartList());
			// With a name filter set, the departments and sub-companies of the matching people
			// join the filter lists, so their branches get loaded.
			if (!ActivityUtil.isNull(instance.getLastname())) {
				String sql = "select DepartmentID,SubCompanyID from HrmResource where  "+instance.getWhereSql();
				ArrayList<Map<String, String>> DepartmentIdData = EM_DBHelper.getEMDBHelper()
						.queryBySql(sql);
				for (Map<String, String> map : DepartmentIdData) {
					String departId = map.get("DepartmentID");
					String subId = map.get("SubCompanyID");
					if (!ActivityUtil.isNull(subId)
							&& !subIds.contains(subId)) {
						subIds.add(subId);
					}
					if(!ActivityUtil.isNull(departId) && !departIds.contains(departId)){
						departIds.add(departId);
					}
				}
			}
			// Each listed department pulls in its owning sub-company and that company's ancestors.
			for (String depart : departIds) {
				addDepartSuperSubId(depart);
			}
			// A copy is iterated because addSuperSubId appends to subIds, and changing a
			// LinkedList during a for-each loop over it makes the iterator throw
			// ConcurrentModificationException.
			List<String> tempList = new LinkedList<String>();
			tempList.addAll(subIds);
			for (String tempstr : tempList) {
				addSuperSubId(tempstr);
			}
			// "0" selects the top-level sub-companies; offset 0 makes them append after the root.
			addSubCompany(n1, "0",0);
		}
	}
	
	/**
	 * Loads the sub-companies whose parent is id under father, keeping only those in subIds when
	 * that list is non-empty. Each one is flagged with whether it has sub-companies or
	 * departments, so it can be opened later.
	 */
	private void addSubCompany(Node father,String id,int offSet){
		ArrayList<Map<String, String>> subCompanyDatas = SQLTransaction.getInstance().queryORGNSubCompany(id);
		// For the root only, the child count is the number of rows returned before the subIds
		// filter is applied.
		if("0".equals(id)){
			father.setChildCount(subCompanyDatas.size());
		}
		int added = 0;
		for (int i=0;i<subCompanyDatas.size();i++) {

			if (subIds.isEmpty() || subIds.contains(subCompanyDatas.get(i).get("ID"))) {
				Node n1=new Node(subCompanyDatas.get(i).get("Name"), subCompanyDatas.get(i).get("ID"));
				n1.setCheckBox(false);
				n1.setIcon(R.drawable.sq_house);
				n1.setParent(father);
				n1.setCom(true);
				// allsCache is one flat list in display order, so children must sit right after
				// their parent. offset is the parent's index. Example: parent at index 3 in a list
				// of 10, the first two rows added go to 4 and 5. When the parent is at index 0 or is the
				// last entry, the children are appended. The index counts only the rows added so
				// far, not those skipped by the filter.
				if (offSet > 0&& offSet < allsCache.size() - 1) {
					allsCache.add(added + offSet + 1, n1);
				} else {
					allsCache.add(n1);
				}
				added++;
				// Counts are taken now so getView can show "(n)", and so addSubCompanyOrDepart
				// knows which loaders to call on expand, without loading the children yet.
				// Example: 2 sub-companies and 3 departments give a count of 5.
				int scCount = queryORGNSubCompanyCount(n1.getValue());
				n1.setHaveSubCom(scCount > 0);
				int deCount = queryORGNDepartmentCount(n1.getValue(), "0");
				n1.setHaveSubDepart(deCount > 0);
				n1.setChildCount(scCount + deCount);
				n1.setLeaf(false);
				father.add(n1);
			}
		}
	}
	
	/**
	 * Loads the departments under supDepartmentID within a sub-company, where "0" means
	 * departments sitting directly under the sub-company; only those in departIds are kept when
	 * that list is non-empty.
	 */
	private void addDepartment(Node father, String subCompanyID,
			String supDepartmentID, int offset) {
		ArrayList<Map<String, String>> departmentDatas = SQLTransaction
				.getInstance().queryORGNDepartment(subCompanyID,
						supDepartmentID);
		int added = 0;
		for (int i = 0; i < departmentDatas.size(); i++) {

			if (departIds.isEmpty()
					|| departIds.contains(departmentDatas.get(i).get("ID"))) {
				Node n1 = new Node(departmentDatas.get(i).get("Name"),
						departmentDatas.get(i).get("ID"));
				n1.setCheckBox(false);
				n1.setIcon(R.drawable.sq_house);
				n1.setParent(father);
				// The owning sub-company is stored because a department's children are queried by
				// sub-company ID plus the department's own ID.
				n1.setSupSubCompanyID(subCompanyID);
				if (offset > 0 && offset < allsCache.size() - 1) {
					allsCache.add(added + offset + 1, n1);
				} else {
					allsCache.add(n1);
				}
				added++;
				int deCount = queryORGNDepartmentCount(subCompanyID,
						n1.getValue());
				n1.setHaveSubDepart(deCount > 0);
				// Departments also count their people, and only they call setHavePeople, so people
				// are loaded only under departments.
				int peCount = SQLTransaction.getInstance().queryORGNPeopleCount(
						subCompanyID, n1.getValue());
				n1.setHavePeople(peCount > 0);
				n1.setChildCount(deCount + peCount);
				n1.setLeaf(false);
				father.add(n1);
			}
		}
	}
	
	/**
	 * Counts the child sub-companies of id. When a filter condition and subIds are both set, it
	 * lists the IDs and counts only those in subIds, matching what addSubCompany will show;
	 * otherwise it uses a count(*) query.
	 */
	public int queryORGNSubCompanyCount(String id) {
		String sql = "select count(*) as count from HrmSubCompany where supSubCompanyID = "
				+ quote(id);
		if (!ActivityUtil.isNull(SelectPeopleFilterManager.getInstance()
				.getWhereSql()) && subIds != null && !subIds.isEmpty()) {
			sql = "select ID from HrmSubCompany where supSubCompanyID = "
					+ quote(id);
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql);
			int count = 0;
			for (Map<String, String> map : datas) {
				if (subIds.contains(map.get("ID"))) {
					count++;
				}
			}
			return count;
		} else {
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql);
			if (datas.isEmpty())
				return 0;
			// The row map returns count(*) as text, hence the parse.
			return Integer.parseInt(datas.get(0).get("count"));
		}
	}
	
	/**
	 * Same pattern as queryORGNSubCompanyCount, for departments under supDepartmentID in a
	 * sub-company; it counts only departIds members when a filter condition and departIds are both
	 * set.
	 */
	private int queryORGNDepartmentCount(String subCompanyID,
			String supDepartmentID) {
		if (!ActivityUtil.isNull(SelectPeopleFilterManager.getInstance()
				.getWhereSql()) && departIds != null && !departIds.isEmpty()) {
			int count = 0;

			String sql = "select ID from HrmDepartment where SubCompanyID = "
					+ quote(subCompanyID) + " and supDepartmentID = "
					+ quote(supDepartmentID) + " ";
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql);
			for (Map<String, String> map : datas) {
				if (departIds.contains(map.get("ID"))) {
					count++;
				}
			}
			return count;
		} else {
			String sql1 = "select count(*) as count from HrmDepartment where SubCompanyID = "
					+ quote(subCompanyID)
					+ " and supDepartmentID = "
					+ quote(supDepartmentID)
					+ " ";
			ArrayList<Map<String, String>> datas = EM_DBHelper.getEMDBHelper()
					.queryBySql(sql1);
			if (datas.isEmpty())
				return 0;
			else
				return Integer.parseInt(datas.get(0).get("count"));
		}
	}

	/**
	 * Loads the people of department father within subCompanyID. Each becomes a leaf, checked if
	 * its selected column is "1", and gets the contact fields that getView and doClick read.
	 */
	private void addPeople(Node father, String subCompanyID, int offset) {
		ArrayList<Map<String, String>> peopleDatas = SQLTransaction
				.getInstance().queryORGNPeople(subCompanyID, father.getValue(),
						"");
		String lastName=SelectPeopleFilterManager.getInstance().getLastname();
		int added = 0;
		for (int i = 0; i < peopleDatas.size(); i++) {
			// With a name filter, a person whose Name does not contain the filter text
			// (case-sensitive String.contains) is skipped and takes no index, so the next kept
			// person fills that slot.
			if(!ActivityUtil.isNull(lastName) && !peopleDatas.get(i).get("Name").contains(lastName)){
				continue;
			}
			Node n1 = new Node(peopleDatas.get(i).get("Name"), peopleDatas
					.get(i).get("ID"));
			// The placeholder face stays until getView loads the head image.
			n1.setIcon(R.drawable.widget_dface_loading);
			n1.setParent(father);
			boolean selected = "1".equals(peopleDatas.get(i).get("selected"));
			n1.setChecked(selected);
			n1.setLeaf(true);

			n1.setHeadUrl(peopleDatas.get(i).get("HeaderURL"));
			n1.setPost(peopleDatas.get(i).get("title"));
			n1.setMobile(peopleDatas.get(i).get("mobile"));
			n1.setEmail(peopleDatas.get(i).get("email"));
			n1.setTelPhone(peopleDatas.get(i).get("tel"));
			n1.setDept(peopleDatas.get(i).get("DepartmentName"));
			n1.setSubcom(peopleDatas.get(i).get("SubCompanyName"));
			n1.setJobtitle(peopleDatas.get(i).get("title"));
			n1.setMsgerurl(peopleDatas.get(i).get("HeaderURL"));
			n1.setManager(peopleDatas.get(i).get("managerName"));
			n1.setStatus(peopleDatas.get(i).get("statusName"));
			n1.setPyName(peopleDatas.get(i).get("PYName"));
			if (offset > 0 && offset < allsCache.size() - 1) {
				allsCache.add(added + offset + 1, n1);
			} else {
				allsCache.add(n1);
			}
			added++;
			father.add(n1);
		}
	}


	/**
	 * Scans allsCache, so checked people under collapsed branches are included; people in a
	 * department that was never opened are not loaded, so they are not returned.
	 */
	public List<Node> getSeletedNodes(){
		List<Node> nodes=new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++) {
			Node n=allsCache.get(i);
			if(n.isChecked()){
				nodes.add(n);
			}
		}
		return nodes;
	}
	
	/**
	 * Rebuilds alls from allsCache in the same order, keeping the root and every node whose
	 * isParentCollapsed() is false, so rows under a collapsed branch drop out of view but stay in
	 * allsCache.
	 */
	private void filterNode(){
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node n=allsCache.get(i);
			if(!n.isParentCollapsed()||n.isRoot()){
				alls.add(n);
			}
		}
	}

	/**
	 * Rebuilds alls with the nodes whose level is at most level, marking those below it expanded
	 * and those at it collapsed. Example with level 1: a level 0 node is shown expanded, a level 1
	 * node is shown collapsed, and a level 2 node is left out.
	 */
	public void setExpandLevel(int level){
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node n=allsCache.get(i);
			if(n.getLevel()<=level){
				if(n.getLevel()<level){
					n.setExpanded(true);
				}else{
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		
		this.notifyDataSetChanged();
	}
	
	public void setCheckBox(boolean hasCheckBox){
		this.hasCheckBox=hasCheckBox;
	}
	
	public void setExpandedCollapsedIcon(int expandedIcon,int collapsedIcon){
		this.expandedIcon=expandedIcon;
		this.collapsedIcon=collapsedIcon;
	}
	
	/**
	 * position indexes alls, the visible rows, while loading needs the node's index in allsCache,
	 * hence indexOf.
	 */
	public void ExpandOrCollapse(int position){
		Node n=alls.get(position);
		if(n!=null){//根据位置取得
			if(!n.isLeaf()){
				 // Children are loaded before the flag flips, because addSubCompanyOrDepart loads
				 // only for a node that is not yet expanded and has no children. Loading therefore
				 // happens on the first expand only, and a collapse keeps the loaded rows in
				 // allsCache.
				 addSubCompanyOrDepart(n, allsCache.indexOf(n));
				 n.setExpanded(!n.isExpanded());
				 filterNode();
				 this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * A company node queries by its own ID with "0" as the parent department; a department node
	 * queries by its stored sub-company ID and its own ID. All three loaders insert after the same
	 * offset.
	 */
	private void addSubCompanyOrDepart(Node n, int offset) {
		if(n.getChildren().size()==0 && !n.isExpanded()){
			if(n.isHaveSubCom()){
				addSubCompany(n, n.getValue(), offset);
			}
			if(n.isHaveSubDepart()){
				if(n.isCom()){
					addDepartment(n, n.getValue(), "0", offset);
				}else{
					addDepartment(n, n.getSupSubCompanyID(), n.getValue(), offset);
				}
				
			}
			if(n.isHavePeople()){
				addPeople(n, n.getSupSubCompanyID(), offset);
			}
		}
	}


	@Override
	public int getCount() {
		return alls.size();
	}


	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Positions serve as IDs, so an ID shifts when rows above it are expanded or collapsed.
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row needs no findViewById calls.
	 */
	public class ViewHolder {
		View fontView;
		View help_width;
		ImageView ivIcon;
		View ivIcon_layout;
		TextView round_text;
		TextView tvTextPerson;
		TextView tvTextDept;
		ImageView ivExEc;
		View ivExEc_helper;
		View tail_f;// 用于尾部间隔
		TextView post;
		View call_mobile;
		View send_message;
		ImageView send_weixin;
		View send_weixin_layout;
		View send_email;
		View create_schudual;
		View create_schudual_layout;
		View wei_xin_qun_chat;
		TextView sub_count;
		TextView selected_all;
		ImageView im_check;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = lif.inflate(R.layout.work_center_organization_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.fontView = convertView.findViewById(R.id.front);
			viewHolder.help_width = convertView.findViewById(R.id.help_width);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			viewHolder.round_text = (TextView) convertView
					.findViewById(R.id.round_text);
			viewHolder.ivIcon_layout = convertView
					.findViewById(R.id.ivIcon_layout);
			viewHolder.tvTextPerson = (TextView) convertView
					.findViewById(R.id.tvTextPerson);
			viewHolder.tvTextDept = (TextView) convertView
					.findViewById(R.id.tvTextDept);
			viewHolder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			viewHolder.ivExEc_helper =  convertView.findViewById(R.id.ivExEc_helper);
			viewHolder.tail_f = convertView.findViewById(R.id.tail_f);
			viewHolder.call_mobile = convertView.findViewById(R.id.call_mobile);
			viewHolder.send_message = convertView.findViewById(R.id.send_message);
			viewHolder.send_weixin = (ImageView) convertView.findViewById(R.id.send_weixin);
			viewHolder.send_weixin_layout = convertView.findViewById(R.id.send_weixin_layout);
			viewHolder.send_email = convertView.findViewById(R.id.send_email);
			viewHolder.create_schudual = convertView.findViewById(R.id.create_schudual);
			viewHolder.create_schudual_layout = convertView.findViewById(R.id.create_schudual_layout);
			viewHolder.post = (TextView) convertView.findViewById(R.id.post);
			viewHolder.sub_count = (TextView) convertView.findViewById(R.id.sub_count);
			viewHolder.wei_xin_qun_chat = convertView.findViewById(R.id.wei_xin_qun_chat);
			viewHolder.selected_all = (TextView) convertView.findViewById(R.id.selected_all);
			// im_check is looked up only in select mode; isSelectMode does not change after
			// construction, so any row that reads im_check has it set.
			if(isSelectMode){
				viewHolder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
			}
			/**
			 * Tag to ViewHolder
			 */
			convertView.setTag(viewHolder);
		} else {
			/**
			 * Get ViewHolder back
			 */
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because group rows change this tag to "userOffset2", and a recycled
		// view may carry that tag over.
		viewHolder.fontView.setTag("front");

		final Node n = alls.get(position);
		
		// In multi-select mode, people get a check image, and a tap on the icon area hands the
		// node to the fragment.
		if(isSelectMode && !isSingleSelecte){
			if(n.isLeaf()){
				viewHolder.im_check.setVisibility(View.VISIBLE);
				if(n.isChecked()){
					viewHolder.im_check.setImageResource(R.drawable.work_center_push_select);
				}else{
					viewHolder.im_check.setImageResource(R.drawable.work_center_push_unselect);
				}
			}else{
				viewHolder.im_check.setVisibility(View.GONE);
			}
			viewHolder.ivIcon_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.doOtherClickForOrigan(n);
				}
			});
			// The select-all label appears only on group rows that have people; its tag carries
			// the node so onClick can find it.
			if(!n.isLeaf() && n.isHavePeople()){
				viewHolder.selected_all.setVisibility(View.VISIBLE);
				viewHolder.selected_all.setTag(n);
				Drawable right = mActivity.getResources().getDrawable(n.isAllSelect ? R.drawable.work_center_push_select : R.drawable.work_center_push_unselect);
				// setCompoundDrawables draws nothing without bounds, so the image is sized to an
				// imageSize square.
				right.setBounds(0, 0, imageSize, imageSize);
				viewHolder.selected_all.setCompoundDrawables(right, null, null, null);
				viewHolder.selected_all.setOnClickListener(this);
			}else{
				viewHolder.selected_all.setVisibility(View.GONE);
			}
		}else{
			viewHolder.selected_all.setVisibility(View.GONE);
		}
		if (n != null) {
			if (n.getIcon() == -1) {
				viewHolder.ivExEc.setVisibility(View.GONE);
				viewHolder.ivIcon_layout.setVisibility(View.GONE);
				viewHolder.ivIcon.setVisibility(View.GONE);
			} else {
				viewHolder.ivExEc.setVisibility(View.VISIBLE);
				viewHolder.ivIcon_layout.setVisibility(View.VISIBLE);
				viewHolder.ivIcon.setVisibility(View.VISIBLE);
				viewHolder.ivIcon.setImageResource(n.getIcon());
			}

			// help_width indents the row: 0 for people, and level times 35 pixels for groups.
			LayoutParams params = viewHolder.help_width.getLayoutParams();
			
			if (n.isLeaf()) {// leaf 人员
				viewHolder.wei_xin_qun_chat.setVisibility(View.GONE);
				params.width = 0;
				viewHolder.ivExEc.setVisibility(View.GONE);
				viewHolder.ivExEc_helper.setVisibility(View.GONE);
				
				// /设置文本
				viewHolder.tvTextPerson.setVisibility(View.VISIBLE);
				viewHolder.tvTextPerson.setText(n.getText());
				viewHolder.tvTextDept.setVisibility(View.GONE);
				// 设置图标
				viewHolder.call_mobile.setVisibility(View.VISIBLE);
				viewHolder.send_message.setVisibility(View.VISIBLE);
				viewHolder.send_email.setVisibility(View.VISIBLE);
				viewHolder.post.setVisibility(View.VISIBLE);
				viewHolder.post.setText(n.getPost());
				viewHolder.sub_count.setVisibility(View.GONE);
				viewHolder.call_mobile.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							ActivityUtil.callTel(mActivity, n.getMobile(), mActivity.getResources().getString(R.string.no_cellphone));
					}
				});
				viewHolder.send_message.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.sendMsg(mActivity, n.getMobile(), mActivity.getResources().getString(R.string.no_cellphone));
					}
				});
				viewHolder.send_email.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WeaverUtil.sendEmail(mActivity, n.getEmail(), mActivity.getResources().getString(R.string.no_email));
					}
				});
				// Person rows offer scheduling only when a schedule scope was found at
				// construction.
				if(ActivityUtil.isNull(schdualScopeId)){
					viewHolder.create_schudual_layout.setVisibility(View.GONE);
					viewHolder.create_schudual.setVisibility(View.GONE);
				}else{
					viewHolder.create_schudual_layout.setVisibility(View.VISIBLE);
					viewHolder.create_schudual.setVisibility(View.VISIBLE);
					viewHolder.create_schudual.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens AddCalActivity in add mode with a CalInfo addressed to this
							// person's ID, plus the scope and a title.
							Intent intent = new Intent(mActivity, AddCalActivity.class);
							CalInfo info = new CalInfo();
							info.setTouser(n.getValue());
							intent.putExtra("calInfo", info);
							intent.putExtra("isAdd", true);
							intent.putExtra("scopeid", schdualScopeId);
							intent.putExtra("title", mActivity.getResources().getString(R.string.create_schedule));
							mActivity.startActivity(intent);
						}
					});
				}
				viewHolder.send_weixin_layout.setVisibility(View.VISIBLE);
				viewHolder.send_weixin.setVisibility(View.VISIBLE);
				viewHolder.send_weixin_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The node's value is passed as both arguments to openSingleChat.
						ActivityUtil.openSingleChat(mActivity, n.getValue(), n.getValue());
					}
				});
				
			} else {// 非leaf 组
				// The root row, which has no parent, gets no group chat button.
				if(n.getParent() == null){
					viewHolder.wei_xin_qun_chat.setVisibility(View.GONE);
				}else{
					viewHolder.wei_xin_qun_chat.setVisibility(View.VISIBLE);
					viewHolder.wei_xin_qun_chat.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!ActivityUtil.isWeiXinConnect()) {
							    ActivityUtil.DisplayToast(
							            mActivity, mActivity.getString(R.string.wexin_exception));
							    return;
							}
							// Collects every person under this group in the task, then either
							// starts a discussion or reports through handler why it did not.
							EMobileTask.doAsync(mActivity, null, mActivity.getResources()
                                    .getString(R.string.network_connecting),
                                    new Callable<Void>() {

                                        @Override
                                        public Void call() throws Exception {
                                            ArrayList<Map<String, String>> datas = getChildData(n);
                                            // No people sends what 0 and more than 500 sends what
                                            // 1; from 1 to 500 people a discussion named after the
                                            // group is created.
                                            if (datas == null || datas.isEmpty()) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                handler.sendMessage(msg);
                                            } else if (datas.size() > 500) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            } else {
                                                ActivityUtil.createDiscussion(mActivity, n.getText(), datas);
                                            }
                                            return null;
                                        }
										
										// Recursively lists the Name and ID of every leaf under n.
										// Any group not yet opened gets its children loaded, which
										// inserts them into allsCache; a node already expanded is
										// not reloaded.
										private ArrayList<Map<String, String>> getChildData(
												Node n) {
											if (n != null && !n.isLeaf()) {
												 addSubCompanyOrDepart(n,allsCache.indexOf(n));
											}
											ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
											if (n != null) {
												List<Node> children = n.getChildren();
												if (children != null && !children.isEmpty()) {
												    for (Node node : children) {
												        if(node.isLeaf()){
												            Map<String, String> data = new HashMap<String, String>();
	                                                        data.put("Name", node.getText());
	                                                        data.put("ID", node.getValue());
	                                                        result.add(data);
												        }else{
												            ArrayList<Map<String, String>> list = getChildData(node);
	                                                        if (list != null && !list.isEmpty()) {
	                                                            result.addAll(list);
	                                                        }
												        }
												    }
												}
											}
											return result;
										}
                                    }, new Callback<Void>() {

                                        @Override
                                        public void onCallback(Void result) {

                                        }
                                    }, new Callback<Exception>() {

                                        @Override
                                        public void onCallback(Exception ex) {

                                        }
                                    }, false,true);
						}
					});
				}
				
				// Example: a level 2 group is indented by 70 pixels.
				params.width = n.getLevel() * 35;
				
				viewHolder.tvTextDept.setVisibility(View.VISIBLE);
				viewHolder.tvTextDept.setText(n.getText());
				viewHolder.tvTextPerson.setVisibility(View.GONE);
				// 设置图标
				viewHolder.ivExEc.setVisibility(View.VISIBLE);
				viewHolder.ivExEc_helper.setVisibility(View.GONE);
				viewHolder.call_mobile.setVisibility(View.INVISIBLE);
				viewHolder.send_message.setVisibility(View.INVISIBLE);
				viewHolder.send_email.setVisibility(View.INVISIBLE);
				viewHolder.sub_count.setVisibility(View.VISIBLE);
				viewHolder.create_schudual_layout.setVisibility(View.GONE);
				viewHolder.create_schudual.setVisibility(View.GONE);
				viewHolder.send_weixin_layout.setVisibility(View.GONE);
				viewHolder.send_weixin.setVisibility(View.GONE);
				// Shows the child count taken when the node was loaded; under a filter, that count
				// includes only matching sub-companies and departments.
				viewHolder.sub_count.setText("(" + n.getChildCount() + ")");
				
				// When the matching icon is -1, nothing is set, so the image from the recycled
				// view stays.
				if (n.isExpanded()) {
					if (expandedIcon != -1)
						viewHolder.ivExEc.setImageResource(expandedIcon);
				} else {
					if (collapsedIcon != -1)
						viewHolder.ivExEc.setImageResource(collapsedIcon);
				}
				viewHolder.fontView.setTag("userOffset2");
				viewHolder.post.setVisibility(View.GONE);
			}

			// The avatar area appears only when both the node's own flag and the adapter-wide
			// setting allow it.
			if (n.hasCheckBox() && hasCheckBox) {
				if(n.getHeadUrl() != null && n.getHeadUrl().trim().length() > 0){
					viewHolder.ivIcon.setVisibility(View.VISIBLE);
					viewHolder.round_text.setVisibility(View.GONE);
					String path = Constants.serverAdd;
		            // Example: an address ending in /client ends in /downloadpic instead, followed
		            // by ?url=, the head path and &thumbnail=1; replace changes every occurrence
		            // of client.
		            String url = path.replace("client", "downloadpic") + "?url="
		                    + n.getHeadUrl() + "&thumbnail=1";
					mImageLoader.DisplayImage(url, viewHolder.ivIcon, isSliding(), R.drawable.widget_dface_loading);
				}else{
					viewHolder.ivIcon.setVisibility(View.GONE);
					viewHolder.round_text.setVisibility(View.VISIBLE);
					// Without a head image, a round label shows the last two characters of the
					// name: Alexandra shows ra, and a name of two characters or fewer shows whole.
					String maxString=n.getText() == null ? "":n.getText();
					if(maxString.length()>2){
						maxString=maxString.substring(maxString.length()-2, maxString.length());
					}
					viewHolder.round_text.setText(maxString);
				}
				viewHolder.ivIcon_layout.setVisibility(View.VISIBLE);
				viewHolder.tail_f.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivIcon_layout.setVisibility(View.GONE);
				viewHolder.ivIcon.setVisibility(View.GONE);
				viewHolder.tail_f.setVisibility(View.INVISIBLE);
				
				// The first row gets the house image in the arrow slot.
				if(position == 0){
					viewHolder.ivExEc.setImageResource(R.drawable.sq_house);
					viewHolder.ivExEc.setVisibility(View.VISIBLE);
					viewHolder.ivExEc_helper.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	class ConverViewListener implements OnClickListener {
		ImageView userFace;
		ImageView checkBox;
		int index;

		public ConverViewListener(ImageView userFace, ImageView checkBox,
				int index) {
			super();
			this.userFace = userFace;
			this.checkBox = checkBox;
			this.index = index;
		}



		@Override
		public void onClick(View v) {


		}
	}

	/**
	 * Handles a row tap. For a person in select mode with a fragment, the tap only goes to the
	 * fragment and null is returned. Otherwise the person's fields are copied into a ContactItem,
	 * the address screen opens and the item is returned. A group row expands or collapses and
	 * returns null.
	 */
	public ContactItem doClick(int position){
		Node n = alls.get(position);
		if(n.isLeaf()){
			if(isSelectMode){
				if(fragment != null){
					fragment.doOtherClickForOrigan(n);
					return null;
				}
			}
			ContactItem contactItem = new ContactItem();
			contactItem.id = n.getValue();
			contactItem.mobile = n.getMobile();
			contactItem.telephone = n.getTelPhone();
			contactItem.email = n.getEmail();
			
			contactItem.lastname = n.getText();
			contactItem.dept = n.getDept();
			contactItem.subcom = n.getSubcom();
			contactItem.jobtitle = n.getJobtitle();
			// msgerurl takes the head URL, the same value addPeople stored through setMsgerurl.
			contactItem.msgerurl = n.getHeadUrl();
			contactItem.manager = n.getManager();
			contactItem.status = n.getStatus();
			contactItem.pyName = n.getPyName();
			ActivityUtil.openAddress(mActivity, contactItem);
			return contactItem;
		}else{
			 ExpandOrCollapse(position);
		}
		return null;
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}


	/**
	 * Handles the select-all label: it flips the group's isAllSelect and brings its people in line
	 * with the new value through the fragment.
	 */
	@Override
	public void onClick(View v) {
   	 try {
      if(v != null && v.getTag() != null && fragment != null){
      	Node n = (Node) v.getTag();
      	// An unopened group is loaded and expanded first, so its people exist in allsCache and
      	// appear in the list.
      	if(!n.isExpanded()){
			 addSubCompanyOrDepart(n, allsCache.indexOf(n));
			 n.setExpanded(!n.isExpanded());
			 filterNode();
		}
      	
      	n.isAllSelect = !n.isAllSelect;
      	
      	// Only direct leaf children go to the fragment, and only those whose isChecked() differs
      	// from the new isAllSelect value, so a person already in the wanted state is not passed
      	// again; people in sub-departments are not touched.
      	List<Node> childs = n.getChildren();
      	for (Node child : childs) {
      		if(n.isAllSelect){
      			if(child.isLeaf() && !child.isChecked()){
      				fragment.doOtherClickForOrigan(child);
      			}
      		}else{
      			if(child.isLeaf() && child.isChecked()){
      				fragment.doOtherClickForOrigan(child);
      			}
      		}
		}
      	notifyDataSetChanged();
      }
   	 } catch (Exception e) {
   		 // A tag that is not a Node throws ClassCastException, which is caught and printed here
   		 // rather than crashing the click.
   		 e.printStackTrace();
	}
	}
	
}
