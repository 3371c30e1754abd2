/*
 * Hosts a workflow form page in a WebView and bridges it to native screens. The page's script
 * calls the showhtml and mobileInterface bridge objects, which store form flags in fields or post
 * Messages to a main-looper Handler; that handler updates the bottom operation buttons, the
 * approval-log list and the progress overlay, and native code answers with javascript: URLs.
 * shouldOverrideUrlLoading turns emobile: links into pickers, scanners, location requests, uploads
 * and other activities. Uploaded signature, voice and picture keys collect in upLoad and
 * pictureUpload until clickOperition passes them to setSign2Form and runs the chosen operation's
 * callback. onPageFinished sets isLoaded, which openOperation requires.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.welreria.tongxing.track.TrackDelegate;
import com.umeng.socialize.editorpage.ShareActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.talrilia.imkit.activity.AnnotationWithZoneActivity;
import com.talrilia.message.ImageMessage;
import com.valtenor.adapter.OptionApproveMoreAdapter;
import com.valtenor.bean.Attachment;
import com.valtenor.bean.OperationBean;
import com.valtenor.bean.OptionApproveBean;
import com.valtenor.bean.Upload;
import com.valtenor.utils.ContentTypeToExtension;
import com.valtenor.utils.FlowManager;
import com.valtenor.utils.ImageUtil;
import com.valtenor.utils.LocalUtil;
import com.valtenor.utils.SelectPeopleFilterManager;
import com.valtenor.view.MenuItemData;
import com.valtenor.view.common.TXCameraTool;
import com.valtenor.view.widget.DelImageView;
import com.valtenor.view.widget.GridViewAdapter;
import com.valtenor.view.widget.HandWritingHistoryView;
import com.valtenor.view.widget.MonitorPopWindow;
import com.valtenor.view.widget.SelectPicPopupWindow;
import com.valtenor.view.widget.TakePicturePop;
import com.valtenor.view.widget.TouchyWebView;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 流程
 */
public class FlowActivity extends BaseActivity implements View.OnClickListener, LocalUtil.LocalListener,
		RefreshableListView.OnRefreshListener, PullRefreshAndBottomLoadListView.OnLoadMoreListener,
		TakePicturePop.PictureSendListener, RefreshableListView.ListViewScrollListener {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Page address from the launching intent. initWebView loads it last, and
	 * shouldOverrideUrlLoading compares links against it so that a fromRequestid link pointing at
	 * this same page is not reopened as a new flow.
	 */
	public String url;
	private View top;
	/**
	 * Flow-chart address reported by the page through getFlowPicture. Being static, it is shared
	 * across instances, which is why initDate and finish reset it.
	 */
	public static String pictureUrl;
	/**
	 * Set by uploadHand to the handwriting image path once that file is found to exist.
	 */
	public static String currentSignPath;
	/**
	 * Voice recording to upload. uploadVoice treats null as no recording and drops the "sing"
	 * entry; initDate resets it for each new screen.
	 */
	public static String currentRecordPath;
	private PullRefreshAndBottomLoadListView listView;
	/**
	 * Status-page address stored by getState. finish clears it only when mPathList is non-null.
	 */
	public static String satueUrl;
	/**
	 * Becomes true in onPageFinished after the first batch of page queries. Until then
	 * openOperation returns without showing the popup. Static, so initDate and finish reset it.
	 */
	public static boolean isLoaded;
	private TouchyWebView webView;
	/**
	 * Non-null while a location request is active. It is created only through the GET_LOCAL
	 * message so construction happens on the main thread, and it is destroyed once a result is
	 * delivered (DOGPS_JS, getLocation) or in finish.
	 */
	private LocalUtil loaclUtil;// 定位器
	public String scopeid;
	public  String detailid;
	public String moduleid;
	/**
	 * Field id taken from segment 2 of a plugin link; the speech option overwrites it with segment
	 * 3.
	 */
	private String inputID;
	/**
	 * Segment 3 of a plugin link when present. The upload popup passes it back to the page in both
	 * its upload and clear callbacks.
	 */
	private String spanID;
	/**
	 * Camera helper from TXCameraTool.getInstance. Its cache path is read after camera and gallery
	 * results.
	 */
	private TXCameraTool cameraTool;
	
	/**
	 * Title from the intent, forwarded to the share screen.
	 */
	private String flowTitle;
	/**
	 * Overlay shown while an operation is submitted: flow_doing is the progress part,
	 * flow_complete_anim plays the result animation and complete_text holds the status text.
	 */
	private View flow_suggest_bottom, headViewSecond;
	private View	 flow_doing,flow_complete, flow_complete_anim;
	private TextView complete_text;
	
	/**
	 * Animation taken from flow_complete_anim's background in initView. FLOW_DO_FINISH swaps that
	 * background to a success or failure drawable and re-reads it here before starting it.
	 */
	private AnimationDrawable commpetedAnim;
	/**
	 * Rows shown by the approval-log adapter. The first page replaces its content from temp in
	 * UPDATA_LIST_VIEW; later pages go through loadMoreCompleted.
	 */
	private List<OptionApproveBean> optionApproves = new ArrayList<OptionApproveBean>();
	/**
	 * Operations parsed by getOperation, except those of type "4". The first three drive the
	 * bottom buttons through updateBottomMenu, and the rest fill the more menu built by initPop.
	 */
	private List<OperationBean> operations = new ArrayList<OperationBean>();
	/**
	 * Forward operation list. getOperation and updateForwardOperation clear it and add at most the
	 * first entry of the matching JSON array, so it holds zero or one item. clickOperition reads
	 * index 0 for type "6".
	 */
	private List<OperationBean> forwardoperation = new ArrayList<OperationBean>();
	/**
	 * Created on the first menu_layout click and then reused; it shows the monitor operations held
	 * in monitorDatas.
	 */
	private MonitorPopWindow montionPop;
	
	private PopupWindow upLoadPop;
	
	private PopupWindow morePw;
	/**
	 * Process-state page address from getProcessStateUrl. It is copied into ProcessStateActivity
	 * and passed on when a new flow page is opened.
	 */
	private String process_state_url = "";
	/**
	 * Set by emobile:gpsbyfieldid links. When non-empty, DOGPS_JS builds the longitude-first
	 * result and passes the field id as the first callback argument. It is reset after the
	 * callback is sent.
	 */
	private String fieldid;
	/**
	 * True after the page reports operations through WEBVIEW_LOAD_JS. CAN_SHARE_MSG uses it to
	 * choose between the side and centre share buttons and to decide whether an empty bottom bar
	 * may be hidden.
	 */
	private boolean canFlowOperation;
	private String imagePath;
	private File mfile;
	public String belongtouserid;
	public String f_weaver_belongto_usertype;
	/**
	 * From the isNewWorkFlow extra. The new form always uses the layout WebView, re-runs the page
	 * queries on every load, rewrites view.jsp links to client.jsp and skips share handling.
	 */
	private boolean isNewWorkFlow;

	/**
	 * Message what codes for the handler below. Each must be distinct because handleMessage picks
	 * its branch by comparing msg.what. The two REQUEST_CODE values are activity request codes
	 * instead; onActivityResult checks them alongside the literal codes used there, so they must
	 * not collide with those.
	 */
	private final int FLOW_FAILED = 113;
	private final int SHOW_RIGHT_MENU = 112;
	private final int QUICK_FORWARK = 111;
	private final  int WORK_FLOW_TIP = 110;
	private final int UPDATE_POP_AnnexUpload = 109;
	private final int UPDATE_POP_SignatureAppendfix = 108;
	private final  int UPDATE_ELECT_IMAGE = 106;
	private final  int FLOW_SATART = 105;
	private final int FLOW_DO_FINISH = 104;
	private final int MORE_LIST_VIEW = 103;
	private final int WEBVIEW_FINISHED = 102;
	private final int WEBVIEW_LOAD_JS = 101;
	private final int UPDATA_LIST_VIEW = 100;
	private final int UPDATA_SELECTED_IMAGE = 99;
	private final int UPDATA_BOTTOM_BUTTOM = 98;
	private final int UPDATA_VOICE = 97;
	private final int UPDATA_SELECTED_HANDSIGN = 96;
	private final int REQUEST_CODE_PHOTO_WEBVIEW = 95;
	private final int REQUEST_CODE_CAMMER_WEBVIEW = 94;
	
	
	private final int UPDATE_TITLE = 93;
	private final int GET_PROCESSSTATE_URL = 26;
	private final int GET_LOCAL = 92;
	private final int CLEAR_UNRAAD = 91;
	private final int DOGPS_JS = 90;
	/**
	 * DELETE_IMAGE and LOCATION_FLAG are request codes whose results onActivityResult hands to
	 * menuWindow; CAN_SHARE_MSG is a handler code.
	 */
	public final int DELETE_IMAGE = 89;
	public final int CAN_SHARE_MSG = 88;
	public final int LOCATION_FLAG = 11;

	/**
	 * The bridge methods and the log loader thread run off the UI thread, so every view change
	 * they request is posted to this main-looper handler and applied here.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity began finishing are dropped, so no view of a
			// closing screen is touched. isDestroyed exists only from API 17, hence the version
			// check.
			if(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()))
				return;
				
			// Keeps the address for intents built later and also publishes it through
			// ProcessStateActivity's static field.
			if (msg.what == GET_PROCESSSTATE_URL)
			{
				process_state_url=msg.obj.toString();
				ProcessStateActivity.process_state_url=process_state_url;
				
			}else if (msg.what==UPDATE_TITLE)
			{
				// Passes the page's request title to any receiver of the updateTitle broadcast.
				String sub=msg.obj.toString();
				Intent intent=new Intent();
				intent.setAction("com.calvivik.pad.updateTitle");
				intent.putExtra("title", sub);
				sendBroadcast(intent);
				
			}else if (msg.what == WORK_FLOW_TIP) {
				// obj is the whole workFlowBegin string, e.g. "emobile:Message:Saved". Splitting
				// on ':' and taking index 2 shows "Saved" as a toast.
				String str = msg.obj.toString();
				if (str != null) {
					String[] arrays = str.split(":");
					str = ActivityUtil.getStringFromArray(arrays, 2);
					ActivityUtil.DisplayToast(FlowActivity.this, str);
				}
			} else if (msg.what == UPDATE_ELECT_IMAGE) {
				// Sends the page's electronic-signature image address, or the literal
				// "markId:Empty", to the operation popup if it exists.
				if (menuWindow != null) {
					menuWindow.setElectImageVisible(msg.obj.toString());
				}
			} else if (msg.what == FLOW_SATART) {
				// Submission started: close the popup and show the overlay in its waiting state,
				// with the progress view visible and the result animation hidden.
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				if (flow_complete != null) {
					if (complete_text != null)
						complete_text.setText(R.string.being_processed_please_wait);
					if (flow_complete != null) {
						flow_complete.setVisibility(View.VISIBLE);
						flow_complete_anim.setVisibility(View.GONE);
						flow_doing.setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == FLOW_DO_FINISH) {
				// Result of window.submitResult(). The dialog and popup close first, then the
				// string is split on ':'. Index 0 says whether the operation succeeded, index 2 is
				// a creation flag and index 3 a new detail id. E.g. "true:x:true:57" plays the
				// success animation and, because index 2 is "true", reopens MainFlowActivity for
				// detail 57.
				if (doFlowDialog != null) {
					doFlowDialog.cancel();
					doFlowDialog.dismiss();
					doFlowDialog = null;
				}
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				String str = msg.obj.toString();
				if (str != null) {
					String[] arrays = str.split(":");
					str = ActivityUtil.getStringFromArray(arrays, 2);
					String newDetailid = ActivityUtil.getStringFromArray(arrays, 3);
					// A value with no ':' skips the result overlay; only the creation check
					// further down can still apply.
					if(arrays.length > 1){
						String result;
						if ("true".equals(arrays[0])) {
							result = getResources().getString(R.string.flow_scuess);
							// Set by clickOperition for operation types 0, 1, 2, 3, 5 and 10. The
							// delete broadcast asks the list screen to drop this item, identified
							// by module, scope, detail and owner ids.
							if (shouldRemoveItemAfterDoFlow) {
								Intent intent = new Intent("com.calvivik.view.updatalistformWebView");
								intent.putExtra("moduleid", moduleid);
								intent.putExtra("scopeid", scopeid);
								intent.putExtra("detailid", detailid);
								intent.putExtra("operation", "delete");
								intent.putExtra("belongtouserid", belongtouserid);
								intent.putExtra("f_weaver_belongto_usertype", f_weaver_belongto_usertype);
								sendBroadcast(intent);
							}
							// The drawable is swapped only when an animation was found in
							// initView. The background must be re-read, because the previously
							// fetched AnimationDrawable still holds the old frames.
							if (commpetedAnim != null) {
								flow_complete_anim.setBackgroundResource(R.drawable.sq_commpeted_anim);
								commpetedAnim = (AnimationDrawable) flow_complete_anim.getBackground();
							}
							// Waits one second in a task, then finishes in both the success and
							// the error callback, so the success animation is visible briefly
							// before the screen closes.
							EMobileTask.doAsync(FlowActivity.this, null, null, new Callable<Boolean>() {
										@Override
										public Boolean call() throws Exception {
											 Thread.sleep(1000);
											return true;

										}
									}, new com.calvivik.view.task.Callback<Boolean>() {
										@Override
										public void onCallback(Boolean dataList) {
											finish();
										}
									},

									new com.calvivik.view.task.Callback<Exception>() {
										@Override
										public void onCallback(Exception e) {
											finish();
										}
									});

						} else {
							// On failure the screen stays open, and FLOW_FAILED hides the overlay
							// after a delay.
							result = getResources().getString(R.string.flow_failed);
							if (commpetedAnim != null) {
								flow_complete_anim
										.setBackgroundResource(R.drawable.sq_commpeted_anim_failed);
								commpetedAnim = (AnimationDrawable) flow_complete_anim
										.getBackground();
							}
							handler.sendEmptyMessage(FLOW_FAILED);
						}
						// Switch the overlay from its waiting state to the result text and the
						// chosen animation.
						if (flow_complete != null) {
							flow_doing.setVisibility(View.GONE);
							complete_text.setText(result);
							flow_complete_anim.setVisibility(View.VISIBLE);
							commpetedAnim.start();
							flow_complete.setVisibility(View.VISIBLE);
						}
					}
					// Independent of the success branch: when index 2 is "true", a fresh
					// MainFlowActivity opens with CLEAR_TOP on the getpage URL for the new detail
					// id, and this screen finishes.
					if ("true".equals(str)) {// 创建工作流成功

						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(FlowActivity.this, MainFlowActivity.class);
						intent.putExtra("url", Constants.serverAdd + "?sessionkey="
								+ Constants.sessionKey + "&method=getpage&detailid="
								+ newDetailid + "&module=" + moduleid + "&scope="
								+ scopeid);
						intent.putExtra("moduleid", moduleid);
						intent.putExtra("scopeid", scopeid);
						intent.putExtra("belongtouserid", belongtouserid);
						intent.putExtra("f_weaver_belongto_usertype",f_weaver_belongto_usertype);
						intent.putExtra("process_state_url", process_state_url);

						startActivity(intent);
						finish();
					}
				}

			} else if (msg.what == FLOW_FAILED) {
				// 延迟隐藏完成动画
				EMobileTask.doAsync(FlowActivity.this, null, null,
						new Callable<Boolean>() {

							@Override
							public Boolean call() throws Exception {
								 // The 1.5 s sleep keeps the failure animation visible before the
								 // success callback hides the overlay; an error in the task leaves
								 // the overlay shown.
								 Thread.sleep(1500);
								 return true;
								 
							}
							   }, new com.calvivik.view.task.Callback<Boolean>() {
						                 @Override
						                 public void onCallback(Boolean dataList) {
						                	 if (flow_complete != null) {
													flow_complete.setVisibility(View.GONE);
												}
						                 }
				                },
				                
				               new com.calvivik.view.task.Callback<Exception>() {
							    @Override
							    public void onCallback(Exception e) {
								    
							    }
							    });


			} else if (msg.what == UPDATE_POP_AnnexUpload) {
				// The page's attachment-upload flag arrived through getIsAnnexUpload. Push it to
				// an existing popup and mark the form finished; a popup created later reads the
				// field instead.
				if (menuWindow != null) {
					menuWindow.setIsAnnexUpload(isAnnexUpload);
					menuWindow.setFormFinished(true);

				}
			} else if (msg.what == UPDATE_POP_SignatureAppendfix) {
				if (menuWindow != null) {
					// Same pattern for the signature-append flag from getSignatureAppendfix.
					menuWindow.setIsSignatureAppendfix(isSignatureAppendfix);
					menuWindow.setFormFinished(true);
				}
			} else if (msg.what == UPDATA_LIST_VIEW) {
				// First page of approval logs (pageindex was null): add the second header, replace
				// the adapter's rows with temp, and allow paging unless ishavenext is "0".
				headViewSecond = View.inflate(FlowActivity.this,R.layout.sign_second_head, null);
				listView.addHeaderView(headViewSecond);
				optionApproves.clear();
				optionApproves.addAll(temp);
				adapter.notifyDataSetInvalidated();
				listView.setHasNext(true);
				if ("0".equals(ishavenext)) {
					listView.setHasNext(false);
					listView.loadMoreCompleted(null);
				}

				// With the list near its top (last visible position 3 or less), the floating bar
				// flow_suggest_bottom shows and the in-list header hides; otherwise the reverse.
				// onScroll keeps this in step afterwards.
				if (listView.getLastVisiblePosition() <= 3) {
					flow_suggest_bottom.setVisibility(View.VISIBLE);
					headViewSecond.setVisibility(View.INVISIBLE);
				} else {
					flow_suggest_bottom.setVisibility(View.INVISIBLE);
					headViewSecond.setVisibility(View.VISIBLE);
				}
				// The scroll listener is attached only here because onScroll dereferences
				// headViewSecond, which exists only once this branch has run.
				listView.setListViewScrollListener(FlowActivity.this);
				
				if ("0".equals(ishavenext)) {
					if ( listView.isHasNext()) {
						listView.setHasNext(false);
					}
				}
			} else if (msg.what == MORE_LIST_VIEW) {
				
				// Later page: focusedAways is set while the operation popup is showing during the
				// update and cleared afterwards. An ishavenext of "0" ends paging.
				if (menuWindow != null && menuWindow.isShowing())
				{
					listView.focusedAways = true;
				}
				if("0".equals(ishavenext)){
					listView.setHasNext(false);
				}else{
					listView.setHasNext(true);
				}
				listView.loadMoreCompleted(temp);
				listView.focusedAways = false;
			} else if (msg.what == UPDATA_BOTTOM_BUTTOM) {
				// Sent by updateBottomMenu. An arg1 of -1 means no operations, so the centre
				// operation area shows, plus the centre forward button if a type "4" operation
				// exists. Any other arg1 shows the feedback button and the side forward button.
				if (msg.arg1 == -1) {
					if (MainFlowActivity.center_operation != null) {
						MainFlowActivity.center_operation.setVisibility(View.VISIBLE);
					}
					if (isHashForWard && (MainFlowActivity.center_forwarding_botton != null)) {
						MainFlowActivity.center_forwarding_botton.setVisibility(View.VISIBLE);
					}
				} else {
					if (MainFlowActivity.feed_back_btn != null) {
						MainFlowActivity.feed_back_btn.setVisibility(View.VISIBLE);
						if (isHashForWard && MainFlowActivity.forwarding_botton != null) {
							MainFlowActivity.forwarding_botton.setVisibility(View.VISIBLE);
						}
					}
				}

				// An arg2 of 1 marks the last message of a batch. Only then is the page asked
				// whether the flow can be shared; the answer comes back through getCanShare.
				if (msg.arg2 == 1) {
					webView.loadUrl("javascript:window.showhtml.getCanShare(window.getCanShare());");
				}
			}else if (msg.what == CAN_SHARE_MSG)
			{
				// Shareable: with the centre operation area visible and operations present, the
				// side share button shows; otherwise the centre area shows with its own share
				// button. Not shareable: the bottom bar hides when there is neither a forward
				// operation nor any other operation.
				if ("true".equals(msg.obj))
				{
					if (MainFlowActivity.center_operation != null) {
						if (MainFlowActivity.center_operation.getVisibility() != View.GONE && canFlowOperation)
						{
							MainFlowActivity.share_botton.setVisibility(View.VISIBLE);
							MainFlowActivity.center_share_botton.setVisibility(View.GONE);
						}else
						{
							MainFlowActivity.center_operation.setVisibility(View.VISIBLE);
							MainFlowActivity.center_share_botton.setVisibility(View.VISIBLE);
							MainFlowActivity.share_botton.setVisibility(View.GONE);
						}
					}
				}else
				{
					if (canFlowOperation && !isHashForWard && operations.isEmpty()) {
						if (MainFlowActivity.bottom_operation != null) {
							MainFlowActivity.bottom_operation.setVisibility(View.GONE);
						}
					}
				}
			}else if (msg.what == UPDATA_SELECTED_IMAGE) {
				// obj is an Upload for each picture the server accepted, or null as the terminator
				// sent after a batch.
				if (menuWindow != null) {
					if (msg.obj != null) {
						Upload upload = (Upload) msg.obj;
						String path = upload.path;
						Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
						if (bitmap == null)
							return;

						// The thumbnail is one fifth of each side, e.g. a 1000×800 photo becomes
						// 200×160. The full bitmap is recycled once it has been scaled.
						Bitmap zoomed = ImageUtil.zoomBitmap(bitmap, bitmap.getWidth() / 5,
								bitmap.getHeight() / 5);
						bitmap.recycle();
						DelImageView view = (DelImageView) View.inflate(FlowActivity.this,R.layout.picture_image, null);
						view.setImageBitmap(zoomed);
						menuWindow.setPichureLayout(view, upload.uploadKey, path);
					} else {
						// The null terminator adds the add-photo tile, flagged by isAddPhoto, with
						// no key or path.
						DelImageView view = new DelImageView(FlowActivity.this);
						view.setImageResource(R.drawable.blog_addpic_unfocused);
						view.isAddPhoto = true;
						menuWindow.setPichureLayout(view, null, null);
					}
				}
			} else if (msg.what == UPDATA_SELECTED_HANDSIGN) {
				// Shows the handwriting image path, or clears it when uploadHand found no file.
				menuWindow.setSignHand(handSignImagePath);
			} else if (msg.what == UPDATA_VOICE) {
				// 0 and 8 are the values of View.VISIBLE and View.GONE. The voice row shows when a
				// recording was uploaded and hides when uploadVoice had none.
				if (msg.obj != null) {
					menuWindow.setSingLayoutVisable(0);
				} else {
					menuWindow.setSingLayoutVisable(8);
				}
			} else if (msg.what == WEBVIEW_LOAD_JS) {
				// hasOperation forwards only "true", which asks the page for its operation list.
				// The JSON comes back through getOperation.
				if ("true".equals(msg.obj.toString())) {
					canFlowOperation= true;
					webView.loadUrl("javascript:window.showhtml.getOperation(window.getOperationList());");
				} else {
					canFlowOperation= false;
                  
				}

			} else if (msg.what == WEBVIEW_FINISHED) {

				// Sent by onPageFinished and by getAllAttachmentsData. This branch stops the
				// loading animation, lets MainFlowActivity attach its header menu listeners and
				// closes the submit dialog if one is open.
				if (loading != null && loading.getVisibility() != View.GONE) {
					loading.setVisibility(View.GONE);
				}
				if (loadingAnim != null) {
					loadingAnim.stop();
				}
				MainFlowActivity.registerHeadMenuListener();
				
				if (doFlowDialog != null) {
					doFlowDialog.cancel();
					doFlowDialog.dismiss();
					doFlowDialog = null;
				}

			} else if (msg.what == GET_LOCAL) {
				// LocalUtil is built here so that construction runs on the main thread;
				// getLocation posts this message from the JavaScript bridge thread.
				loaclUtil = new LocalUtil(FlowActivity.this, FlowActivity.this);
			}else if (msg.what == DOGPS_JS) {
				try {
					// Builds the reply for a pending gps link. Without fieldid the text is today's
					// midnight in ms, then latitude, longitude and address; e.g. latitude 31.2,
					// longitude 121.5 and address A give "<midnight ms>,31.2,121.5,A", passed as
					// the single argument. With fieldid the text starts with the current time and
					// puts longitude before latitude, and the call is cb("field7", text). Both
					// arguments go through toJsStringLiteral.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String d = sdf.format(new Date());
					long time = sdf.parse(d).getTime() ;
					String result  = time+","+latitude + "," + longitude+","+address;
					String meth = gpsCallBaceMeth+"("+toJsStringLiteral(result)+");";
					if (!ActivityUtil.isNull(fieldid)){
						long timel = System.currentTimeMillis() ;
						result = timel+","+longitude + "," + latitude+","+address;
						meth = gpsCallBaceMeth+"("+toJsStringLiteral(fieldid)+","+toJsStringLiteral(result)+");";
					}
						webView.loadUrl("javascript:"+ meth);
						// Clearing the callback stops later position updates from calling the page
						// again, since onLocationChanged posts DOGPS_JS only while one is pending.
						// The locator is also stopped and the field id and address are reset.
						gpsCallBaceMeth = null;
						if (loaclUtil!=null) {
							loaclUtil.destory();
							loaclUtil = null;
							fieldid = "";
							address = "";
						}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == CLEAR_UNRAAD) {
				// Asks the list screen to refresh this item; reloadData triggers it for unread
				// items.
				Intent intent = new Intent("com.calvivik.view.updatalistformWebView");
				intent.putExtra("moduleid", moduleid);
				intent.putExtra("scopeid", scopeid);
				intent.putExtra("detailid", detailid);
				intent.putExtra("operation", "fresh");

				sendBroadcast(intent);
			} else if (msg.what == QUICK_FORWARK) {
				// A type "4" operation becomes the action of both forward buttons, and a click
				// runs it through clickOperition like a menu choice.
				if (msg.obj != null && MainFlowActivity.forwarding_botton != null) {
					final OperationBean operation = (OperationBean) msg.obj;
					View.OnClickListener l = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							String callback = operation.getCallback();
							String type = operation.getType();
							String forwardoperationkey = operation.getForwardoperationkey();
							clickOperition(callback, type, forwardoperationkey);
							NBSActionInstrumentation.onClickEventExit();
						}
					};
					MainFlowActivity.forwarding_botton.setOnClickListener(l);
					MainFlowActivity.center_forwarding_botton.setOnClickListener(l);
				}
			}
			else if (msg.what == SHOW_RIGHT_MENU) {
				// Shows the right-hand menu only when getOperation found monitor operations.
				if (monitorDatas != null && !monitorDatas.isEmpty()) {
					if (MainFlowActivity.menu_layout != null) {
						MainFlowActivity.menu_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};
	private AnimationDrawable loadingAnim;
	private SelectPicPopupWindow menuWindow;
	private View loading;
	private String ishavenext;
	private String isAnnexUpload;
	private String isSignatureAppendfix;
	private OptionApproveMoreAdapter adapter;
	/**
	 * Signature and voice upload keys. "sign" and "sing" map to "emobile:upload:<key>" and become
	 * the second and third arguments of setSign2Form. Cleared in finish.
	 */
	public Map<String, String> upLoad = new HashMap<String, String>(1);
	/**
	 * Picture uploads, mapping "emobile:upload:<key>" to the local path. The same map is handed to
	 * the popup, and clickOperition lists each entry as key;filename.
	 */
	private Map<String, String> pictureUpload = new HashMap<String, String>(1);
	/**
	 * Last key produced by uploadDataInWeb2, uploadVoice or uploadHand. Their tasks write it and
	 * the web upload callback reads it.
	 */
	private String uploadKey;// 上传照片的key

	private String address;
	private String wei;
	private String jing;
	/**
	 * JavaScript callback named by a gps link; non-null while a location reply is pending.
	 */
	private String gpsCallBaceMeth;
	/**
	 * Page cursor for the approval log. null means the next response is the first page.
	 * loadOptionList stores the response's pageindex afterwards, and onRefresh sets it back to
	 * null.
	 */
	private String pageindex;

	/**
	 * Rows of the latest log response. They are filled on the loader thread and consumed by
	 * UPDATA_LIST_VIEW or MORE_LIST_VIEW, and the list is cleared before each response is parsed.
	 */
	List<OptionApproveBean> temp = new ArrayList<OptionApproveBean>();
	/**
	 * From the isUnread extra. It makes onPageFinished ask the page for reloadData, whose answer
	 * broadcasts a refresh.
	 */
	private boolean isUnread;
	private boolean isMustInputRemark;
	private boolean isFormSignature;
	private String jsMethod;
	private String jsMethod1;
	private String phrase;
	private String location_address;
	private String isAddLocation;


	/**
	 * Key of the current annotation picture, so that a new annotation replaces the old entry in
	 * pictureUpload instead of adding another.
	 */
	private String lastImageAnnotateKey = null;
	private String callBack = null;
	/**
	 * True when getOperation saw a type "4" operation. It controls the forward buttons and whether
	 * an empty bottom bar may hide.
	 */
	private boolean isHashForWard;
	/**
	 * Raw operation JSON, kept so that updateForwardOperation can later read a different forward
	 * key from it.
	 */
	private String operationStr;
	/**
	 * Volatile because onLocationChanged writes these while getLocation polls them on the bridge
	 * thread. Zero means no position yet.
	 */
	private volatile double latitude;
	private volatile double longitude;
	public String handSignImagePath;
	/**
	 * Becomes true in onPageFinished; a popup created after that starts with this value.
	 */
	private boolean isFormFinished;
	private String operationType = "";
	public boolean shouldRemoveItemAfterDoFlow = false;
	private ProgressDialog doFlowDialog;
	/**
	 * Callback names from a Browser link (segments 6 and 7). onResume sends the picker's result to
	 * them and then clears both.
	 */
	private String callbackFunction1;
	private String callbackFunction2;
	private ArrayList<OperationBean> monitorDatas = new ArrayList<OperationBean>();
	/**
	 * Default remark from getSignContetnFromSystem. clickOperition uses it when the popup's remark
	 * box is empty.
	 */
	private String signContetnFromSystem;
	/**
	 * Limits the page query batch in onPageFinished to the first load of an old-style form.
	 */
	private boolean isFirstLoadJs=true;
	/**
	 * Top of the visible window frame, measured in onCreate.
	 */
	private int statusBarHeight;
	/**
	 * Segment 2 of the last plugin link. "HRMRESOURCE" selects the people picker here and the
	 * database path in onResume.
	 */
	private String innerInputId;

	
	/**
	 * Reads the intent extras first because initWebView and initView depend on them. initWebView
	 * must precede initView: initView may add the WebView as a list header, and initWebView starts
	 * loading url. Any exception during setup is only logged, leaving a partly built screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.flow);
			Intent intent = getIntent();
			url = intent.getStringExtra("url");
			moduleid = intent.getStringExtra("moduleid");
			scopeid = intent.getStringExtra("scopeid");
			detailid = intent.getStringExtra("detailid");
			flowTitle = intent.getStringExtra("title");
			belongtouserid = intent.getStringExtra("belongtouserid");
			f_weaver_belongto_usertype = intent.getStringExtra("f_weaver_belongto_usertype");
			isNewWorkFlow = intent.getBooleanExtra("isNewWorkFlow",false);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			
			isUnread = intent.getBooleanExtra("isUnread", false);
			initDate();
			initWebView();
			initView();

			//状态栏高度
			Rect rectgle = new Rect();
			// The decor view's visible frame starts below the status bar, so its top is taken as
			// the bar's height.
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
			statusBarHeight= rectgle.top;
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * 底部更多的操作菜单
	 */
	public void bottomMoreClick() {
		// Builds the more-operations popup. initPop returns early once morePw exists, so the grid
		// keeps the operations present at the first call.
		initPop();
	}

	/**
	 * Resets state that static fields and MainFlowActivity's attachment list may still hold from
	 * an earlier flow screen.
	 */
	private void initDate() {
		MainFlowActivity.clearAttachmentsListData();
		currentRecordPath = null;
		satueUrl = null;
		pictureUrl = null;
		isLoaded = false;
	}

	/**
	 * Wires MainFlowActivity's static bottom views to this activity, which requires that they
	 * already exist. It then sets up the overlay views, the log list with its adapter and paging
	 * listener, the camera helper and the loading animation.
	 */
	private void initView() {
		MainFlowActivity.menu_layout.setOnClickListener(this);
		MainFlowActivity.center_share_botton.setOnClickListener(this);
		MainFlowActivity.share_botton.setOnClickListener(this);
		flow_suggest_bottom = findViewById(R.id.flow_suggest_bottom);
		flow_suggest_bottom.setOnClickListener(this);
		flow_doing = findViewById(R.id.flow_doing);
		flow_complete = findViewById(R.id.flow_complete);
		complete_text = (TextView) findViewById(R.id.complete_text);
		flow_complete_anim = findViewById(R.id.flow_complete_anim);
		commpetedAnim = (AnimationDrawable) flow_complete_anim.getBackground();

		MainFlowActivity.feed_back_btn.setOnClickListener(this);

		listView = (PullRefreshAndBottomLoadListView) findViewById(R.id.list_view);
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		//区分新工作流和老工作流
		if (!isNewWorkFlow) {
			if (Constants.config.showLoadOperationList) {
				// For the old form with operation lists shown, the WebView built in initWebView
				// becomes the list header, so the form scrolls together with the approval log.
				listView.addHeaderView(webView);
			}
		}
		
		listView.shoudMoreTouchToChild = true;
		adapter = new OptionApproveMoreAdapter(this, optionApproves, moduleid, scopeid,belongtouserid,f_weaver_belongto_usertype);
		listView.setAdapter(adapter);
		// Paging stays off until the first log page arrives and reports ishavenext.
		listView.setHasNext(false);
		listAddFreshAndMore();
		if (cameraTool == null) {
			cameraTool = TXCameraTool.getInstance(FlowActivity.this);

		}
		cameraTool.setCrop(false, 320, 320);

		loading = findViewById(R.id.load_webview);
		loadingAnim = (AnimationDrawable) findViewById(R.id.anim)
				.getBackground();
		// Keeps running until WEBVIEW_FINISHED stops it.
		loadingAnim.start();


	}

	
	
	/**
	 * Assumes there are more than three operations. The first three are bottom buttons, so the
	 * grid lists only entries from index 3; e.g. five operations give a two-item grid naming
	 * entries 3 and 4. The popup fills the screen with a transparent background, and a click on
	 * its root dismisses it.
	 */
	private void initPop() {
		if(morePw != null)
			return;
		LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.menu, null);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				if(morePw != null)
					morePw.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		GridView menuGrid = (GridView) v.findViewById(R.id.menuGridChange);
		String[] arr = new String[operations.size() - 3];
		int index = 0;
		for (int i = 3; i < operations.size(); i++) {
			arr[index] = operations.get(i).getName();
			index++;
		}
		LevelListDrawable d = (LevelListDrawable) getResources().getDrawable(R.drawable.sq_menu_image_list1);
		MenuItemData data = new MenuItemData(d, arr, arr.length);
		GridViewAdapter adapter = new GridViewAdapter(this, data);
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				NBSActionInstrumentation.onItemClickEnter(view, index, this);
				try {
					// 前三个操作显示在底部，菜单从第四个开始
					index = index + 3;
					// A click at grid position 1 therefore runs operations.get(4).
					callBack = operations.get(index).getCallback();
					operationType = operations.get(index).getType();
					if (callBack != null) {
						clickOperition(callBack, operationType, operations.get(index).getForwardoperationkey());
						callBack = null;
					}
					if (morePw != null)
						morePw.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		morePw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		morePw.setTouchable(true);
		morePw.setFocusable(true);
		morePw.setOutsideTouchable(true);
		morePw.setBackgroundDrawable(new ColorDrawable(0x0000));
	}

	/**
	 * Resets pageindex so that the response is treated as a first page, then asks the page for log
	 * page 0. The URL comes back through getOptionUrl into loadOptionList.
	 */
	@Override
	public void onRefresh() {
		pageindex = null;

		webView.loadUrl("javascript:window.showhtml.getOptionUrl(window.getRemarkUrl("
						+ 0 + "));");
	}

	@Override
	public void loadMore() {
		if (webView != null && pageindex != null && !"".equals(pageindex) && !"0".equals(ishavenext)) {
			webView.loadUrl("javascript:window.showhtml.getOptionUrl(window.getRemarkUrl("
							+ pageindex + "));");
		}
	}

	private void listAddFreshAndMore() {
		listView.setOnLoadMoreListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int i = v.getId();
		// menu_layout shows the monitor operations, and the share buttons open the share screen
		// with this flow's ids. flow_suggest_bottom jumps the list to position 2, and the feedback
		// button opens the operation popup in normal, non-forward mode.
		if (i == R.id.menu_layout) {
			if (montionPop == null)
				montionPop = new MonitorPopWindow(this, monitorDatas);
			montionPop.showPop();

		} else if (i == R.id.center_share_botton || i == R.id.share_botton) {

			Intent shareIntent = new Intent(this, ShareActivity.class);
			shareIntent.putExtra("title", flowTitle);
			shareIntent.putExtra("url", url);
			shareIntent.putExtra("moduleid", moduleid);
			shareIntent.putExtra("scopeid", scopeid);
			shareIntent.putExtra("detailid", detailid);
			shareIntent.putExtra("share_msg_type", "CUSTOM_SHARE_MSG_TYPE_WORKFLOW");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FlowActivity.this.startActivity(shareIntent);

		} else if (i == R.id.flow_suggest_bottom) {
			listView.setSelection(2);

		} else if (i == R.id.feed_back_btn) {
			openOperation(null);
			if (menuWindow != null) {
				menuWindow.setForward(false);
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Shows the operation popup anchored to the top of the form, creating it on first use. It does
	 * nothing until isLoaded is set. focusedAways stays true until the popup's dismiss listener
	 * clears it.
	 */
	private void openOperation(String tip) {
		try {
			if (!isLoaded)
				return;
			createSelectPopWindow();
			if (!menuWindow.isShowing())
				menuWindow.showAtLocation(top, Gravity.TOP, 0, 0);
			listView.focusedAways = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Creates the popup once, copying the current form flags, phrases and the shared pictureUpload
	 * map into it; later flag changes reach it through handler messages. Dismissing it restores
	 * the normal operations, which forward mode may have replaced, and redraws the bottom buttons.
	 */
	private void createSelectPopWindow()
	{
		if (menuWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = layout.inflate(R.layout.work_flow_3, null);
			int mScreenHeight = dm.heightPixels;// 窗口高度
			menuWindow = new SelectPicPopupWindow(this, v, operations, phrase,
					mScreenHeight);
			menuWindow.setWebView(webView);
			menuWindow.setFormFinished(isFormFinished);
			menuWindow.setSignContentSystem(signContetnFromSystem);
			menuWindow.setPictureUpload(pictureUpload);
			menuWindow.setIsAnnexUpload(isAnnexUpload);
			menuWindow.setIsSignatureAppendfix(isSignatureAppendfix);
			menuWindow.setFormSignature(isFormSignature);
			menuWindow.setMustInputRemark(isMustInputRemark);
			menuWindow.setIsAddLocation(isAddLocation);
			menuWindow.setPhrase(phrase);

			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listView.focusedAways = false;
					menuWindow.setOperations(operations);
					updateBottomMenu(operations);
				}

			});

		}
	}

	/**
	 * Picks the WebView: a new one for the old form with operation lists, otherwise the layout's.
	 * It then configures it, installs the client, chrome client, both bridge objects and the
	 * download listener, and loads url last, so every callback is in place before the first page
	 * event.
	 */
	private void initWebView() {
		top = findViewById(R.id.form_two_main);

		//区分新工作流和老工作流
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		if (!isNewWorkFlow) {
			if (Constants.config.showLoadOperationList) {
				webView = new TouchyWebView(this);
			}else {
				webView = (TouchyWebView) findViewById(R.id.detail_webview);
				webView.setVisibility(View.VISIBLE);
			}
		} else {
			webView = (TouchyWebView) findViewById(R.id.detail_webview);
			webView.setVisibility(View.VISIBLE);
		}

		webView.parent = top;
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// From KitKat on, network images are blocked until onPageFinished unblocks them, so the
		// page text renders first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setBlockNetworkImage(false);
		} else {
			webView.getSettings().setBlockNetworkImage(true);
		}
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setTextZoom(100);
		webView.setWebViewClient(new NBSWebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// A request whose URL contains any of these four host suffixes gets an empty
				// response with no MIME type, encoding or body, so it is never fetched.
				if(url.contains(".googleapis.com")) {
					return new WebResourceResponse(null, null, null);
				}else if(url.contains(".10010.com")) {
					return new WebResourceResponse(null, null, null);
				}else if(url.contains(".189.com")) {
					return new WebResourceResponse(null, null, null);
				}else if(url.contains(".10086.com")) {
					return new WebResourceResponse(null, null, null);
				}
				return super.shouldInterceptRequest(view, url);
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL is consumed without loading anything. The checks below run in order
				// and the first that returns decides; emobile links not handled earlier fall into
				// the plugin branch further down.
				if (url == null)
				{
					return true;
				}
				// The third ':' segment names the page callback, and the scan result comes back
				// under request code 2222. There is no return here, so the link continues through
				// the later checks and ends in the plugin branch.
				if (url.contains("emobile:openScanQRcode")) {
					try {
						String[] split = url.split(":");
						jsMethod = split[2];
						Intent intent = new Intent(FlowActivity.this,ScanningActivity.class);
						startActivityForResult(intent, 2222);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Hides the submit overlay. When the overlay view is missing, the link falls
				// through to the later checks.
				if (url.startsWith("emobile:hiddenSubmitWaitInfo")) {
					if (flow_complete != null) {
						flow_complete.setVisibility(View.GONE);
						return true;
					}
				}

				// Any link containing tel: opens the dialer with only the number characters kept.
				// An empty result is consumed silently.
				if (url.contains("tel:")) {
					String filterNum = StringUtils.getFilterNum(url);
					if (filterNum.length() == 0)
						return true;
					Uri u = Uri.parse("tel:" + filterNum);
					Intent i = new Intent(Intent.ACTION_DIAL, u);
					startActivity(i);
					return true;
				}
				if (url.contains("sms:")) {
					// String.replace changes every "sms", e.g. "sms:123" becomes "smsto:123", the
					// scheme used with ACTION_SENDTO here.
					url = url.replace("sms", "smsto");
					Uri u = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_SENDTO, u);
					startActivity(i);
					return true;
				}
				if (url.contains("mailto:")) {
					Uri u = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_SENDTO, u);
					startActivity(i);
					return true;
				}
				// emobile:controlBottomOperArea:hidden hides the bottom bar and closes the popup,
				// and ":show" shows it again. The branch applies only once MainFlowActivity's
				// centre area exists.
				if (url.startsWith("emobile:controlBottomOperArea:")
						&&MainFlowActivity.center_operation != null) {
					String[] split = url.split(":");
					if ("hidden".equals(ActivityUtil.getStringFromArray(
							split, 2))) {
						MainFlowActivity.bottom_operation.setVisibility(View.GONE);
						if (menuWindow != null)
							menuWindow.dismiss();
					} else if ("show".equals(ActivityUtil.getStringFromArray(
							split, 2))) {
						MainFlowActivity.bottom_operation.setVisibility(View.VISIBLE);
					}
					return true;
				}
				// With mock locations enabled, the request is refused with a toast. Otherwise the
				// callback name is stored and a locator is started unless one is already running.
				// The reply is sent from DOGPS_JS when onLocationChanged fires.
				if(url.startsWith("emobile:gps:")) {
					if (WeaverUtil.isOpenMockLocation(FlowActivity.this)) {
						ActivityUtil.DisplayToast(FlowActivity.this, getString(R.string.close_mock_location));
					} else {
						String[] split = url.split(":");
						gpsCallBaceMeth = ActivityUtil.getStringFromArray(split, 2);
						if (loaclUtil == null) {
							handler.sendEmptyMessage(GET_LOCAL);
						}
					}
					return true;
				}
				// E.g. "emobile:gpsbyfieldid:cb:field7" stores callback cb and field id field7,
				// which switches DOGPS_JS to its field format.
				if(url.startsWith("emobile:gpsbyfieldid:")) {
					if (WeaverUtil.isOpenMockLocation(FlowActivity.this)) {
						ActivityUtil.DisplayToast(FlowActivity.this, getString(R.string.close_mock_location));
					} else {
						String[] split = url.split(":");
						gpsCallBaceMeth = ActivityUtil.getStringFromArray(split, 2);
						fieldid = ActivityUtil.getStringFromArray(split, 3);
						if (loaclUtil == null) {
							handler.sendEmptyMessage(GET_LOCAL);
						}
					}
					return true;
				}
				// Asks the page for its attachment list, which returns through
				// getAllAttachmentsData. The link is not consumed here and ends in the plugin
				// branch.
				if (url != null && url.contains("emobile:attachmentsReadyMessage")) {
					view.loadUrl("javascript:window.showhtml.getAllAttachmentsData(window.getAllAttachmentsData());");
				}
				// Document and location-track plugin pages open in WebViewActivity, with module
				// and scope read from the query. The track page's title is the URL-decoded title
				// parameter.
				if (url != null && url.contains("mobile/plugin/2/view.jsp")
						|| url.contains("mobile/plugin/1/showLocationTrack.jsp")) {
					String querystring = url.substring(url.indexOf("?") + 1);
					String moduleid = ActivityUtil.getRequestParameter(querystring, "module");
					String scopeid = ActivityUtil.getRequestParameter(querystring, "scope");
					Intent intent = new Intent(FlowActivity.this,WebViewActivity.class);
					intent.putExtra("url", url);
					String documentTxt = getResources().getString(R.string.document);
					String title = documentTxt;
					if (url.contains("mobile/plugin/1/showLocationTrack.jsp")) {
						title = URLDecoder.decode(ActivityUtil.getRequestParameter(querystring, "title"));
					}
					intent.putExtra("title", title);
					intent.putExtra("moduleid", moduleid);
					intent.putExtra("isFromFlowActivity", true);
					intent.putExtra("scopeid", scopeid);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return true;
				}
				// A link to another request, not this page, records the current flow with
				// FlowManager and opens the target in a new MainFlowActivity marked as coming from
				// a push.
				if(url != null && url.contains("fromRequestid=") && !url.equals(FlowActivity.this.url)) {
					String querystring = url.substring(url.indexOf("?") + 1);
					String moduleid = ActivityUtil.getRequestParameter(querystring, "module");
					String scopeid = ActivityUtil.getRequestParameter(querystring, "scope");
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(FlowActivity.this, MainFlowActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("moduleid", moduleid);
					intent.putExtra("scopeid", scopeid);
					intent.putExtra("isFromPush", true);
					intent.putExtra("belongtouserid", belongtouserid);
					intent.putExtra("f_weaver_belongto_usertype", f_weaver_belongto_usertype);

					FlowManager.getInstance().addFlow(FlowActivity.this, FlowActivity.this.url, "", FlowActivity.this.moduleid, FlowActivity.this.scopeid, true, false, belongtouserid, f_weaver_belongto_usertype);
					startActivity(intent);
					return true;
				}
				if(url!=null&&url.startsWith("http://emobile/")&&url.startsWith("http://emobile/workflow")){
					String querystring = url.substring(url.indexOf("?") + 1);
					String moduleid = ActivityUtil.getRequestParameter(querystring, "module");
					String scopeid = ActivityUtil.getRequestParameter(querystring, "scope");
					String detailid = ActivityUtil.getRequestParameter(querystring, "detailid");
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(FlowActivity.this, MainFlowActivity.class);
					intent.putExtra("url", Constants.serverAdd + "?method=getpage&sessionkey=" + Constants.sessionKey  + "&module=" + moduleid + "&scope=" + scopeid + "&detailid=" + detailid);
					intent.putExtra("moduleid", moduleid);
					intent.putExtra("scopeid", scopeid);
					intent.putExtra("belongtouserid", belongtouserid);
					intent.putExtra("f_weaver_belongto_usertype", f_weaver_belongto_usertype);
					intent.putExtra("process_state_url", process_state_url);
					intent.putExtra("title", getResources().getString(R.string.create_workflow_title));
					startActivity(intent);
					finish();
					return true;
				}
				// Opens the operation popup so that a remark can be entered.
				if (url.contains("emobile:inputRemarksign")) {
					openOperation(getResources().getString(R.string.signature_required));
					return true;
				}
				/**
				* 自定义插件
				* */
				if (url.contains("emobile:") || url.contains("emobile@@TYLLKFGF@@")) {
						// Generic plugin links are split on ':', or on @@TYLLKFGF@@ when that
						// marker is present. Segment 1 selects the option, segment 2 is stored as
						// innerInputId, jsMethod and inputID at once, and segment 3 goes to spanID
						// when present. E.g. "emobile:upload:cb:span1:120:clr" gives option
						// upload, jsMethod cb and spanID span1.
						String[] array = url.split(":");
						if (url.indexOf("@@TYLLKFGF@@") != -1) {
							array = url.split("@@TYLLKFGF@@");
						}
						String optionid = ActivityUtil.getStringFromArray(array, 1);
						innerInputId = ActivityUtil.getStringFromArray(array, 2);
						jsMethod = ActivityUtil.getStringFromArray(array, 2);
						inputID = ActivityUtil.getStringFromArray(array, 2);
						
						if (array.length > 3) {
							spanID = ActivityUtil.getStringFromArray(array, 3);
						}

						/**
						 *  array中第3位为时间的原值，第4位为控件的id
						 */
						if ("calender_time".equals(optionid)) {
							// E.g. "emobile:calender_time:setVal:9-5:f1" opens the 24-hour picker
							// at 09:05 and replies setVal("f1",'09:05'). A value without a '-'
							// part makes the picker start at the current time.
							final String str = ActivityUtil.getStringFromArray(array, 3);
							String[] split1 = str.split("-");
							final String field = ActivityUtil.getStringFromArray(array, 4);
							Calendar c = Calendar.getInstance();
							try {
								int h = NumberUtils.toInt(split1[0], 0);
								int m = NumberUtils.toInt(split1[1], 0);
								c.set(Calendar.HOUR_OF_DAY, h);
								c.set(Calendar.MINUTE, m);
							} catch (Exception e) {
								c = Calendar.getInstance();
							}
							
							new TimePickerDialog(FlowActivity.this, new TimePickerDialog.OnTimeSetListener() {
										@Override
										public void onTimeSet(TimePicker view,
															  int hourOfDay, int minute) {
											/**
											 * 通过js回调设置控件：callBackMeth（控件id，选中的数值）
											 * */
											String h = hourOfDay + "";
											String m = minute + "";
											// Single digits are zero-padded, so the reply is
											// always HH:MM.
											h = hourOfDay < 10 ? "0" + h : h;
											m = minute < 10 ? "0" + m : m;
											String url = jsMethod + "(" + toJsStringLiteral(field)
													+ ",'" + h + ":" + m + "');";
											webView.loadUrl("javascript:" + url);

										}
									}, c.get(Calendar.HOUR_OF_DAY), c
											.get(Calendar.MINUTE), true).show();
							return true;
						}
						// Segment 3 is the current value as year-month-day and segment 4 the field
						// id. Calendar months count from zero, so the parsed month is lowered by
						// one here and raised again in the zero-padded yyyy-MM-dd reply.
						if ("calender_date".equals(optionid)) {
							final String field = ActivityUtil.getStringFromArray(
									array, 4);
							final String str = ActivityUtil.getStringFromArray(array, 3);
							Calendar c = Calendar.getInstance();
							if (!ActivityUtil.isNull(str)) {
								String[] split = str.split("-");
								try {
									int y = NumberUtils.toInt(split[0], 0);
									int m = NumberUtils.toInt(split[1], 0);
									int d = NumberUtils.toInt(split[2], 0);
									c.set(y, m - 1, d);
								} catch (Exception e) {
									c = Calendar.getInstance();
								}

							}
							new DatePickerDialog(FlowActivity.this,
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view,
															  int year, int monthOfYear, int dayOfMonth) {
											String m = (monthOfYear + 1) + "";
											String d = dayOfMonth + "";
											m = (monthOfYear + 1) < 10 ? "0" + m : m;
											d = dayOfMonth < 10 ? "0" + d : d;
											
											String url = jsMethod + "(" + toJsStringLiteral(field)
													+ ",'" + year + "-" + m + "-" + d + "');";
											webView.loadUrl("javascript:" + url);
										}
									}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
							return true;
						}
						// The scanner result returns under request code 2222 to the jsMethod taken
						// from segment 2.
						if ("QRCode".equals(optionid)) {
							Intent scanningIntent = new Intent(FlowActivity.this,ScanningActivity.class);
							startActivityForResult(scanningIntent, 2222);

							return true;
						} else if ("palette".equals(optionid)) {
							if (getSDPath() == null) {
								DisplayToast("NO SDcard!");
							}
							
							return true;
						} else if("speech".equals(optionid)){
							
							// For speech the field id is segment 3. The injected script reads that
							// input with $('#id').val() and passes the value to
							// window.jsinterface.set under 'speak_set'.
							inputID = ActivityUtil.getStringFromArray(array, 3);
							String jsMeth = "var inputVal = $('#"+inputID+"').val();";
							String jsUrl = jsMeth + "window.jsinterface.set('speak_set'," + "inputVal)";
								webView.loadUrl("javascript:" + jsUrl);
							return true;
						} else if ("Browser".equals(optionid)) {
							//跳转到原生类型的界面
							try {

								// Browser links: segments 6 and 7 are the page callbacks that
								// onResume later calls with the selection.
								callbackFunction1 = ActivityUtil.getStringFromArray(array, 6);
								callbackFunction2 = ActivityUtil.getStringFromArray(array, 7);
								
								// HRMRESOURCE opens the people picker. Previous selections are
								// reset, segment 4 gives preselected ids separated by commas, and
								// a segment 3 of "0" means single selection. Segment 11 is a query
								// string whose lastname, departmentid and subcompanyid values
								// filter the list.
								if (innerInputId.equals("HRMRESOURCE")) {
									SQLTransaction.getInstance().resetPeopleUnseletect();
									String[] people = array[4].split(",");
									ArrayList<String> peoplelist = new ArrayList<String>();
									if (people!=null&&people.length>0) {
										for (int i = 0; i < people.length; i++) {
											peoplelist.add(people[i]);
										}
									}
									SelectPeopleFilterManager.getInstance().clearData();
									String filter = ActivityUtil.getStringFromArray(array, 11);
									String lastname = ActivityUtil.getRequestParameter(filter,"lastname");
									String departmentid = ActivityUtil.getRequestParameter(filter,"departmentid");
									String subcompanyid = ActivityUtil.getRequestParameter(filter,"subcompanyid");
									SelectPeopleFilterManager.getInstance().setData(lastname,departmentid,subcompanyid);

									Intent i = new Intent(FlowActivity.this,ChatSelectPeopleActivity.class);
									i.putExtra("shouldOrder",  true);
									i.putExtra("isSingleSelecte", "0".equals(array[3]));
									if (!peoplelist.isEmpty()) {
										i.putStringArrayListExtra("selectedIDs",peoplelist);
									}
									startActivity(i);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								} else {
									// Other browser types open CommonListActivity on the server
									// base plus innerInputId. The title comes from segment 8,
									// preselected ids from segment 4, selected names from segment
									// 9 and an encoding flag from segment 10. The application's
									// previous selection is then cleared.
									String mLateUrl = Constants.serverAdd.replace("/client.do", "");

									String urlSinlge = mLateUrl+innerInputId;
									if (StringUtils.isNotEmptyOrStringNull(innerInputId)) {
										String 	title  = ActivityUtil.getStringFromArray(array, 8);
										title = URLDecoder.decode(title,"UTF-8");
										Intent intent = new Intent(FlowActivity.this,CommonListActivity.class);
										intent.putExtra("title",title);
										intent.putExtra("url", urlSinlge);
										intent.putExtra("isSingleSelecte", "0".equals(ActivityUtil.getStringFromArray(array, 3)));
										intent.putExtra("selectedPeople", ActivityUtil.getStringFromArray(array, 4));
										//回传时选中 的对象的名字
										String selectedItemIds = ActivityUtil.getStringFromArray(array, 9);
										selectedItemIds = URLDecoder.decode(selectedItemIds,"UTF-8");
										
										String enCond = ActivityUtil.getStringFromArray(array, 10);
										
										if ("UTF-8".equalsIgnoreCase(enCond)) {
											intent.putExtra("enCode", "UTF-8");
										}
										intent.putExtra("selectedName", selectedItemIds);

										startActivity(intent);
										WeaverApplication.application.setSelectedList(null);
									}else {
										// With no innerInputId nothing opens; a tracking event
										// records the address instead.
										String apm_name = "apm_name_h5_http_null_err";
										String error_type = "innerInputId";
										String error_message = "获取innerInputId的接口已废弃";
										String error_page = "待办->更多操作->浏览->非HRMRESOURCE类型浏览->H5地址打开（传递H5地址）";
										TrackDelegate.gioTrackHttpNullErr(apm_name,urlSinlge,error_message, error_type, error_page, new HashMap<String,Object>(){
										{
											put("feature_variable_business_technologyStack","Native");
										}});
									}



								}
								
								
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							return true;
						} else if (url.contains("/mobilemode/")) {
							Intent i = new Intent(FlowActivity.this,WebViewActivity.class);
							i.putExtra("url", url);
							startActivity(i);
							return true;
						} else if ("upload".equals(optionid)) {
							// Needs at least six segments. Segment 4 is a vertical offset parsed
							// as a float and truncated, and segment 5 is the clear callback kept
							// in jsMethod1. The call toggles the upload popup.
							if (array.length > 5) {
								String str = ActivityUtil.getStringFromArray(array, 4);
								int y = (int) NumberUtils.toFloat(str, 0);
								jsMethod1 = ActivityUtil.getStringFromArray(array, 5);


								initPopView(y + top.getHeight() +statusBarHeight, y);
							}
							return true;
						} else if ("openUserinfo".equals(optionid)) {
							// Segment 2 is passed as the user id.
							Intent i = new Intent(FlowActivity.this, WorkCenterMainUserInfo.class);
							i.putExtra("userId",innerInputId);
							startActivity(i);
							return true;
						} else if ("imgCarousel".equals(optionid)) {//图片轮播
							// The image list is the JSON array between the first '[' and the last
							// ']', with backticks removed. The start index is the number after the
							// last ':', or 0 when that is not a number.
							try {
								int start = url.indexOf("[");
								int end = url.lastIndexOf("]");
								String jsonString = url.substring(start, end + 1).replace("`","");

								JSONArray jsonA = new JSONArray(jsonString);
								List<ImageMessage> list = new ArrayList<>();

								for (int i = 0; i < jsonA.length(); i++) {
									ImageMessage imessage = new ImageMessage();
									Uri uri = Uri.parse(jsonA.getString(i));
									imessage.setRemoteUri(uri);
									list.add(imessage);
								}

								int last = url.lastIndexOf(":");
								int current = 0;
								try {
									current = NumberUtils.toInt(url.substring(last + 1, url.length()), 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(FlowActivity.this, ImagePagerActivity.class);
								intent.putParcelableArrayListExtra("image_messages", (ArrayList<ImageMessage>) list);
								intent.putExtra("image_index", current);
								startActivity(intent);
							}catch (Exception e){
								e.printStackTrace();
							}

							return true;
						} else if ("openaddress".equals(optionid)) {

							// Segment 3 is latitude, segment 2 longitude and segment 4 the
							// URL-encoded address.
							Intent mapIntent = new Intent(FlowActivity.this,
									PickOrShowMapActivity.class);

							double lat = NumberUtils.toDouble(ActivityUtil
									.getStringFromArray(array, 3));
							double lng = NumberUtils.toDouble(ActivityUtil
									.getStringFromArray(array, 2));
							String addr = ActivityUtil
									.getStringFromArray(array, 4);

							addr = URLDecoder.decode(addr);
							mapIntent.putExtra("lat", lat);
							mapIntent.putExtra("lon", lng);
							mapIntent.putExtra("addr", addr);
							startActivity(mapIntent);
							return true;

						} else if (url.contains("tel:")) {
							// Plugin-form links that still carry tel:, sms: or mailto: are handled
							// the same way as in the earlier checks.
							String filterNum = StringUtils.getFilterNum(url);
							if (filterNum.length() == 0)
								return true;
							Uri u = Uri.parse("tel:" + filterNum);
							Intent i = new Intent(Intent.ACTION_DIAL, u);
							startActivity(i);
							return true;
						}
						if (url.contains("sms:")) {
							url = url.replace("sms", "smsto");
							Uri u = Uri.parse(url);
							Intent i = new Intent(Intent.ACTION_SENDTO, u);
							startActivity(i);
							return true;
						}
						if (url.contains("mailto:")) {
							Uri u = Uri.parse(url);
							Intent i = new Intent(Intent.ACTION_SENDTO, u);
							startActivity(i);
							return true;
						}
				
					// Any other emobile link is consumed, so the WebView never tries to load it.
					return true;
				}
				
				// The new form loads client.jsp in place of view.jsp.
				if ((url.contains("view.jsp")) && isNewWorkFlow) {
					url = url.replace("view.jsp", "client.jsp");
				}
				// Non-http links and links on the app server stay in this WebView: from Android O,
				// returning false lets the WebView load them, and on older versions they are
				// loaded explicitly. Other http(s) links open in WebViewActivity.
				if (! (url.startsWith("http://") || url.startsWith("https://")) || url.startsWith(Constants.serverAdd)){
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						return false;
					} else {
						view.loadUrl(url);
					}

				}else {
					Intent intent = new Intent(FlowActivity.this,WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Refocuses the view, unblocks images and reports completion through
				// WEBVIEW_FINISHED. It then asks the page for submitResult on every load, and the
				// answer goes to FLOW_DO_FINISH.
				view.requestFocus();
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);

				if (loading != null && loading.getVisibility() != View.GONE) {
					loading.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(WEBVIEW_FINISHED);
				webView.getSettings().setBlockNetworkImage(false);

				super.onPageFinished(view, url);
				if (!isFinishing()) {
					view.loadUrl("javascript:window.showhtml.submitResult(window.submitResult());");
					// The query batch runs once for the old form (isFirstLoadJs) and on every load
					// of the new form. For the old form it also requests the status address, plus
					// log page 0 when lists are shown. Each answer returns through the showhtml
					// bridge.
					if (isFirstLoadJs || isNewWorkFlow) {
						if (!isNewWorkFlow) {
							if (Constants.config == null) {
								Constants.config = new Config();
							}
							if (Constants.config.showLoadOperationList) {
								view.loadUrl("javascript:window.showhtml.getOptionUrl(window.getRemarkUrl(" + 0+ "));"); // 加载表单填写意见
							}
							view.loadUrl("javascript:window.showhtml.getState(window.getWfStatusUrl());");
						}
						view.loadUrl("javascript:window.showhtml.hasOperation(window.hasOperation());");// 查看是否有其他操作按钮
						view.loadUrl("javascript:window.showhtml.getFlowPicture(window.getWfPicUrl());"); // 流程图
						view.loadUrl("javascript:window.showhtml.isFormSignature(window.isFormSignature());");//表单是否签章
						view.loadUrl("javascript:window.showhtml.isMustInputRemark(window.isMustInputRemark());");//是否必须输入意见
						view.loadUrl("javascript:window.showhtml.getLocateStatus(window.getLocateStatus('" + detailid + "'));"); // 是否必须定位
						view.loadUrl("javascript:window.showhtml.getWorkflowPhrases(window.getWorkflowPhrases());"); // 常用语
						view.loadUrl("javascript:window.showhtml.getIsAnnexUpload(window.getIsAnnexUpload());"); // 附件上传
						view.loadUrl("javascript:window.showhtml.getSignatureAppendfix(window.getSignatureAppendfix());");
						view.loadUrl("javascript:window.showhtml.getSignContetnFromSystem(window.getRemarkString());");
						view.loadUrl("javascript:window.showhtml.getProcessStateUrl(window.getWfStatusUrl4hv());");//获取审批流程的URL
						if (isUnread) {
							view.loadUrl("javascript:window.showhtml.reloadData(window.reloadData());");
						}

						// Setting isLoaded here is what allows openOperation to show the popup.
						isLoaded = true;
						isFirstLoadJs = false;
						isFormFinished=true;
					}
				}

				// Sends the body HTML to doFiinish, which checks it for the expired-session page.
				view.loadUrl("javascript:window.showhtml.doFiinish(document.body.innerHTML);");

			}

		});
		//区分新工作流和老工作流
		if (Constants.config == null) {
			Constants.config = new Config();
		}
		if (!isNewWorkFlow) {
			if (Constants.config.showLoadOperationList) {
				// Clears and re-requests focus on touch down and up, so that form inputs inside
				// the list header can take keyboard focus. Returning false leaves the event to the
				// WebView.
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								v.clearFocus();
								v.requestFocus();
								v.setFocusable(true);
								v.setFocusableInTouchMode(true);
								break;
							case MotionEvent.ACTION_MOVE:
								break;
						}
						return false;
					}
				});
			}
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
														   GeolocationPermissions.Callback callback) {
				// Grants geolocation to every origin for this request only (retain is false), so
				// the page's location calls proceed without a prompt.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				NBSWebChromeClient.initJSMonitor(view, newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Pages reach native code as window.mobileInterface and window.showhtml; every javascript:
		// query in this class calls back into showhtml.
		webView.addJavascriptInterface(new MobileInterface(), "mobileInterface");
		webView.addJavascriptInterface(new WebViweFinishDo(), "showhtml");
		try {
			String versionName = getVersionName();
			// The user agent is the app's version name followed by a fixed Android browser string.
			// A failure to read the version keeps the default agent.
			webView.getSettings().setUserAgentString(
					"E-Mobile/"
							+ versionName
							+ " (Linux;U;Android 4.0.0;zh-CN;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.getSettings().setSavePassword(false);
		loadUrl(url);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
	}

	/**
	 * Returns the parent activity when this one is embedded in another, otherwise this activity.
	 */
	public Context getDialogContext() {
		Context context = this;
		Activity parent = getParent();
		if (parent != null) {
			context = parent;
		}
		return context;
	}

	/**
	 * Downloads go to DownLoadActivity with an extension derived from the MIME type. Outside
	 * /mobile/plugin, the WebView cookies are synced and passed along. PDF files, judged by the
	 * lowercased filename parameter, start for result 1111 so that an annotated copy can come back
	 * to onActivityResult.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Intent intent = new Intent(FlowActivity.this, DownLoadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", url);
			intent.putExtra("extension", ContentTypeToExtension.TranContentType(mimetype));

			if (!url.contains("/mobile/plugin")) {
				CookieSyncManager.createInstance(FlowActivity.this).sync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(url);
				intent.putExtra("cookie", cookie);
			}
			String filename = ActivityUtil.getRequestParameterForUrl(url.toLowerCase(Locale.getDefault()),"filename");
			if (filename != null && filename.endsWith(".pdf")) {
				intent.putExtra("isOnlyReadMode", false);
				FlowActivity.this.startActivityForResult(intent, 1111);
			} else {
				FlowActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Bridge exposed to the page as window.mobileInterface.
	 */
	class MobileInterface {
		@JavascriptInterface
		public String getClientVersion()
		{
			return Build.VERSION.SDK_INT+"";
		}
		@JavascriptInterface
		public String getLocation() {
			try {
				boolean isMockLocation = Settings.Secure.getInt(FlowActivity.this.getContentResolver(),
						Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
				if (isMockLocation) {
					//说明打开了模拟位置
					return "";
				}


				if (loaclUtil == null) {
					handler.sendEmptyMessage(GET_LOCAL);
				}


				do {
					Thread.sleep(100);
				} while (((latitude == 0.0) || (longitude == 0.0)) && !isFinishing());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String d = sdf.format(new Date());
				long time = sdf.parse(d).getTime() ;
				String result = time+","+latitude + "," + longitude;  //当天零点的毫秒数、纬度、经度

				if (loaclUtil != null) {
					loaclUtil.destory();
					loaclUtil = null;
				}
				latitude = 0;
				longitude = 0;

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}
	}

	/**
	 * Bridge exposed as window.showhtml. Its methods run on the bridge thread, so view work is
	 * posted to handler while plain flags are written straight into fields.
	 */
	public class WebViweFinishDo {
		public WebViweFinishDo() {

		}

		@JavascriptInterface
		public void doFiinish(String html) {
			if (html == null) {
				return;
			}
			// 会话失效时返回的错误页面，需要重新登录
			if ("<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">{\"error\":\"错误: 当前用户信息无效，请重新登录(005)\",\"errorno\":\"005\"}</pre>"
					.equals(html)) {
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				webView.clearCache(true);
				SharedPreferences.Editor editor = WeaverApplication.mPref.edit();
				editor.putBoolean("autoLogin", false);
				editor.commit();
				Intent intent = new Intent(FlowActivity.this, LoginActivity.class);
				intent.putExtra("isServerMessageException", true);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void openSignDialog(String str) {

		}

		@JavascriptInterface
		public void doSignChapter(String str) {

		}
		@JavascriptInterface
		public void getRemarkLocation(String remarkLocation) {

		}

		/**
		 * 获取工作流的所有附件
		 */
		@JavascriptInterface
		public void getAllAttachmentsData(String msg) {
			// Replaces MainFlowActivity's attachment list from the "fileattach" array, skipping
			// entries with an empty title. A JSON error stops parsing at that entry but keeps the
			// ones already added, and WEBVIEW_FINISHED is still posted.
			MainFlowActivity.clearAttachmentsListData();
			try {
				JSONObject jsonObject = new JSONObject(msg);
				JSONArray jSONArray = jsonObject.getJSONArray("fileattach");
				for (int index = 0; index < jSONArray.length(); index++) {
					Attachment a = new Attachment();
					JSONObject attachmentJSONObject = jSONArray.getJSONObject(index);
					String filetitle = attachmentJSONObject.getString("filetitle");
					if (filetitle == null || filetitle.equals("")) {
						continue;
					}
					a.setFileTitle(filetitle);
					a.setFileAuthor(attachmentJSONObject.getString("fileauthor"));
					a.setFileCreatetime(attachmentJSONObject.getString("filecreatetime"));
					a.setFileId(attachmentJSONObject.getString("fileid"));
					a.setFiletype(attachmentJSONObject.getString("filetype"));
					a.setFileUrl(attachmentJSONObject.getString("fileurl"));
					MainFlowActivity.addAttachmentsListData(a);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.what = WEBVIEW_FINISHED;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void reloadData(String operation) {
			handler.sendEmptyMessage(CLEAR_UNRAAD);
		}

		@JavascriptInterface
		public void getRequestTitle(String title) {
			Message msg = new Message();
			msg.what = UPDATE_TITLE;
			msg.obj = title;
			handler.sendMessage(msg);
			
		}
		@JavascriptInterface
		public void getProcessStateUrl(String path) {
			Message msg = new Message();
			msg.what = GET_PROCESSSTATE_URL;
			msg.obj = path;
			handler.sendMessage(msg);
			
		}
		/**
		 * 获取系统签名
		 * @param signStr
		 */
		@JavascriptInterface
		public void getSignContetnFromSystem(String signStr) {
			signContetnFromSystem = signStr;
		}
		@JavascriptInterface
		public void workFlowBegin(String operation) {
			// Receives the return value of an operation callback. "true" shows the waiting
			// overlay, "false" and "undefined" are ignored, and "emobile:Message:" strings become
			// a toast. Any other non-empty value is a relative image path made absolute with the
			// server base, except the marker "markId:Empty", which passes unchanged.
			if ("true".equals(operation))
			{
				Message msg = new Message();
				msg.what = FLOW_SATART;
				handler.sendMessage(msg);
			} else if ("false".equals(operation) || "undefined".equals(operation)) {

			} else if(operation != null && operation.startsWith("emobile:Message:")){
				Message msg = new Message();
				msg.what = WORK_FLOW_TIP;
				msg.obj = operation;
				handler.sendMessage(msg);
			} else if(operation != null && !"".equals(operation)) {
				Message msg = new Message();
				msg.what = UPDATE_ELECT_IMAGE;
				if ("markId:Empty".equals(operation)) {
					msg.obj = "markId:Empty";
				} else {
					msg.obj = Constants.serverAdd.replace("/client.do", "") + operation;
				}
				handler.sendMessage(msg);
			}

		}

		@JavascriptInterface
		public void submitResult(String operation) {
			Message msg = new Message();
			msg.obj = operation;
			msg.what = FLOW_DO_FINISH;
			handler.sendMessage(msg);

		}

		@JavascriptInterface
		public void getIsAnnexUpload(String isAnnexUpload1) {
			// The flag is stored before posting, so a popup created later also reads it.
			isAnnexUpload = isAnnexUpload1;
			Message msg = new Message();
			msg.what = UPDATE_POP_AnnexUpload;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getSignatureAppendfix(String isSignatureAppendfix1) {
			isSignatureAppendfix = isSignatureAppendfix1;
			Message msg = new Message();
			msg.what = UPDATE_POP_SignatureAppendfix;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getOptionUrl(String url) {
			loadOptionList(url);
		}
		@JavascriptInterface
		public void getCanShare(String canRead)
		{
			//区分新工作流和老工作流
			if (!isNewWorkFlow) {
				Message msg = new Message();
				msg.obj = canRead;
				msg.what = CAN_SHARE_MSG;
				handler.sendMessage(msg);
			}
		}
		@JavascriptInterface
		public void hasOperation(String havePagination) {
			// Only "true" is forwarded; any other answer leaves canFlowOperation at its current
			// value.
			if ("true".equals(havePagination)) {
				Message msg = new Message();
				msg.obj = havePagination;
				msg.what = WEBVIEW_LOAD_JS;
				handler.sendMessage(msg);

			}
		}

		@JavascriptInterface
		public void getState(String t) {

			satueUrl = t;
		}

		@JavascriptInterface // 流程图
		public void getFlowPicture(String t) {

			pictureUrl = t;
		}

		/**
		 * Parses the page's operation JSON. "operations" is used, or "Urgeoperation" when that is
		 * empty. Type "4" entries are bound to the forward buttons instead of joining operations.
		 * The first "forwardoperation" entry and all "Monitoroperation" entries are kept, and the
		 * bottom buttons are rebuilt at the end.
		 */
		@JavascriptInterface
		public void getOperation(String operationJson) {
			JSONArray opertions = null;
			try {
				// Reset before parsing, so only the current list decides whether a forward
				// operation exists.
				isHashForWard = false;
				operationStr = operationJson;
				JSONObject object = new JSONObject(operationJson);
				opertions = ActivityUtil.getJSONArrDataFromJson(object, "operations");
				
				if (opertions==null||opertions.length()==0) {
					opertions = ActivityUtil.getJSONArrDataFromJson(object, "Urgeoperation");
				}
				
				String name = null;
				String type = null;
				String callback = null;
				String forwardoperationkey = null;

				OperationBean operation = null;
				operations.clear();

				for (int i = 0; i < opertions.length(); i++) {
					JSONObject item = opertions.getJSONObject(i);
					operation = new OperationBean();
					name = ActivityUtil.getDataFromJson(item, "name");
					callback = ActivityUtil.getDataFromJson(item, "callback");
					type = ActivityUtil.getDataFromJson(item, "type");
					forwardoperationkey = ActivityUtil.getDataFromJson(item, "forwardoperationkey");
					operation.setName(name);
					operation.setCallback(callback);
					operation.setType(type);
					operation.setForwardoperationkey(forwardoperationkey);
					if ("4".equals(type)) 
					{
						Message msg = new Message();
						msg.what = QUICK_FORWARK;
						msg.obj = operation;
						handler.sendMessage(msg);
						isHashForWard = true;
					}
					if (!"4".equals(type))
						operations.add(operation);
					
				}
				opertions = ActivityUtil.getJSONArrDataFromJson(object, "forwardoperation");
				forwardoperation.clear();
				if (opertions!=null&&opertions.length()>0) {
					JSONObject item = opertions.getJSONObject(0);
					OperationBean fowardOperation = new OperationBean();
					name = ActivityUtil.getDataFromJson(item, "name");
					callback = ActivityUtil.getDataFromJson(item, "callback");
					type = ActivityUtil.getDataFromJson(item, "type");

					String forwardCallback1 = ActivityUtil.getDataFromJson(item, "callbackFunction1");
					String forwardCallback2 = ActivityUtil.getDataFromJson(item, "callbackFunction2");

					fowardOperation.setName(name);
					fowardOperation.setCallback(callback);
					fowardOperation.setType(type);
					fowardOperation.setCallbackFunction1(forwardCallback1);
					fowardOperation.setCallbackFunction2(forwardCallback2);

					forwardoperation.add(fowardOperation);
				}
				opertions = ActivityUtil.getJSONArrDataFromJson(object,	"Monitoroperation");
				monitorDatas.clear();
				if (opertions!=null&&opertions.length()>0) {
					

					for (int i = 0; i < opertions.length(); i++) {
						JSONObject item = opertions.getJSONObject(i);
						OperationBean monitorOperation = new OperationBean();
						name = ActivityUtil.getDataFromJson(item, "name");
						callback = ActivityUtil.getDataFromJson(item, "callback");
						type = ActivityUtil.getDataFromJson(item, "type");
						monitorOperation.setName(name);
						monitorOperation.setCallback(callback);
						monitorOperation.setType(type);
						monitorDatas.add(monitorOperation);
					}
					handler.sendEmptyMessage(SHOW_RIGHT_MENU);
				}

				updateBottomMenu(operations);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void isFormSignature(String signatureType) {
			// Only ever turns the flag on; other answers keep the previous value.
			if ("true".equals(signatureType)) {
				isFormSignature = true;
			}

		}

		@JavascriptInterface
		public void isMustInputRemark(String isOport) {
			if ("true".equals(isOport)) {
				isMustInputRemark = true;
			}

		}

		@JavascriptInterface
		public void getWorkflowPhrases(String phrases) {
			phrase = phrases;

		}

		@JavascriptInterface
		public void getLocateStatus(String address) {
			// Location mode for the remark: clickOperition treats "2" as mandatory and "1" as
			// optional.
			isAddLocation = address;

		}

		/**
		 * Empty sink. clickOperition wraps window.setSign2Form(...) in a call to test so the page
		 * evaluates it, and the returned value is discarded.
		 */
		@JavascriptInterface
		public void test(String operation) {
		}

	}

	/**
	 * Re-reads the stored operation JSON under the given key and replaces forwardoperation with
	 * that array's first entry, leaving it empty when the array is missing. Nothing happens when
	 * no JSON has been stored.
	 */
	private void updateForwardOperation(String forwardKey) {
		try {
		if (!ActivityUtil.isNull(operationStr)) {
		JSONObject opertion;
		opertion = new JSONObject(operationStr);
		JSONArray opertions = ActivityUtil.getJSONArrDataFromJson(opertion,
					forwardKey);
		
		forwardoperation.clear();
		if (opertions!=null&&opertions.length()>0) {
			JSONObject item = opertions.getJSONObject(0);
			OperationBean fowardOperation = new OperationBean();
			String name = ActivityUtil.getDataFromJson(item, "name");
			String callback = ActivityUtil.getDataFromJson(item, "callback");
			String type = ActivityUtil.getDataFromJson(item, "type");

			String forwardCallback1 = ActivityUtil.getDataFromJson(item,
					"callbackFunction1");
			String forwardCallback2 = ActivityUtil.getDataFromJson(item,
					"callbackFunction2");

			fowardOperation.setName(name);
			fowardOperation.setCallback(callback);
			fowardOperation.setType(type);
			fowardOperation.setCallbackFunction1(forwardCallback1);
			fowardOperation.setCallbackFunction2(forwardCallback2);

			forwardoperation.add(fowardOperation);
		}
		}
		} catch (Exception e) {
		e.printStackTrace();
	}

	}

	/**
	 * Posts one message per bottom button, at most three, with arg2 set to 1 on the last, plus an
	 * arg1 3 message when more remain. E.g. five operations post arg1 0, 1, 2 (arg2 1 on 2) and
	 * then 3. No operations post a single message with arg1 -1 and arg2 1.
	 */
	private void updateBottomMenu(List<OperationBean> operations) {

		if (!operations.isEmpty()) {

			int itemNumber = 0;
			if (operations.size() > 3)
				itemNumber = 3;
			else
				itemNumber = operations.size();
			for (int i = 0; i < itemNumber; i++) {
				Message msg = new Message();
				msg.what = UPDATA_BOTTOM_BUTTOM;
				msg.arg1 = i;
				if (i == itemNumber - 1) {
					msg.arg2 = 1;
				}
				msg.obj = operations.get(i);
				handler.sendMessage(msg);

			}

			if (operations.size() > 3) {
				Message msg = new Message();
				msg.arg1 = 3;
				msg.what = UPDATA_BOTTOM_BUTTOM;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = UPDATA_BOTTOM_BUTTOM;
			msg.arg1 = -1;
			msg.arg2 = 1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Runs an operation. It attaches the location if required and handles forward setup. It then
	 * builds window.setSign2Form(remark, sign, voice, null, pictures), evaluates it through
	 * showhtml.test, and finally calls the operation's callback, whose return value reaches
	 * workFlowBegin.
	 */
	public void clickOperition(String callBack, String operationType, String forwardoperationkey) {
		//强制定位
		if ("2".equals(isAddLocation)) {
			// "2" makes location mandatory: without coordinates, or with the placeholder address
			// text, the operation stops with a toast. When a location exists it goes to
			// getRemarkLocation as time,jing,wei,address.
			if (jing == null || wei == null || location_address.equals(getResources().getString(R.string.insert_location))) {
				DisplayToast("请插入位置");
				return;
			} else {
				webView.loadUrl("javascript:window.showhtml.getRemarkLocation(window.getRemarkLocation('"+""+System.currentTimeMillis()+","+jing+","+wei+","+location_address+"'));");
			}
		} else if ("1".equals(isAddLocation)) {
			if (jing != null && wei != null && !location_address.equals(getResources().getString(R.string.insert_location))) {
				webView.loadUrl("javascript:window.showhtml.getRemarkLocation(window.getRemarkLocation('"+""+System.currentTimeMillis()+","+jing+","+wei+","+location_address+"'));");
			}
		}
		//选中转发人是否为空
		
		if (forwardoperation!=null&&!forwardoperation.isEmpty()&&"4".equals(operationType)) {
			//检查是否需要更新转发选人数据
			if (!ActivityUtil.isNull(forwardoperationkey)) {
				updateForwardOperation(forwardoperationkey);
			}
			// Forward type "4" without a chosen recipient: the popup is created in forward mode,
			// single selection is turned off, and the people picker opens on the form tab;
			// onResume completes the popup later. With a recipient, the popup reopens listing the
			// forward operation.
			if ((menuWindow == null ||"".equals(menuWindow.getSelects_user()))) {
				createSelectPopWindow();
				menuWindow.setForward(true);
				WeaverApplication.mPref.edit().putBoolean("isSingleSelecte", false).commit();
				Intent intent = new Intent();
				Intent i = new Intent(FlowActivity.this,
						ChatSelectPeopleActivity.class);
				i.putExtra("title", getString(R.string.select_forwarding_people));
				startActivity(i);
				if (MainFlowActivity.tabHost!=null&&MainFlowActivity.tabHost.getCurrentTab()!= 0) {
					MainFlowActivity.tabHost.setCurrentTab(0);
				}
				if (MainFlowActivity.titleTextView != null)
				MainFlowActivity.titleTextView.setText(this.getString(R.string.flow_form));
			} else {
				openOperation(null);
				menuWindow.setForward(true);
				menuWindow.setOperations(forwardoperation);

			}
			return;
		} else {
			// Type "6" in forward mode submits the forward and needs a recipient; without one, the
			// picker opens again and nothing is sent. Any other type turns forward mode off.
			if (!forwardoperation.isEmpty()
					&& "6".equals(operationType)
					&& menuWindow != null 
					&& menuWindow.isForward()) {
				 if (forwardoperation != null && !forwardoperation.isEmpty()) {
				 
					  if ( ActivityUtil
							.isNull(menuWindow.getSelects_user())) {
						// 没有选择转发人
						DisplayToast(getString(R.string.selected_none));
						Intent i = new Intent(FlowActivity.this,
								ChatSelectPeopleActivity.class);
						i.putExtra("title", getString(R.string.select_forwarding_people));
						startActivity(i);
						return;
					}
				 }
				
			} else if (menuWindow != null) {
				menuWindow.setForward(false);

			}
		}
		// Remark text from the popup, or else the system remark, is prepared for a single-quoted
		// argument: newlines become <br> and ' becomes &#39;. E.g. a'b, then a newline, then c
		// gives 'a&#39;b<br>c'.
		String str = "setSign2Form(";
		//意见文字
		if (menuWindow != null && menuWindow.getSignContent() != null
				&& menuWindow.getSignContent().getText().toString() != null
				&& !"".equals(menuWindow.getSignContent().getText().toString())) {
			String textContent = menuWindow.getSignContent().getText()
					.toString();
			textContent = textContent.replace("\n", "<br>");
			textContent = textContent.replace("\r", "<br>");
			textContent = textContent.replace("'", "&#39;");
			str += "'" + textContent;
			str += "',";
		}else if (signContetnFromSystem != null && !"".equals(signContetnFromSystem)) {
			String textContent = signContetnFromSystem;
			textContent = textContent.replace("\n", "<br>");
			textContent = textContent.replace("\r", "<br>");
			textContent = textContent.replace("'", "&#39;");
			str += "'" + textContent;
			str += "',";
		} else {
			str += "null,";
		}
		// 签批图片
		if (upLoad.containsKey("sign")) {
				// Sign and voice keys get fixed file names, e.g.
				// 'emobile:upload:k1;handwrite.png'. The fourth argument is always null.
				str += "'" + upLoad.get("sign") + ";handwrite.png',";
		} else {
				str += "null,";
		}

		// 语音
		if (upLoad.containsKey("sing")) {
			str += "'" + upLoad.get("sing") + ";record.mp3',";
		} else {
			str += "null,";
		}
			str += "null,";

		if (pictureUpload.isEmpty()) {
				str += "null)";
		} else {

			// Pictures the popup marked as deleted are dropped first. The rest become key;filename
			// pairs joined by commas, e.g. 'emobile:upload:k1;a.png,emobile:upload:k2;b.png', with
			// the trailing comma cut off.
			if (menuWindow!=null&&!menuWindow.getDeleteImageUplaodkey().isEmpty()) {
				for (String item : menuWindow.getDeleteImageUplaodkey()) {
					pictureUpload.remove(item);
				}
			}
			str += "'";
			for (Map.Entry<String, String> entry : pictureUpload.entrySet()) {
				String name = entry.getValue();
				name = name.substring(name.lastIndexOf("/") + 1, name.length());
				str += entry.getKey() + ";" + name + ",";
			}
			str = str.substring(0, str.length() - 1);
				str += "')";
		}
		// These types remove the item from the list after a successful submit, through the delete
		// broadcast in FLOW_DO_FINISH.
		if ("0".equals(operationType)
				|| "2".equals(operationType)
				|| "3".equals(operationType)
				|| "1".equals(operationType)
				|| "5".equals(operationType)
				|| "10".equals(operationType)) {
			shouldRemoveItemAfterDoFlow = true;
		}else
		{
			shouldRemoveItemAfterDoFlow = false;
		}
			webView.loadUrl("javascript:window.showhtml.test(window." + str + ");");
		// Type "6" submits the forward with the stored callback names, the selected user ids and
		// names, and a trailing 0. Other types evaluate the operation's own callback. Either
		// return value goes to workFlowBegin.
		if ("6".equals(operationType)) {
			OperationBean bean = forwardoperation.get(0);
			String forwardCallback = "setForwardBrowserData(\""+bean.getCallbackFunction1()+"\",\""+bean.getCallbackFunction2()+"\",\""+menuWindow.getSelects_user()+"\",\""+menuWindow.getSelects_user_name()+"\",0)";
			webView.loadUrl("javascript:window.showhtml.workFlowBegin(window." + forwardCallback + ");");
		} else {
			webView.loadUrl("javascript:window.showhtml.workFlowBegin(window." + callBack + ");");
		}
	}

	/**
	 * Fetches one page of approval logs on a new thread, from the server base plus the
	 * page-supplied path and an 80 by 80 image size, and fills temp. It then posts
	 * UPDATA_LIST_VIEW for a non-empty first page or MORE_LIST_VIEW otherwise. pageindex is taken
	 * from the response only after the message is posted. Null or empty paths are ignored, and any
	 * failure is only logged.
	 */
	private void loadOptionList(final String option) {
		if (option == null || "".equals(option))
			return;
		new Thread(){
			public void run() {
				try {
					String mLateUrl = Constants.serverAdd.replace("/client.do", "");
					String url = mLateUrl + option + "&imageWidth=80&imageHeight=80";
					OkHttpHelper okHelper = OkHttpHelper.getInstance(FlowActivity.this);
					JSONObject optionObject = okHelper.getAndGetJson(url);
					String isHaveNext = ActivityUtil.getDataFromJson(optionObject, "ishavenext");
					ishavenext = isHaveNext;
					JSONArray opertions = ActivityUtil.getJSONArrDataFromJson(
							optionObject, "logs");
					String operationname = null;
					temp.clear();
					String currentUserId = "";
					if (Constants.contactItem != null) {
						currentUserId = Constants.contactItem.id;
					}
					for (int i = 0; i < opertions.length(); i++) {
						JSONObject item = opertions.getJSONObject(i);
						OptionApproveBean opertion = new OptionApproveBean();
						opertion.setOperatorId(ActivityUtil.getDataFromJson(item, "operatorId"));
						opertion.setNodeName(ActivityUtil.getDataFromJson(item, "nodeName"));
						opertion.setOperatorDept(ActivityUtil.getDataFromJson(
								item, "operatorDept"));
						opertion.setRemarkLocation(ActivityUtil
								.getDataFromJson(item, "remarkLocation"));
						// The signed-in user's own entries are labelled with the "me" string
						// instead of the operator name.
						if (!ActivityUtil.isNull(currentUserId) && currentUserId.equals(opertion.getOperatorId())) {
							operationname = getString(R.string.me);
						} else {
							operationname = ActivityUtil.getDataFromJson(item,
									"operatorName");
						}
						opertion.setOperatorName(operationname);
						String dateString = ActivityUtil.getDataFromJson(item,
								"operateDate")
								+ " "
								+ ActivityUtil.getDataFromJson(item,
								"operateTime");
						dateString = CalUtil.transTimeStr(dateString);
						opertion.setOperateTime(dateString);
						// &reg; in remarks is turned into the ® character.
						String remark = ActivityUtil.getDataFromJson(item,
								"remark").replace("&reg;","®");
						opertion.setRemark(remark);
						opertion.setNodeId(ActivityUtil.getDataFromJson(item,
								"nodeId"));
						opertion.setOperateType(ActivityUtil.getDataFromJson(item,
								"operateType"));
						opertion.setReceivedPersons(ActivityUtil.getDataFromJson(item,
								"receivedPersons"));

						opertion.setHandWrittenSign(ActivityUtil.getDataFromJson(item, "handWrittenSign"));
						//签批意见电子录音
						opertion.setSpeechAttachment(ActivityUtil.getDataFromJson(item, "speechAttachment"));
						opertion.setEletriSignature(ActivityUtil.getDataFromJson(item, "eletriSignature"));
						opertion.setRemarkSign(ActivityUtil.getDataFromJson(item, "remarkSign"));
						opertion.setCustomSign(ActivityUtil.getDataFromJson(item, "customSign"));
						opertion.setSignDocHtmls(ActivityUtil.getDataFromJson(item, "signDocHtmls"));
						opertion.setSignWorkFlowHtmls(ActivityUtil.getDataFromJson(item, "signWorkFlowHtmls"));
						opertion.setAnnexDocHtmls(ActivityUtil.getDataFromJson(item, "annexDocHtmls"));

						temp.add(opertion);
					}
					if (pageindex == null && temp != null && !temp.isEmpty()) {
						Message msg = new Message();
						msg.what = UPDATA_LIST_VIEW;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = MORE_LIST_VIEW;
						handler.sendMessage(msg);
					}
					pageindex = ActivityUtil.getDataFromJson(optionObject, "pageindex");
				}catch (Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onTakenPictureSend(List<String> picPaths) {
		uploadImgFromCammerTool(picPaths);
	}

	/**
	 * Always reports 0 to the picture pop.
	 */
	@Override
	public int getStatusHeight() {

		return 0;
	}
	
	// 上传网页内数据
		private void uploadDataInWeb2(final String cacheFilePath) {
			if (cacheFilePath != null) {
				try {
					EMobileTask.doAsync(this, null,
							getResources().getString(R.string.being_processed_please_wait),
							new Callable<String>() {
								@Override
								public String call() throws Exception {
									uploadKey = StringUtils.getUid();
									String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
									Map<String,String> paramMap = new HashMap<String, String>();
									paramMap.put("uploadFileName", cacheFilePath);
									paramMap.put("uploadContentType", "image/png");
									paramMap.put("uploadKey", uploadKey);
									paramMap.put("method", "upload");
									File file = new File(cacheFilePath);
									OkHttpHelper okHelper = OkHttpHelper.getInstance(FlowActivity.this);
									JSONObject obj = okHelper.uploadFile(serverUrl, file, null, paramMap);
									JSONArray ja = obj.getJSONArray("upload");
									if (ja.length() > 0) {
										try {
											JSONObject uploadObject = ja.getJSONObject(0);
											uploadKey = uploadObject.getString("uploadKey");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Date date = new Date();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
									String fileNamePrefix = sdf.format(date);
									return  fileNamePrefix+cameraTool.imageType;
								}
							}, new Callback<String>() {
								@Override
								public void onCallback(String uploadImage) {
									String method = jsMethod + "('" + uploadImage + "' ,'emobile:upload:" + uploadKey + "', '" + spanID +  "');";
										webView.loadUrl("javascript:" + method);
									if (upLoadPop != null && upLoadPop.isShowing()) {
											upLoadPop.dismiss();
									}
								}
							}, new Callback<Exception>() {
								@Override
								public void onCallback(Exception param) {
									DisplayToast(getResources().getString(R.string.upload_failure));
								}
							}, false, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	/**
	 * Uploads the pictures one after another in a single task. A picture is recorded in
	 * pictureUpload and shown in the popup only when the server echoes the same key. After all
	 * uploads and an 800 ms pause, a null UPDATA_SELECTED_IMAGE message appends the add-photo
	 * tile. A null or empty list does nothing.
	 */
	private void uploadImgFromCammerTool(final List<String> picPaths) {
		if (picPaths != null && !picPaths.isEmpty()) {
			try {
				EMobileTask.doAsync(this, null,
						 getResources().getString(R.string.being_processed_please_wait),
						new Callable<Upload>() {
							@Override
							public Upload call() throws Exception {
								for (String path : picPaths) {
									String uploadKey = StringUtils.getUid();
									String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
									Map<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("uploadFileName", path);
									paramMap.put("uploadContentType","image/png");
									paramMap.put("uploadKey", uploadKey);
									paramMap.put("method", "upload");
									File file = new File(path);
									OkHttpHelper okHelper = OkHttpHelper.getInstance(FlowActivity.this);
									JSONObject obj = okHelper.uploadFile(serverUrl, file, null, paramMap);
									JSONArray ja = obj.getJSONArray("upload");
									if (ja.length() > 0) {
										try {
											JSONObject uploadObject = ja.getJSONObject(0);
											String _uploadKey = uploadObject.getString("uploadKey");
											if (uploadKey.equals(_uploadKey)) {
												Upload upload = new Upload();
												upload.uploadKey = "emobile:upload:" + uploadKey;
												upload.path = path;
												pictureUpload.put(upload.uploadKey,
														upload.path);
												Message msg = new Message();
												msg.what = UPDATA_SELECTED_IMAGE;
												msg.obj = upload;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}

								Thread.sleep(800);
								// 作为终接符
								Message msg = new Message();
								msg.what = UPDATA_SELECTED_IMAGE;
								msg.obj = null;
								handler.sendMessage(msg);

								return null;
							}

						}, new Callback<Upload>() {
							@Override
							public void onCallback(Upload upload) {
							}
						}, new Callback<Exception>() {
							@Override
							public void onCallback(Exception param) {
								DisplayToast(getResources().getString(R.string.upload_failure));
							}
						}, false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *  上传PDF
	 *  @param cacheFilePath
	 * */
	private void uploadPDFAnnotation(final String cacheFilePath) {
		if (cacheFilePath != null) {
			try {
				EMobileTask.doAsync(this, null,
						getResources().getString(R.string.being_processed_please_wait),
						new Callable<String>() {
							@Override
							public String call() throws Exception {
								String uploadKey = StringUtils.getUid();
								String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
								Map<String, String> paramMap = new HashMap<String, String>();
								paramMap.put("uploadFileName",cacheFilePath);
								paramMap.put("uploadContentType", "image/png");
								paramMap.put("uploadKey", uploadKey);
								paramMap.put("method", "upload");
								File file = new File(cacheFilePath);
								OkHttpHelper okHelper = OkHttpHelper.getInstance(FlowActivity.this);
								JSONObject obj = okHelper.uploadFile(serverUrl, file, null, paramMap);
								JSONArray ja = obj.getJSONArray("upload");
								if (ja.length() > 0) {
									try {
										JSONObject uploadObject = ja.getJSONObject(0);
										uploadKey = uploadObject.getString("uploadKey");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return uploadKey;
							}
						}, new Callback<String>() {
							@Override
							public void onCallback(String uploadKey) {
								if (uploadKey != null) {
									pictureUpload.put("emobile:upload:"+ uploadKey, cacheFilePath);
									openOperation(null);
									menuWindow.setPdf(cacheFilePath,"emobile:upload:"+ uploadKey);
								}
							}
						}, new Callback<Exception>() {
							@Override
							public void onCallback(Exception param) {
								DisplayToast(getResources().getString(R.string.upload_failure));
							}
						}, false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传批注图片
	 * @param path
	 *
	 */
	private void uploadImgFromAnnotation(final String path) {
		if (path != null) {
			try {
				EMobileTask.doAsync(this, null, 
						getResources().getString(R.string.being_processed_please_wait),
						new Callable<String>() {
							@Override
							public String call() throws Exception {
								String uploadKey = StringUtils.getUid();
								String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
								Map<String, String> paramMap = new HashMap<String, String>();
								paramMap.put("uploadFileName", path);
								paramMap.put("uploadContentType", "image/png");
								paramMap.put("uploadKey", uploadKey);
								paramMap.put("method", "upload");
								File file = new File(path);
								OkHttpHelper okHelper = OkHttpHelper.getInstance(FlowActivity.this);
								JSONObject obj = okHelper.uploadFile(serverUrl, file, null, paramMap);
								JSONArray ja = obj.getJSONArray("upload");
								if (ja.length() > 0) {
									try {
										JSONObject uploadObject = ja.getJSONObject(0);
										uploadKey = uploadObject.getString("uploadKey");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return uploadKey;
							}
						}, new Callback<String>() {
							@Override
							public void onCallback(String uploadKey) {
								if (uploadKey != null) {
									if (lastImageAnnotateKey != null) {
										pictureUpload.remove(lastImageAnnotateKey);
									}
									lastImageAnnotateKey = "emobile:upload:"
											+ uploadKey;
									pictureUpload.put("emobile:upload:"
											+ uploadKey, path);
									Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
									if (bitmap == null)
										return;

									Bitmap zoomed = ImageUtil.zoomBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
									bitmap.recycle();

									menuWindow
											.setAnnotation(
													0,
													"emobile:upload:"
															+ uploadKey,
													path, zoomed);

								}
							}
						}, new Callback<Exception>() {
							@Override
							public void onCallback(Exception param) {
								DisplayToast(getResources().getString(R.string.upload_failure));
							}
						}, false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Toggles the upload popup. The first call builds it with take-photo, album, clear and cancel
	 * rows and shows it; later calls hide or show the same popup. It sits at the bottom of the
	 * WebView, raised by the bottom bar's height.
	 */
	private void initPopView(final int y, final int yPosition) {
		if (upLoadPop == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(FlowActivity.this).inflate(R.layout.flow_pop_upload, null);
			LinearLayout ll_takephoto = (LinearLayout) view.findViewById(R.id.lin_takephoto);
			ll_takephoto.requestFocus();
			ll_takephoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					String sdStatus = Environment.getExternalStorageState();
					// The camera starts only when external storage is mounted, and the result
					// returns under REQUEST_CODE_CAMMER_WEBVIEW.
					if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
							cameraTool.setUseTimeName(true);
							cameraTool.gotoTakeCameraPic(REQUEST_CODE_CAMMER_WEBVIEW);
						} else {
							Toast.makeText(FlowActivity.this, R.string.common_msg_nosdcard, Toast.LENGTH_LONG).show();
						}
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			LinearLayout lin_ablum = (LinearLayout) view.findViewById(R.id.lin_ablum);
			lin_ablum.requestFocus();
			lin_ablum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					 cameraTool.setUseTimeName(true);
					 cameraTool.getPictureFromGallery(REQUEST_CODE_PHOTO_WEBVIEW);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			LinearLayout lin_clear = (LinearLayout) view.findViewById(R.id.lin_clear);
			lin_clear.requestFocus();
			lin_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);

					// Clear calls the page's clear callback from segment 5 with the span id.
					String method = jsMethod1 + "('" + spanID + "');";
						webView.loadUrl("javascript:" + method);
					if (upLoadPop != null && upLoadPop.isShowing()) {
							upLoadPop.dismiss();
					}
					NBSActionInstrumentation.onClickEventExit();

				}
			});

			LinearLayout cancel = (LinearLayout) view.findViewById(R.id.lin_cancel);
			cancel.requestFocus();
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (upLoadPop != null && upLoadPop.isShowing()) {
							upLoadPop.dismiss();
					}
					NBSActionInstrumentation.onClickEventExit();

				}
			});

			upLoadPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			view.requestFocus();
			upLoadPop.setFocusable(true);
			upLoadPop.setTouchable(true);
			upLoadPop.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			upLoadPop.setBackgroundDrawable(new BitmapDrawable());

			upLoadPop.showAtLocation(webView, Gravity.BOTTOM, 0, MainFlowActivity.bottom_operation.getHeight());

		} else {
			if (upLoadPop.isShowing()) {
				upLoadPop.dismiss();
			} else if (!upLoadPop.isShowing()) {
				upLoadPop.showAtLocation(webView, Gravity.BOTTOM,0, MainFlowActivity.bottom_operation.getHeight());
			}
		}

	}




	/**
	 * Collects results from screens started earlier. operationStatus is read first and reset to
	 * "2" afterwards, so each returned selection is handled once. A value of "0" with the popup in
	 * forward mode loads the selected people into it.
	 */
	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		String stringReturn = WeaverApplication.mPref.getString("operationStatus", "2");
		if ("0".equals(stringReturn)) {
			if (menuWindow!=null&&menuWindow.isForward()&&forwardoperation!=null&&!forwardoperation.isEmpty()) {

				ArrayList<Map<String, String>> userList = SQLTransaction.getInstance().selectedList("SelectedOrder");
				StringBuffer strSelectID = new StringBuffer();
				StringBuffer strSelectName = new StringBuffer();
				if (userList != null) {
					// Each selected person is deleted from and re-inserted into RecentBrowse
					// within one transaction, and shouldUpdeRecent is then set.
					EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
					for (int i = 0; i < userList.size(); i++) {
						Map<String, String> item = userList.get(i);

						// Ids and names are joined with commas and no trailing comma, e.g. ids 3
						// and 7 give "3,7".
						if (i < userList.size() - 1) {
							strSelectID.append(item.get("ID"))
									.append(",");
							strSelectName.append(item.get("Name"))
									.append(",");
						} else {
							strSelectID.append(item.get("ID"));
							strSelectName.append(item.get("Name"));
						}

						item.remove("recodeId");
						EM_DBHelper.getEMDBHelper().delete("RecentBrowse", "ID=" + item.get("ID"));
						EM_DBHelper.getEMDBHelper().insert("RecentBrowse", item);

					}
					EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
					EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
					WeaverApplication.mPref.edit().putBoolean("shouldUpdeRecent", true).commit();
				}

				openOperation(null);
				menuWindow.setForward(true);
				menuWindow.setOperations(forwardoperation);
				menuWindow.setSelectsUserAndName(strSelectID.toString(), strSelectName.toString(), userList);

				SQLTransaction.getInstance().resetPeopleUnseletect();
			}
		}
		
		
		//回调给h5
		if (callbackFunction1!=null&&callbackFunction2!=null&&innerInputId!=null) {
			// A pending browser callback receives the selection. HRMRESOURCE reads the selected
			// people from the database, while other types read the application's list through the
			// id and show1 keys. The last argument is the raw operationStatus value.
			String str = "";
			if (innerInputId.equals("HRMRESOURCE")) {// 选中的数据
				ArrayList<Map<String, String>> userList = SQLTransaction.getInstance().selectedList("SelectedOrder");
				StringBuffer strSelectID = new StringBuffer();
				StringBuffer strSelectName = new StringBuffer();
				if (userList != null) {
					for (int i = 0; i < userList.size(); i++) {
						Map<String, String> item = userList.get(i);

						if (i < userList.size() - 1) {
							strSelectID.append(item.get("ID"))
									.append(",");
							strSelectName.append(item.get("Name"))
									.append(",");
						} else {
							strSelectID.append(item.get("ID"));
							strSelectName.append(item.get("Name"));
						}

						EM_DBHelper.getEMDBHelper().delete("RecentBrowse", "ID=" + item.get("ID"));
						EM_DBHelper.getEMDBHelper().insert("RecentBrowse", item);

					}

				}

				str = "setBrowserData(\"" + callbackFunction1
						+ "\",\"" + callbackFunction2 + "\",\""
						+ strSelectID.toString() + "\",\""
						+ strSelectName.toString() + "\","+WeaverApplication.mPref.getString("operationStatus", "0")+")";

				SQLTransaction.getInstance().resetPeopleUnseletect();
			} else {
				ArrayList<Map<String, String>> userList = WeaverApplication.application.getSelectedList();
				StringBuffer strSelectID = new StringBuffer();
				StringBuffer strSelectName = new StringBuffer();
				if (userList != null) {
					for (int i = 0; i < userList.size(); i++) {
						if (i < userList.size() - 1) {
							strSelectID.append(userList.get(i).get("id")).append(",");
							strSelectName.append(userList.get(i).get("show1")).append(",");
						} else {
							strSelectID.append(userList.get(i).get("id"));
							strSelectName.append(userList.get(i).get("show1"));
						}
					}
				}
				str = "setBrowserData(\"" + callbackFunction1
						+ "\",\"" + callbackFunction2 + "\",\""
						+ strSelectID.toString() + "\",\""
						+ strSelectName.toString() + "\","+WeaverApplication.mPref.getString("operationStatus", "0")+")";

			}
			if (webView!=null&&str!=null) {
				webView.loadUrl("javascript:window.showhtml.workFlowBegin(window." + str + ");");
			}
		}
		// Cleared whether or not a callback was sent, so a later resume does not repeat it.
		callbackFunction1 = null;
		callbackFunction2 = null;
		innerInputId = null;
		WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();

		// Pictures chosen in the album screen sit in Bimp.selectedMap. Their paths are uploaded,
		// and the map is emptied in finally even when the upload cannot start.
		ArrayList<String> imagePathList = new ArrayList<String>();
		try {
			for(Map.Entry<String,Bitmap> selectedImage:Bimp.selectedMap.entrySet()){
				imagePathList.add(selectedImage.getKey());
			}
			uploadImgFromCammerTool(imagePathList);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			Bimp.selectedMap.clear();
		}
		WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Dispatches on the request code; most branches return, so super sees only the unhandled
	 * results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == LOCATION_FLAG && data != null) {
			if (menuWindow != null) {
				// Results carrying only latitude, longitude and address are first converted to
				// location_text, jing and wei extras, e.g. latitude 31.2 and longitude 121.5 give
				// wei "31.2" and jing "121.5".
				if (!data.hasExtra("location_text") && data.hasExtra("latitude")) {
					data.putExtra("location_text", data.getStringExtra("address"));
					data.putExtra("jing", String.valueOf(data.getDoubleExtra("longitude", 0)));
					data.putExtra("wei", String.valueOf(data.getDoubleExtra("latitude", 0)));
				}
				menuWindow.setLocationText(data.getStringExtra("location_text"));
				location_address = data.getStringExtra("location_text");
				jing = data.getStringExtra("jing");
				wei = data.getStringExtra("wei");
			}
			return;
		}
		if (requestCode == DELETE_IMAGE && data != null) {
			if (menuWindow != null) {
				ArrayList<String> deleteList = data.getStringArrayListExtra("deleteData");
				menuWindow.deleteImage(deleteList);
			}
			return;
		}
		// Annotated PDF saved (result 1111): the old entry for its key is removed from the map and
		// the popup, and the new file is uploaded.
		if (requestCode == 1111 && resultCode == 1111) {
			String localPath = data.getStringExtra("pdfPath");
			String tag = data.getStringExtra("uploadKey");
			if (tag != null) {
				pictureUpload.remove(tag);
				if (menuWindow != null) {
					menuWindow.removePdfByTag(tag);
				}
			}
			uploadPDFAnnotation(localPath);
			return;
		}
		// The viewer is reopened on the same file and the old entry dropped. This branch does not
		// return, so super also receives the result.
		if (requestCode == 1111 && resultCode == 3333) {// 取消 PDF
			String localPath = data.getStringExtra("pdfPath");
			String tag = data.getStringExtra("uploadKey");
			File file = new File(localPath);
			if (file.exists()) {
				Uri uri = Uri.parse(file.getAbsolutePath());
				Intent intent = new Intent(this, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.putExtra("pdfPath", localPath);
				intent.putExtra("uploadKey", tag);
				startActivityForResult(intent, 1111);
			}
			if (tag != null) {
				pictureUpload.remove(tag);
				if (menuWindow != null) {
					menuWindow.removePdfByTag(tag);
				}
			}
		}
		// The scanner puts its text in the intent action; it is quoted and passed to jsMethod.
		if (requestCode == 2222 && resultCode == RESULT_OK) {
			String jsMeth = jsMethod + "(" + toJsStringLiteral(data.getAction()) + ");";
				webView.loadUrl("javascript:" + jsMeth);
			return;
		}
		// Request 1001 returns from the annotation screen, whose image path is that screen's
		// static PATH field.
		if (resultCode == RESULT_OK && requestCode == 1001) {
			// 批注界面返回
			String imgPath = AnnotationWithZoneActivity.PATH;
			uploadImgFromAnnotation(imgPath);
			return;
		}
		// Request 103 also reads the annotation path, after closing the popup's take-picture
		// window, and uploads it as a normal picture.
		if (resultCode == RESULT_OK && requestCode == 103) {
			if (menuWindow != null && menuWindow.takePicturPop != null) {
				menuWindow.takePicturPop.window.dismiss();
			}
			List<String> picPaths = new ArrayList<String>();
			picPaths.add(AnnotationWithZoneActivity.PATH);
			uploadImgFromCammerTool(picPaths);
			return;
		}
		// Requests 1130 and 1131 come back through the camera helper, which must process the
		// result before its cache path is read.
		if (resultCode == RESULT_OK
				&& (requestCode == 1131 || requestCode == 1130)) {

			cameraTool.onActivityResult(requestCode, resultCode, data);
			String path = cameraTool.getCachePath();
			List<String> picPaths = new ArrayList<String>();
			picPaths.add(path);
			uploadImgFromCammerTool(picPaths);
			return;
		}
		// Handwriting: an empty signature clears the sign image and its upload entry; otherwise
		// uploadHand reads the saved file.
		if (requestCode == 100) {// 签字
			if (resultCode == RESULT_OK) {
				if (HandSighManager.getInstance().isEmpty()) {
					menuWindow.setSignHand(null);
					upLoad.remove("sign");
					return;
				}
				uploadHand();
				return;
			}
		} else if (resultCode == RESULT_OK && requestCode == 4) {// 语音
			uploadVoice();
			return;
		} else if (requestCode == REQUEST_CODE_PHOTO_WEBVIEW || requestCode == REQUEST_CODE_CAMMER_WEBVIEW) {
			try {
				cameraTool.onActivityResult(requestCode, resultCode, data);
				uploadDataInWeb2(cameraTool.getCachePath());

			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the recording as audio/amr and stores "emobile:upload:<key>" under "sing" when the
	 * server returns a key. The voice row is shown once the task completes, and a null result,
	 * from a failed request, also shows a save-failure toast.
	 */
	private void uploadVoice() {
		if (currentRecordPath == null) {
			upLoad.remove("sing");
			Message msg = new Message();
			msg.what = UPDATA_VOICE;
			msg.obj = null;
			handler.sendMessage(msg);
			return;
		}
		final File file = new File(currentRecordPath);
		EMobileTask.doAsync(this, null,
				getString(R.string.being_processed_please_wait),
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						uploadKey = StringUtils.getUid();
						String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
						uploadKey = StringUtils.getUid();
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("uploadFileName", file.getName());
						paramMap.put("uploadContentType", "audio/amr");
						paramMap.put("uploadKey", uploadKey);
						paramMap.put("method", "upload");
						JSONObject obj;
						try {
							obj = OkHttpHelper.getInstance(FlowActivity.this).uploadFile(serverUrl, file, null,paramMap);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						JSONArray ja = obj.getJSONArray("upload");
						if (ja.length() > 0) {
							try {
								JSONObject uploadObject = ja.getJSONObject(0);
								String returnedKey = uploadObject.getString("uploadKey");
								if (returnedKey != null && !"".equals(returnedKey)) {
									upLoad.put("sing", "emobile:upload:"+ returnedKey);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						return file.getName();
					}
				}, new Callback<String>() {
					@Override
					public void onCallback(String path) {
						Message msg = new Message();
						msg.what = UPDATA_VOICE;
						msg.obj = "sing";
						handler.sendMessage(msg);
						if (path == null) {
							DisplayToast(getResources().getString(R.string.save_failure));
						}

					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception param) {
						DisplayToast(getResources().getString(R.string.upload_failure));
					}
				}, false, true);

	}

	/**
	 * Uses the fixed handwriting.jpg file under the app's external image folder. Without that
	 * file, the sign entry and path are cleared. Otherwise the popup shows the image at once, and
	 * the upload stores the returned key under "sign".
	 */
	private void uploadHand() {
		String dir
				= Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.welreria.tongxing/image/";
		imagePath = dir + "/handwriting.jpg";
		mfile = new File(imagePath);
		if (!mfile.exists()) {
			upLoad.remove("sign");
			Message msg = new Message();
			msg.what = UPDATA_SELECTED_HANDSIGN;
			msg.obj = "sign";
			this.handSignImagePath = null;
			handler.sendMessage(msg);
			return;
		}
		imagePath = mfile.getPath();
		final File imageFile = mfile;
		menuWindow.setSignHand(imagePath);
		handSignImagePath = imagePath;
		currentSignPath = handSignImagePath;
		EMobileTask.doAsync(this, null,
				getResources().getString(R.string.being_processed_please_wait),
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						uploadKey = StringUtils.getUid();
						String serverUrl = Constants.serverAdd + "?sessionkey="+ Constants.sessionKey;
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("uploadFileName", imageFile.getName());
						paramMap.put("uploadContentType", "image/png");
						paramMap.put("uploadKey", uploadKey);
						paramMap.put("method", "upload");
						JSONObject uploadObject = null;
						try {
							uploadObject = OkHttpHelper.getInstance(FlowActivity.this).uploadFile(serverUrl,imageFile, null, paramMap);
						} catch (Exception e) {
							return null;
						}
						JSONArray ja = uploadObject.getJSONArray("upload");
						if (ja.length() > 0) {
							try {
								String returnedKey = ja.getJSONObject(0).getString("uploadKey");
								if (returnedKey != null && !"".equals(returnedKey)) {
									upLoad.put("sign","emobile:upload:" + returnedKey);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						return imageFile.getName();
					}
				}, new Callback<String>() {
					@Override
					public void onCallback(String path) {
						if (ActivityUtil.isNull(path)) {
							DisplayToast(getResources().getString(R.string.upload_failure));
						} else {
							Message msg = new Message();
							msg.what = UPDATA_SELECTED_HANDSIGN;
							msg.obj = "sign";
							handler.sendMessage(msg);
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception param) {
						DisplayToast(getResources().getString(R.string.upload_failure));
					}
				}, false, true);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static List<HandWritingHistoryView.DrawPath> mPathList = null;

	/**
	 * Stops and releases players that are still playing, clears the upload maps and the remark
	 * box, resets static page state and stops the locator before finishing.
	 */
	@Override
	public void finish() {
		if (adapter != null) {
			adapter.getLoacaPath().clear();
			adapter.getLocalPause().clear();
			for (Map.Entry<Integer, MediaPlayer> mlist : adapter.getLocalPlay().entrySet()) {
				if (mlist.getValue().isPlaying()) {
					mlist.getValue().stop();
					mlist.getValue().release();
				}
			}
			adapter.getLocalPlay().clear();
		}
		if (upLoad != null) {
			upLoad.clear();
		}

		if (pictureUpload != null) {
			pictureUpload.clear();
		}
		if (menuWindow != null) {

			menuWindow.getSignContent().setText("");

		}
		if (mPathList != null) {
			satueUrl = null;

		}
		pictureUrl = null;
		isLoaded = false;
		if (loaclUtil != null) {
			loaclUtil.destory();
			loaclUtil = null;
		}
		super.finish();
	}

	/**
	 * Removes all handwriting data held by HandSighManager.
	 */
	@Override
	protected void onDestroy() {
		HandSighManager.getInstance().removeAll();
		super.onDestroy();
	}

	/**
	 * Stores each position for getLocation to poll, and posts DOGPS_JS only while a gps link
	 * awaits a reply.
	 */
	@Override
	public void onLocationChanged(double lat, double lng, String addr) {
		try {
			latitude = lat;
			longitude = lng;
			address = addr;
			if (!ActivityUtil.isNull(gpsCallBaceMeth)) {
				handler.sendEmptyMessage(DOGPS_JS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Uses the same threshold as UPDATA_LIST_VIEW. While first plus visible items reach at most 3,
	 * the floating bar shows and the in-list header hides. E.g. first 0 with 3 visible keeps the
	 * bar, and first 1 with 3 visible swaps them.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount <= 3) {
			if (flow_suggest_bottom.getVisibility() == View.INVISIBLE) {
				flow_suggest_bottom.setVisibility(View.VISIBLE);
			}
			if (headViewSecond.getVisibility() == View.VISIBLE) {
				headViewSecond.setVisibility(View.INVISIBLE);
			}
		} else {
			if (flow_suggest_bottom.getVisibility() == View.VISIBLE) {
				flow_suggest_bottom.setVisibility(View.INVISIBLE);
			}
			if (headViewSecond.getVisibility() == View.INVISIBLE) {
				headViewSecond.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		// Application-state monitor calls bracket start and stop for the instrumentation library.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
	
	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
