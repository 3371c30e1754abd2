/*
 * Builds the screen for creating a group discussion. It keeps an ordered map of the selected
 * members, shows up to five of them in a grid followed by two action cells, and sends the creation
 * request. notifyDataFromHrm rebuilds the member lists on a background task, either from the
 * shared HrmManager selection or from a list of removed members. On the UI thread, iniView then
 * binds the views and requestImgFromServer asks the server for a combined avatar. The create
 * button gathers the title, members, history and read-receipt options and an icon id, calls
 * RongIM.createDiscussionChat, and finishes the activity on success.
 */
package com.talrilia.imkit.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.activity.SetSeeHistoryCountActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Shared state flows one way. The background task fills groupDataTemp and selectedDatas, and
 * iniView copies groupDataTemp into groupData, which the grid adapter and the avatar request read.
 */
public class CreateDiscussionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All chosen members keyed by node id, in insertion order. When members are added, the current
     * user is put first, so titles and the avatar id list start with that user. Its size is the
     * member count shown and checked on create.
     */
    public LinkedHashMap<String, Node> selectedDatas = new LinkedHashMap<>();

    private View view;
    private Activity activity;
    private AsyncImageView iv_group_icon;
    private TextView tv_discussion_total;
    private ListMemberAdapter listMemberAdapter;
    /**
     * Grid contents: up to five member nodes followed by two empty sentinel nodes. The
     * second-to-last cell renders as the delete button and the last as the add button, so every
     * index check here counts from the end.
     */
    private ArrayList<Node> groupData = new ArrayList();
    private EditText tv_dis_title;
    private View rl_seeHistory;
    private TextView tv_msg_count_tip;
    private TextView tv_name_tip;
    private TextView tv_members;
    private TextView create_discussion;
    private CheckBox checkBox;
    private LinearLayout rl_set_seeCount;
    private List<String> seeHistoryCount;
    /**
     * Currently chosen history option. "-1" shows the "all history" text, and any other value is
     * shown as a message count.
     */
    private String showItem;
    /**
     * Base URL for the media endpoints. It is taken from the launching intent's "server" query
     * parameter, with RongContext as the fallback.
     */
    private String server;
    private String title;
    /**
     * Icon id set through updateChatIcon with openType 0. Once non-empty, it stops automatic
     * avatar generation and takes priority over generateIconId when creating.
     */
    private String newIconId;
    private String ADD_MEMBER = "add";
    private String DELETE_MEMBER = "delete";
    /**
     * Id list of the last avatar request. requestImgFromServer compares against it so the same
     * member set is not requested twice.
     */
    private String lastUserIds = "";
    private String generateIconId = "";
    /**
     * Last title this class generated itself. It lets iniView tell an untouched auto title from
     * one the user typed.
     */
    private String titleCache = null;
    private RelativeLayout set_group_msg_read;
    private CheckBox cb_msg_read;
    /**
     * Working list built on the background thread before being cloned into groupData.
     */
    private ArrayList<Node> groupDataTemp = new ArrayList<>();


    public static final BaseFragment newInstance() {
        return new CreateDiscussionFragment();
    }

    /**
     * Reuses the cached view across recreations. A view that still has a parent cannot be added to
     * a new container, so it is detached first. Only the first inflation reads the server URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.rc_create_discussion_layout, null);
        if (getActivity() != null) {
            activity = getActivity();
            Intent intent = getActivity().getIntent();
            if (intent.getData() != null) {
                server = intent.getData().getQueryParameter("server");
                // When the intent has no data URI, server stays unset here.
                if (StringUtils.isEmpty(server)) {
                    try {
                        server = RongContext.getInstance().getCurrentServiceUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return view;
    }

    /**
     * The first load runs the add path with no removed nodes, so it picks up whatever the member
     * picker left in HrmManager.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyDataFromHrm(null, true);
    }

    /**
     * Rebuilds the member map and preview on an EMobileTask background callable, then runs iniView
     * and requestImgFromServer in the callback. isAdd true merges the shared HrmManager selection,
     * and false removes each node in newDatas. Errors inside the callable are printed and still
     * return true, so the view is refreshed anyway.
     */
    public void notifyDataFromHrm(ArrayList<Node> newDatas, Boolean isAdd) {
        EMobileTask.doAsync(getActivity(),
                null,
                null,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            groupDataTemp.clear();
                            // groupData holds the previous preview with its two sentinels at the
                            // end. Any list of three or more entries has them stripped before
                            // being edited, and they are re-appended at the end.
                            groupDataTemp = (ArrayList<Node>) groupData.clone();
                            if (groupDataTemp.size() >= 3) {
                                groupDataTemp.remove(groupDataTemp.size() - 1);
                                groupDataTemp.remove(groupDataTemp.size() - 1);
                            }

                            if (isAdd) {
                                Map<String, Node> addDatas = HrmManager.getManager().getData();
                                // A non-empty picker result replaces the previous selection
                                // entirely. An empty one keeps the existing members and only makes
                                // sure the current user is present.
                                if (addDatas.size() > 0) {
                                    selectedDatas.clear();
                                    groupDataTemp.clear();
                                }
                                try {
                                    String userId = WeaverApplication.config.contacts.userId;
                                    if (!selectedDatas.containsKey(userId)) {
                                        PersonNode personNode = new PersonNode();
                                        personNode.id = userId;
                                        personNode.baseUserId = userId;
                                        personNode.userId = userId;
                                        personNode.baseUserName = WeaverApplication.config.contacts.userName;
                                        personNode.userName = WeaverApplication.config.contacts.userName;
                                        personNode.name = WeaverApplication.config.contacts.userName;
                                        String head = WeaverApplication.config.contacts.avatar;
                                        if (StringUtils.isNotEmpty(head)) {
                                            // The avatar field is JSON. A media_id gives a photo
                                            // avatar, and otherwise show_name and show_color drive
                                            // a text avatar in the grid.
                                            JSONObject jsonObject = new JSONObject(head);
                                            String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                            if (StringUtils.isNotEmpty(media_id)) {
                                                personNode.media_id = media_id;
                                            } else {
                                                personNode.show_name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                                                personNode.show_color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                                            }
                                        }
                                        selectedDatas.put(userId, personNode);
                                        groupDataTemp.add(personNode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Adds picker entries not already selected. Every new entry goes
                                // into selectedDatas, but the preview stops at five. For example,
                                // the user plus six picks gives seven members and the first five
                                // in the preview.
                                for (Map.Entry<String, Node> map : addDatas.entrySet()) {
                                    String id = map.getKey();
                                    if (!selectedDatas.containsKey(id)) {
                                        selectedDatas.put(id, map.getValue());
                                        if (groupDataTemp.size() < 5) {
                                            groupDataTemp.add(map.getValue());
                                        }
                                    }
                                }

                            } else {
                                if (newDatas != null) {
                                    for (Node team : newDatas) {
                                        // Takes the last preview index with the same id, removing
                                        // at most one preview entry per removed node.
                                        int j = -1;
                                        for (int i = 0; i < groupDataTemp.size(); i++) {
                                            if (groupDataTemp.get(i).id.equals(team.id)) {
                                                j = i;
                                            }
                                        }
                                        if (j > -1) {
                                            groupDataTemp.remove(j);
                                        }
                                        Iterator<Map.Entry<String, Node>> it = selectedDatas.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry<String, Node> entry = it.next();
                                            // Ids are compared after getUseridFormTarget, so a map
                                            // key and a removed node's id match when they resolve
                                            // to the same user id even if the raw strings differ.
                                            // Only the first match is removed.
                                            String id = MessageUtils.getUseridFormTarget(entry.getKey());
                                            String ids = MessageUtils.getUseridFormTarget(team.id);
                                            if (id.equals(ids)) {
                                                it.remove();
                                                break;
                                            }
                                        }
                                        try {
                                            // Also drops the node from the shared HrmManager
                                            // selection so a later add pass does not restore it.
                                            HrmManager.getManager().getData().remove(team.id);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Refills the preview from the remaining members in insertion
                                    // order until it holds five, skipping nodes it already
                                    // contains.
                                    if (groupDataTemp.size() < 5) {
                                        for (Map.Entry<String, Node> map : selectedDatas.entrySet()) {
                                            if (groupDataTemp.size() < 5) {
                                                if (!groupDataTemp.contains(map.getValue())) {
                                                    groupDataTemp.add(map.getValue());
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The two sentinels occupy the last two grid cells that the adapter
                            // and click listener treat as the action buttons.
                            Node add = new Node();
                            Node delete = new Node();
                            groupDataTemp.add(add);
                            groupDataTemp.add(delete);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        iniView(view);
                        requestImgFromServer();
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {

                    }
                });


    }


    /**
     * Views are looked up and given listeners only on the first call, because each data change
     * calls this again. The history row, title, member count, read-receipt row and grid are
     * refreshed on every call.
     */
    private void iniView(View view) {
        if (tv_dis_title == null) {
            tv_dis_title = (EditText) view.findViewById(R.id.tv_dis_title);
        }
        if (tv_name_tip == null) {
            tv_name_tip = (TextView) view.findViewById(R.id.tv_name_tip);
            tv_name_tip.setText(LanguageUtil.getText(activity, "discuss_name"));
        }
        if (tv_members == null) {
            tv_members = (TextView) view.findViewById(R.id.tv_members);
            tv_members.setText(LanguageUtil.getText(activity, "groups_member"));
        }
        if (create_discussion == null) {
            create_discussion = (TextView) view.findViewById(R.id.create_discussion);
            create_discussion.setText(LanguageUtil.getText(activity, "create_all"));
        }
        if (checkBox == null) {
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(this);
        }

        if (rl_seeHistory == null) {
            rl_seeHistory = view.findViewById(R.id.rl_seeHistory);
        }
        if (tv_msg_count_tip == null) {
            tv_msg_count_tip = (TextView) view.findViewById(R.id.tv_msg_count_tip);
        }
        if (rl_set_seeCount == null) {
            rl_set_seeCount = (LinearLayout) view.findViewById(R.id.rl_set_seeCount);
            rl_set_seeCount.setOnClickListener(this);
        }
        ((TextView)view.findViewById(R.id.tv_msg_count)).setText(LanguageUtil.getText(activity, "new_member_look_message"));

        // No options, or a single "0" option, hides both history rows. Otherwise the first option
        // becomes the default and the checkbox starts checked.
        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        if (null == seeHistoryCount || seeHistoryCount.isEmpty()) {
            rl_seeHistory.setVisibility(View.GONE);
            rl_set_seeCount.setVisibility(View.GONE);
        } else {
            showItem = seeHistoryCount.get(0);
            if (seeHistoryCount.size() == 1 && "0".equals(showItem)){
                rl_seeHistory.setVisibility(View.GONE);
                rl_set_seeCount.setVisibility(View.GONE);
            }else {
                rl_seeHistory.setVisibility(View.VISIBLE);
                rl_set_seeCount.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                if ("-1".equals(showItem)) {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                } else {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + showItem + " " + LanguageUtil.getText(activity, "group_see_history_end"));
                }
            }
        }

        StringBuilder stringBuffer = new StringBuilder();
        // Builds "name," for each member, falling back to baseUserName when name is empty. That
        // fallback casts to PersonNode, so unnamed nodes must be PersonNode instances.
        for (Node hrmModel : selectedDatas.values()) {
            stringBuffer.append((StringUtils.isNotEmpty(hrmModel.name) ? hrmModel.name : ((PersonNode) hrmModel).baseUserName) + ",");
        }

        // The title is regenerated only while the field is empty or still holds the last generated
        // title. For example, if the user changed "Ann,Bob,Cy" to "Team", adding a member leaves
        // "Team" unchanged.
        if (tv_dis_title.getText() == null || !StringUtils.isNotEmpty(tv_dis_title.getText().toString())) {
            setDiscussionTitle(stringBuffer);
        } else {
            if (tv_dis_title.getText().toString().equals(titleCache)) {
                setDiscussionTitle(stringBuffer);
            }
        }


        if (iv_group_icon == null) {
            iv_group_icon = (AsyncImageView) view.findViewById(R.id.iv_group_icon);
            iv_group_icon.setOnClickListener(this);
        }

        create_discussion.setOnClickListener(this);

        if (tv_discussion_total == null) {
            tv_discussion_total = (TextView) view.findViewById(R.id.tv_discussion_total);
        }

        tv_discussion_total.setText(selectedDatas.size() + " " + LanguageUtil.getText(activity, "person"));
        initGroupMsgRead(view);
        GridView gridView = (GridView) view.findViewById(R.id.gr_member);
        // A fresh adapter is set on each refresh over the new copy. The click listener reads
        // groupData at click time, so it always uses the latest size.
        groupData = (ArrayList<Node>) groupDataTemp.clone();
        listMemberAdapter = new ListMemberAdapter();
        gridView.setAdapter(listMemberAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell hands selectedDatas to the add-member listener. When the listener
                // returns true, the read-receipt row and the avatar request are refreshed.
                if (position == groupData.size() - 1) {
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null) {
                        if (RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupAddMemberClick(getActivity(), selectedDatas)) {
                            updateGroupMsgRead();
                            requestImgFromServer();
                        }
                    }
                } else if (position == groupData.size() - 2) {
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null) {
                        if (RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupRemoveMemberClick(getActivity(), selectedDatas)) {
                            updateGroupMsgRead();
                            requestImgFromServer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the views of one grid cell so recycled cells skip the findViewById calls.
     */
    class ViewHolder {
        AsyncImageView ivHeader;
        RoundText head_text;
        TextView tv_name;
    }

    /**
     * Grid adapter over groupData. The last two positions draw the add and delete icons, and every
     * other position draws a member avatar and name.
     */
    class ListMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupData.size();
        }

        @Override
        public Object getItem(int position) {
            return groupData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.person_item, null);
                viewHolder.ivHeader = (AsyncImageView) convertView.findViewById(R.id.ivHeader);
                viewHolder.head_text = (RoundText) convertView.findViewById(R.id.head_text);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Node model = groupData.get(position);

            if (position == groupData.size() - 1) {
                viewHolder.ivHeader.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.ivHeader.setImageResource(R.drawable.chat_btn_add_press);

            } else if (position == groupData.size() - 2) {
                viewHolder.ivHeader.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.ivHeader.setImageResource(R.drawable.delete_member_gray);

            } else {
                viewHolder.tv_name.setText(model.name);

                if (StringUtils.isNotEmpty(model.media_id)) {
                    viewHolder.head_text.setVisibility(View.GONE);
                    viewHolder.ivHeader.setVisibility(View.VISIBLE);
                    String url = "";
                    // A media_id that starts with "http" is used as the URL itself. Otherwise it
                    // is a media id fetched through the server's get endpoint.
                    if (model.media_id.startsWith("http")) {
                        url = model.media_id;
                    } else {
                        url = server + "/api/media/get?media_id=" + model.media_id;
                    }
                    viewHolder.ivHeader.setAvatar(url, R.drawable.rc_default_portrait);

                } else {
                    viewHolder.head_text.setVisibility(View.VISIBLE);
                    viewHolder.ivHeader.setVisibility(View.GONE);
                    String showName = model.show_name;
                    // Text avatars keep the last two characters of show_name. For example,
                    // "Jonathan" shows "an", and names of two characters or fewer are shown whole.
                    if (StringUtils.isNotEmpty(showName) && showName.length() > 2) {
                        String cname = showName.substring(showName.length() - 2, showName.length());
                        viewHolder.head_text.setText(cname);
                    } else {
                        viewHolder.head_text.setText(model.show_name);
                    }
                    viewHolder.head_text.setBackgroundColor(model.show_color);
                }
            }

            return convertView;
        }
    }

    /**
     * Drops the trailing comma from the joined names, cuts anything over 40 characters to its
     * first 39, and places the cursor at the end. An empty builder makes the substring call throw,
     * leaving typeString null, so the localized default group name is used instead.
     */
    private void setDiscussionTitle(StringBuilder stringBuffer) {
        String typeString = null;
        try{
            typeString = stringBuffer.substring(0, stringBuffer.toString().length() - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(typeString) && typeString.length() > 40) {
            String resultStr = typeString.substring(0, 39);
            tv_dis_title.setText(resultStr);
            tv_dis_title.setSelection(resultStr.length());
        } else {
            if(TextUtils.isEmpty(typeString)){
                typeString = LanguageUtil.getText(activity, "wei_xin_group");
            }
            tv_dis_title.setText(typeString);
            tv_dis_title.setSelection(typeString.length());
        }
        // Stored after setText so the next iniView can see whether the user edited the title.
        titleCache = tv_dis_title.getText().toString();
    }

    private void initGroupMsgRead(View view) {
        set_group_msg_read = (RelativeLayout) view.findViewById(R.id.rl_set_group_msg_read);
        TextView tv_msg_tittle = (TextView) view.findViewById(R.id.rc_msg_read_title);
        tv_msg_tittle.setText(LanguageUtil.getText(getActivity(), "open_group_msg_read_status"));
        cb_msg_read = (CheckBox) view.findViewById(R.id.cb_msg_read);
        updateGroupMsgRead();
    }

    /**
     * Shows the read-receipt option only when Constants.read_state is on, the limit is not -1 and
     * the member count is within the limit. For example, with a limit of 100, 101 members hide it.
     * The checkbox is reset to checked on every call.
     */
    private void updateGroupMsgRead() {
        int limit = RongContext.getInstance().getReadStateLimit();
        if (Constants.read_state && limit != -1 && selectedDatas.size() <= limit) {
            set_group_msg_read.setVisibility(View.VISIBLE);
        } else {
            set_group_msg_read.setVisibility(View.GONE);
        }
        cb_msg_read.setChecked(true);
    }

    private void requestImgFromServer() {
        // A user-chosen icon always wins, so no avatar is generated once newIconId is set. A list
        // under three entries has at most one member besides the two sentinels.
        if (!TextUtils.isEmpty(newIconId))
            return;
        if (groupData == null || groupData.size() < 3)
            return;

        int size = groupData.size();
        String userIds = "";
        // Joins the ids of up to the first four members, stopping before the two sentinels. No
        // comma follows the last id, which is index 3 or index size-3. For example, size 6 gives
        // "u,a,b,c" and size 4 gives "u,a".
        for (int i = 0; i < 3 + 1; i++) {
            if (i >= size - 2) {
                break;
            }
            if (i != 3 && i != size - 3) {
                userIds += groupData.get(i).id + ",";
            } else {
                userIds += groupData.get(i).id;
            }
        }

        final String finalUserIds = userIds;
        if (lastUserIds.equals(finalUserIds))
            return;
        lastUserIds = finalUserIds;
        // The server builds the combined avatar from those ids and returns its media_id. A
        // non-empty result is kept as generateIconId and loaded into the header icon.
        EMobileTask.doAsync(getActivity(),
                null,
                null,
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String url = server + "/api/media/avatar/create?" + "userids=" + finalUserIds;
                        Log.d("ryt", "userIds = " + url);
                        org.json.JSONObject media_id = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                        return ActivityUtil.getDataFromJson(media_id,"media_id");
                    }
                },
                new Callback<String>() {
                    @Override
                    public void onCallback(final String result) {
                        if (!TextUtils.isEmpty(result)) {
                            generateIconId = result;
                            updateChatIcon(result, null, 1);
                        }
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Request code 110 is matched in onActivityResult, which expects resultCode 111 and a
        // "select_count" extra.
        if (view.getId() == R.id.rl_set_seeCount) {
            Intent intent = new Intent(activity, SetSeeHistoryCountActivity.class);
            intent.putExtra("seeHistory_count", showItem);
            startActivityForResult(intent, 110);
        } else if (view.getId() == R.id.checkBox) {
            // The checkbox only shows or hides the count row. Its checked state is read again when
            // the discussion is created.
            if (checkBox.isChecked()) {
                checkBox.setChecked(true);
                rl_set_seeCount.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                rl_set_seeCount.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.create_discussion) {
            final Dialog dialog = ActivityUtil.createLoadingDialog(getActivity(), LanguageUtil.getText(activity, "being_processed_please_wait"));
            dialog.show();
            try {
                String title = null;
                if (tv_dis_title != null) {
                    CharSequence discussionName = tv_dis_title.getText();
                    // An empty title field falls back to the grid members' names joined with no
                    // separator. The sentinel nodes contribute only if their name is non-empty.
                    if (TextUtils.isEmpty(discussionName)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (Node hrmModel : groupData) {
                            String name = hrmModel.name;
                            if (StringUtils.isNotEmpty(name)) {
                                stringBuffer.append(name);
                            }
                        }
                        title = stringBuffer.toString();
                    } else {
                        title = discussionName.toString();
                    }
                }
                List<String> stringList = new ArrayList<String>();
                // Each member is sent as "id|ryudid", using the same ryudid suffix from shared
                // preferences for every member.
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                for (final Node hrmModel : selectedDatas.values()) {
                    String uid = hrmModel.id + "|" + ryudid;
                    stringList.add(uid);
                }
                // At least three members, including the current user, are required. The upper
                // bound is Constants.group_limit, with 500 passed to toInt as the fallback.
                if (stringList.size() < 3) {
                    Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(), "create_discuss_hint"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (stringList.size() > NumberUtils.toInt(Constants.group_limit, 500)) {
                    Toast.makeText(getActivity(), LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    String iconId = "";
                    if (!TextUtils.isEmpty(newIconId)) {
                        iconId = newIconId;
                    } else {
                        iconId = generateIconId;
                    }
                    // History is "0" unless the history row is visible and its checkbox is
                    // checked, in which case the chosen option is sent.
                    String seeHistory = "0";
                    if (rl_seeHistory.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                        seeHistory = showItem;
                    }
                    String read = "false";
                    // The read flag is "false" when the checkbox is checked on a shown row, or
                    // when the limit is -1, and "true" in every other case.
                    if (cb_msg_read.isChecked() && set_group_msg_read.getVisibility() != View.GONE
                            || RongContext.getInstance().getReadStateLimit() == -1) {
                        read = "false";
                    } else {
                        read = "true";
                    }
                    // A non-null createDiscussionMap selects the overload with the leading false.
                    // On success it records the new targetId and the title in that map before
                    // finishing.
                    if (ResendListActivity.createDiscussionMap != null) {
                        final String finalIconId = iconId;
                        final String finalTitle = title;
                        //进行转发操作，创建讨论组，并生成新的会话
                        RongIM.getInstance().createDiscussionChat(false, activity, stringList, seeHistory, finalTitle,
                                finalIconId, "fales", read, new RongIMClient.CreateDiscussionCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();
                                        ResendListActivity.createDiscussionMap.put("targetId", s);
                                        ResendListActivity.createDiscussionMap.put("conversation_title", finalTitle);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        RongIM.getInstance().createDiscussionChat(activity, stringList, seeHistory, title, iconId, "fales", read, new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // Dismisses only while the dialog is still showing and the
                                    // activity is neither finishing nor destroyed, and any
                                    // exception from these checks is printed.
                                    if (dialog != null && dialog.isShowing()
                                            && !getActivity().isFinishing()
                                            && !getActivity().isDestroyed()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.iv_group_icon) {
            // Action sheet: item 1 opens the image gallery in single-selection mode with request
            // code 188, styled with the top menu's background and title colors and the screenshot
            // setting. Item 2 opens the camera.
            IOSDialog iosDialog = new IOSDialog(getContext()).builder();
            SheetItem item1 = new SheetItem(LanguageUtil.getText(activity, "album"), "", 1);
            SheetItem item2 = new SheetItem(LanguageUtil.getText(activity, "camera_capture_btn"), "", 2);
            List<SheetItem> list = new ArrayList<SheetItem>();
            list.add(item1);
            list.add(item2);
            iosDialog.setSheetItems(list, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int which) {
                    switch (which) {
                        case 1:
                            int color = 0;
                            try {
                                color = TopMenuManager.getManager().getBackGroundColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean noScreen = WeaverApplication.config != null
                                    && WeaverApplication.config.and_no_screenshot;
                            int textColor = 0;
                            try {
                                textColor = TopMenuManager.getManager().getTitleColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // served pictureselector lacks setNoScreen/setTitleTextColor/setFontSizeStyle
                                com.talrilia.imkit.utils.PictureSelectorCompat.style(getActivity(),
                                        PictureSelector.create(getActivity())
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(1), noScreen, color, textColor)
                                        .forResult(188);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // Returns without opening the camera when the permission check fails.
                            if (!ActivityUtil.hasPermission(getActivity(), Manifest.permission.CAMERA,
                                    LanguageUtil.getText(activity, "no_cammer_permission"))) {
                                return;
                            }
                            WVCameraTool wvCameraTool = WVCameraTool.getInstance(getActivity());
                            wvCameraTool.setUseTimeName(true);
                            wvCameraTool.gotoTakeCameraPic();
                            break;
                    }
                }
            });
            iosDialog.show();


        }
    }

    @Override
    public void onRestoreUI() {

    }

    /**
     * Clears the shared HrmManager selection on back so later readers of that data no longer see
     * this screen's picks.
     */
    @Override
    public boolean onBackPressed() {
        try {
            HrmManager.getManager().getData().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2020 with a "deleteDatas" list runs the removal path of notifyDataFromHrm,
        // then refreshes the grid.
        if (resultCode == Activity.RESULT_OK && requestCode == 2020 && data != null) {
            try {
                notifyDataFromHrm((ArrayList<Node>) data.getSerializableExtra("deleteDatas"), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 110 && resultCode == 111 && data != null) {
            String seeCount = data.getStringExtra("select_count");
            if (StringUtils.isNotEmpty(seeCount)) {
                showItem = seeCount;
                checkBox.setChecked(true);
                if ("-1".equals(showItem)) {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                } else {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + seeCount + " " + LanguageUtil.getText(activity, "group_see_history_end"));
                }
            }
        }
    }

    /**
     * openType 0 shows a local file and, when csHeadImg is non-empty, stores it as newIconId,
     * which then blocks generation and wins on create. openType 1 shows a server media id without
     * changing newIconId, and does nothing before the header view has been bound.
     */
    public void updateChatIcon(String csHeadImg, String localHeadImg, int openType) {
        //openType =0加载本地图片 1加载网络图片
        try {
            if (openType == 0) {
                if (iv_group_icon != null) {
                    iv_group_icon.setAvatar("file://" + localHeadImg, R.drawable.rc_default_group_portrait);
                }
                if (StringUtils.isNotEmpty(csHeadImg)) {
                    newIconId = csHeadImg;
                }
            } else if (openType == 1) {
                if (iv_group_icon == null) {
                    return;
                }
                String avatar = server + "/api/media/get?" + "media_id=" + csHeadImg;
                iv_group_icon.setAvatar(avatar, R.drawable.rc_default_group_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
