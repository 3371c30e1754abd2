/*
 * Shows a full-screen popup in which a user writes an opinion on a workflow form and attaches
 * extras: remark text with a phrase picker, a grid of pictures, a handwritten signature image, an
 * annotation image, PDF rows, a voice recording and a location. The owning FlowActivity builds it,
 * pushes state in through setters (operations, phrase JSON, upload flags, forwarding users, the
 * form WebView) and gets results back through its own activity results and clickOperition.
 * Pictures sit in rows of fixed-size cells tracked by lineLinearlay, lineCount and currLine.
 * Deleting one posts a message to the handler, which rebuilds every row from the images list and
 * appends the add icon again. The bottom bar shows up to three operation buttons plus a "more"
 * list, and each refuses to submit while a required remark is empty.
 */
package com.valtenor.view.widget;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.calvivik.view.VoiceActivity;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.bean.Phase;
import com.zalmevel.platform.delegate.ebook.HandWritingActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.ScreenShot;
import com.talrilia.imkit.activity.AnnotationWithZoneActivity;
import com.talrilia.imkit.widget.BottomTextView;
import com.talrilia.message.ImageMessage;
import com.valtenor.activity.ChatSelectPeopleActivity;
import com.valtenor.activity.FlowActivity;
import com.valtenor.activity.ImagePagerActivity;
import com.valtenor.activity.RongIMLocationActivity;
import com.valtenor.bean.OperationBean;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

/**
 * 自定义弹出窗口
 *
 */
public class SelectPicPopupWindow extends PopupWindow implements OnClickListener {

    /**
     * Root view given to the constructor; it is also set as the popup's content view, and every
     * other view is looked up inside it.
     */
    private View mMenuView;
    
    /**
     * Receives contentView and this popup at the end of initVeiw; a click on it also collapses the
     * phrase list and clears delete marks.
     */
    private DissPopRelativeLayout layout_2;//弹出可被截取
    
    private TextView pop_title;
    
    /**
     * Hidden together with operation_layout and flow_sign_tip whenever a tool (picture,
     * annotation, handwriting, voice, e-signature) is opened, and shown again by the top close
     * button.
     */
    public View bottom_close; //关闭
    
    /**
     * Tapping this area collapses the phrase list and disarms any picture marked for deletion,
     * through the shared branch of onClick.
     */
    public View scrollContent; // 内容区域
    
    /**
     * Visible only while a recording exists; its visibility decides whether recod() starts
     * VoiceActivity in record or play mode, and tapping it plays or pauses the clip.
     */
    public View sing_layout;// 录音区域
    
    public View scrollBottomContent; // 底部空白区域
    
    private LinearLayout horizontal_layout;
    
    /**
     * Phrases are appended to this text, a long press pastes the clipboard at the cursor, and when
     * isMustInputRemark is set its emptiness blocks every operation button.
     */
    public EditText signContent;//批注内容
    
    /**
     * Static, so each new popup overwrites these references and they are shared by all instances.
     */
    public static ImageView first_pre,third_pre;// 图片预览
    
    /**
     * Both use the same two-step delete: a long press marks the view for deletion and a following
     * tap removes it.
     */
    private DelImageView signHand,annotationImageView;
    
    /**
     * Tool row and its hint; hidden when a tool opens and restored by the top close button.
     */
    public View operation_layout,flow_sign_tip;
    
    /**
     * Message codes for the handler; PROGRESS_CHANGED is accepted but does nothing.
     */
    private final int PROGRESS_CHANGED = 100;//进度消息
    
    private final int REMOVE_IMAGEVIEW = 101;//删除图片消息
    
    //点击删除的图片
    private List<DelImageView> images = new ArrayList<DelImageView>(1);
    //对应imagevie的value
    private Map<View, String> iamgeUplaodKey = new LinkedHashMap<View, String>(1);
    /**
     * Local file path for each picture view, used when rows are rebuilt and to build file URIs for
     * the image viewer; the add icon is never stored here.
     */
    private Map<View, String> imagePathMap = new HashMap<View, String>();
    /**
     * Upload keys of pictures the user removed; the map in iamgeUplaodKey keeps their entries, so
     * the viewer and callers filter by this list.
     */
    private List<String> deleteImageUplaodkey = new ArrayList<String>(1);
    //用于记录所有图片和键值对
    private Map<String, String> pictureUpload = new HashMap<String,String>(1);
    
    //删除图片后重新排列剩余图片
    private Handler handler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the thread that built the popup, so deleteImage can post removals
        // from its task and the view changes still happen there.
        @Override
        public void handleMessage(Message msg) {
            // Only REMOVE_IMAGEVIEW does any work; msg.obj carries the picture view to drop.
            switch (msg.what) {
            case PROGRESS_CHANGED:
                break;
            case REMOVE_IMAGEVIEW:
                try {
                    // Counters and the row map are reset so setPichureLayout lays pictures out
                    // again starting from row 0.
                    lineCount = 0;
                    currLine = 0;
                    lineLinearlay.clear();
                    // The view leaves images before the rebuild, so the loop below does not put it
                    // back.
                    images.remove((View) msg.obj);
                    // The key is recorded instead of removed from iamgeUplaodKey, which keeps the
                    // order of the remaining entries unchanged.
                    deleteImageUplaodkey.add(iamgeUplaodKey.get((View) msg.obj));
                    // Each row is emptied first so the picture views lose their old parent;
                    // Android refuses to add a view that still has one.
                    for (int i = 0; i < horizontal_layout.getChildCount(); i++) {
                        ((LinearLayout) horizontal_layout.getChildAt(i)).removeAllViews();
                    }
                    horizontal_layout.removeAllViews();
                    // Passing a null key keeps each view's existing upload key. Example with 4
                    // cells per row and pictures 1–5, deleting 2: row 0 gets 1,3,4,5 and the add
                    // icon wraps to row 1.
                    for (DelImageView image : images) {
                        setPichureLayout(image, null, imagePathMap.get(image));
                    }
                    // 末尾重新加上添加图标
                    DelImageView addImage = new DelImageView(context);
                    // isAddPhoto keeps this icon out of images and imagePathMap and makes its
                    // click open the picture picker.
                    addImage.setImageResource(R.drawable.blog_addpic_unfocused);
                    addImage.isAddPhoto = true;
                    setPichureLayout(addImage, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    };
    
    /**
     * Scroll view around the content; setShouldChileScroll is switched on while the phrase list or
     * the text field is active, and setNeedToBottom is set after each new attachment.
     */
    private FullBottomScrollView scrollView;
    
    /**
     * Bar that holds the operation buttons; made visible only when the operation list is not
     * empty.
     */
    public View bottom_operation;// 底部操作
    
    /**
     * first, second and third show the first three operations; more toggles select_pop_more with
     * the rest.
     */
    public RadioButton first,second,third,more; //常用操作
    
    /**
     * Row that opens the forwarding-people chooser; shown by setForward or when selected user ids
     * exist.
     */
    private View selectedButton;//转发对象
    
    /**
     * Entry point for the electronic signature; the top close button shows it again only when
     * hasFormSignature is true.
     */
    private View elect_image_do;//电子签章入口
    
    private Button topClose;//关闭
    
    /**
     * Owning activity: it starts every child activity for a result, runs clickOperition for the
     * chosen operation and owns the upLoad map that deletions edit.
     */
    private FlowActivity context;
    
    /**
     * JSON text expected as {"phrases":[{"name":…,"value":…}]}, parsed by initData into phases.
     */
    private String phrase;
    
    /**
     * Drop-down that holds the phrase list; setPhaseData caps its height at three rows.
     */
    private View scroll_select; // 常用词
    
    /**
     * play and voice_anim show the recording state; elect_iamge shows the electronic-signature
     * image loaded from elect_url.
     */
    private ImageView play,voice_anim,select_more,elect_iamge;//语音按钮
    
    /**
     * Arrow beside the title; sq_flag_up while the phrase list is open, sq_flag_down when closed.
     */
    private ImageView title_flag;//标题小箭头
    
    /**
     * Avatar containers for up to three forwarding users; hidden when a user has no avatar URL.
     */
    private View select_one_parent,select_two_parent,select_three_parent;//用于转发人头像
    
    private ImageView select_one,select_two,select_three;//用于转发人头像
    
    /**
     * Name labels used instead of avatars; they show only the last two characters of a name.
     */
    private TextView select_text_one,select_text_two,select_text_three;//用于显示转发人名称
    
    private LinearLayout location_layout;
    
    /**
     * Text view inside the location view last inflated by setIsAddLocation; null until that method
     * runs.
     */
    private TextView blog_write_blog_tv_location;
    
    /**
     * Location view currently attached to location_layout, kept so the next one can replace it.
     */
    private View locationTextView;
    
    /**
     * Form page supplied by setWebView; signWorkDo runs JavaScript in it and the annotation tool
     * saves its content.
     */
    private WebView webView;
    
    public TakePicturePop takePicturPop;
    /**
     * "0" hides the location row, while "1" and "2" show it and make it clickable.
     */
    private String  isAddLocation;
    
    private ListView usuallyView;
    /**
     * Parsed phrases; initData appends to this list, so setPhrase clears it before parsing again.
     */
    private List<Phase> phases = new ArrayList<Phase>(1);
    
    /**
     * One player reused for every playback; it is reset before each new data source is set.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * True while the player is prepared with the current recording; cleared on completion, reset
     * or deletion so the next play prepares the file again.
     */
    private boolean hasSetSingSource;
    /**
     * A non-empty value is a message that checkCanUploadPicture returns to block pictures and
     * annotations.
     */
    private String isAnnexUpload;
    /**
     * Same rule as isAnnexUpload, checked after it.
     */
    private String isSignatureAppendfix;;
    /**
     * Until set to true, checkCanUploadPicture blocks pictures and annotations with a fixed
     * message.
     */
    private boolean isFormFinished;
    
    private boolean isForward;
    private boolean hasFormSignature;
    /**
     * When true, remark text is required: operation buttons refuse to submit and the text box
     * background signals the empty state.
     */
    private boolean isMustInputRemark;
    
    public EditText getSignContent() {
        return signContent;
    }

    public List<String> getDeleteImageUplaodkey() {
        return deleteImageUplaodkey;
    }

    public String getIsAddLocation() {
        return isAddLocation;
    }

    /**
     * Inflates a fresh location view on every call and rebinds the text field, so call it after
     * construction (location_layout is found last there); values other than "0", "1" and "2"
     * change no visibility or listener.
     */
    public void setIsAddLocation(String isAddLocation) {
        this.isAddLocation = isAddLocation;
        
        View locationtext = View.inflate(context, R.layout.locationtext, null);
        blog_write_blog_tv_location = (TextView)locationtext.findViewById(R.id.blog_write_blog_tv_location);
        if ("0".equals(isAddLocation)) {
            location_layout.setVisibility(View.GONE);
        } else if ("1".equals(isAddLocation)) {
             location_layout.setVisibility(View.VISIBLE);
             replaceLocationText(locationtext);
             location_layout.setOnClickListener(this);
        } else if("2".equals(isAddLocation)) {
            replaceLocationText(locationtext);
            location_layout.setVisibility(View.VISIBLE);
            location_layout.setOnClickListener(this);
        }
    }

    /**
     * Keeps at most one location view inside location_layout by removing the previous one before
     * adding the new one.
     */
    private void replaceLocationText(View locationtext) {
        if (locationTextView != null) {
            location_layout.removeView(locationTextView);
        }
        locationTextView = locationtext;
        location_layout.addView(locationtext);
    }

    /**
     * Requires setIsAddLocation to have run, since that is where blog_write_blog_tv_location is
     * assigned.
     */
    public void setLocationText(String text){
    	blog_write_blog_tv_location.setText(text);
    }
    
    private List<OperationBean> operations = new ArrayList<OperationBean>();
    
    /**
     * The order matters: initData needs phrase already stored, updateBottomMenu needs the buttons
     * found by initVeiw, and setPhaseData needs usuallyView found just before it; passing true as
     * the last argument makes the popup focusable so the keyboard can type into it.
     */
    public SelectPicPopupWindow(FlowActivity context, View view,List<OperationBean> signQueOperations,String phrase,int margin_top) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.phrase = phrase;
        this.mMenuView = view;
        setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom_pop);
        //软键盘弹出
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //软键盘顶起
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        //不消失
        this.setOutsideTouchable(false);
        // Fills phases from the phrase JSON before any adapter is built.
        initData();
        initVeiw(mMenuView);
        
        this.operations = signQueOperations;
        updateBottomMenu();
        usuallyView = (ListView) view.findViewById(R.id.select_linearlayout);
        setPhaseData();
        // pdf_layout and location_layout are found only here, after initVeiw, so setPdf and
        // setIsAddLocation work only once the constructor returns.
        pdf_layout = (LinearLayout) view.findViewById(R.id.pdf_layout);
        location_layout = (LinearLayout) view.findViewById(R.id.location_layout);
        
    }
    
    /**
     * An empty list leaves the bar as it was, because updateBottomMenu does nothing when
     * operations is empty.
     */
    public void setOperations(List<OperationBean> signQueOperations){
        this.operations = signQueOperations;
        //设置更多
        updateBottomMenu();
    }
    
    /**
     * All four buttons are set INVISIBLE first, then the first min(3, size) operations are bound.
     * Example: 5 operations fill first, second and third with items 0–2 and show more for items
     * 3–4; 2 operations fill first and second only.
     */
    public void updateBottomMenu(){
        try{
        	if(!operations.isEmpty()){
        		bottom_operation.setVisibility(View.VISIBLE);
        		first.setVisibility(View.INVISIBLE);
                second.setVisibility(View.INVISIBLE);
                third.setVisibility(View.INVISIBLE);
                more.setVisibility(View.INVISIBLE);
                // size ends as the smaller of 3 and the number of operations.
                int size = 3;//显示几个按钮
                if(operations.size() > 3){
                	size = 3;
                }else {
                	size = operations.size();
                }
                for(int i =0;i<size;i++){
                	OperationBean operationBean = operations.get(i);
                	if(i == 0){
                		setButtomVisable(first,operationBean);
                	}else if(i == 1){
                		setButtomVisable(second,operationBean);
                	}else if(i == 2){
                		setButtomVisable(third,operationBean);
                	}
                }
                // With three or fewer operations more stays INVISIBLE and gets no listener.
                if(operations.size() > 3){
                    more.setVisibility(View.VISIBLE);
                	//点击更多
                	more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each opening rebuilds the list through addMoreMenu, so it reflects
							// the current operations.
							if(select_pop_more.getVisibility() == View.VISIBLE){
								select_pop_more.setVisibility(View.GONE);
							}else {
								select_pop_more.setVisibility(View.VISIBLE);
								addMoreMenu();
							}
						}
					});
                }
        	}
        }catch (Exception e){
        	e.printStackTrace();
        }
    }
    
    //更多菜单
    private void addMoreMenu(){
    	// Copies operations from index 3 onward and sizes the list to at most three rows of the
    	// notify_offset dimension. Example: 5 operations give 2 items and a height of 2 rows; 8
    	// give 5 items in a 3-row list.
    	if(operations != null && operations.size() > 3){
        	//将数据copy一分
        	final List moreOperations = new ArrayList<OperationBean>();
        	moreOperations.addAll(operations.subList(3, operations.size()));
        	// The existing layout params object is changed in place to set the height.
        	ViewGroup.LayoutParams pram = select_pop_more.getLayoutParams();
        	if(moreOperations.size() > 3){
        		pram.height = context.getResources().getDimensionPixelSize(R.dimen.notify_offset)*3;
        	}else {
        		pram.height = moreOperations.size()*context.getResources().getDimensionPixelSize(R.dimen.notify_offset);
        	}
        	list_more.setAdapter(new OperationMoreAdapter(moreOperations));
        	//item点击事件
        	list_more.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes moreOperations, the copied tail, not the full operations
					// list.
					OperationBean operationBean = (OperationBean) moreOperations.get(position);
					String callback = operationBean.getCallback();
					String operationType = operationBean.getType();
					String forwardoperationkey = operationBean.getForwardoperationkey();
					// The keyboard is hidden before the checks, so it closes even when submission
					// is refused.
					InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(signContent.getWindowToken(), 0);
					// Same required-remark rule as the main buttons: a toast and no submission
					// while the text is empty.
					if (isMustInputRemark && "".equals(getSignContentText())) {
						ActivityUtil.DisplayToast(context, context.getString(R.string.signature_required));
						return;
					}
					context.clickOperition(callback, operationType,forwardoperationkey);
					select_pop_more.setVisibility(View.GONE);
				}
			});
        }
    }
    
    //设置bottom可见
    private void setButtomVisable(RadioButton button,OperationBean bean) {
        Resources resource = context.getResources();
        Drawable drawable = null;
    	final String operationType = bean.getType();
        //同意
        if ("0".equals(operationType) || "2".equals(operationType)
                || "3".equals(operationType)) {
        	drawable = resource.getDrawable(R.drawable.sq_approve_selector);
        } 
        //转发 
        else if ("4".equals(operationType)) {
        	drawable = resource.getDrawable(R.drawable.sq_forading_selector);
        } 
        //拒绝
        else if("1".equals(operationType)) {
        	drawable = resource.getDrawable(R.drawable.sq_refuse_selector);
        }
        //打回
        else if("5".equals(operationType)){
        	drawable = resource.getDrawable(R.drawable.sq_recycling_selector);
        }
    	//提交
        else if("6".equals(operationType)){
        	drawable = resource.getDrawable(R.drawable.sq_forading_selector);
        	bean.setName(context.getString(R.string.forwart_submit));
        }
    	//督办
        else if("16".equals(operationType)){
        	drawable = resource.getDrawable(R.drawable.sq_duban_selector);
        }
    	//干预
        else if("17".equals(operationType)){
        	drawable = resource.getDrawable(R.drawable.sq_ganyu_selector);
        }
    	if(button == null){
    		return;
    	}
        if(drawable != null){
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; unset bounds would leave it at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    
            button.setCompoundDrawables(drawable, null, null, null);
        }
        String buttonStringName = bean.getName();
    	// Values are read into finals so the click listener keeps them after this method returns.
    	final String callback = bean.getCallback();
    	final String operationTypeNew = bean.getType();
    	final String forwardoperationkey = bean.getForwardoperationkey();
        button.setText(buttonStringName);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(signContent.getWindowToken(), 0);
				// the page asks for an opinion (isMustInputRemark): none is submitted without it
				if (isMustInputRemark && "".equals(getSignContentText())) {
					ActivityUtil.DisplayToast(context, context.getString(R.string.signature_required));
					return;
				}
				// Hands the operation's callback, type and forward key to the activity, which
				// performs it.
				context.clickOperition(callback, operationTypeNew,forwardoperationkey);
			}
		});
    	
    }
    
    /**
     * Holds one row per attached PDF, each tagged with its upload key.
     */
    private LinearLayout pdf_layout;// pdf区域
    
    /**
     * Width of horizontal_layout, read the first time a picture is placed; it stays 0 if the
     * layout has not been measured yet.
     */
    private  int horizontalWidth;
    /**
     * Side length in pixels of each square picture cell, from the left_pane dimension.
     */
    private  int everySize;
    // 每行图片展示最大长度
    private int lineImageCount;
    //每行队列数
    private int lineCount;
    //当前行
    private  int  currLine;
    
    /**
     * Row index to row container, so later pictures can be appended to an existing row.
     */
    private Map<Integer, LinearLayout> lineLinearlay = new HashMap<Integer, LinearLayout>();
    private ImageLoader mImageLoader;
    //电子签章地址
    private String elect_url;
    
    /**
     * Stores the caller's map rather than a copy, so removals made here by the annotation and PDF
     * delete actions change the caller's map too.
     */
    public void setPictureUpload(Map<String, String> pictureUpload) {
        this.pictureUpload = pictureUpload;
    }
    
    /**
     * More than three phrases cap scroll_select at three rows; a new adapter is set on every call.
     */
    private void setPhaseData(){
    	if(phases != null && phases.size() > 3){
    		ViewGroup.LayoutParams pram = scroll_select.getLayoutParams();
    		pram.height = context.getResources().getDimensionPixelSize(R.dimen.notify_offset)*3;
    	}
    	usuallyView.setAdapter(new PhaseAdapter(phases));
    	//item点击事件
    	usuallyView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps beyond the list, which can happen if phases changed after the
				// adapter was set.
				if(phases == null || position >= phases.size()){
					return;
				}
				Phase phase = phases.get(position);
				// Picking a phrase closes both drop-downs and stops the inner scrolling.
				scroll_select.setVisibility(View.GONE);
				select_pop_more.setVisibility(View.GONE);
				title_flag.setImageResource(R.drawable.sq_flag_down);
				scrollView.setShouldChileScroll(false);
				String content = getSignContentText();
				if(content == null){
					content = "";
				}
				// An empty box gets the phrase alone; otherwise it goes on a new line, e.g.
				// "Agreed" becomes "Agreed\nPlease proceed".
				if("".equals(content)){
					signContent.setText(phase.getValue());
				} else { 
					signContent.setText(content + "\n" +phase.getValue());
				}
				// Puts the cursor after the inserted phrase so typing continues at the end.
				setEditCureLast(signContent);
			}
		});
    }
    //设置批注内容，系统提示用
    public void setSignContentSystem(String sign){
    	if(sign == null || "".equals(sign)){
    		return;
    	}
    	if(signContent != null){
    		signContent.setText(sign);
    	}
    }
    
    //设置电子签章
    public void setElectImageVisible(String url){
    	if(url == null || "".equals(url)){
    		return;
    	}
    	if("markId:Empty".equals(url)){
    		elect_iamge.setVisibility(View.GONE);
    		elect_iamge.setImageBitmap(null);
    		elect_url = null;
    	} else {
    		elect_iamge.setVisibility(View.VISIBLE);
    		mImageLoader.DisplayImage(url, elect_iamge, false, R.drawable.blog_photo_failure);
    		elect_url = url;
    	}
    }
    
    /**
     * Places one cell in the picture grid. A real picture first records its path and key, then
     * removes a trailing add icon from the current row and frees its cell; the row wraps when
     * full. Example with 4 cells per row: pictures 1–3 plus the add icon fill row 0, adding
     * picture 4 removes the icon and takes its cell, and an add icon placed next opens row 1.
     */
    public void setPichureLayout(final DelImageView imageView,
            String uploadKey, String path) {
        // The path is stored only once per view, so a rebuild with a null path does not overwrite
        // it.
        if(!imageView.isAddPhoto && !imagePathMap.containsKey(imageView)){
            imagePathMap.put(imageView, path);
        }
        // A null key leaves any earlier key in place; the handler's rebuild relies on this.
        if(uploadKey != null ){
            iamgeUplaodKey.put(imageView, uploadKey);
        }
        if(!imageView.isAddPhoto && !images.contains(imageView)){
            images.add(imageView);
        }
         
        // If the width is still 0 here, lineImageCount computes to 0 and both are read again on
        // the next call.
        if (horizontalWidth == 0) {
            horizontalWidth = horizontal_layout.getWidth();
        }
        if (lineImageCount == 0) {
            everySize = context.getResources().getDimensionPixelSize(R.dimen.left_pane);
            lineImageCount = horizontalWidth / everySize;
        }
        // 清除多余ADD图标
        if (imageView.isAddPhoto == false) {
            LinearLayout line = lineLinearlay.get(currLine);
            if (line != null && line.getChildCount() > 0) {
                DelImageView imageadd = (DelImageView) line
                        .getChildAt(line.getChildCount() - 1);
                if (imageadd.isAddPhoto) {
                    lineCount--;
                    line.removeViewAt(line.getChildCount() - 1);
                }
            }
        }
        // A full row moves placement to a new row index, created below.
        if (lineCount >= lineImageCount) {
            currLine++;
            lineCount = 0;
        }

        imageView.setPadding(10, 0, 20, 0);
        LinearLayout.LayoutParams tempLinearLayoutParams = new LinearLayout.LayoutParams(everySize,
                everySize);
        
        // Captured so the delete message and the row tag refer to the row this cell was placed in.
        final int parentLine = currLine;
        // 行容器是否已经被创建
        if (!lineLinearlay.containsKey(parentLine)) {
            LinearLayout layout = (LinearLayout) View.inflate(context,
                    R.layout.image_linearlayout, null);
            layout.setPadding(0, 5, 0, 0);
            layout.addView(imageView, everySize, everySize);
            lineLinearlay.put(parentLine, layout);
            horizontal_layout.addView(layout);
        } else {
            LinearLayout layout = lineLinearlay.get(parentLine);
            layout.addView(imageView, layout.getChildCount(), tempLinearLayoutParams);
        }

        // 长按出现删除图标
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DelImageView image = (DelImageView) v;
                if (image.isAddPhoto == false) {
                    image.setHasDel(true);
                    image.setLongPress(true);
                    image.invalidate();
                }
                return false;
            }
        });
        // 删除图片事件，网络图片点击查看大图
        imageView.setTag(R.id.tag_first, parentLine+"");
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                DelImageView image = (DelImageView) v;
                // 添加图标
                if (image.isAddPhoto) {
                    operation_layout.setVisibility(View.GONE);
                    flow_sign_tip.setVisibility(View.GONE);
                    bottom_close.setVisibility(View.GONE);
                    //如果当前已经存在先销毁
                    if(takePicturPop != null) {
                    	takePicturPop = null;
                    }
                    takePicturPop = new TakePicturePop(context);
                    takePicturPop.showPop();
                    return;
                }
                // 删除图标
                if (image.isLongPress()) {
                    image.setLongPress(false);
                    return;
                }
                // A tap on an armed picture posts the removal to the handler, which rebuilds the
                // grid.
                if (image.isHasDel()) {
                    Message msg = new Message();
                    msg.what = REMOVE_IMAGEVIEW;
                    msg.arg1 = parentLine;
                    msg.obj = v;
                    handler.sendMessage(msg);
                    return;
                }
                // 大图查看
				Intent intent = new Intent(context,ImagePagerActivity.class);
				intent.putExtra("isFromPhotoSelct", true);
                ArrayList<ImageMessage> messages = new ArrayList<ImageMessage>();
                int index = 0;
                int selectedIndex = 0;
                Set<Entry<View, String>> set = iamgeUplaodKey.entrySet();
                Iterator<Entry<View, String>> iterator = set.iterator();
                while(iterator.hasNext()){
                	Entry<View, String> entry = iterator.next();
                	if(!deleteImageUplaodkey.contains(entry.getValue())){
                		ImageMessage imageMessage = new ImageMessage();
                		imageMessage.setLocalUri(Uri.parse("file:///"
                				+ imagePathMap.get(entry.getKey())));
                		imageMessage.setExtra(entry.getValue());
                   	 	messages.add(imageMessage);
                	 	if(v == entry.getKey()){
                       	 	selectedIndex = index;
                       	}
                		index ++ ;
                	}
                }
                intent.putParcelableArrayListExtra("image_messages", messages);
				intent.putExtra("image_index", selectedIndex);
                // Request code 89 is how the activity recognises the viewer's result.
                context.startActivityForResult(intent, 89);
            }
        });
        // Counts the cell just added, including the add icon.
        lineCount++;
        // Asks the scroll view to move to the bottom so the new cell can be seen.
        if(scrollView != null ) {
        	try{
        	scrollView.setNeedToBottom(true);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    
    }
    //删除没有图片上传，只是删除页面展示
    public void deleteImage(final ArrayList<String> deleteData) {
    	if(deleteData == null || deleteData.isEmpty()){
    		return;
    	}
    	EMobileTask.doAsync(
				context, null, context.getString(R.string.being_processed_please_wait),
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						for(String key:deleteData){
							Set<Entry<View, String>> set = iamgeUplaodKey.entrySet();
			           	 	Iterator<Entry<View, String>> iterator = set.iterator();
			           	 	while(iterator.hasNext()){
			           	 		Entry<View, String> entry = iterator.next();
			           	 		try{
				           	 		if(key.equals(entry.getValue())){
				           	 			View v = entry.getKey();
				           	 			Message msg = new Message();
				                        msg.what = REMOVE_IMAGEVIEW;
				                        // The row tag falls back to 0 if it is not a number.
				                        msg.arg1 = NumberUtils.toInt(v.getTag(R.id.tag_first).toString(), 0);
				                        msg.obj = v;
				                        handler.sendMessage(msg);
				                        Thread.sleep(500);
				           	 		}
			    	           } catch (Exception e) {
								e.printStackTrace();
			    	           }
			           	 	}
						}
						return true;
					}
				}, new Callback<Boolean>() {
                                    // Both result and error callbacks are empty; the grid changes
                                    // come only from the posted messages.
                                    @Override
                                    public void onCallback(Boolean dataFromTask) {
                                    }
                                }, new Callback<Exception>() {

                                    @Override
                                    public void onCallback(Exception exception) {
                                    }
                                }, false, true);
    }
    
    // 签章增加签名监听
    public void setSignHand(String path){
    	if(path != null){
    		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    		imageLoader.clearMemoryCache();
    		imageLoader.clearDiscCache();
    		imageLoader.displayImage("file:///" + path , signHand, (ImageLoadingListener) null);
    		signHand.setVisibility(View.VISIBLE);
    		signHand.setHasDel(false);
    		signHand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					DelImageView image = (DelImageView) view;
		            // 删除图标
		            if (image.isLongPress()) {
		                image.setLongPress(false);
		                return;
		            }
		            
		            if (image.isHasDel()) {
		                view.setVisibility(View.GONE);
		                signHand.setImageBitmap(null);
		                signHand.setVisibility(View.GONE);
		                // Deleting the signature also removes the "sign" entry from the activity's
		                // upload map and clears its stored signature path.
		                context.upLoad.remove("sign");
		                context.handSignImagePath = null;
		                return;
		            }
		            // A plain tap opens FlowActivity.currentSignPath, not the path argument.
		            ActivityUtil.openPicture(context, FlowActivity.currentSignPath);
				}
			});
    		signHand.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					DelImageView image = (DelImageView) view;
		            image.setHasDel(true);
		            image.setLongPress(true);
		            image.invalidate();
					return false;
				}
			});
    	} else {
    		signHand.setImageBitmap(null);
    		signHand.setVisibility(View.GONE);
    	}
    }
    
 // 批注监听
    public void setAnnotation(int veible , final String uploadKey , final String path , Bitmap bitmap){
            annotationImageView.setHasDel(false);
            annotationImageView.setImageBitmap(bitmap);
            annotationImageView.setVisibility(veible);
            annotationImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelImageView image = (DelImageView) view;
                    // 删除图标
                    if (image.isLongPress()) {
                        image.setLongPress(false);
                        return;
                    }
                    
                    if (image.isHasDel()) {
                        view.setVisibility(View.GONE);
                        pictureUpload.remove(uploadKey);
                        return;
                    }
                    Intent intent = new Intent(context,AnnotationWithZoneActivity.class);
                    intent.putExtra("path", path);
                    context.startActivityForResult(intent, 1001);
                }
            });
            
           annotationImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    DelImageView image = (DelImageView) view;
                    image.setHasDel(true);
                    image.setLongPress(true);
                    image.invalidate();
                    return false;
                }
            });
    }
    
    /**
     * Same behaviour as setAnnotation on the same annotationImageView: the delete removes
     * uploadKey from pictureUpload and a tap opens the annotation editor on path with request code
     * 1001.
     */
    public void setHandWriting(int veible, final String uploadKey,
            final String path, Bitmap bitmap) {
        annotationImageView.setHasDel(false);
        annotationImageView.setImageBitmap(bitmap);
        annotationImageView.setVisibility(veible);
        annotationImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DelImageView image = (DelImageView) view;
                // 删除图标
                if (image.isLongPress()) {
                    image.setLongPress(false);
                    return;
                }
                if (image.isHasDel()) {
                    view.setVisibility(View.GONE);
                    pictureUpload.remove(uploadKey);
                    return;
                }
                Intent intent = new Intent(context,
                        AnnotationWithZoneActivity.class);
                intent.putExtra("path", path);
                context.startActivityForResult(intent,
                        1001);
            }
        });

        annotationImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DelImageView image = (DelImageView) view;
                image.setHasDel(true);
                image.setLongPress(true);
                image.invalidate();
                return false;
            }
        });
    }
    
    
    /**
     * Like setHandWriting, except a plain tap opens a system chooser for PNG content with
     * startActivity, so no result comes back to the activity.
     */
    public void setHandWritingView(int veible, final String uploadKey,
            final String path, Bitmap bitmap) {
        annotationImageView.setHasDel(false);
        annotationImageView.setImageBitmap(bitmap);
        annotationImageView.setVisibility(veible);
        annotationImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DelImageView image = (DelImageView) view;
                // 删除图标
                if (image.isLongPress()) {
                    image.setLongPress(false);
                    return;
                }
                if (image.isHasDel()) {
                    view.setVisibility(View.GONE);
                    pictureUpload.remove(uploadKey);
                    return;
                }
                Intent intent = new Intent();
                intent.setType("image/png");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                context.startActivity(intent);
            }
        });

        annotationImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DelImageView image = (DelImageView) view;
                image.setHasDel(true);
                image.setLongPress(true);
                image.invalidate();
                return false;
            }
        });
    }
    
    /**
     * Adds one underlined row named after the last path segment, e.g. "/sdcard/docs/a.pdf" shows
     * "a.pdf". Its remove button deletes the row and the upload key, and a tap opens the file in
     * MuPDFActivity with request code 1111 only if the file exists. A null path adds nothing.
     */
    public void setPdf(final String path,final String uploadKey){
    	if(path != null){
    		try{
    		final View pdfParent = View.inflate(context, R.layout.pdftext, null);
    		TextView pdf_text = (TextView) pdfParent.findViewById(R.id.pdf_text);
    		pdf_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    		pdf_text.setPadding(10, 0, 0, 0);
    		pdf_text.setTextColor(context.getResources().getColor(R.color.blue));
    		// With no "/" in the path, lastIndexOf gives -1 and the whole path is shown.
    		pdf_text.setText(path.substring(path.lastIndexOf("/")+1, path.length()));
    		View remove = pdfParent.findViewById(R.id.remove_pdf);
    		remove.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				pdf_layout.removeView(pdfParent);
    				pictureUpload.remove(uploadKey);
    			}
    		});
    		pdf_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(path);
					if(file.exists()){
						Uri uri = Uri.parse(file.getAbsolutePath());
						Intent intent = new Intent(context, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("pdfPath", path);
						intent.putExtra("uploadKey", uploadKey);
						context.startActivityForResult(intent, 1111);
					}
					
				}
			});
			pdf_layout.addView(pdfParent);
			// The tag lets removePdfByTag find this row by its upload key.
			pdfParent.setTag(uploadKey);
    		if(scrollView != null) {
        		scrollView.setNeedToBottom(true);
        	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Finds the first row in pdf_layout tagged with uploadKey, detaches it and drops the key from
     * pictureUpload; an unknown key changes nothing.
     */
    public void removePdfByTag(String uploadKey){
    	View layout = pdf_layout.findViewWithTag(uploadKey);
    	if(layout != null) {
    		layout.setTag(null);
    		pdf_layout.removeView(layout);
    		pictureUpload.remove(uploadKey);
    	}
    }
    
    //设置录音
    public void setSingLayoutVisable(int veible) {
    	try{
	    	sing_layout.setVisibility(veible);
	    	if(veible == View.GONE){
	    		player.reset();
	    		hasSetSingSource = false;
	    		recod();
	    	} else if(!hasSetSingSource){
	    		player.reset();
	    		player.setDataSource(FlowActivity.currentRecordPath);
	    		player.prepare();
	    		hasSetSingSource = true;
	    		voice_time.setText((player.getDuration()/1000)+"\"");
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private TextView voice_time;
    
    /**
     * Only read by the top close button to decide whether the e-signature entry comes back.
     */
    public void setFormSignature(final boolean hasFormSignature) {
    	this.hasFormSignature = hasFormSignature;
    }
    
  //设置批注内容不能为空，自动增加提示
    public void setMustInputRemark(final boolean mustInput) {
    	this.isMustInputRemark = mustInput;
    	if(mustInput){
    		if(signContent != null){
    			String content = signContent.getEditableText().toString();
    			if(content == null || "".equals(content)){
    				scrollView.setBackgroundResource(R.drawable.sq_edit_connner_nessary);
    			}
    			signContent.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String content = s.toString();
		    			if(content == null || "".equals(content)){
		    				scrollView.setBackgroundResource(R.drawable.sq_edit_connner_nessary);
		    			} else {
		    				scrollView.setBackgroundResource(R.drawable.sq_edit_connner);
		    			}
					}
				});
    		}
    	}
    }
    //设置常用词
    public void setPhrase(String phrase){
    	this.phrase = phrase;
    	phases.clear();
    	initData();
    	setPhaseData();
    }
    
    /**
     * Shows the forwarding-people row only while forwarding is on.
     */
    public void setForward(boolean isForward){
  	  this.isForward = isForward;
	  if(isForward){
		  selectedButton.setVisibility(View.VISIBLE);
	  } else {
		  selectedButton.setVisibility(View.GONE);
	  }
    }
    
    public boolean isForward(){
    	return this.isForward;
    }
    
	/**
	 * Looks up the views and sends most clicks to onClick. scrollView, scroll_select and
	 * select_pop_more are assigned before the listeners that use them can fire, and layout_2 gets
	 * contentView only after it is found.
	 */
	private void initVeiw(View view) {
		view.findViewById(R.id.text_annotation).setOnClickListener(this);
		view.findViewById(R.id.hand_word_do).setOnClickListener(this);
		view.findViewById(R.id.voice_work_do).setOnClickListener(this);
		view.findViewById(R.id.taken_picture).setOnClickListener(this);
		play = (ImageView) view.findViewById(R.id.play);
		voice_anim = (ImageView) view.findViewById(R.id.voice_anim);
		elect_image_do = view.findViewById(R.id.elect_image_do);
		elect_image_do.setOnClickListener(this);
		bottom_close = view.findViewById(R.id.bottom_close);
		bottom_close.setOnClickListener(this);
		operation_layout = view.findViewById(R.id.operation_layout);
		operation_layout.setOnClickListener(this);
		flow_sign_tip = view.findViewById(R.id.flow_sign_tip);
		
		selectedButton = view.findViewById(R.id.selectedButton);
		selectedButton.setOnClickListener(this);
		
		select_one_parent = view.findViewById(R.id.select_one_parent);
		select_two_parent = view.findViewById(R.id.select_two_parent);
		select_three_parent = view.findViewById(R.id.select_three_parent);
		
		select_one = (ImageView) view.findViewById(R.id.select_one);
		select_two = (ImageView) view.findViewById(R.id.select_two);
		select_three = (ImageView) view.findViewById(R.id.select_three);
		select_text_one = (TextView) view.findViewById(R.id.select_text_one);
		select_text_two = (TextView) view.findViewById(R.id.select_text_two);
		select_text_three = (TextView) view.findViewById(R.id.select_text_three);
		select_more = (ImageView) view.findViewById(R.id.select_more);
		scroll_select = view.findViewById(R.id.scroll_select);
		bottom_operation = view.findViewById(R.id.bottom_operation);
		first = (RadioButton) view.findViewById(R.id.first);
		second = (RadioButton) view.findViewById(R.id.second);
		third = (RadioButton) view.findViewById(R.id.third);
		more = (RadioButton) view.findViewById(R.id.more);
		select_pop_more = view.findViewById(R.id.select_pop_more);
		list_more = (ListView) view.findViewById(R.id.list_more);
        // 初始化图片加载器
        mImageLoader = ImageLoader.getInstance(context);
        elect_iamge = (ImageView) view.findViewById(R.id.elect_image);
        elect_iamge.setOnClickListener(this);
		scrollView = (FullBottomScrollView) view.findViewById(R.id.content_srcoll_view);
		// A tap on the scroll area closes an open phrase list unless inner scrolling is active.
		scrollView.setClickScrollListener(new FullBottomScrollView.setOnClickScrollListener() {
			@Override
			public void onClickScrollListener(MotionEvent event) {
				if(scroll_select.getVisibility() == View.VISIBLE && !scrollView.isShouldChileScroll()){
					scroll_select.setVisibility(View.GONE);
					select_pop_more.setVisibility(View.GONE);
					title_flag.setImageResource(R.drawable.sq_flag_down);
					scrollView.setShouldChileScroll(false);;
				}
			}
		});
		horizontal_layout = (LinearLayout) view.findViewById(R.id.horizontal_layout);
		scrollBottomContent = view.findViewById(R.id.scroll_bottom_content);
		scrollBottomContent.setOnClickListener(this);
		scrollContent = view.findViewById(R.id.in_scroll_content);
		scrollContent.setOnClickListener(this);
		sing_layout = view.findViewById(R.id.sing_layout);
		sing_layout.setOnClickListener(this);
		view.findViewById(R.id.delete_luyin).setOnClickListener(this);
		voice_time = (TextView) view.findViewById(R.id.voice_time);
		first_pre = (ImageView) view.findViewById(R.id.first_pre_image);
		first_pre.setOnClickListener(this);
		signHand = (DelImageView) view.findViewById(R.id.second_pre_image);
		annotationImageView = (DelImageView) view.findViewById(R.id.annotation_image);
		signContent = (EditText) view.findViewById(R.id.sign_content);
		// Inserts the clipboard text at the cursor and shows a toast; returning false still lets
		// the default long-press handling run.
		signContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 长按粘贴剪贴板内容
		        try{
				    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		            if(cmb.getText() != null && !ActivityUtil.isNull(cmb.getText().toString())){
		            	int index = signContent.getSelectionStart();
		            	signContent.getText().insert(index, cmb.getText());
		            	ActivityUtil.DisplayToast(context, context.getString(R.string.paste));
		        	}
		        }catch (Exception e) {
		        	e.printStackTrace();
		        }
				return false;
			}
		});
		// Tapping the text closes the phrase list and turns on inner scrolling so the text box can
		// scroll.
		signContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(scroll_select.getVisibility() == View.VISIBLE){
					scroll_select.setVisibility(View.GONE);
					select_pop_more.setVisibility(View.GONE);
					title_flag.setImageResource(R.drawable.sq_flag_down);
				}
				scrollView.setShouldChileScroll(true);
			}
		});
		signContent.setFocusableInTouchMode(true);
		signContent.setFocusable(true);
		topClose = (Button) view.findViewById(R.id.pop_top_close);
		// Restores the tool row and hint that tool actions hide; the e-signature entry returns
		// only when the form has one.
		topClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation_layout.setVisibility(View.VISIBLE);
				flow_sign_tip.setVisibility(View.VISIBLE);
				bottom_close.setVisibility(View.VISIBLE);
				if(hasFormSignature) {
					elect_image_do.setVisibility(View.VISIBLE);
				}
			}
		});
		
		title_flag = (ImageView) view.findViewById(R.id.title_flag);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		// Shared by the title and its arrow: toggles the phrase list, switches the arrow icon and
		// turns inner scrolling on or off to match.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(scroll_select.getVisibility() == View.GONE){
					scroll_select.setVisibility(View.VISIBLE);
					scrollView.setShouldChileScroll(true);
					title_flag.setImageResource(R.drawable.sq_flag_up);
				} else {
					scroll_select.setVisibility(View.GONE);
					select_pop_more.setVisibility(View.GONE);
					scrollView.setShouldChileScroll(false);
					title_flag.setImageResource(R.drawable.sq_flag_down);
				}
				// Parses and binds phrases only when the list has no adapter yet.
				if(usuallyView.getAdapter() == null){
					initData();
					setPhaseData();
				}
			}
		};
		title_flag.setOnClickListener(onClickListener);
		pop_title.setOnClickListener(onClickListener);
		
		layout_2 = (DissPopRelativeLayout)view.findViewById(R.id.work_flow_id);
		layout_2.setOnClickListener(this);
		contentView = view.findViewById(R.id.linearlay_content);
		contentView.setOnClickListener(this);
		
		
		layout_2.setContentView(contentView);
		layout_2.setPop(this);
	}
	
	//初始化常用词
	private void initData(){
		if(phrase == null || "".equals(phrase)){
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(phrase);
			JSONArray phrases = jsonObject.getJSONArray("phrases");
			for(int i=0;i<phrases.length();i++){
				JSONObject obj = phrases.getJSONObject(i);
				Phase phase = new Phase();
				phase.setName(ActivityUtil.getDataFromJson(obj, "name"));
				phase.setValue(ActivityUtil.getDataFromJson(obj, "value"));
				phases.add(phase);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	//保存对象
	private String selects_user = "";
	private String selects_user_name = "";
	private ListView list_more;
	private View select_pop_more;
    private View contentView;//内容区域
    //设置选择人和显示人
    public void setSelectsUserAndName(String selects_user,String selects_user_name,ArrayList<Map<String,String>> users){
		if(users == null){
			return;
		}
    	this.selects_user = selects_user;
    	this.selects_user_name = selects_user_name;
    	if(ActivityUtil.isNull(selects_user)){
    		selectedButton.setVisibility(View.GONE);
    	
    	} else {
    		selectedButton.setVisibility(View.VISIBLE);
        	if(users.size() >= 1){
        		String headURL = users.get(0).get("HeaderURL");
        		if(ActivityUtil.isNull(headURL)){
        			select_text_one.setVisibility(View.VISIBLE);
        			select_one.setVisibility(View.INVISIBLE);
        			select_one_parent.setVisibility(View.INVISIBLE);
        			String name = users.get(0).get("Name");
        			if(name.length() >2){
        				name = name.substring(name.length()-2,name.length());
        			}
        			select_text_one.setText(name);
        		} else {
        			select_text_one.setVisibility(View.INVISIBLE);
        			select_one.setVisibility(View.VISIBLE);
        			select_one_parent.setVisibility(View.VISIBLE);
        			// The avatar URL is the server address with "client" replaced by
        			// "downloadpic", plus ?url=<HeaderURL>&thumbnail=1.
        			String newHeadUrl = Constants.serverAdd.replace("client", "downloadpic");
        			newHeadUrl = newHeadUrl + "?url=" + headURL + "&thumbnail=1";
        			mImageLoader.DisplayImage(newHeadUrl, select_one, false, R.drawable.widget_dface_loading);
        		}
        	} else {
        		select_one.setVisibility(View.INVISIBLE);
        		select_one_parent.setVisibility(View.INVISIBLE);
        	}
        	if(users.size() >= 2){
        		String headURL = users.get(1).get("HeaderURL");
        		if(ActivityUtil.isNull(headURL)){
        			select_text_two.setVisibility(View.VISIBLE);
        			select_two.setVisibility(View.INVISIBLE);
        			select_two_parent.setVisibility(View.INVISIBLE);
        			String name = users.get(1).get("Name");
        			if (name.length() >2) {
        				name = name.substring(name.length()-2,name.length());
        			}
        			select_text_two.setText(name);
        		} else {
        			select_text_two.setVisibility(View.INVISIBLE);
    				select_two.setVisibility(View.VISIBLE);
    				select_two_parent.setVisibility(View.VISIBLE);
    				String newHeadUrl = Constants.serverAdd.replace("client", "downloadpic");
        			newHeadUrl = newHeadUrl + "?url=" + headURL + "&thumbnail=1";
    				mImageLoader.DisplayImage(newHeadUrl, select_two, false, R.drawable.widget_dface_loading);
        		}
        	} else {
        		select_two.setVisibility(View.INVISIBLE);
        		select_two_parent.setVisibility(View.INVISIBLE);
        	}
        	if(users.size() >= 3){
        		String headURL = users.get(2).get("HeaderURL");
        		if(ActivityUtil.isNull(headURL)){
        			select_text_three.setVisibility(View.VISIBLE);
        			select_three.setVisibility(View.INVISIBLE);
        			select_three_parent.setVisibility(View.INVISIBLE);
        			String name = users.get(2).get("Name");
        			if(name.length() >2){
        				name = name.substring(name.length()-2,name.length());
        			}
        			select_text_three.setText(name);
        		} else {
        			select_text_three.setVisibility(View.INVISIBLE);
    				select_three.setVisibility(View.VISIBLE);
    				select_three_parent.setVisibility(View.VISIBLE);
    				String newHeadUrl = Constants.serverAdd.replace("client", "downloadpic");
        			newHeadUrl = newHeadUrl + "?url=" + headURL + "&thumbnail=1";
    				mImageLoader.DisplayImage(newHeadUrl, select_three, false, R.drawable.widget_dface_loading);
        		}
        	} else {
        		select_three.setVisibility(View.INVISIBLE);
        		select_three_parent.setVisibility(View.INVISIBLE);
        	}
        	if(users.size() > 3){
        		select_more.setVisibility(View.VISIBLE);
        	} else {
        		select_more.setVisibility(View.INVISIBLE);
        	}
    	}
    }
    
    public String getSelects_user_name() {
		return selects_user_name;
	}
    public String getSelects_user() {
		return selects_user;
	}
    
    
  //选择转发对象
  	private void selectButton(){
  		ArrayList<String> selectDatas = new ArrayList<String>();
  		String usernames = selects_user.toString();
        String[] mE_arraylist=usernames.split(",");
        if(mE_arraylist!=null&&mE_arraylist.length>0){
            for(int i=0;i<mE_arraylist.length;i++){
            	selectDatas.add(mE_arraylist[i]);
            }
        }
        Intent intent = new Intent(context,ChatSelectPeopleActivity.class);
        String title = context.getString(R.string.select_forwarding_people);
		intent.putExtra("title", title);
		if(!selectDatas.isEmpty()){
			intent.putStringArrayListExtra("selectedIDs", selectDatas);
		}
		context.startActivity(intent);
  	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if(id == R.id.bottom_close) {
				bottom_close.setVisibility(View.GONE);
                operation_layout.setVisibility(View.GONE);
                flow_sign_tip.setVisibility(View.GONE);
			} else if(id == R.id.selectedButton) {
				selectButton();
			} else if(id == R.id.location_layout) {
				// While the text is still the insert_location placeholder the location picker
				// opens with request code 11; otherwise a dialog offers to pick again, clear or
				// cancel.
				if (blog_write_blog_tv_location.getText().toString().equals(context.getResources().getString(R.string.insert_location))) {
					Intent i = new Intent(context, RongIMLocationActivity.class);
					i.putExtra("from_flowActivity", "from_flowActivity");
					context.startActivityForResult(i, 11);
				}else {
					showLocationDialog();
				}
			} else if(id == R.id.elect_image_do) {//电子签名
				operation_layout.setVisibility(View.GONE);
                flow_sign_tip.setVisibility(View.GONE);
                bottom_close.setVisibility(View.GONE);
				signWorkDo();
			} else if(id == R.id.text_annotation) {
				operation_layout.setVisibility(View.GONE);
                flow_sign_tip.setVisibility(View.GONE);
                bottom_close.setVisibility(View.GONE);
                //先判断流程是否加载结束和是否允许上传再执行批注操作
                String result = checkCanUploadPicture();
                if(result == null) {
                    //生成文件路径
                    AnnotationWithZoneActivity.PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.example.flowapp/image/" + AnnotationWithZoneActivity.getFileName();
                    ScreenShot.saveWebviewContent(webView);
                    Intent intent = new Intent(context,AnnotationWithZoneActivity.class);
                    context.startActivityForResult(intent, 1001);
                }else{
                    ActivityUtil.DisplayToast(context, result);
                }
               
			} else if(id == R.id.hand_word_do) {
				operation_layout.setVisibility(View.GONE);
                flow_sign_tip.setVisibility(View.GONE);
                bottom_close.setVisibility(View.GONE);
                hand();
                
			} else if(id == R.id.voice_work_do) {
				operation_layout.setVisibility(View.GONE);
                flow_sign_tip.setVisibility(View.GONE);
                bottom_close.setVisibility(View.GONE);
                recod();
			} else if(id == R.id.taken_picture) {
				// The check runs before the tool row is hidden, so a refused request leaves the
				// screen unchanged.
				String result = checkCanUploadPicture();
				if(result == null) { //如果不能上传就不弹对话框了.
					operation_layout.setVisibility(View.GONE);
					flow_sign_tip.setVisibility(View.GONE);
					bottom_close.setVisibility(View.GONE);
					if(takePicturPop != null) {
						takePicturPop = null;
					}
					takePicturPop = new TakePicturePop(context);
					takePicturPop.showPop();
				} else {
					ActivityUtil.DisplayToast(context, result);
				}
			} else if(id == R.id.elect_image) {
				// Opens the cached local file of the e-signature image, not its URL.
				ActivityUtil.openPicture(context, mImageLoader.getFileCache().getSavePath(elect_url));
			} else if(id == R.id.first_pre_image) {
				
			} else if(id == R.id.second_pre_image) { // 预览签名图片
				// Caches are cleared so the signature file is read again, as in setSignHand.
				com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				ActivityUtil.openPicture(context, FlowActivity.currentSignPath);
			} else if(id == R.id.horizontal_layout || id == R.id.linearlay_content || id == R.id.scroll_bottom_content
				|| id == R.id.in_scroll_content || id == R.id.work_flow_id) {
				if(scroll_select.getVisibility() == View.VISIBLE){
					scroll_select.setVisibility(View.GONE);
					select_pop_more.setVisibility(View.GONE);
					title_flag.setImageResource(R.drawable.sq_flag_down);
				}
				scrollView.setShouldChileScroll(false);
				for(int index = 0;index<images.size();index++){
					DelImageView image = images.get(index);
					if(image.isHasDel()){
						image.setHasDel(false);
						image.invalidate();
					}
				}
				if(annotationImageView.getVisibility() == View.VISIBLE && annotationImageView.isHasDel()){
					annotationImageView.setHasDel(false);
					annotationImageView.invalidate();
				}
			} else if(id == R.id.delete_luyin){
				sing_layout.setVisibility(View.GONE);
				player.reset();
				hasSetSingSource = false;
				context.upLoad.remove("sing");
			} else if(id == R.id.sing_layout) {
				playSing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles playback. Pausing keeps hasSetSingSource true so the next tap resumes; on completion
	 * the flag is cleared so the next tap prepares the file again and starts from the beginning.
	 */
	private void playSing(){
		final AnimationDrawable voiceAnim = (AnimationDrawable) voice_anim.getBackground();   
		if(player != null && player.isPlaying()){
			player.pause();
			voiceAnim.stop();
			play.setImageResource(R.drawable.sq_play_new);
		} else {
			try{
				if(!hasSetSingSource){
					player.reset();
					player.setDataSource(FlowActivity.currentRecordPath);
					player.prepare();
					hasSetSingSource = true;
				}
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						voiceAnim.stop();
						play.setImageResource(R.drawable.sq_play_new);
						hasSetSingSource = false;
					}
				});
				player.start();
				voiceAnim.start();
				play.setImageResource(R.drawable.sq_pause_new);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//签名
	private void signWorkDo(){
		if(webView != null){
			webView.loadUrl("javascript:window.showhtml.doSignChapter(window.getFormSignatureCallback());");
		}
	}
	
	//判断流程是否加载结束
	private String checkCanUploadPicture(){
		if(!this.isFormFinished){
			return "流程没有加载完毕或者没有找到该功能";
		}
		if(isAnnexUpload != null && !"".equals(isAnnexUpload)){
			
			return isAnnexUpload;
		}
		if(isSignatureAppendfix != null && !"".equals(this.isSignatureAppendfix)){
			
			return this.isSignatureAppendfix;
		}
		return null;
	}


	// 录音
	private void recod() {
		if(player != null && player.isPlaying()){
			player.pause();
		}
    	Intent intent = new Intent(context,VoiceActivity.class);
    	if(sing_layout.getVisibility() != View.VISIBLE){
    		String sdPath = getSDPath();
    		if(sdPath != null){
	    		File dir = new File(sdPath+"/Android/data/com.calvivik.view/record/");
	    		if(!dir.exists()){
	    			dir.mkdirs();
	    		}
	    		FlowActivity.currentRecordPath = dir.getPath() + "/record.mp3";
	    		intent.putExtra("flag", "record");
	    		intent.putExtra("currentRecordPath", FlowActivity.currentRecordPath);
	    		context.startActivityForResult(intent,4);
    		}
    	} else {
    		intent.putExtra("flag", "play");
    		intent.putExtra("currentRecordPath", FlowActivity.currentRecordPath);
    		context.startActivityForResult(intent,4);
    	}
	}
	
	/**
	 * Returns the external storage root, or null when its state is not "mounted".
	 */
	protected String getSDPath() { 
		String sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");//判断sd卡是否存在    
		if(sdCardExist){
			sdDir = Environment.getExternalStorageDirectory().toString();//获取根目录
		}   
		return sdDir; 
	}
	
	public void setWebView(WebView webView){
		this.webView = webView;
	}

	public void setIsAnnexUpload(String isAnnexUpload) {
		this.isAnnexUpload = isAnnexUpload;
	}

	public void setIsSignatureAppendfix(String isSignatureAppendfix) {
		this.isSignatureAppendfix = isSignatureAppendfix;
	}

	public void setFormFinished(boolean isFormFinished) {
		this.isFormFinished = isFormFinished;
	}
	
    //光标移到末尾
    private void setEditCureLast(EditText editText) {
        CharSequence charSequence = editText.getText();
        if (charSequence != null && charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length()); 
        }
    }
    
    /**
	 * 获取批注内容，无内容返回""
	 */
	private String getSignContentText(){
		String content = signContent.getText().toString();
		if(content == null){
			content = "";
		}
		return content;
	}
	
	/**
	 * Adapter over phases that inflates a new phrase row on every call and sets no text on it.
	 */
	class UsuallyPhaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phases.size();
		}

		@Override
		public Object getItem(int position) {
			return phases.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return View.inflate(context, R.layout.phase, null);
		}
		
	}
	
	/**
	 * Reuses convertView and sets the phrase name as the row text; setNeedDraw is turned off for
	 * the last row only.
	 */
	class PhaseAdapter extends SwipeBaseAdapter {
		
		public PhaseAdapter(List datas){
			this.datas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (BottomTextView) View.inflate(context, R.layout.phase, null);
			}
			BottomTextView textView = (BottomTextView) convertView;
			Phase phase = (Phase) datas.get(position);
			if(position == getCount()-1){
				textView.setNeedDraw(false);
			}else {
				textView.setNeedDraw(true);
			}
			textView.setText(phase.getName());
			return convertView;
		}
		
	}
	
	//更多菜单
	class OperationMoreAdapter extends SwipeBaseAdapter {
		
		public OperationMoreAdapter(List datas){
			this.datas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (BottomTextView) View.inflate(context, R.layout.phase, null);
			}
			BottomTextView textView = (BottomTextView) convertView;
			OperationBean operationBean = (OperationBean) datas.get(position);
			if(position == getCount()-1) {
				textView.setNeedDraw(false);
			} else {
				textView.setNeedDraw(true);
			}
			textView.setText(operationBean.getName());
			return convertView;
		}
		
	}
	
	/**
	 * Opens the handwriting screen with request code 100; the result comes back to the activity.
	 */
	private void hand(){
			Intent intent = new Intent(context,HandWritingActivity.class);
			context.startActivityForResult(intent,100);
	}

                    /**
                     * Bottom-aligned dialog with three buttons. Pick again reopens the location
                     * picker with request code 11, without the extra the first pick sends. Clear
                     * resets the text to the placeholder, so the next tap on the location row
                     * opens the picker directly. Cancel only closes the dialog.
                     */
                    private void showLocationDialog() {
                        View view1 = View.inflate(context,R.layout.location_operate, null);
                        final AlertDialog dialog1 = new AlertDialog.Builder(context).setView(view1)
                                .create();
                        dialog1.getWindow().setGravity(Gravity.BOTTOM);
                        dialog1.show();

                        Button rescan_again_btn1 = (Button)view1.findViewById(R.id.get_location_info_again_btn1);
                        Button delete_write_blog_position = (Button)view1.findViewById(R.id.clear_location_info_btn2);
                        Button cantal_operate_btn = (Button)view1.findViewById(R.id.cancel);
                        rescan_again_btn1.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                context.startActivityForResult(new Intent(context,RongIMLocationActivity.class), 11);
                                dialog1.dismiss();
                            }
                        });
                        delete_write_blog_position.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								blog_write_blog_tv_location.setText(context.getResources().getString(R.string.insert_location));
								dialog1.dismiss();
							}
						});
                        cantal_operate_btn.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                    }
}
