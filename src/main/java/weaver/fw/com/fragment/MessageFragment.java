/*
 * Hosts the message tab of a view pager. It shows the conversation list, builds up to three
 * top-bar buttons and an overflow popup from a server-supplied `Menu`, and sends each button press
 * to a handler chosen by its `btn_func` code. `onCreateView` inflates the view once and reuses it
 * afterwards. It then calls `initData`, which loads conversation extension settings in the
 * background to register chat input providers and attaches a `ConversationListFragment` to the
 * activity. Connection status and unread events come in through the `RongContext` event bus and
 * update the title and a red tip. Embedded web or portal pages replace the list until the pager
 * resumes this tab. The bus and broadcast registrations made in `onCreateView` are undone in
 * `onDestroy`.
 */
package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.SystemPhoneActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.fragment.ConversationListFragment;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.RoundNumber;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.valtenor.activity.ContactsActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PortalDetailActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Handles clicks on the title and contacts text itself; the top-bar icons get their own anonymous
 * listeners in `onCreateView`.
 */
public class MessageFragment extends BaseViewPagerFragment implements OnClickListener{

	public NBSTraceUnit _nbs_trace;
	/**
	 * Cached conversation list fragment, found by the tag "fragmentTag" in the activity's fragment
	 * manager or created in `addFragmentInMessageList`.
	 */
	private ConversationListFragment fragment;
	public FrameLayout conversationlist;
	private TextView tv_title;
	private TextView tv_contact;
	private ImageView create;
	private final int CREATE_NEW_DISCUSSION = 1;
	/**
	 * Request code for the member-selection screen; `onActivityResult` matches on it to start a
	 * private chat or a discussion.
	 */
	private final int REQUESTCODE_CREATEGROUP = 10086;
	/**
	 * Overflow popup for the fourth and later menu entries; `showCreatePop` builds it on first use
	 * and reuses it afterwards.
	 */
	private PopupWindow createPop;
	private Menu menu;
	/**
	 * Red dot beside whichever top-bar icon has `btn_func` "-11"; it stays null when no shown icon
	 * has that code.
	 */
	private ImageView mi_red_tip;
	private BroadcastReceiver miMessageReciver;
	private String server;
	private Activity activity;
	private View divider_line;
	public FrameLayout mWebViewFragmentLayout;
	public BaseViewPagerFragment mWebViewFragment;
	private TextView tv_title_center;
	private ImageView mCenterMenuView,mLeftMenuView;
	/**
	 * Scan button last pressed, kept so the scan result callback can run `TopMenuClick` again with
	 * the same entry.
	 */
	private HashMap<String, String> lastClickMap;
	private final int REQUESTCODE_SCAN = 2222;


	private View head_layout;
	private View fragment_layout;

	public static final BaseViewPagerFragment newInstance()
	{
		return new MessageFragment();
	}

	/**
	 * Nothing is loaded lazily here; `onCreateView` starts loading through `initData`.
	 */
	@Override
	public void firstLoadData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				   Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.fragment.MessageFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		// The view is inflated only once. On later calls the cached view is detached from its old
		// parent, because a view can have only one parent, and returned without running any setup
		// again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			/** 从view中移除Fragment，此刻这个Fragment还存在的 */
			NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.MessageFragment");
			return view;
		}
		view = inflater.inflate(R.layout.activity_main, null);
		try {
			// Registration lets the `onEventMainThread` methods receive connection and unread
			// events; `onDestroy` unregisters. Any failure is only logged, so the view is still
			// built.
			RongContext.getInstance().getEventBus().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		Bundle argu = getArguments();
		try {
			// A missing bundle or a wrong type leaves `menu` null, and the exception is only
			// logged. Every top-bar branch below then falls back to hiding the icons.
			menu = (Menu) argu.getSerializable("menu");
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		// Becomes true only if a shown icon has `btn_func` "-11"; together with
		// `Constants.private_chat`, it decides below whether the broadcast receiver is registered.
		boolean haveMi = false;
		try {
			if(menu != null) {
				// `Color.parseColor` throws on an unparseable `top_txtcolor`; the catch then
				// leaves the contacts text in its layout default.
				head_layout = view.findViewById(R.id.head_layout);
				head_layout.setBackgroundColor(menu.top_bgcolor);
				tv_contact = (TextView) view.findViewById(R.id.tv_contact);
				tv_contact.setTextColor(Color.parseColor(menu.top_txtcolor));
				tv_contact.setVisibility(View.VISIBLE);
				tv_contact.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		divider_line = view.findViewById(R.id.divider_line);
		create = (ImageView) view.findViewById(R.id.create);
		View rel_right = view.findViewById(R.id.rel_right);
		mCenterMenuView = (ImageView) view.findViewById(R.id.cener_image);
		mLeftMenuView = (ImageView)view.findViewById(R.id.left_image);
		View rel_lft = view.findViewById(R.id.rel_left);
		View rl_cener_image = view.findViewById(R.id.rl_cener_image);
		// The number of `childMenu` entries picks the layout: 1 fills the right icon, 2 fills
		// centre and right, 3 fills left, centre and right, and more than 3 fills left and centre
		// and turns the right icon into an overflow button.
		if(menu != null && menu.childMenu != null && !menu.childMenu.isEmpty())
		{
			if(menu.childMenu.size() == 1)//只有一个功能配置，默认是会话页面的创建项
			{
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.GONE);
				mLeftMenuView.setVisibility(View.GONE);
				// This local shadows the `menu` field inside this block; the listener captures the
				// map so each click passes the same entry to `TopMenuClick`.
				final HashMap<String,String> menu = this.menu.childMenu.get(0);
				int defaultImage = getDefaultImage(menu);
				String url = menu.get("icon_default");
				try {
					GlideUtil.getInstance().load(activity, create,url, defaultImage);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				rel_right.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(menu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
			else if(menu.childMenu.size() == 2)
			{
				// Entry 0 goes to the centre icon and entry 1 to the right icon.
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.GONE);
				final HashMap<String,String> centerMenu = this.menu.childMenu.get(0);
				int defaultImage = getDefaultImage(centerMenu);
				GlideUtil.getInstance().load(activity, mCenterMenuView,centerMenu.get("icon_default"), defaultImage,true);
				rl_cener_image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(centerMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				// The red tip tracks the centre icon when that icon opens the "-11" message list.
				if ("-11".equals(centerMenu.get("btn_func"))) {
					haveMi = true;
					mi_red_tip = (ImageView) view.findViewById(R.id.center_red);
				}
				final HashMap<String,String> rightMenu = this.menu.childMenu.get(1);
				int imagid = getDefaultImage(rightMenu);
				GlideUtil.getInstance().load(activity, create,rightMenu.get("icon_default"),imagid);
				rel_right.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(rightMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}else if(menu.childMenu.size() == 3)
			{
				// Entries 0, 1 and 2 map to the left, centre and right icons in that order.
				create.setVisibility(View.VISIBLE);
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);
				final HashMap<String,String> leftMenu = this.menu.childMenu.get(0);
				int defaultImage = getDefaultImage(leftMenu);
				GlideUtil.getInstance().load(activity, mLeftMenuView,leftMenu.get("icon_default"), defaultImage);
				rel_lft.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(leftMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				if ("-11".equals(leftMenu.get("btn_func"))) {
					haveMi = true;
					mi_red_tip = (ImageView) view.findViewById(R.id.left_red);
				}
				final HashMap<String,String> centerMenu = this.menu.childMenu.get(1);
				int defaultImage1 = getDefaultImage(centerMenu);
				GlideUtil.getInstance().load(activity, mCenterMenuView,centerMenu.get("icon_default"), defaultImage1);
				rl_cener_image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(centerMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				// If both the left and centre entries are "-11", this later assignment wins, so
				// the tip sits by the centre icon.
				if ("-11".equals(centerMenu.get("btn_func"))) {
					haveMi = true;
					mi_red_tip = (ImageView) view.findViewById(R.id.center_red);
				}

				final HashMap<String,String> rightMenu = this.menu.childMenu.get(2);
				int defaultImage2 = getDefaultImage(rightMenu);
				GlideUtil.getInstance().load(activity, create,rightMenu.get("icon_default"),defaultImage2);
				rel_right.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(rightMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}else if(menu.childMenu.size() > 3)//有3个以上的功能配置
			{
				// The right icon shows `menu.icon_more`, falling back to the add drawable. Entries
				// 0 and 1 take the left and centre slots, and `showCreatePop` lists the rest.
				create.setVisibility(View.VISIBLE);
				try {
					GlideUtil.getInstance().load(activity,create,menu.icon_more,R.drawable.add);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				mCenterMenuView.setVisibility(View.VISIBLE);
				mLeftMenuView.setVisibility(View.VISIBLE);
				final HashMap<String,String> leftMenu = this.menu.childMenu.get(0);
				int defaultImage = getDefaultImage(leftMenu);
				try {
					GlideUtil.getInstance().load(activity, mLeftMenuView,leftMenu.get("icon_default"), defaultImage,true);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				rel_lft.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(leftMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				if("-11".equals(leftMenu.get("btn_func")))
				{
					haveMi = true;
					mi_red_tip = (ImageView) view.findViewById(R.id.left_red);
				}
				final HashMap<String,String> centerMenu = this.menu.childMenu.get(1);
				int defaultImage1 = getDefaultImage(centerMenu);
				try {
					GlideUtil.getInstance().load(activity, mCenterMenuView,centerMenu.get("icon_default"), defaultImage1,true);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				rl_cener_image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						TopMenuClick(centerMenu);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				if("-11".equals(centerMenu.get("btn_func")))
				{
					mi_red_tip = (ImageView) view.findViewById(R.id.center_red);
					haveMi = true;
				}
				// With more than 3 entries, the right button opens the popup instead of running a
				// single entry.
				rel_right.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						showCreatePop();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			}
		}else
		{
			// No configured entries, or no menu at all, leaves the top bar with title text only.
			create.setVisibility(View.GONE);
			mCenterMenuView.setVisibility(View.GONE);
			mLeftMenuView.setVisibility(View.GONE);
		}

		fragment_layout = view.findViewById(R.id.fragment_layout);
		//是否显示小米消息推送标志
		if(menu != null && menu.childMenu != null && !menu.childMenu.isEmpty() && Constants.private_chat && haveMi) {
			// When a broadcast arrives, the receiver only makes the red tip visible. Hiding it
			// again is left to the `ConversationUnreadEvent` handler, which checks the real unread
			// count.
			miMessageReciver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						if(mi_red_tip != null){
							if (mi_red_tip.getVisibility() != View.VISIBLE){
								mi_red_tip.setVisibility(View.VISIBLE);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			};
			RongIM.getInstance().registerMiMessageListener(activity, miMessageReciver);
		}
		// The centre title is set up but hidden; `tv_title` is the title that is shown.
		tv_title_center = (TextView) view.findViewById(R.id.tv_title_center);
		tv_title_center.setVisibility(View.GONE);
		tv_title_center.setText(R.string.settings_msg);
		try {
			if (!StringUtils.isEmpty(menu.top_txtcolor)) {
				tv_title_center.setTextColor(Color.parseColor(menu.top_txtcolor));
			} else {
				tv_title_center.setTextColor(getResources().getColor(R.color.black));
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_title_center.setTextColor(Color.BLACK);
		}
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		tv_title.setText(LanguageUtil.getText(activity, "wei_xin_connecting"));
		// The title is picked in three steps, each overriding the one before. It starts with the
		// connecting text, switches to the downloading text while the first-sync preference is
		// true (its default), and ends as `menu.top_title` if the IM client is already connected.
		if (WeaverApplication.mPref.getBoolean(
				ActivityUtil
						.getKeyWithServerAndUser("first_SyncHrm"),
				true)) {
			tv_title.setText(LanguageUtil
					.getText(activity,
							"downloading_the_basic_data"));// 下载基础数据中
		}

		if (ConnectionStatus.CONNECTED == RongIM.getInstance()
				.getCurrentConnectionStatus()) {
			tv_title.setText(menu.top_title);
		}
		try {
			if (!StringUtils.isEmpty(menu.top_txtcolor)) {
				tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
			} else {
				tv_title.setTextColor(getResources().getColor(R.color.black));
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_title.setTextColor(Color.BLACK);
		}
		// An empty string, not null, is used when no server argument was passed; it is forwarded
		// to every page opened from this tab.
		server = argu.getString("server", "");

		mWebViewFragmentLayout = (FrameLayout) view.findViewById(R.id.webview_fragment_layout);
		conversationlist = (FrameLayout)view.findViewById(R.id.conversationlist);

		// Runs last, after `conversationlist`, `mWebViewFragmentLayout` and `fragment_layout` have
		// been looked up, because the list setup uses them.
		initData();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.MessageFragment");
		return view;
	}

	private void initData() {
		setConversationListData(View.VISIBLE);

	}

	//菜单栏按钮点击事件
	private void TopMenuClick(HashMap<String, String> btn) {
		// `btn_func` selects the action. Codes "1", "2", "3", "-16" and "-17" return early and
		// leave the popup open. "-13" returns early only when the camera permission is missing.
		// Every other code, and any exception, falls through to dismiss the popup at the end.
		try {
			String btn_func = btn.get("btn_func");
			if ("1".equals(btn_func)) {// 网页
				String openType = btn.get("btn_func_set2");
				if("1".equals(openType)){//内置浏览器
					String url = btn.get("btn_func_set1");
					if(!url.startsWith("http://")&&!url.startsWith("https://"))url="http://"+url;
					// The embedded page replaces the conversation list in place;
					// `onViwePagerFragmentResume` switches back to the list.
					conversationlist.setVisibility(View.GONE);
					mWebViewFragmentLayout.setVisibility(View.VISIBLE);
					Bundle bundle = new Bundle();
					bundle.putString("server" ,server);
					bundle.putString("url" ,url);
					bundle.putString("title" , btn.get("btn_name"));
					bundle.putBoolean("needFragmentHeader",false);
					bundle.putString("agentid" ,btn.get("agentid"));
					bundle.putString("corpid" ,btn.get("corpid"));
					bundle.putBoolean("shouldGetUrlFroamServer" , true);
					// A child fragment manager keeps the web fragment scoped to this fragment.
					// `commitAllowingStateLoss` lets the replace go through even after state has
					// been saved.
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
					mWebViewFragment.setArguments(bundle);
					transaction.replace(R.id.webview_fragment_layout,mWebViewFragment);
					transaction.commitAllowingStateLoss();
				}else {
					// Any open type other than "1" goes through `FuncUtil.opemH5` with corp and
					// agent ids and an empty URL argument.
					FuncUtil.opemH5(getActivity(), server,
							btn.get("corpid"), btn.get("agentid"), "", btn.get("btn_name"));
				}
				return;
			} else if ("2".equals(btn_func)) {// 功能
				// Function entries need a non-empty id in `btn_func_set1`; without one the click
				// does nothing.
				String func_id = btn.get("btn_func_set1");
				if (StringUtils.isNotEmpty(func_id)) {
					String openType = btn.get("btn_func_set2");
					// Open type "2" and any type other than "1" both launch
					// `PortalDetailActivity`. Only "1" embeds a `PortalDetailFragment`, titled
					// with `top_title` or with `nav_func` when `top_title` is empty.
					if("2".equals(openType)) {//内嵌
						PortalDetailActivity.enter(activity,menu,server,func_id,false);
					}else if("1".equals(openType)){//内置浏览器
						conversationlist.setVisibility(View.GONE);
						mWebViewFragmentLayout.setVisibility(View.VISIBLE);
						Bundle bundle = new Bundle();
						bundle.putString("server",server);
						bundle.putString("func_id",func_id);
						bundle.putSerializable("menu",menu);
						if(StringUtils.isEmpty(menu.top_title))
							bundle.putString("title",menu.nav_func);
						else
							bundle.putString("title",menu.top_title);
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						PortalDetailFragment f = (PortalDetailFragment) PortalDetailFragment.newInstance();
						f.setArguments(bundle);
						transaction.replace(R.id.webview_fragment_layout,f);
						transaction.commitAllowingStateLoss();
					}else{//外部打开
						PortalDetailActivity.enter(activity,menu,server,func_id,false);
					}
				}
				return;
			}else if("3".equals(btn_func)){//系统Web
				openInWeb(btn);
				return;
			} else if ("-10".equals(btn_func)){//钉邮
				Intent intent = new Intent(getActivity(), DingActivity.class);
				startActivity(intent);
			} else if ("-11".equals(btn_func)) {//小米消息
				// The unread count on the main activity's badge is passed on only while that badge
				// is visible; otherwise "0" is passed. This cast assumes the host activity is
				// `MainActivity`.
				if(Constants.private_chat) {
					RoundNumber miunread_number = ((MainActivity)activity).main_unread;
					if(miunread_number != null && miunread_number.getVisibility() == View.VISIBLE)
					{
						RongIM.getInstance().startMiConversationListActivity(activity ,server,miunread_number.getMessage());
					}else {
						RongIM.getInstance().startMiConversationListActivity(activity, server, "0");
					}
				}else{
					ActivityUtil.DisplayToast(activity ,LanguageUtil.getText(activity,"not_use"));
				}
			}else if("-12".equals(btn_func)){//电话薄系统
				// Before Android M, permissions are granted at install time, so only newer
				// versions ask at runtime. Code 102 is the one `onRequestPermissionsResult` checks
				// before it opens the phone book.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
				{
					requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 102);
				} else {
					Intent intent = new Intent(getActivity(), SystemPhoneActivity.class);
					intent.putExtra("title",LanguageUtil.getText(activity, "tel_to"));
					startActivity(intent);
				}
			}else if("-13".equals(btn_func)){//扫一扫
				// Saved before the permission check so the entry is still available if the scan is
				// re-run from the result callback.
				lastClickMap = btn;
				if(!ActivityUtil.hasPermission(activity,Manifest.permission.CAMERA,LanguageUtil.getText(activity,"no_cammer_permission")))
				{
					return;
				}
				// `AvoidOnResult` delivers the scan result to the callback below instead of to
				// this fragment's `onActivityResult`.
				AvoidOnResult mAvoidOnResult = new AvoidOnResult(this);
				mAvoidOnResult.startForResult(ScanningActivity.class, REQUESTCODE_SCAN,
						new AvoidOnResult.Callback() {
							@Override
							public void onActivityResult(int resultCode, int resultCode2, Intent data) {
								// An OK result with no data starts the same scan entry again by
								// calling `TopMenuClick` with `lastClickMap`.
								if (resultCode2 == Activity.RESULT_OK && data == null){
									TopMenuClick(lastClickMap);
								}
							}
						});
			}else if("-14".equals(btn_func)){//群组创建
				// Both chat and group creation must be enabled; either check that fails shows its
				// own toast and stops.
				if(!Constants.create_chat)
				{
					Toast.makeText(activity,LanguageUtil.getText(activity,"no_chat_perssion"),Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Constants.create_group)
				{
					Toast.makeText(activity,LanguageUtil.getText(activity,"no_group_perssion"),Toast.LENGTH_SHORT).show();
					return;
				}
				// The selection manager is cleared and the current user added before selection
				// starts. `onActivityResult` reads the picked people back from the same manager
				// and filters out the current user.
				HrmManager.getManager().clear();
				MessageUtils.addCurrentUser2HrmManager();
				Intent intent = new Intent(activity,SelectHrmActivity.class);
				intent.putExtra("server",server);
				intent.putExtra("title",btn.get("btn_name"));
				intent.putExtra("selectedType", "2");
				intent.putExtra("menu", menu);
				startActivityForResult(intent,REQUESTCODE_CREATEGROUP);
			}else if("-15".equals(btn_func)){
				ActivityUtil.DisplayShortToast(activity,"专注模式");
			}else if("-16".equals(btn_func)){
				openInWeb(btn);
				return;
			}else if("-17".equals(btn_func)){
				openInWeb(btn);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only by codes that do not return early and by exceptions, so the popup closes
		// after those actions.
		if(createPop != null)
			createPop.dismiss();
	}

	/**
	 * Opens a URL entry in one of three ways chosen by `btn_func_set2`: "1" embeds a web fragment
	 * in this tab, "3" hands the URL to an external app with a VIEW intent, and anything else
	 * opens `WebViewActivity`.
	 */
	private void openInWeb(HashMap<String, String> btn) {
		String title = btn.get("btn_name");
		String url = btn.get("btn_func_set1");
		String openType = btn.get("btn_func_set2");
		if(TextUtils.isEmpty(url)) url = "";
		if(!url.startsWith("http://")&&!url.startsWith("https://")) url = "http://"+url;
		if("1".equals(openType)){//内置浏览器
			conversationlist.setVisibility(View.GONE);
			mWebViewFragmentLayout.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putString("server" ,server);
			bundle.putString("url" ,url);
			bundle.putString("title" , title);
			bundle.putBoolean("needFragmentHeader", false);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
			mWebViewFragment.setArguments(bundle);
			transaction.replace(R.id.webview_fragment_layout,mWebViewFragment);
			transaction.commitAllowingStateLoss();
		}else if("3".equals(openType)){//外部打开
			// `FLAG_ACTIVITY_NEW_TASK` starts the external viewer in its own task.
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else{
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("server", server);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	
	/**
	 * Called when the pager shows this tab again. It always restores the conversation list over
	 * any embedded page. When a refresh is asked for and grouped message lists are configured, it
	 * resets the main activity's group filter to `DEFAULT_ALL_TYPE` and redraws all adapter rows.
	 */
	@Override
	public void onViwePagerFragmentResume(boolean refreshMessageList) {
		conversationlist.setVisibility(View.VISIBLE);
		mWebViewFragmentLayout.setVisibility(View.GONE);
		if(refreshMessageList){
			if(WeaverApplication.config != null) {
				if (WeaverApplication.config.msg_list_group) {
					// The reset runs only when the filter is not already `DEFAULT_ALL_TYPE`, so a
					// refresh with no filter set does no extra work.
					if (((MainActivity) getActivity()).SHOW_GROUP_LIST_TYPE != Conversation.ShowGroupListType.DEFAULT_ALL_TYPE) {
						try {
							((MainActivity) getActivity()).SHOW_GROUP_LIST_TYPE = Conversation.ShowGroupListType.DEFAULT_ALL_TYPE;
							ConversationListAdapter adapter = RongContext.getInstance().getConversationListAdapter();
							adapter.notifyItemRangeChanged(0, adapter.getItemCount());
							MessageUtils.checkGrouplistTypeEmpty(true, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Also restores the list over any embedded page. On a tab click it posts a navigation event
	 * carrying the currently focused conversation id, so the list can move to an unread
	 * conversation.
	 */
	public void onViwePagerFragmentResume(boolean isClick, boolean isAtBottom)
	{
		conversationlist.setVisibility(View.VISIBLE);
		mWebViewFragmentLayout.setVisibility(View.GONE);
		if(isClick)
		{
			try {
				Event.navToUnreadConversationEvent event = new Event.navToUnreadConversationEvent();
				event.currentFocusConversationId = RongContext.getInstance().currentFocusConversationId;
				RongContext.getInstance().getEventBus().post(event);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A cancelled request can deliver empty arrays; the early return keeps `permissions[0]`
		// from being read.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		// Code 102 matches the contacts request in `TopMenuClick`. On success the contact change
		// observer is registered before the phone book screen opens.
		WeaverUtil.requestPermissionsResult(permissions[0],getContext(), requestCode, 102, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
			@Override
			public void onRequestPermissionsResult() {
				GetSysContactHelper.registerDataChange(WeaverApplication.application);
				Intent intent = new Intent(getActivity(),SystemPhoneActivity.class);
				intent.putExtra("title",LanguageUtil.getText(activity,"tel_to"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Gives the placeholder drawable for a menu icon: the QR code image for `btn_func` "-3", and
	 * the default chat image for every other code.
	 */
	private int getDefaultImage(HashMap<String, String> btn) {
		int defaultImage = R.drawable.work_center_weixin_new;
		if("-3".equals(btn.get("btn_func")))//扫一扫
			defaultImage = R.drawable.icon_qrcode_blue;
		return defaultImage;
	}


	/**
	 * Starts two things. An async task refreshes the cached conversation extension settings and
	 * registers input providers from them. Meanwhile, on the calling thread, the list container is
	 * shown or hidden and the conversation list fragment is attached.
	 */
	public void setConversationListData(int visibility) {

		EMobileTask.doAsync(activity, null, null,
				new Callable<JSONObject>() {

					@Override
					public JSONObject call() {
						// The cached copy is read only to compare versions; the value returned is
						// always the fresh list.
						String objectFromFile = null;
						try {
							objectFromFile = (String) ObjectToFile.readObject(activity,"conversation_extends",null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Fetched on the background thread of `EMobileTask.doAsync`; `onCallback`
						// then gets the result.
						JSONObject conversationExtendList = MessageUtils.getConversationExtendList(activity);
						// The fresh list is written to the cache when nothing was cached before,
						// or when the cached "version" differs from the fresh one.
						if (StringUtils.isEmpty(objectFromFile)) {
							try {
								ObjectToFile.writeObject(activity,!(conversationExtendList instanceof JSONObject)? conversationExtendList.toString() :NBSJSONObjectInstrumentation.toString(conversationExtendList), "conversation_extends",null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return conversationExtendList;
						}else {
							try {
								JSONObject jo = new JSONObject(objectFromFile);
								String version = ActivityUtil.getDataFromJson(jo, "version");
								if(!version.equals(ActivityUtil.getDataFromJson(conversationExtendList, "version"))){
									try {
										ObjectToFile.writeObject(activity,!(conversationExtendList instanceof JSONObject)? conversationExtendList.toString() :NBSJSONObjectInstrumentation.toString(conversationExtendList), "conversation_extends",null);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return conversationExtendList;
						}

					}

				}, new Callback<JSONObject>() {
					public void onCallback(JSONObject jo) {
						// Only a response whose "errcode" is "0" changes the providers. A null
						// result or any other code leaves the current providers in place.
						if (jo != null) {
							String errcode = ActivityUtil.getDataFromJson(jo,
									"errcode");
							if ("0".equals(errcode)) {
								//成功
								JSONArray tenantlist = ActivityUtil
										.getJSONArrDataFromJson(jo, "tenantlist");
								try {
									// Existing providers of this class are removed for both conversation types once,
									// before the providers of all tenants are added.
									RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
									RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Each tenant is handled on its own, so a bad entry is logged and
								// skipped without stopping the rest.
								for(int i = 0;i<tenantlist.length();i++){
									try {
										JSONObject json = tenantlist.getJSONObject(i);
										operateInputProvider(json);
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}
						}

					}
				});

		// Guards against an activity that is gone, since the fragment transaction below would
		// fail. `isDestroyed` exists only from API 17 (JELLY_BEAN_MR1), hence the version check.
		try {
			if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
				return;
			}
			fragment_layout.setVisibility(visibility);
			addFragmentInMessageList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void operateInputProvider(JSONObject jo) {
		// Reads the tenant's "extendlist" array and "tenant_corpid"; every provider built below
		// gets this tenant's corp id.
		JSONArray extendlist = ActivityUtil.getJSONArrDataFromJson(jo, "extendlist");
		String corpid = ActivityUtil.getDataFromJson(jo, "tenant_corpid");
		// This runs once for each tenant passed in from the callback and only adds providers.
		// One entry and many entries build providers the same way. Each provider is added to both
		// private and discussion conversations.
		if(extendlist.length() == 1){
			try {
				String extend_name =ActivityUtil.getDataFromJson(extendlist.getJSONObject(0),"extend_name");
				String extend_logo =ActivityUtil.getDataFromJson(extendlist.getJSONObject(0),"extend_logo");
				String extend_url =ActivityUtil.getDataFromJson(extendlist.getJSONObject(0),"extend_url");
				ExtendInputProvider provider = new ExtendInputProvider(
						RongContext.getInstance());
				provider.setExtra(NBSJSONObjectInstrumentation.toString(extendlist.getJSONObject(0)));
				provider.setExtend_name(extend_name);
				provider.setExtend_logo(extend_logo);
				provider.setExtend_url(extend_url);
				provider.setCorpid(corpid);
				provider.setAgentid(ActivityUtil.getDataFromJson(extendlist.getJSONObject(0),"agentid"));
				RongContext.getInstance().addInputExtentionProvider(
						Conversation.ConversationType.PRIVATE,
						provider	);
				RongContext.getInstance().addInputExtentionProvider(
						Conversation.ConversationType.DISCUSSION,
						provider
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			for(int i = 0;i<extendlist.length();i++){
				try {
					String extend_name =ActivityUtil.getDataFromJson(extendlist.getJSONObject(i),"extend_name");
					String extend_logo =ActivityUtil.getDataFromJson(extendlist.getJSONObject(i),"extend_logo");
					String extend_url =ActivityUtil.getDataFromJson(extendlist.getJSONObject(i),"extend_url");
					ExtendInputProvider provider = new ExtendInputProvider(
							RongContext.getInstance());
					provider.setExtra(NBSJSONObjectInstrumentation.toString(extendlist.getJSONObject(i)));
					provider.setExtend_name(extend_name);
					provider.setExtend_logo(extend_logo);
					provider.setExtend_url(extend_url);
					provider.setCorpid(corpid);
					provider.setAgentid(ActivityUtil.getDataFromJson(extendlist.getJSONObject(i),"agentid"));
					RongContext.getInstance().addInputExtentionProvider(
							Conversation.ConversationType.PRIVATE,
							provider	);
					RongContext.getInstance().addInputExtentionProvider(
							Conversation.ConversationType.DISCUSSION,
							provider
					);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Attaches the conversation list to the activity-level fragment manager under the tag
	 * "fragmentTag", so a fragment that is already there is reused instead of added twice.
	 */
	private void addFragmentInMessageList() {
		Log.e("messagelistfragment", "addFragmentInMessageList ");
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The field is null after the fragment is recreated, so the tag lookup finds an instance
		// that is still attached.
		if (fragment == null) {
			fragment = (ConversationListFragment) fm
					.findFragmentByTag("fragmentTag");// 这个fragment相当于一个缓存，
		}
		if (fragment != null) {// 如果缓存里面有
			// An existing fragment is kept unless the "request_readd" preference is true; that
			// flag forces a new fragment to be built.
			if (!WeaverApplication.mPref.getBoolean("request_readd", false)) {
				// A kept fragment that has recorded an exception is asked to refresh its list
				// before the method returns.
				if (fragment.hasException) {
					fragment.setNotifyList();
				}
				Log.e("messagelistfragment", "添加过 直接return了 ");
				return;
			}
			// The flag is cleared with a synchronous `commit` before the new fragment is built, so
			// one request causes only one rebuild.
			WeaverApplication.mPref.edit()
					.putBoolean("request_readd", false).commit();
		}
		FragmentTransaction ft = fm.beginTransaction();
		fragment = new ConversationListFragment();
		Uri uri = Uri
				.parse("rong://" + getActivity().getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(
						Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(
						Conversation.ConversationType.DISCUSSION.getName(), "false")
				.build();

		fragment.setUri(uri);
		// `replace` removes any fragment already in the container, and the tag lets the next call
		// find the new one.
		ft.replace(R.id.conversationlist, fragment, "fragmentTag");
		ft.commitAllowingStateLoss();

	}

	/**
	 * Builds the overflow popup on the first call and shows it below the right icon each time. The
	 * entries are captured when it is built, so later changes to `menu.childMenu` do not show up.
	 */
	private void showCreatePop() {
		if(createPop == null){
			View view = View.inflate(activity, R.layout.create_layout, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			ArrayList<HashMap<String, String>> childMenu = menu.childMenu;
			ArrayList<HashMap<String, String>> createData = new ArrayList<HashMap<String,String>>();
			// Starts at index 2 because entries 0 and 1 already sit in the left and centre icons.
			// For example, 5 entries leave indices 2, 3 and 4, so the popup lists three items.
			for(int i = 2;i<childMenu.size();i++)
			{
				createData.add(childMenu.get(i));
			}
			int itemHeight = getResources().getDimensionPixelSize(R.dimen.message_pop_item_height);
			// The height covers every row plus the arrow. With 3 items, that is 3 times
			// `message_pop_item_height` plus `my_fragment_arrow_height`.
			int height = itemHeight * createData.size() + getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
			listview.setAdapter(new CreateAdpter(createData));
			createPop = new PopupWindow(view,
					getResources().getDimensionPixelSize(R.dimen.message_pop_width2), height, true);
			// A focusable popup with a background drawable can be closed by touching outside it or
			// pressing back.
			createPop.setOutsideTouchable(false);
			createPop.setBackgroundDrawable(new BitmapDrawable());
			listview.setOnItemClickListener(new CreateItemClickListener(createData));
		}
		// When the `and_no_screenshot` config is set, the popup window is also protected from
		// screen recording on every show.
		if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
			PopNoRecordProxy.instance().noScreenRecord(createPop);
		}
		int auto_scroll_distance = getResources().getDimensionPixelSize(R.dimen.auto_scroll_distance);
		createPop.showAsDropDown(create,0, auto_scroll_distance);
	}

	/**
	 * Adapter over the popup entries; each row shows the entry's `btn_name` and its
	 * `icon_default`, with a fallback drawable.
	 */
	class CreateAdpter extends BaseAdapter
	{

		ArrayList<HashMap<String, String>> createData;
		public CreateAdpter(ArrayList<HashMap<String, String>> createData) {
			this.createData = createData;
		}

		@Override
		public int getCount() {
			return createData.size();
		}

		@Override
		public Object getItem(int position) {
			return createData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are inflated only when no recycled view is passed in; recycled rows reuse the
			// holder stored in their tag.
			if(convertView == null){
				convertView = View.inflate(activity, R.layout.create_list_item, null);
				holder = new Holder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				// The row height comes from `work_center_head_hight` and is set only when a row is
				// first inflated.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						activity.getResources().getDimensionPixelSize(R.dimen.work_center_head_hight));
				convertView.setLayoutParams(layoutParams);
			}
			else{
				holder = (Holder) convertView.getTag();
			}
			Map<String,String> menu = createData.get(position);
			holder.text.setText(menu.get("btn_name"));
			Set<String> keySet = menu.keySet();
			Iterator<String> iterator = keySet.iterator();
			// Same placeholder rule as `getDefaultImage`: "-3" gets the QR code image, every other
			// code the chat image.
			int defaultImage = R.drawable.work_center_weixin_new;
			if("-3".equals(menu.get("btn_func")))//扫一扫
				defaultImage = R.drawable.icon_qrcode_blue;
			GlideUtil.getInstance().load(activity,holder.image,menu.get("icon_default"),defaultImage);
			return convertView;
		}
		class Holder{
			ImageView image;
			TextView text;
		}
	}

	/**
	 * Maps a tapped popup row back to its menu entry. `TopMenuClick` then decides whether the
	 * popup is dismissed.
	 */
	class CreateItemClickListener implements OnItemClickListener
	{

		private ArrayList<HashMap<String, String>> createData;

		public CreateItemClickListener(ArrayList<HashMap<String, String>> createData) {
			this.createData = createData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			NBSActionInstrumentation.onItemClickEnter(view, position, this);
			// With no entries there is nothing to run, so the popup is just dismissed.
			if(createData != null && createData.size() > 0)
			{
				HashMap<String,String> btnMap = createData.get(position);
				TopMenuClick(btnMap);
			}else{
				if(createPop != null)
					createPop.dismiss();
			}
			NBSActionInstrumentation.onItemClickExit();
		}

	}

	/**
	 * Handles only a successful group-creation selection. One selected person other than the
	 * current user opens a private chat; zero or more than one opens the discussion or plugin
	 * flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_CREATEGROUP && resultCode == Activity.RESULT_OK)
		{
			List<String> targetIds = new ArrayList<String>();
			List<String> targetIds_name = new ArrayList<String>();
			// The stored "ryudid" value is added after each person id with a "|" to form the chat
			// target id.
			String agentid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
			Map<String, Node> data2 = HrmManager.getManager().getData();
			Collection<Node> values = data2.values();
			for (Node node : values) {
				try {
					String id = node.id ;
					// The current user, who was added before selection, is skipped with a
					// case-insensitive comparison on the full target id.
					if((id+"|"+agentid).equalsIgnoreCase(RongIM.getInstance().getCurrentUserId())) continue;
					targetIds.add(id+"|"+agentid);
					if(StringUtils.isNotEmpty(node.name))
					{
						targetIds_name.add(node.name);
					}else {
						targetIds_name.add(((PersonNode)node).baseUserName);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if(targetIds.size() == 1)
			{
				RongIM.getInstance().startConversation(activity,
						Conversation.ConversationType.PRIVATE,
						targetIds.get(0),
						targetIds_name.get(0));
			}else {
				// This branch also runs when nobody but the current user was selected.
				MessageUtils.createDiscussionOrPluginActivity(activity, server);
			}
		}
	}

	//根据连接状态改变标题的提示文字
	public void setConnectStatusTips(ConnectionStatus connect_status) {
		// Event callbacks can come before `onCreateView` has set up the title, so the method does
		// nothing until then.
		if (tv_title == null) {
			return;
		}

		// CONNECTED shows the menu title. The three disconnected states show the not-connected
		// text. CONNECTING shows the connecting text. Any other status leaves the title unchanged.
		if (connect_status == ConnectionStatus.CONNECTED) {
			tv_title.setText( menu.top_title);
		} else if (connect_status == ConnectionStatus.DISCONNECTED
				|| connect_status == ConnectionStatus.NETWORK_UNAVAILABLE
				|| connect_status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
			// The not-connected text is set first, then replaced by the menu title if the IM
			// client or the XMPP connection is in fact connected.
			tv_title.setText(LanguageUtil.getText(activity,
					"wei_xin_no_connected"));
			try {
				if (RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED) {
					tv_title.setText(menu.top_title);
				}

				// An XMPP connection also reports CONNECTED to the IM client's status listener, in
				// a separate try so a failure there keeps the title already set.
				if (XmppConnection.isConnected()) {
					tv_title.setText(menu.top_title);
					try {
						// 代表已经连接
						RongIMClient.getInstance().mStatusListener
								.onStatusChange(ConnectionStatus.CONNECTED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (connect_status == ConnectionStatus.CONNECTING) {
			tv_title.setText(LanguageUtil.getText(activity,
					"wei_xin_connecting"));
		}
	}

	/**
	 * Receives connection status events from the event bus registered in `onCreateView`.
	 */
	public void onEventMainThread(ConnectionStatus connect_status) {
		setConnectStatusTips(connect_status);
	}

	//收到消息的事件，改变小米消息推送红标
	public void onEventMainThread(Event.ConversationUnreadEvent event) {
		// Only private conversations whose target id starts with "private_" trigger a check, and
		// the total unread count then decides whether the red tip shows.
		String targetId = event.getTargetId();
		Conversation.ConversationType type = event.getType();
		if (type == Conversation.ConversationType.PRIVATE && targetId.startsWith("private_")) {
			RongIMClient.getInstance().getAllMiUnreadMessageCount(new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer integer) {
					if(mi_red_tip != null) {
						int visibility = mi_red_tip.getVisibility();
						// A positive count shows the tip and zero hides it. Visibility is changed
						// only when it differs from the current state.
						if (integer > 0) {
							if (visibility != View.VISIBLE) {
								mi_red_tip.setVisibility(View.VISIBLE);
							}
						} else {
							if (visibility != View.GONE) {
								mi_red_tip.setVisibility(View.GONE);
							}
						}
					}

				}

				// An error is ignored, so the tip stays as it was.
				@Override
				public void onError(RongIMClient.ErrorCode e) {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			RongContext.getInstance().getEventBus().unregister(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The receiver is registered only under the conditions checked in `onCreateView`, so the
		// null check skips unregistering when it never was.
		if(miMessageReciver != null)
			RongIM.getInstance().unregisterMiMessageListener(activity, miMessageReciver);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// A title click tries to reconnect only while the title shows the not-connected text; the
		// displayed text is used as the sign of that state.
		if( v.getId() == R.id.tv_title){
			try {
				String tv_title = this.tv_title.getText().toString();
				if(LanguageUtil.getText(activity, "wei_xin_no_connected").equals(tv_title)){
					// With no stored message token, the message configuration is fetched in the
					// background; otherwise the IM client reconnects with the stored token.
					String token = WeaverApplication.mPref
							.getString("msg_token", "");
					if (StringUtils.isEmpty(token)) {
						EMobileTask.doAsync(activity, null, null,
								new Callable<Boolean>() {

									@Override
									public Boolean call() throws Exception {
										((MainActivity) activity).getMessageConfigData(false);
										return null;
									}
								}, new Callback<Boolean>() {
									@Override
									public void onCallback(Boolean data) {
										try {
											// When messaging is turned off in the config, the app
											// icon badge number is set to 0.
											if(!WeaverApplication.application.configInfo.enable_msg){
												PushManager.getInstance().updatePhoneWindowNum(mActivity, 0);
											}
										}catch (Exception e){
											e.printStackTrace();
										}

									}
								});
					}else {
						// All three connect callbacks are empty; the outcome comes back through
						// the connection status events handled in `setConnectStatusTips`.
						RongIM.connect(token, new RongIMClient.ConnectCallback() {
							@Override
							public void onTokenIncorrect() {

							}

							@Override
							public void onSuccess(String s) {

							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {

							}
						});
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.tv_contact){
			// Opens the contacts screen with the same server, menu and menu title this tab uses.
			Intent intent = new Intent();
			intent.putExtra("server",server);
			intent.putExtra("menu",menu);
			intent.putExtra("title",menu.top_title);
			intent.setClass(mActivity,ContactsActivity.class);
			startActivity(intent);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * The lifecycle overrides below wrap the superclass calls with `NBSFragmentSession` trace
	 * calls, with begin or start calls before `super` and end calls after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		NBSTraceEngine.startTracingInFragment(getClass().getName());// 在onCreate 之前调用
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "weaver.fw.com.fragment.MessageFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "weaver.fw.com.fragment.MessageFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), MessageFragment.class.getName());
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), MessageFragment.class.getName());
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
