/*
 * Feeds the contacts screen's RecyclerView from a list of Tenantlist entries, where each entry's
 * type field picks one of five row layouts: a top shortcut bar, a recent-contacts header with a
 * loading indicator, two person row styles and a default company directory row. The shortcut rows
 * launch other directory activities, passing along menu, server, selection flags, maxSelect and
 * selectedType as intent extras, and most use startActivityForResult so the host activity receives
 * what was picked. Both person row styles share one binder. In selected mode a tap toggles the
 * node in the shared HrmManager selection, sometimes after a server check, and reports the new
 * count to the listener. Otherwise a tap opens the person card and a long press removes the person
 * from recent contacts, both on the server and in the local database. selectedType is read at
 * click time, so setSelectedType affects later clicks without a rebind.
 */
package weaver.fw.com.adapter.recycler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.MyConversationListActivity;
import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.ShowMoreHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements View.OnClickListener so that all the top bar's shortcut views, wired in TopHolder's
 * constructor, go to the single onClick below, which branches on view id. The list is stored by
 * reference, so changes made by the caller through getDatas need a notify call before the rows
 * update.
 */
public class ContactsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate layouts, look up strings, show toasts and start every activity; launches go
     * through it, so results come back to this activity rather than to the fragment.
     */
    Activity activity;
    /**
     * Null when the shorter constructor is used; then no permission request can be made through
     * it, and the search shortcut has no ContactsFragment to call.
     */
    private Fragment fragment;
    /**
     * Backing list of rows; each entry's type picks the row layout, and person rows read its
     * personNode.
     */
    List<Tenantlist> tenantlist;
    LayoutInflater mLayoutInflater;
    /**
     * Base address put in front of media avatar URLs and forwarded as the server extra.
     */
    String server;
    private String title;
    private int firstRecentPosition = -1;
    /**
     * Selection cap; it stays 500 with the shorter constructor. Once the shared selection count
     * reaches it, a tap that would add a node is refused.
     */
    private int maxSelect = 500;
    /**
     * When true, each successful toggle at once calls ActivityUtil.selectHrSure.
     */
    private boolean isSingleMode;
    /**
     * Count of other companies; a positive value outside selected mode shows the other-company row
     * with the count in its label.
     */
    private int otherCompanyNum;
    /**
     * Selection variant read at click time: "2" adds a server check before a person is checked,
     * and "3" mirrors each toggle into the conversation context. Most picker launches also forward
     * it as an extra.
     */
    public String selectedType = "0";

    /**
     * Receives the new selection count after every toggle; may be null.
     */
    private AddressSelectedChangeListener addressSelectedChangeListener;

    /**
     * Passed as the menu extra to each activity this adapter launches.
     */
    private Menu menu;

    /**
     * Switches person rows between picking, where a tap toggles a checkbox, and browsing, where a
     * tap opens a card and a long press deletes. It also hides several shortcuts.
     */
    boolean isSelectedMode;

    /**
     * Full constructor for lists that can pick people; it keeps the fragment for permission
     * requests and search, plus the single-mode flag and the cap.
     */
    public ContactsRecyclerAdapter(Activity activity, Fragment fragment, List<Tenantlist> tenantlist, String server, String title, boolean isSelectedMode, boolean isSingleMode, int first_recent_position, int otherCompanyNum, Menu menu, AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect) {
        this.activity = activity;
        this.fragment = fragment;
        this.tenantlist = tenantlist;
        mLayoutInflater = LayoutInflater.from(activity);
        this.server = server;
        this.title = title;
        this.isSelectedMode = isSelectedMode;
        this.isSingleMode = isSingleMode;
        this.firstRecentPosition = first_recent_position;
        this.otherCompanyNum = otherCompanyNum;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.menu = menu;
        this.maxSelect = maxSelect;
    }

    /**
     * Shorter constructor: fragment stays null, isSingleMode stays false and maxSelect keeps its
     * default of 500.
     */
    public ContactsRecyclerAdapter(Activity activity, List<Tenantlist> tenantlist, String server, String title, boolean isSelectedMode, int first_recent_position, int otherCompanyNum, Menu menu, AddressSelectedChangeListener addressSelectedChangeListener) {
        this.activity = activity;
        this.tenantlist = tenantlist;
        mLayoutInflater = LayoutInflater.from(activity);
        this.server = server;
        this.title = title;
        this.isSelectedMode = isSelectedMode;
        this.firstRecentPosition = first_recent_position;
        this.otherCompanyNum = otherCompanyNum;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.menu = menu;
    }

    /**
     * Only stores the value; rows already bound read it on their next click, so no rebind is
     * needed.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Returns the live backing list itself.
     */
    public List<Tenantlist> getDatas() {
        return tenantlist;
    }

    /**
     * The entry's own type field is the view type, so values 1 to 4 pick the special rows and any
     * other value gives the company row.
     */
    @Override
    public int getItemViewType(int position) {
        return tenantlist.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mapping: 1 is the older person row, 2 the top shortcut bar, 3 the recent header, 4 the
        // newer person row with a department line, and anything else the company directory row.
        if (viewType == 1) {
            return new PersonHolder(mLayoutInflater.inflate(R.layout.item_recycler_contacts_recent, parent, false));
        } else if (viewType == 2) {
            return new TopHolder(mLayoutInflater.inflate(R.layout.address_top_layout, parent, false));
        } else if (viewType == 3) {
            //展示最近联系人loading
            return new RecentHolder(mLayoutInflater.inflate(R.layout.item_recent, parent, false));
        } else if (viewType == 4) { // 代表 最近联系人的 + 选人件节点信息
            return new NewRecentUserHolder(mLayoutInflater.inflate(R.layout.new_recent_user_contacts_item, parent, false));
        } else {
            return new Hold(mLayoutInflater.inflate(R.layout.item_recycler_contacts, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; each holder except Hold receives its
        // entry or personNode, while Hold looks its entry up by position.
        if (holder instanceof Hold) {
            ((Hold) holder).bindView(position);
        } else if (holder instanceof PersonHolder) {
            ((PersonHolder) holder).bindView(tenantlist.get(position).personNode, position);
        } else if (holder instanceof TopHolder) {
            ((TopHolder) holder).bindView(tenantlist.get(position).personNode, position);
        } else if (holder instanceof RecentHolder) {
            ((RecentHolder) holder).bindView(tenantlist.get(position), position);
        } else if (holder instanceof NewRecentUserHolder) {
            //打开人员卡片的时候 点击节点监听处理
            ((NewRecentUserHolder) holder).bindView(tenantlist.get(position).personNode, position);
        }
    }

    @Override
    public int getItemCount() {
        // Every entry, whatever its type, is one row.
        return tenantlist.size();
    }

    //进入组织架构activity
    private void openOrganizationOrDepartment(String server, String corpid, Boolean isOrganization, String tenantName, String companyName, boolean isAllPerson, int maxSelect, boolean isMySub) {
        // Picks the all-person list or the organization tree by isAllPerson; corpid, the display
        // name and the selection flags go along as extras.
        Intent intent = new Intent();
        if (isAllPerson) {
            intent.setClass(activity, ContactsAllPersonActivity.class);
        } else {
            intent.setClass(activity, OrganizationActivity.class);
        }
        intent.putExtra("menu", menu);
        intent.putExtra("server", server);
        intent.putExtra("corpid", corpid);
        intent.putExtra("isOrganization", isOrganization);
        intent.putExtra("companyName", companyName);
        intent.putExtra("isSelectedMode", isSelectedMode);
        intent.putExtra("isSingleMode", isSingleMode);
        intent.putExtra("maxSelect", maxSelect);
        intent.putExtra("isMysub", isMySub);
        intent.putExtra("selectedType", selectedType);
        // The same request code 10086 is also used by the all-people, attention, common-group and
        // subordinate launches.
        activity.startActivityForResult(intent, 10086);
    }

    /**
     * 运行时权限
     */
    private boolean hasPermission(String per) {
        // Below Android 6.0 permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // When the permission is not granted, it is requested through the fragment, whose
                // callback receives code 1001, and the caller gets false, so the click does
                // nothing this time and the user taps again after granting. Without a fragment, no
                // request is made and the method returns true.
                if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED && fragment != null) {
                    fragment.requestPermissions(new String[]{per}, 1001);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Phone contacts open only if READ_CONTACTS is already granted.
        if (v.getId() == R.id.phone_contacts) {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                PhoneContactsActivity.enter(activity, menu);
            }

        } else if (v.getId() == R.id.my_group || v.getId() == R.id.tv_select_group) {
            // Serves both the my-group shortcut and the selected-mode group button; in selected
            // mode the group list opens for a result with the selection extras, otherwise only to
            // browse.
            Intent intent = new Intent(activity, MyConversationListActivity.class);
            if (isSelectedMode) {
                intent.putExtra("maxSelect", maxSelect);
                intent.putExtra("isSingleMode", isSingleMode);
                intent.putExtra("isSelectedMode", true);
                intent.putExtra("selectedType", selectedType);
                intent.putExtra("menu", menu);
                activity.startActivityForResult(intent, 112);
            } else {
                intent.putExtra("menu", menu);
                activity.startActivity(intent);
            }
        } else if (v.getId() == R.id.all_people) {
            // Uses the corpId of entry 1, so the list needs at least two entries; otherwise get
            // throws, the catch prints it and nothing opens.
            try {
                Intent intent = new Intent();
                intent.setClass(activity, ContactsAllPersonActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("server", server);
                intent.putExtra("corpid", tenantlist.get(1).corpId);
                intent.putExtra("isOrganization", false);
                intent.putExtra("companyName", LanguageUtil.getText(activity, "my_colleague"));
                intent.putExtra("isSelectedMode", isSelectedMode);
                intent.putExtra("maxSelect", maxSelect);
                intent.putExtra("selectedType", selectedType);
                activity.startActivityForResult(intent, 10086);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.my_attention) {
            // Same launch as all people, plus isMyAttention, and with the same dependence on entry
            // 1.
            try {
                Intent intent = new Intent();
                intent.setClass(activity, ContactsAllPersonActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("server", server);
                intent.putExtra("corpid", tenantlist.get(1).corpId);
                intent.putExtra("isOrganization", false);
                intent.putExtra("companyName", LanguageUtil.getText(activity, "my_attion"));
                intent.putExtra("isSelectedMode", isSelectedMode);
                intent.putExtra("isMyAttention", true);
                intent.putExtra("maxSelect", maxSelect);
                intent.putExtra("selectedType", selectedType);
                activity.startActivityForResult(intent, 10086);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.search_layout) {
            // Search opens only when the fragment is a ContactsFragment.
            if (fragment instanceof ContactsFragment) {
                ((ContactsFragment) fragment).showSearch();
            }
        } else if (v.getId() == R.id.tv_select_group) {
            if (isSelectedMode) {
                Intent intent = new Intent(activity, MyConversationListActivity.class);
                intent.putExtra("maxSelect", maxSelect);
                intent.putExtra("isSingleMode", isSingleMode);
                intent.putExtra("isSelectedMode", true);
                intent.putExtra("menu", menu);
                activity.startActivityForResult(intent, 112);
            }
        }

    }

    /**
     * Shared binder for both person row styles. Views a layout lacks arrive as null: recentTxt and
     * headImage for the newer row, deptment for the older one. It sets the click handler, name,
     * position and department, and for leaf nodes also the avatar, the checkbox and the long-press
     * delete.
     */
    private void initNewRecentOrPersonHolderView(TextView recentTxt, View itemView, final PersonNode node, final int position, TextView node_name_view, TextView positon, View person_head, RoundText roundText,
                                                 AsyncImageView ivHeader, ImageView headImage, ImageView checkBox, TextView deptment) {
        // Only the older row layout carries the recent-contacts caption.
        if (recentTxt != null) {
            recentTxt.setText(LanguageUtil.getText(activity, "top_contacts"));
        }

        // A new listener is set on every bind and captures this node and position, so a recycled
        // view's click never acts on its previous row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedMode) {
                    // Locked nodes cannot be toggled; they are drawn as checked further down.
                    if (node.forbidCancle) {
                        return;
                    }
                    int selectCount = HrmManager.getManager().getSelectCount();
                    // Only additions are capped: with maxSelect 500 and 500 selected, tapping an
                    // unchecked node shows the over-max toast, but tapping a checked node still
                    // unchecks it.
                    if (node.isChecked == false && selectCount >= maxSelect) {
                        ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "over_max"));
                        return;
                    }
                    // The subject carries the node to the toggle logic whether it arrives at once
                    // or after the server reply; being a ReplaySubject, it still hands a node
                    // emitted before subscribe to the observer subscribed below.
                    ReplaySubject replaySubject = ReplaySubject.create();
                    // The server is asked first only when adding a person under selectedType "2";
                    // removals and other types toggle at once.
                    if (!node.isChecked && isSelectedMode && "2".equals(selectedType)) {
                        CommonRequest.getUserDatafromServer(activity, node.userId, new CommonRequestCallback<Boolean, Throwable>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // A false result completes the subject without emitting, so the
                                // node stays unchecked; the failure callback emits nothing either.
                                if (result) {
                                    replaySubject.onNext(node);
                                    replaySubject.onComplete();
                                } else {
                                    replaySubject.onComplete();
                                }
                            }

                            @Override
                            public void onFail(Throwable t) {

                            }
                        });
                    } else {
                        replaySubject.onNext(node);
                        replaySubject.onComplete();
                    }
                    // The toggle runs on whichever thread emits the node.
                    replaySubject.subscribe(new Observer<PersonNode>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PersonNode node) {
                            // The emitted node is the same object as the bound one, so flipping it
                            // here also changes the list data.
                            node.isChecked = !node.isChecked;
                            // Rebinds just this row so the checkbox image follows the new state.
                            notifyItemChanged(position);
                            String id = node.id;
                            if (node.isChecked) {
                                // The shared manager is keyed by node id; its count drives both
                                // the max check above and the listener below.
                                HrmManager.getManager().add(id, node);
                                // With selectedType "3", a private conversation targeting the same
                                // id is added to or removed from the conversation context as well,
                                // keeping it in step with the person selection.
                                if ("3".equals(selectedType)) {
                                    Conversation conversation = new Conversation();
                                    conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                    conversation.setTargetId(id);
                                    conversation.setConversationTitle(node.name);
                                    UIConversation uiConversation = UIConversation.obtain(conversation, false);
                                    uiConversation.setSelect(true);
                                    RongContext.getInstance().addUICon(uiConversation);
                                }
                            } else {
                                HrmManager.getManager().remove(node.id);
                                if ("3".equals(selectedType)) {
                                    Conversation conversation = new Conversation();
                                    conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                    conversation.setTargetId(id);
                                    UIConversation uiConversation = UIConversation.obtain(conversation, false);
                                    RongContext.getInstance().removeUICon(uiConversation);
                                }
                            }
                            // Reports the total count, not the change.
                            if (addressSelectedChangeListener != null) {
                                addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
                            }
                            // Single mode finishes the pick right after the first toggle.
                            if (isSingleMode) {
                                ActivityUtil.selectHrSure(activity);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    // Browsing mode opens the person's card.
                    WeaverUtil.openPersonCard(activity, server, node);
                }
            }
        });

        String name = node.name;
        // In selected mode a non-empty realyShowName replaces the plain name.
        node_name_view.setText(isSelectedMode && StringUtils.isNotEmpty(node.realyShowName) ? node.realyShowName : name);
        positon.setText(node.position);
        // The department line exists only in the newer layout and collapses when the department is
        // empty.
        if (deptment != null) {
            if (StringUtils.isNotEmpty(node.department)) {
                deptment.setVisibility(View.VISIBLE);
                deptment.setText(node.department);
            } else {
                deptment.setVisibility(View.GONE);
            }
        }
        // Avatar, checkbox and long press are set from here only for leaf nodes.
        if (node.isLeaf) {
            //人
            person_head.setVisibility(View.VISIBLE);
            if (headImage != null) {
                headImage.setVisibility(View.GONE);
            }
            // With a media id the image avatar is used; without one, a coloured text badge shows
            // show_name instead.
            if (StringUtils.isNotEmpty(node.media_id)) {//处理头像
                Log.d("ContactsLog", "通讯录常用联系人 分割线 =================================================> ");
                Log.d("ContactsLog", "通讯录常用联系人 node.media_id ==> " + node.media_id);
                Log.d("ContactsLog", "通讯录常用联系人 node.userId ==> " + node.userId);
                Log.d("ContactsLog", "通讯录常用联系人 node.userName ==> " + node.userName);
                Log.d("ContactsLog", "通讯录常用联系人 contacts.userId ==> " + WeaverApplication.config.contacts.userId);
                Log.d("ContactsLog", "通讯录常用联系人 contacts.saicLoginId ==> " + WeaverApplication.config.contacts.saicLoginId);

                // Login id of the signed-in user, used in the own-avatar URL.
                String saicLoginId = WeaverApplication.config.contacts.saicLoginId;

                // This is an exact match. Only the logged-in user's own userId takes this branch
                // and loads the avatar from the application server by login id.
                if (node.userId.equals(WeaverApplication.config.contacts.userId)) {

                    //当前登录用户自己的头像
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);

                    // The stored upload time becomes the time query parameter, so the URL changes
                    // whenever that preference changes; an unset preference gives an empty time.
                    String uploadHeaderTime = WeaverApplication.mPref.getString("uploadHeaderTime", "");
                    String myHeaderUrl = Constants.application_server_address + "/user/weaver.file.FileDownload/usericon?download=0&loginid=" + saicLoginId + "&time=" + uploadHeaderTime;
                    Log.d("ContactsLog", "通讯录常用联系人 myHeaderUrl ==> " + myHeaderUrl);
                    // The own avatar is loaded from the application server address, not from the
                    // server field, with the default portrait as fallback.
                    ivHeader.setAvatar(myHeaderUrl, R.drawable.rc_default_portrait);

                } else {

                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    // Other people's avatars come from the server's media endpoint by media_id.
                    ivHeader.setAvatar(server + "/api/media/get?media_id=" + node.media_id, R.drawable.rc_default_portrait);

                }

            } else {
                // Text badge path. Both views are set on every bind because a recycled row may
                // have shown an image before.
                roundText.setVisibility(View.VISIBLE);
                ivHeader.setVisibility(View.GONE);
                roundText.setText(node.show_name);
                roundText.setBackgroundColor(node.show_color);
            }
            // The checkbox image follows isChecked, except that locked nodes always show as on.
            if (isSelectedMode) {
                checkBox.setVisibility(View.VISIBLE);
                if (node.isChecked) {
                    checkBox.setImageResource(R.drawable.chat_item_select_on);
                } else {
                    checkBox.setImageResource(R.drawable.chat_item_select_off);
                }

                // Locked rows also get a grey background; the else branch clears it so a recycled
                // row does not keep the grey.
                if (node.forbidCancle) {
                    checkBox.setImageResource(R.drawable.chat_item_select_on);
                    itemView.setBackgroundColor(activity.getResources().getColor(R.color.pop_bg_grey));
                } else {
                    itemView.setBackground(null);
                }

            } else {
                // Browsing mode hides the checkbox and adds a long-press delete.
                checkBox.setVisibility(View.GONE);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //弹出删除选择框
                        final IOSDialog iosDialog = new IOSDialog(activity);
                        List<SheetItem> items = new ArrayList<SheetItem>();
                        // A single delete item with its colour and index 1; the handler below
                        // ignores which item was chosen and always deletes.
                        items.add(new SheetItem(activity.getString(R.string.delete), "#f06985" , 1));
                        iosDialog.setSheetItems(items, new OnSheetMyItemClickListner() {
                            @Override
                            public void onClickItem(int which) {
                                //根据 node.id 删除常用联系人
                                EMobileTask.doAsync(activity, null, activity.getString(R.string.processing), new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        try {
                                            // Runs as the task given to EMobileTask.doAsync: it
                                            // posts {"base_user_ids": [node.id]} to the contacts
                                            // delete endpoint of the application server.
                                            String apiUrl = WeaverApplication.application.getServerAddress() + "/api/baseuser/contacts/delete";
                                            JSONArray arr = new JSONArray();
                                            arr.put(node.id);
                                            JSONObject postJson = new JSONObject();
                                            postJson.putOpt("base_user_ids", arr);
                                            JSONObject json = OkHttpHelper.getInstance(WeaverApplication.application).postJsonObjectAndGetJson(apiUrl, postJson);
                                            String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                                            // Only errcode "0" counts as success; then the
                                            // matching row in the local HrmResourceRecent table is
                                            // deleted, with the id quoted by sqlEscapeString. Any
                                            // other code or any exception gives false.
                                            if ("0".equals(errcode)) {
                                                EM_DBHelper.getEMDBHelper().delete("HrmResourceRecent", "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(node.id)) + "  ");
                                                return true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }, new Callback<Boolean>() {
                                    @Override
                                    public void onCallback(Boolean obj) {
                                        // True removes the entry at the bound position and rebinds
                                        // every row, so each row's listeners capture its shifted
                                        // position; false shows the delete-failed toast.
                                        if (obj) {
                                            tenantlist.remove(position);
                                            notifyDataSetChanged();
                                        } else {
                                            ActivityUtil.DisplayToast(activity, activity.getString(R.string.delete_failed));
                                        }
                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception exception) {
                                        // Exceptions handed to this callback are shown as a toast.
                                        ExceptionWorkAndToast.ExceptionToast(activity, exception);
                                    }
                                }, false, true);
                            }
                        });
                        iosDialog.show();
                        // Consumes the long press so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Older person row; its layout has the recent caption and a plain image but no department
     * line.
     */
    class PersonHolder extends RecyclerView.ViewHolder {

        TextView node_name_view;
        View itemView;
        ImageView headImage;
        View person_head;
        AsyncImageView ivHeader;
        RoundText roundText;
        View recent_top;
        ImageView checkBox;
        TextView positon;
        TextView recent_contacts_text;

        public PersonHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            node_name_view = (TextView) itemView.findViewById(R.id.node_name_view);
            headImage = (ImageView) itemView.findViewById(R.id.image);
            person_head = itemView.findViewById(R.id.person_head);
            ivHeader = itemView.findViewById(R.id.asy_image);
            roundText = itemView.findViewById(R.id.head_text);
            recent_top = itemView.findViewById(R.id.recent_top);
            checkBox = itemView.findViewById(R.id.checkBox);
            positon = itemView.findViewById(R.id.positon);
            recent_contacts_text = itemView.findViewById(R.id.recent_contacts_text);
        }

        /**
         * Passes null for the department, which the binder then skips.
         */
        public void bindView(PersonNode node, int position) {
            initNewRecentOrPersonHolderView(recent_contacts_text, itemView, node, position, node_name_view, positon, person_head, roundText, ivHeader, headImage, checkBox, null);
        }

    }

    //新的常用联系人holder
    class NewRecentUserHolder extends RecyclerView.ViewHolder {

        TextView node_name_view;
        View itemView;
        ImageView checkBox;
        AsyncImageView ivHeader;
        View person_head;
        RoundText roundText;
        TextView positon;
        TextView deptmentView;

        public NewRecentUserHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            node_name_view = (TextView) itemView.findViewById(R.id.node_name_view);
            person_head = itemView.findViewById(R.id.person_head);
            ivHeader = itemView.findViewById(R.id.asy_image);
            roundText = itemView.findViewById(R.id.head_text);
            checkBox = itemView.findViewById(R.id.checkBox);
            positon = itemView.findViewById(R.id.positon);
            deptmentView = itemView.findViewById(R.id.deptment);
        }

        /**
         * Passes null for recentTxt and headImage; the binder skips both.
         */
        public void bindView(PersonNode node, int position) {
            initNewRecentOrPersonHolderView(null, itemView, node, position, node_name_view, positon, person_head, roundText, ivHeader, null, checkBox, deptmentView);

        }

    }

    /**
     * Header row for recent contacts with a loading indicator.
     */
    class RecentHolder extends RecyclerView.ViewHolder {

        TextView recent_contacts_text;
        RelativeLayout recent_loading;

        public RecentHolder(View itemView) {
            super(itemView);
            recent_contacts_text = itemView.findViewById(R.id.recent_contacts_text);
            recent_loading = itemView.findViewById(R.id.recent_loading);
        }


        /**
         * The indicator follows the entry's showRecentLoading flag; any failure hides it.
         */
        public void bindView(Tenantlist enant, int position) {
            recent_contacts_text.setText(LanguageUtil.getText(activity, "top_contacts"));
            try {
                if (enant.showRecentLoading) {
                    recent_loading.setVisibility(View.VISIBLE);
                } else {
                    recent_loading.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                recent_loading.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Company directory row with organization, my department, branch, common group, subordinates,
     * all people and other companies. Each is gated by config or mode, and the pickers open for
     * this entry's corpId.
     */
    class Hold extends RecyclerView.ViewHolder {
        TextView tv_item_recycler_fragment_contacts;
        RelativeLayout rl_recycler_contacts_organization;
        RelativeLayout rl_recycler_contacts_department;
        RelativeLayout rl_recycler_contacts_all_person;
        View last_line;
        TextView tv_recycler_contaces_sub, tv_recycler_contaces_organization, tv_recycler_contaces_department, subordinate_text, other_conpany_text;
        View rl_recycler_my_sub;
        RelativeLayout my_subordinate_layout;
        View other_company;
        View main_company_image;
        TextView other_company_text;
        View common_user_layout;
        TextView common_use_image_text;

        public Hold(View itemView) {
            super(itemView);
            rl_recycler_contacts_organization = itemView.findViewById(R.id.rl_recycler_contacts_organization);
            rl_recycler_contacts_department = itemView.findViewById(R.id.rl_recycler_contacts_department);
            rl_recycler_my_sub = itemView.findViewById(R.id.rl_recycler_my_sub);
            my_subordinate_layout = itemView.findViewById(R.id.my_subordinate_layout);
            rl_recycler_contacts_all_person = itemView.findViewById(R.id.rl_recycler_contacts_all_person);
            last_line = itemView.findViewById(R.id.last_line);
            other_company = itemView.findViewById(R.id.other_company);
            other_company_text = itemView.findViewById(R.id.other_company_text);
            main_company_image = itemView.findViewById(R.id.main_company_image);
            common_user_layout = itemView.findViewById(R.id.common_user_layout);
            tv_recycler_contaces_sub = itemView.findViewById(R.id.tv_recycler_contaces_sub);
            tv_recycler_contaces_organization = itemView.findViewById(R.id.tv_recycler_contaces_organization);
            tv_recycler_contaces_department = itemView.findViewById(R.id.tv_recycler_contaces_department);
            common_use_image_text = itemView.findViewById(R.id.common_use_image_text);
            subordinate_text = itemView.findViewById(R.id.subordinate_text);

            other_conpany_text = itemView.findViewById(R.id.other_conpany_text);
        }

        public void bindView(int position) {
            // Each of these five shortcuts shows only when the application config is loaded and
            // its flag is set; with no config all five are hidden.
            if (WeaverApplication.config != null && WeaverApplication.config.enable_org) {
                rl_recycler_contacts_organization.setVisibility(View.VISIBLE);
            } else {
                rl_recycler_contacts_organization.setVisibility(View.GONE);
            }

            if (WeaverApplication.config != null && WeaverApplication.config.enable_my_dept) {
                rl_recycler_contacts_department.setVisibility(View.VISIBLE);
            } else {
                rl_recycler_contacts_department.setVisibility(View.GONE);
            }
            if (WeaverApplication.config != null && WeaverApplication.config.enable_comm_group) {
                common_user_layout.setVisibility(View.VISIBLE);
            } else {
                common_user_layout.setVisibility(View.GONE);
            }
            if (WeaverApplication.config != null && WeaverApplication.config.enable_my_sub) {
                my_subordinate_layout.setVisibility(View.VISIBLE);
            } else {
                my_subordinate_layout.setVisibility(View.GONE);
            }
            if (WeaverApplication.config != null && WeaverApplication.config.enable_my_branch) {
                rl_recycler_my_sub.setVisibility(View.VISIBLE);
            } else {
                rl_recycler_my_sub.setVisibility(View.GONE);
            }

            // Labels are localized again on every bind.
            tv_recycler_contaces_sub.setText(LanguageUtil.getText(activity, "my_sub"));
            tv_recycler_contaces_organization.setText(LanguageUtil.getText(activity, "organizational_structures"));
            tv_recycler_contaces_department.setText(LanguageUtil.getText(activity, "my_department"));
            common_use_image_text.setText(LanguageUtil.getText(activity, "common_group"));
            subordinate_text.setText(LanguageUtil.getText(activity, "my_subordinate"));

            other_conpany_text.setText(LanguageUtil.getText(activity, "other_conpany"));
            // Entry read at bind time, used only for the main-company marker at the end; each
            // click handler reads the entry again by position when clicked.
            final Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);

            //注册点击事件
            rl_recycler_contacts_organization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // Organization tree: isOrganization true, with neither the all-person list nor
                    // my-sub.
                    ContactsRecyclerAdapter.this.openOrganizationOrDepartment(server, tenantlist.getCorpId(), true, tenantlist.getTenantName(), LanguageUtil.getText(activity, "organizational_structures"), false, maxSelect, false);
                }
            });

            common_user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // The common group opens the organization screen with isCommonUse, directly
                    // rather than through openOrganizationOrDepartment and without isOrganization.
                    Intent intent = new Intent();
                    intent.setClass(activity, OrganizationActivity.class);
                    intent.putExtra("menu", menu);
                    intent.putExtra("server", server);
                    intent.putExtra("corpid", tenantlist.getCorpId());
                    intent.putExtra("companyName", LanguageUtil.getText(activity, "common_group"));
                    intent.putExtra("isCommonUse", true);
                    intent.putExtra("isSelectedMode", isSelectedMode);
                    intent.putExtra("isSingleMode", isSingleMode);
                    intent.putExtra("maxSelect", maxSelect);
                    intent.putExtra("selectedType", selectedType);
                    activity.startActivityForResult(intent, 10086);
                }
            });

            rl_recycler_my_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //我的支线
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // Branch entry: like my department but with isMySub true.
                    ContactsRecyclerAdapter.this.openOrganizationOrDepartment(server, tenantlist.getCorpId(), false, tenantlist.getTenantName(), LanguageUtil.getText(activity, "my_sub"), false, maxSelect, true);
                }
            });
            //注册点击事件
            rl_recycler_contacts_department.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // My department: isOrganization false and isMySub false.
                    ContactsRecyclerAdapter.this.openOrganizationOrDepartment(server, tenantlist.getCorpId(), false, tenantlist.getTenantName(), LanguageUtil.getText(activity, "my_department"), false, maxSelect, false);
                }
            });
            //注册点击事件
            my_subordinate_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // Subordinates open the all-person list with isMySubordinate.
                    Intent intent = new Intent();
                    intent.setClass(activity, ContactsAllPersonActivity.class);
                    intent.putExtra("menu", menu);
                    intent.putExtra("server", server);
                    intent.putExtra("corpid", tenantlist.getCorpId());
                    intent.putExtra("isMySubordinate", true);
                    intent.putExtra("isOrganization", false);
                    intent.putExtra("companyName", LanguageUtil.getText(activity, "my_subordinate"));
                    intent.putExtra("isSelectedMode", isSelectedMode);
                    intent.putExtra("isSingleMode", isSingleMode);
                    intent.putExtra("maxSelect", maxSelect);
                    intent.putExtra("selectedType", selectedType);
                    activity.startActivityForResult(intent, 10086);
                }
            });
            rl_recycler_contacts_all_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tenantlist tenantlist = ContactsRecyclerAdapter.this.tenantlist.get(position);
                    // All people passes isAllPerson true, so the all-person list opens; its title
                    // is a fixed literal.
                    ContactsRecyclerAdapter.this.openOrganizationOrDepartment(server, tenantlist.getCorpId(), false, tenantlist.getTenantName(), "我的同事", true, maxSelect, false);

                }
            });
            // Other companies appear only outside selected mode with a positive count; for
            // example, 3 gives the localized label followed by "（3)". A tap opens the more-people
            // screen without asking for a result.
            if (!isSelectedMode && otherCompanyNum > 0) {
                other_company_text.setText(LanguageUtil.getText(activity, "other_conpany") + "（" + otherCompanyNum + ")");
                other_company.setVisibility(View.VISIBLE);
                other_company.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ShowMoreHrmActivity.class);
                        intent.putExtra("menu", menu);
                        activity.startActivity(intent);
                    }
                });
            } else {
                other_company.setVisibility(View.GONE);
            }
            // Marks the main company entry.
            if (tenantlist.isMainCompany) {
                main_company_image.setVisibility(View.VISIBLE);
            } else {
                main_company_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Top bar with search, the selected-mode group button, and the phone contacts, my group and my
     * attention shortcuts.
     */
    class TopHolder extends RecyclerView.ViewHolder {
        private View address_layout_bottom;
        private View phone_contacts;
        private View my_group;
        private View my_attention;
        private LinearLayout address_out;
        private TextView tv_select_group;
        private TextView condition_text;
        private TextView phone_contact_text;
        private TextView my_group_text;
        private TextView my_focus_text;

        public TopHolder(View view) {
            super(view);
            address_out = view.findViewById(R.id.address_out);
            address_layout_bottom = view.findViewById(R.id.address_layout_bottom);
            phone_contacts = view.findViewById(R.id.phone_contacts);
            // Click targets are wired once per holder to the adapter's onClick, which branches on
            // view id, and the fixed labels are set here rather than on each bind.
            phone_contacts.setOnClickListener(ContactsRecyclerAdapter.this);
            my_group = view.findViewById(R.id.my_group);
            my_group.setOnClickListener(ContactsRecyclerAdapter.this);
            my_attention = view.findViewById(R.id.my_attention);
            my_attention.setOnClickListener(ContactsRecyclerAdapter.this);
            view.findViewById(R.id.all_people).setOnClickListener(ContactsRecyclerAdapter.this);
            view.findViewById(R.id.search_layout).setOnClickListener(ContactsRecyclerAdapter.this);
            tv_select_group = view.findViewById(R.id.tv_select_group);
            tv_select_group.setOnClickListener(ContactsRecyclerAdapter.this);
            tv_select_group.setText(LanguageUtil.getText(activity, "select_groupg"));
            condition_text = view.findViewById(R.id.condition_text);
            condition_text.setHint(LanguageUtil.getText(activity, "search"));
            phone_contact_text = view.findViewById(R.id.phone_contact_text);
            phone_contact_text.setText(LanguageUtil.getText(activity, "phone_contacts"));
            my_group_text = view.findViewById(R.id.my_group_text);
            my_group_text.setText(LanguageUtil.getText(activity, "my_group"));
            my_focus_text = view.findViewById(R.id.my_focus_text);
            my_focus_text.setText(LanguageUtil.getText(activity, "my_attion"));
        }

        public void bindView(PersonNode node, int position) {

            // Selected mode shows the select-group button and hides the shortcut container, while
            // browsing does the reverse; the final check below can still change the container.
            if (isSelectedMode) {
                tv_select_group.setVisibility(View.VISIBLE);
                tv_select_group.setText(LanguageUtil.getText(activity, "select_groupg"));
                address_out.setVisibility(View.GONE);
            } else {
                tv_select_group.setVisibility(View.GONE);
                address_out.setVisibility(View.VISIBLE);
            }

            // First my-group visibility, taken from the message setting.
            if (WeaverApplication.application.configInfo.enable_msg) {
                my_group.setVisibility(View.VISIBLE);
            } else {
                my_group.setVisibility(View.GONE);
            }
            // With a config loaded its flags decide each shortcut, and the my-group flag overrides
            // the value just set; phone contacts also need browsing mode.
            if (WeaverApplication.config != null) {
                if (!isSelectedMode && WeaverApplication.config.enable_mobile_contacts) {
                    phone_contacts.setVisibility(View.VISIBLE);
                } else {
                    phone_contacts.setVisibility(View.GONE);
                }
                if (WeaverApplication.config.enable_my_group) {
                    my_group.setVisibility(View.VISIBLE);
                } else {
                    my_group.setVisibility(View.GONE);
                }
                if (WeaverApplication.config.enable_my_attend) {
                    my_attention.setVisibility(View.VISIBLE);
                } else {
                    my_attention.setVisibility(View.GONE);
                }
            } else {
                // No config: all shortcuts and their container are shown.
                address_out.setVisibility(View.VISIBLE);
                phone_contacts.setVisibility(View.VISIBLE);
                my_group.setVisibility(View.VISIBLE);
                my_attention.setVisibility(View.VISIBLE);
            }
            // The container and bottom divider show exactly when at least one shortcut is visible,
            // overriding the mode choice above; for example, selected mode with enable_my_group on
            // still shows the container with my group.
            if (phone_contacts.getVisibility() == View.VISIBLE || my_group.getVisibility() == View.VISIBLE || my_attention.getVisibility() == View.VISIBLE) {
                address_out.setVisibility(View.VISIBLE);
                address_layout_bottom.setVisibility(View.VISIBLE);
            } else {
                address_out.setVisibility(View.GONE);
                address_layout_bottom.setVisibility(View.GONE);
            }
        }
    }
}
