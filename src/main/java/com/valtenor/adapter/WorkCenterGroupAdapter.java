/*
 * Builds and shows a collapsible contact tree: one group head node, one node per group read from
 * the local database, and person leaves that pass the filters in SelectPeopleFilterManager. The
 * constructor starts the Org task. Its doInBackground runs hrTreeData off the main thread to fill
 * allsCache, then onPostExecute calls setExpandLevel(1) to fill the visible list alls, reveals the
 * list and search views and sends message 100 to the caller's handler. allsCache keeps every node
 * in pre-order, while alls is the visible subset that getView, doClick and ExpandOrCollapse index
 * by position. In multi-select mode, checking a person is handed to
 * GroupFragment.doOtherClickForOrigan instead of opening the contact.
 */
package com.valtenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.bean.CalInfo;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.activity.AddCalActivity;
import com.valtenor.bean.Node;
import com.valtenor.bean.WorkCenterBean;
import com.valtenor.fragment.GroupFragment;
import com.valtenor.utils.SelectPeopleFilterManager;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.SwipeBaseAdapter;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class WorkCenterGroupAdapter extends SwipeBaseAdapter implements View.OnClickListener {
    /**
     * Every node built by hrTreeData, in pre-order: the head, then each group followed by its kept
     * people. Nothing here removes from it; filterNode and setExpandLevel derive alls from it, and
     * getSeletedNodes scans it so checked nodes are found even while their group is collapsed.
     */
    private List<Node> allsCache = new ArrayList<Node>();
    /**
     * Rows currently shown. A position handed to getItem, getView, doClick or ExpandOrCollapse
     * indexes this list, so it is only valid until the next filterNode or setExpandLevel rebuild.
     */
    private List<Node> alls = new ArrayList<Node>();
    private boolean isSelectMode;// 是否通讯录可控件模式
    private Activity mActivity;
    private LayoutInflater lif;
    /**
     * -1 means no icon was set through setExpandedCollapsedIcon; getView then leaves the
     * expand/collapse image unchanged.
     */
    private int expandedIcon = -1;// 展开的图标
    private int collapsedIcon = -1;// 收缩的图标
    private boolean isMultiChoice;
    private View loadingView;
    private View listView;
    private View search_layout;
    private GroupFragment fragment;
    /**
     * When true, getView skips the checkbox and select-all block even in select mode and hides
     * select-all.
     */
    private boolean isSingleSelecte;
    /**
     * Pixel size read once from a dimension resource; used as the bounds of the select-all
     * drawable.
     */
    private int imageSize;
    /**
     * Scope id read from the navigation items; when it is empty, getView hides the create-schedule
     * buttons on person rows.
     */
    private String schdualScopeId = "";// 日程ScopeId
    /**
     * Caller's handler; receives what 100 once the tree has loaded and the views are revealed.
     */
    private Handler mHandler;
    private ImageLoader mImageLoader;

    /**
     * Keeps the views it must reveal after loading, plus the mode flags that decide which row
     * controls getView shows.
     */
    public WorkCenterGroupAdapter(Activity activity, GroupFragment fra, Handler handler, View loading, View list, View search, boolean isSelect, boolean single) {
        this.mHandler = handler;
        mActivity = activity;
        fragment = fra;
        loadingView = loading;
        listView = list;
        search_layout = search;
        isSelectMode = isSelect;
        isSingleSelecte = single;
        mImageLoader = new ImageLoader(activity);
        this.lif = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        schdualScopeId = CalUtil.getSceduleScopeId(WeaverApplication.navItems);
        imageSize = mActivity.getResources().getDimensionPixelSize(R.dimen.doc_search_image_size);
        // Loading starts at once, so alls stays empty and getCount returns 0 until onPostExecute
        // runs on the main thread.
        Org org = new Org();
        org.execute();
    }

    public boolean isMultiChoice() {
        return isMultiChoice;
    }

    public void setMultiChoice(boolean isMultiChoice) {
        this.isMultiChoice = isMultiChoice;
    }

    /**
     * Runs on the Org background thread and only appends to allsCache; the visible list is not
     * touched until onPostExecute.
     */
    private void hrTreeData() {
        ArrayList<WorkCenterBean> bean = SQLTransaction.getInstance().queryHrmGroupForAddress();

        // The head node gets value "-1" and an icon, so getView shows its icon views and, as it
        // has no parent, hides the group-chat button.
        Node res = new Node(mActivity.getResources().getString(R.string.common_group), "-1");
        res.setIcon(R.drawable.common_group_head);
        res.setHead(true);
        res.setCheckBox(false);
        allsCache.add(res);
        // With no groups, only the head is added and its child count is left unset.
        if (bean == null || bean.isEmpty()) {
        } else {
            // The head's count is the number of groups, e.g. 4 groups give "(4)" on the head row.
            res.setChildCount(bean.size());
            // The name filter is read once for the whole build, so a later change needs a new
            // adapter to take effect.
            String lastname = SelectPeopleFilterManager.getInstance().getLastname();
            for (int i = 0; i < bean.size(); i++) {
                WorkCenterBean info = bean.get(i);
                // A group's value is its index as a string, and the same string is the key used to
                // query its members below.
                Node tmpNode = new Node(info.getName(), info.getIndex() + "");
                tmpNode.setCheckBox(false);
                tmpNode.setParent(res);
                res.add(tmpNode);
                allsCache.add(tmpNode);

                ArrayList<Map<String, String>> hrmList = SQLTransaction.getInstance().queryHrmResourceByGroup(info.getIndex() + "");

                // A null member list leaves the group with no children and its child count unset.
                if (hrmList != null) {
                    int child_num = 0;
                    for (int k = 0; k < hrmList.size(); k++) {
                        // A person is kept only if both filter checks pass for its ID and, when a
                        // name filter is set, its Name contains it. The contains check is
                        // case-sensitive, so filter "ab" keeps "xaby" but not "xABy".
                        if (SelectPeopleFilterManager.getInstance().canShowSub(hrmList.get(k).get("ID")) && SelectPeopleFilterManager.getInstance().canShowDepart(hrmList.get(k).get("ID"))) {
                            if (ActivityUtil.isNull(lastname) || hrmList.get(k).get("Name").contains(lastname)) {
                                child_num++;
                                Node sub = new Node(hrmList.get(k).get("Name"), hrmList.get(k).get("ID"));
                                // A placeholder icon other than -1 makes getView show the icon
                                // views for person rows.
                                sub.setIcon(R.drawable.widget_dface_loading);
                                sub.setParent(tmpNode);
                                sub.setChecked(false);
                                sub.setLeaf(true);
                                // HeaderURL feeds both headUrl and msgerurl; getView loads the
                                // avatar from headUrl, and doClick also sends headUrl as msgerurl.
                                sub.setHeadUrl(hrmList.get(k).get("HeaderURL"));
                                // The "title" column is stored both as post, shown under the name,
                                // and as jobtitle, copied into the ContactItem.
                                sub.setPost(hrmList.get(k).get("title"));
                                sub.setMobile(hrmList.get(k).get("mobile"));
                                sub.setEmail(hrmList.get(k).get("email"));
                                sub.setTelPhone(hrmList.get(k).get("tel"));
                                sub.setDept(hrmList.get(k).get("DepartmentName"));
                                sub.setSubcom(hrmList.get(k).get("SubCompanyName"));
                                sub.setJobtitle(hrmList.get(k).get("title"));
                                sub.setMsgerurl(hrmList.get(k).get("HeaderURL"));
                                sub.setManager(hrmList.get(k).get("managerName"));
                                sub.setStatus(hrmList.get(k).get("statusName"));
                                sub.setPyName(hrmList.get(k).get("PYName"));
                                tmpNode.add(sub);
                                allsCache.add(sub);
                            }
                        }
                    }
                    // The count covers only kept people, so a group of 5 members of which 2 pass
                    // the filters shows "(2)".
                    tmpNode.setChildCount(child_num);
                }
            }
        }
    }

    /**
     * 返回所有已选中的节点
     */
    public List<Node> getSeletedNodes() {
        // Walks the full cache rather than alls, so the result follows tree order and includes
        // checked nodes inside collapsed groups.
        List<Node> seletedNodes = new ArrayList<Node>();
        for (int i = 0; i < allsCache.size(); i++) {
            Node res = allsCache.get(i);
            if (res.isChecked()) {
                seletedNodes.add(res);
            }
        }
        return seletedNodes;
    }

    /**
     * 过滤显示节点
     */
    private void filterNode() {
        // Rebuilds the visible list from the cache. A node stays when Node reports no collapsed
        // ancestor, or when it is a root.
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            Node node = allsCache.get(i);
            if (!node.isParentCollapsed() || node.isRoot()) {
                alls.add(node);
            }
        }
    }

    /**
     * Nodes above the given level are expanded, nodes at it are shown collapsed, and deeper nodes
     * are dropped. With level 1, a level-0 node is expanded and shown, a level-1 node is shown
     * collapsed, and level-2 nodes are hidden.
     */
    public void setExpandLevel(int level) {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            Node r = allsCache.get(i);
            if (r.getLevel() <= level) {
                if (r.getLevel() < level) {
                    r.setExpanded(true);
                } else {
                    r.setExpanded(false);
                }
                alls.add(r);
            }
        }
        notifyDataSetChanged();
    }

    public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * Leaf rows are ignored. A group toggles its expanded flag and alls is rebuilt, so positions
     * after it shift by the number of children shown or hidden.
     */
    public void ExpandOrCollapse(int position) {
        Node node = alls.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpanded(!node.isExpanded());
            filterNode();
            notifyDataSetChanged();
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
        // The id is the row position, so it changes whenever expanding or collapsing shifts the
        // rows.
        return position;
    }

    /**
     * Rows are recycled, so each branch below sets the visibility and listeners of every control
     * it relies on; skipping one would leave the state of the node that row showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = lif.inflate(R.layout.work_center_organization_list_item, null);
            holder = new ViewHolder();
            holder.fontView = convertView.findViewById(R.id.front);
            holder.help_width = convertView.findViewById(R.id.help_width);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.round_text = (TextView) convertView.findViewById(R.id.round_text);
            holder.ivIcon_layout = convertView.findViewById(R.id.ivIcon_layout);
            holder.tvTextPerson = (TextView) convertView.findViewById(R.id.tvTextPerson);
            holder.tvTextDept = (TextView) convertView.findViewById(R.id.tvTextDept);
            holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
            holder.view_help = convertView.findViewById(R.id.view_help);
            holder.ivExEc_helper = convertView.findViewById(R.id.ivExEc_helper);
            holder.tail_f = convertView.findViewById(R.id.tail_f);
            holder.call_mobile = convertView.findViewById(R.id.call_mobile);
            holder.send_message = convertView.findViewById(R.id.send_message);
            holder.send_weixin = (ImageView) convertView.findViewById(R.id.send_weixin);
            holder.send_weixin_layout = convertView.findViewById(R.id.send_weixin_layout);
            holder.send_email = convertView.findViewById(R.id.send_email);
            holder.create_schudual = convertView.findViewById(R.id.create_schudual);
            holder.create_schudual_layout = convertView.findViewById(R.id.create_schudual_layout);
            holder.post = (TextView) convertView.findViewById(R.id.post);
            holder.sub_count = (TextView) convertView
                    .findViewById(R.id.sub_count);
            holder.wei_xin_qun_chat = convertView.findViewById(R.id.wei_xin_qun_chat);
            holder.selected_all = (TextView) convertView.findViewById(R.id.selected_all);

            // im_check is looked up only in select mode, and it is dereferenced only under that
            // same flag.
            if (isSelectMode) {
                holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because group rows change this tag to "userOffset2"; a recycled
        // group row would otherwise keep the group tag as a person row.
        holder.fontView.setTag("front");
        final Node n = alls.get(position);
        if (isSelectMode && !isSingleSelecte) {
            // 选择人员框才需要做实际的操作
            if (n.isLeaf()) {
                holder.im_check.setVisibility(View.VISIBLE);
                if (n.isChecked()) {
                    holder.im_check.setImageResource(R.drawable.work_center_push_select);
                } else {
                    holder.im_check.setImageResource(R.drawable.work_center_push_unselect);
                }
            } else {
                holder.im_check.setVisibility(View.GONE);
            }
            // In multi-select mode, tapping the avatar area toggles selection through the fragment
            // instead of opening the contact.
            holder.ivIcon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.doOtherClickForOrigan(n);
                }
            });

            //选择全部
            if (!n.isLeaf() && !n.isHead() && n.getChildren() != null && !n.getChildren().isEmpty()) {
                holder.selected_all.setVisibility(View.VISIBLE);
                // The node is stored as the tag so the shared onClick below knows which group to
                // select or clear.
                holder.selected_all.setTag(n);
                Drawable drawable = mActivity.getResources().getDrawable(
                        n.isAllSelect ? R.drawable.work_center_push_select : R.drawable.work_center_push_unselect);
                // setCompoundDrawables draws nothing useful without bounds, so the drawable is
                // given a square imageSize by imageSize box.
                drawable.setBounds(0, 0, imageSize, imageSize);
                holder.selected_all.setCompoundDrawables(drawable, null, null, null);
                holder.selected_all.setOnClickListener(this);
            } else {
                holder.selected_all.setVisibility(View.GONE);
            }
        } else {
            holder.selected_all.setVisibility(View.GONE);
        }

        if (n != null) {
            // An icon of -1 hides the icon and expand views; otherwise the node's icon is shown
            // and the helper view only keeps its space.
            if (n.getIcon() == -1) {
                holder.ivExEc.setVisibility(View.GONE);
                holder.ivIcon_layout.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
                holder.view_help.setVisibility(View.GONE);
            } else {
                holder.ivExEc.setVisibility(View.VISIBLE);
                holder.ivIcon_layout.setVisibility(View.VISIBLE);
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.view_help.setVisibility(View.INVISIBLE);
                holder.ivIcon.setImageResource(n.getIcon());
            }
            // help_width acts as an indent spacer whose width is set per row below.
            ViewGroup.LayoutParams vp = holder.help_width.getLayoutParams();
            if (n.isLeaf()) {
                holder.wei_xin_qun_chat.setVisibility(View.GONE);
                vp.width = 0;
                holder.ivExEc.setVisibility(View.GONE);
                holder.ivExEc_helper.setVisibility(View.GONE);
                holder.tvTextPerson.setVisibility(View.VISIBLE);
                holder.tvTextPerson.setText(n.getText());
                holder.tvTextDept.setVisibility(View.GONE);
                holder.call_mobile.setVisibility(View.VISIBLE);
                holder.send_message.setVisibility(View.VISIBLE);
                holder.send_email.setVisibility(View.VISIBLE);
                holder.post.setVisibility(View.VISIBLE);
                holder.post.setText(n.getPost());
                holder.sub_count.setVisibility(View.GONE);
                // Listeners capture the final node n and are set again on every bind, so a
                // recycled row acts on the person it now shows.
                holder.call_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cellphone number is passed together with the no-cellphone text
                        // resource; SMS below does the same, and email passes the no-email text.
                        ActivityUtil.callTel(mActivity, n.getMobile(), mActivity.getResources().getString(R.string.no_cellphone));
                    }
                });
                holder.send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.sendMsg(mActivity, n.getMobile(), mActivity.getResources().getString(R.string.no_cellphone));
                    }
                });
                holder.send_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeaverUtil.sendEmail(mActivity, n.getEmail(), mActivity.getResources().getString(R.string.no_email));
                    }
                });
                if (ActivityUtil.isNull(schdualScopeId)) {
                    holder.create_schudual_layout.setVisibility(View.GONE);
                    holder.create_schudual.setVisibility(View.GONE);
                } else {
                    holder.create_schudual_layout.setVisibility(View.VISIBLE);
                    holder.create_schudual.setVisibility(View.VISIBLE);
                    holder.create_schudual.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the schedule editor in add mode, with the person's value as
                            // the target user and the scope id read at construction.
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
                holder.send_weixin_layout.setVisibility(View.VISIBLE);
                holder.send_weixin.setVisibility(View.VISIBLE);
                holder.send_weixin_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The person's value is passed as both arguments.
                        ActivityUtil.openSingleChat(mActivity, n.getValue(), n.getValue());
                    }
                });
            } else {
                if (n.getParent() == null) {
                    holder.wei_xin_qun_chat.setVisibility(View.GONE);
                } else {
                    holder.wei_xin_qun_chat.setVisibility(View.VISIBLE);
                    holder.wei_xin_qun_chat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
                // The indent is 35 pixels per level, e.g. a level-2 group is indented 70 pixels,
                // while leaves were set to 0 above.
                vp.width = n.getLevel() * 35;// 分类缩进的宽度
                holder.tvTextDept.setVisibility(View.VISIBLE);
                holder.tvTextDept.setText(n.getText());
                holder.tvTextPerson.setVisibility(View.GONE);
                holder.ivExEc.setVisibility(View.VISIBLE);
                holder.ivExEc_helper.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps these controls' space in the row, so group and
                // person rows keep the same layout width.
                holder.call_mobile.setVisibility(View.INVISIBLE);
                holder.send_message.setVisibility(View.INVISIBLE);
                holder.send_email.setVisibility(View.INVISIBLE);
                holder.sub_count.setVisibility(View.VISIBLE);
                holder.create_schudual_layout.setVisibility(View.GONE);
                holder.create_schudual.setVisibility(View.GONE);
                holder.send_weixin_layout.setVisibility(View.GONE);
                holder.send_weixin.setVisibility(View.GONE);
                // Shows the count set in hrTreeData in brackets, e.g. "(3)".
                holder.sub_count.setText("(" + n.getChildCount() + ")");

                // A node's own icon takes precedence; the expand and collapse icons are used only
                // when it has none and when they were set.
                if (n.getIcon() != -1) {
                    holder.ivExEc.setImageResource(n.getIcon());
                } else if (n.isExpanded()) {
                    if (expandedIcon != -1) {
                        holder.ivExEc.setImageResource(expandedIcon);
                    }
                } else {
                    if (collapsedIcon != -1) {
                        holder.ivExEc.setImageResource(collapsedIcon);
                    }
                }

                holder.fontView.setTag("userOffset2");
                holder.post.setVisibility(View.GONE);
            }
            if (n.hasCheckBox()) {
                holder.ivIcon_layout.setVisibility(View.VISIBLE);
                // A non-blank head URL loads a thumbnail image; otherwise the last name characters
                // are shown as a text avatar.
                if (n.getHeadUrl() != null && n.getHeadUrl().trim().length() > 0) {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.round_text.setVisibility(View.GONE);

                    // Every "client" in the server address becomes "downloadpic", and the head URL
                    // is appended as a query value with thumbnail=1.
                    String url = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + n.getHeadUrl() + "&thumbnail=1";

                    // isSliding() comes from the base adapter, and the loading drawable is passed
                    // as the placeholder.
                    mImageLoader.DisplayImage(url, holder.ivIcon, isSliding(), R.drawable.widget_dface_loading);
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.round_text.setVisibility(View.VISIBLE);
                    String t = n.getText();
                    if (t == null) {
                        t = "";
                    }
                    // Keeps the last two characters, e.g. "abcde" gives "de"; a null name gives an
                    // empty avatar text.
                    if (t.length() > 2) {
                        t = t.substring(t.length() - 2, t.length());
                    }
                    holder.round_text.setText(t);
                }
                holder.tail_f.setVisibility(View.VISIBLE);
                holder.view_help.setVisibility(View.INVISIBLE);
            } else {
                holder.ivIcon_layout.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
                holder.round_text.setVisibility(View.GONE);
                holder.view_help.setVisibility(View.GONE);
                holder.tail_f.setVisibility(View.INVISIBLE);
            }

        }

        // The head row gets the common background colour and all other rows white, set on every
        // bind because rows are recycled.
        if (n.isHead()) {
            holder.fontView.setBackgroundColor(mActivity.getResources().getColor(R.color.common_bg));
        } else {
            holder.fontView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * 点击事件
     */
    public ContactItem doClick(int position) {
        // Returns a filled ContactItem only for a person tap outside select mode. Group taps
        // expand or collapse and return null, and select-mode person taps go to the fragment and
        // also return null.
        ContactItem res = null;
        Node n = alls.get(position);
        if (n.isLeaf()) {
            // In select mode without a fragment, the tap falls through and opens the contact as in
            // normal mode.
            if (isSelectMode) {// 通讯录的组织结构
                if (fragment != null) {
                    fragment.doOtherClickForOrigan(n);
                    return null;
                }
            }
            // Copies the person fields gathered in hrTreeData into the item passed to openAddress;
            // msgerurl comes from headUrl.
            res = new ContactItem();
            res.id = n.getValue();
            res.mobile = n.getMobile();
            res.telephone = n.getTelPhone();
            res.email = n.getEmail();
            res.lastname = n.getText();
            res.dept = n.getDept();
            res.subcom = n.getSubcom();
            res.jobtitle = n.getJobtitle();
            res.msgerurl = n.getHeadUrl();
            res.manager = n.getManager();
            res.status = n.getStatus();
            res.pyName = n.getPyName();
            ActivityUtil.openAddress(mActivity, res);
        } else {
            ExpandOrCollapse(position);
        }
        return res;
    }

    class ConverViewListener implements View.OnClickListener {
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
     * Caches the row's child views so findViewById runs only when a row is first inflated;
     * im_check stays null outside select mode.
     */
    public class ViewHolder {
        ImageView im_check;
        View fontView;
        View help_width;
        ImageView ivIcon;
        TextView round_text;
        View ivIcon_layout;
        TextView tvTextPerson;
        TextView tvTextDept;
        ImageView ivExEc;
        View ivExEc_helper;
        View tail_f;
        View view_help;
        View call_mobile;
        View send_message;
        ImageView send_weixin;
        View send_weixin_layout;
        View send_email;
        View create_schudual;
        View create_schudual_layout;
        TextView post;
        TextView sub_count;
        View wei_xin_qun_chat;
        TextView selected_all;
    }

    /**
     * Handles taps on select-all, whose tag is the group node set in getView. It flips
     * isAllSelect, expands the group if it is collapsed so the children are visible, then calls
     * the fragment only for children whose checked state differs from the target. For example,
     * selecting a group of 3 with 1 already checked makes 2 calls. The fragment call must toggle
     * the child's check state for this to work.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            try {
                // Without a tag or a fragment the tap is ignored; any exception, such as a tag
                // that is not a Node, is only printed.
                if (v.getTag() != null && fragment != null) {
                    Node node = (Node) v.getTag();
                    node.isAllSelect = !node.isAllSelect;
                    if (!node.isExpanded()) {
                        node.setExpanded(!node.isExpanded());
                        filterNode();
                        notifyDataSetChanged();
                    }
                    for (Node n : node.getChildren()) {
                        if (node.isAllSelect) {
                            if (!n.isChecked()) {
                                fragment.doOtherClickForOrigan(n);
                            }
                        } else {
                            if (n.isChecked()) {
                                fragment.doOtherClickForOrigan(n);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the tree in doInBackground and updates views in onPostExecute, which AsyncTask runs
     * on the main thread.
     */
    class Org extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            hrTreeData();
            return null;
        }

        protected void onPostExecute(Void result) {
            // Fills alls with nodes up to level 1 and notifies the list before the list view
            // becomes visible.
            setExpandLevel(1);
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
                loadingView.setAnimation(null);
            }
            if (search_layout != null) {
                search_layout.setVisibility(View.VISIBLE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            if (mHandler != null) {
                // Tells the caller that loading is finished; 100 is the only message this adapter
                // sends to that handler.
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Bound to the main looper so toasts always run on the UI thread: what 0 shows the
     * no-people-selected text, 1 shows the group-over text, and other values are ignored.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        ActivityUtil.DisplayToast(mActivity, mActivity.getString(R.string.no_selected_people));
                        break;
                    case 1:
                        ActivityUtil.DisplayToast(mActivity, mActivity.getString(R.string.group_over));
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
