/*
 * Shows a tree of PushSetBean nodes as an indented, expandable list with per-node and per-group
 * check marks. The constructor flattens the tree in pre-order into allsCache, which holds every
 * node, and alls, which holds the visible rows; filterNode and setExpandLevel rebuild alls from
 * allsCache. Toggling a leaf, or a group's select-all, updates the pushed and check-all flags up
 * the ancestors and down the descendants. Each leaf id whose pushed state changes along these
 * paths is recorded in unPushsId, the list of ids that should not receive messages. In
 * single-select mode, a leaf click instead returns that leaf's id and name as the activity result
 * and finishes the activity.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imageloader.core.ImageLoader;
import com.valtenor.bean.PushSetBean;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class PushAdapter extends BaseAdapter {
	// 所有节点
	private List<PushSetBean> allsCache = new ArrayList<>();
	/**
	 * Row positions passed to getView, ExpandOrCollapse and the listeners are indexes into this
	 * visible list, not into allsCache.
	 */
	private List<PushSetBean> alls = new ArrayList<>();

	// 是否显示checkbox
	private boolean hasCheckBox = true;

	// 展开和伸缩的图片id
	private int expandedIcon = -1;
	/**
	 * -1 means no icon is set, and getView then leaves the expand/collapse image unchanged.
	 */
	private int collapsedIcon = -1;
	private LayoutInflater lif;
	private ViewGroup rootView;

	private boolean mBusy = false; // 是否滚动
	private final int AnimationDuration = 500;
	private final int firstAnimationDuration = 300;
	private TextView selectedButton;
	private Activity mActivity;
	/**
	 * When true, leaf clicks pick a single item and return it; select-all controls and the text
	 * click listeners are not set up.
	 */
	private boolean isSingleSelectModel = false;

	public PushAdapter(Activity mActivity, PushSetBean pushSetBean, boolean isSingleSelectModel) {
		this.mActivity = mActivity;
		this.isSingleSelectModel = isSingleSelectModel;
		rootView = (ViewGroup) mActivity.getWindow().getDecorView();
		lif = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The whole tree is flattened during construction, so both lists start with every node.
		addNode(pushSetBean);
	}

	/**
	 * 添加节点
	 * 
	 * @param root
	 */
	private void addNode(PushSetBean root) {
		if (root != null) {
			try {
				// Pre-order: each parent is added before its subtree, so every child row follows
				// its parent in both lists.
				if (alls != null) alls.add(root);
				if (allsCache != null) allsCache.add(root);
				if (!root.isLeaf()) {
					boolean allChecked = true;
					// A group starts as all-checked only if every direct child is already pushed;
					// one unpushed child clears the flag.
					for (int i = 0; i < root.getChildren().size(); i++) {
						PushSetBean node = root.getChildren().get(i);
						if(allChecked && !node.isPushed())
							allChecked = false;
						addNode(node);
					}
					root.setCheckAllChilds(allChecked);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 节点单选 (画面上的CheckBox的选中或者非选中，默认isChecked属性和它一致)
	 * 
	 * @param pushSetBean
	 * @param isChecked
	 */
	private void checkNode(PushSetBean pushSetBean, boolean isChecked) {
		// Sets the same state on the node and, recursively, on its whole subtree.
		pushSetBean.setPushed(isChecked);
		for (int i = 0; i < pushSetBean.getChildren().size(); i++) {
			checkNode(pushSetBean.getChildren().get(i), isChecked);
		}
	}

	/**
	 * 获取选中的节点
	 * 
	 * @return
	 */
	public List<PushSetBean> getSeletedNodes() {
		// Walks allsCache, not alls, so pushed nodes inside collapsed groups are returned too, in
		// pre-order.
		List<PushSetBean> selectedNodes = new ArrayList<>();
		for (int i = 0; i < allsCache.size(); i++) {
			PushSetBean pushSetBean = allsCache.get(i);
			if (pushSetBean.isPushed()) {
				selectedNodes.add(pushSetBean);
			}
		}
		return selectedNodes;
	}

	/**
	 * 过滤显示的节点
	 */
	private void filterNode() {
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			PushSetBean pushSetBean = allsCache.get(i);
			// A node stays visible if it is a root or its parent is not collapsed.
			if (!pushSetBean.isParentCollapsed() || pushSetBean.isRoot()) {
				alls.add(pushSetBean);
			}
		}
	}

	/**
	 * 设置是否带有checkbox多选框
	 * 
	 * @param hasBox
	 */
	public void setCheckBox(boolean hasBox) {
		hasCheckBox = hasBox;
	}

	/**
	 * 设置展开和收缩的图片id
	 * 
	 * @param expandedIcon
	 * @param collapsedIcon
	 */
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * 设置展开级别
	 * 
	 * @param level
	 */
	public void setExpandLevel(int level) {
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			PushSetBean pushSetBean = allsCache.get(i);
			PushSetBean parent = pushSetBean.getParent();
            // Nodes without a parent are expanded and always shown.
            if(parent == null){
				pushSetBean.setExpanded(true);
				alls.add(pushSetBean);
			}else{
				// A child is listed only when "0".contains returns true for its parent's flow id,
				// e.g. a parent whose flow id is "0".
				if("0".contains(parent.getFlowId()))
					alls.add(pushSetBean);
			}
		}
	}

	/**
	 * 展开或者收缩节点
	 * 
	 * @param position
	 */
	public void ExpandOrCollapse(int position) {
		PushSetBean pushSetBean = alls.get(position);
		if (pushSetBean != null) {
			// Leaves cannot expand, so clicks on them leave the list unchanged.
			if (!pushSetBean.isLeaf()) {
				boolean isExpanded = pushSetBean.isExpanded();
				pushSetBean.setExpanded(!isExpanded);
				// alls is rebuilt before notifying, so the ListView never reads stale positions.
				filterNode();
				notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder; the icon view is hidden once, at inflation.
		if (convertView == null) {
			convertView = lif.inflate(R.layout.push_list_item, null);
			holder = new ViewHolder();
			holder.chbSelect = (ImageView) convertView
					.findViewById(R.id.chbSelect);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.ivIcon.setVisibility(View.GONE);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			holder.select_all = convertView.findViewById(R.id.select_all);
			holder.select_all_image = (ImageView) convertView.findViewById(R.id.select_all_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushSetBean keyValueBean = alls.get(position);
		if (keyValueBean != null) {
			if (keyValueBean.isLeaf()) {
				holder.ivExEc.setVisibility(View.GONE);
			} else {
				holder.ivExEc.setVisibility(View.VISIBLE);
				// The arrow reflects this node's current expanded flag on every bind.
				if (keyValueBean.isExpanded()) {
					if (expandedIcon != -1) {
						holder.ivExEc.setImageResource(expandedIcon);
					}
				} else {
					if (collapsedIcon != -1) {
						holder.ivExEc.setImageResource(collapsedIcon);
					}
				}
			}
			// The check image needs both the node's own flag and the adapter-wide setting.
			if (keyValueBean.hasCheckBox() && hasCheckBox) {
				holder.chbSelect.setVisibility(View.VISIBLE);
			} else {
				holder.chbSelect.setVisibility(View.GONE);
			}
			if (keyValueBean.isPushed()) {
				holder.chbSelect.setImageResource(R.drawable.work_center_push_select);
			} else {
				holder.chbSelect.setImageResource(R.drawable.work_center_push_unselect);
			}
			
			//分组是否全选
			if (!keyValueBean.isLeaf() && !isSingleSelectModel) {
				// Group rows show a select-all mark driven by checkAllChilds, which is separate
				// from the group's own pushed flag.
				holder.select_all.setVisibility(View.VISIBLE);
				if(keyValueBean.isCheckAllChilds()){
					holder.select_all_image.setImageResource(R.drawable.work_center_push_select);//全选
				}else{
					holder.select_all_image.setImageResource(R.drawable.work_center_push_unselect);//非全选
				}
			} else {
				holder.select_all.setVisibility(View.GONE);
			}
			
			holder.tvText.setText(keyValueBean.getName());
			// Text on a leaf toggles it; text on a group acts as that group's select-all.
			if (!isSingleSelectModel) {
				SelectAllListener selectAllListener = new SelectAllListener(position, holder.select_all_image);
				holder.select_all.setOnClickListener(selectAllListener);
				holder.tvText.setOnClickListener(keyValueBean.isLeaf()
						? new ConverViewListener(holder.ivIcon, holder.chbSelect, position) : selectAllListener);
			}
			// Indent grows with depth, e.g. level 2 gives 70 px left padding.
			convertView.setPadding(keyValueBean.getLevel() * 35, 3, 3, 3);

			// The whole-row listener is replaced on every bind so it carries the current position.
			convertView.setOnClickListener(new ConverViewListener(holder.ivIcon, holder.chbSelect, position));
		}

		return convertView;
	}
	
	/**
	 * Toggles a group: its checkAllChilds and pushed flags flip together, ancestors are
	 * recomputed, then every descendant is set to the new state.
	 */
	class SelectAllListener implements View.OnClickListener{
		
		int index;
		ImageView image;
		public SelectAllListener(int index, ImageView image){
			this.index = index;
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			try {
				// index is the visible position captured at bind time, so the list must not change
				// before the click.
				PushSetBean pushSetBean = alls.get(index);
				pushSetBean.setCheckAllChilds(!pushSetBean.isCheckAllChilds());
				pushSetBean.setPushed(pushSetBean.isCheckAllChilds());
				setTreeParentCheckedOrNot(pushSetBean, pushSetBean.isCheckAllChilds());
				setChildsCheckedOrNot(pushSetBean, pushSetBean.isCheckAllChilds());
				notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	/**
	 * Handles row and leaf-text clicks: returns a leaf in single-select mode, toggles a checkable
	 * leaf, and expands or collapses anything else.
	 */
	class ConverViewListener implements View.OnClickListener {

		ImageView userFace;
		ImageView checkBox;
		int index;


		public ConverViewListener(ImageView image, ImageView chbSelect, int position) {
			userFace = image;
			checkBox = chbSelect;
			index = position;
		}


		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			PushSetBean pushSetBean = alls.get(index);
			// Returns early after finishing the activity, so nothing below runs and no state is
			// changed.
			if(isSingleSelectModel){
				if(pushSetBean.isLeaf()){
					Intent intent = new Intent();
					intent.putExtra("id", pushSetBean.getFlowId());
					intent.putExtra("name", pushSetBean.getName());
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
			}
			// A leaf without a checkbox falls through to ExpandOrCollapse, which ignores leaves.
			if (pushSetBean.isLeaf() && pushSetBean.hasCheckBox()) {
				pushSetBean.setPushed(!pushSetBean.isPushed());
				if (pushSetBean.isPushed())
				{
					checkBox.setImageResource(R.drawable.work_center_push_select);
					setTreeParentCheckedOrNot(pushSetBean, true);
				}
				else
				{
					setTreeParentCheckedOrNot(pushSetBean, false);
				}
				notifyDataSetChanged();
				// Records the new state in unPushsId after the tree flags are updated.
				savePustFlow(pushSetBean.getFlowId(), pushSetBean.isPushed());
			} else {
				ExpandOrCollapse(index);
			}
			NBSActionInstrumentation.onClickEventExit();
		}

	}
	//向上遍历本节点的父节点，如果父节点的child都是全选状态的时候，父节点也需要设置为全选
	private void setTreeParentCheckedOrNot(PushSetBean current, boolean isChecked){
		// Walks up the tree. Checking sets the parent pushed and all-checked only if every child
		// is pushed, then recurses with that result. E.g. checking leaf A while sibling B is
		// unchecked leaves the parent pushed with checkAllChilds false, and the recursion with
		// false then clears the grandparent's pushed and check-all flags.
		try {
			PushSetBean parent = current.getParent();
			if (parent != null) {
				parent.setPushed(isChecked);
				if(isChecked){
					List<PushSetBean> children = parent.getChildren();
					if(children != null){
						boolean topPsbChecked = true;
						for(PushSetBean childPsb : children){
							if(!childPsb.isPushed())
								topPsbChecked = false;
						}
						parent.setCheckAllChilds(topPsbChecked);
						setTreeParentCheckedOrNot(parent, topPsbChecked);
					}
				}else{
					// Unchecking clears pushed and select-all on every ancestor up to the root.
					parent.setCheckAllChilds(false);
					setTreeParentCheckedOrNot(parent, false);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//遍历本节点的子节点，如果是叶子节点  则将本节点设为本节点的状态  否则将本节点设为全选，并递归向下遍历
	private void setChildsCheckedOrNot(PushSetBean current, boolean isChecked){
		// Walks down the tree: checkable leaves take the state and are recorded in unPushsId;
		// every other child also has its checkAllChilds set and is walked in turn.
		try {
			List<PushSetBean> children = current.getChildren();
			if(children != null){
				for(PushSetBean childPsb : children){
					if(childPsb.isLeaf() && childPsb.hasCheckBox()){
						childPsb.setPushed(isChecked);
						savePustFlow(childPsb.getFlowId(), childPsb.isPushed());
					}else{
						childPsb.setCheckAllChilds(isChecked);
						childPsb.setPushed(isChecked);
						setChildsCheckedOrNot(childPsb, isChecked);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		ImageView chbSelect;
		ImageView ivIcon;
		TextView tvText;
		ImageView ivExEc;
		ImageView select_all_image;
		View select_all;
	}
	
	/**
	 * 不希望接收到消息列表
	 */
	private List<String> unPushsId = new ArrayList<String>();
	/**
	 * Returns the live list, so callers see later toggles.
	 */
	public List<String> getUnPushsId() {
		return unPushsId;
	}

	/**
	 * The given list is kept by reference and updated in place by later toggles; passing null
	 * turns recording off.
	 */
	public void setUnPushsId(List<String> unPushsId) {
		this.unPushsId = unPushsId;
	}

	/**
	 * Keeps unPushsId holding only ids that are not pushed: a pushed id is removed, and an
	 * unpushed id is added once.
	 */
	private void savePustFlow(String node_id, boolean isPusht){
		try {
			// Ids that ActivityUtil.isNull flags are skipped.
			if ( unPushsId != null && !ActivityUtil.isNull(node_id)) {

				if (isPusht) {
					unPushsId.remove(node_id);
				}else{
					if(!unPushsId.contains(node_id)){
						unPushsId.add(node_id);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @param mBusy
	 */
	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}

	/**
	 * @return the imageLoader
	 */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Clears the pushed flag on the first pushed node in pre-order, and only on that one.
	 */
	private void getLastSelected() {
		for (int i = 0; i < allsCache.size(); i++) {
			if (allsCache.get(i).isPushed()) {
				allsCache.get(i).setPushed(false);
				break;
			}
		}
	}
	
}
