/*
 * Shows a message's long-press options in one of two ways: as a grid drop menu anchored to the
 * message view (showNew), or as a full-screen list of plain strings (show). In both paths, a tap
 * passes the item's index to the registered OnOptionsItemClickedListener and then dismisses the
 * window. If no listener is set, taps do nothing and the window stays open. showNew builds its
 * items from MessageItemLongClickActionManager unless mList already holds items, and it registers
 * the menu with RongContext so the previous one can be dismissed. show needs the string array from
 * the two-argument constructor and an Activity context for its height and keyboard steps.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.base.view.popmenu.DropPopMenu;
import com.example.base.view.popmenu.MenuItem;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.CustomLongPopAdapter;
import weaver.fw.com.weaverlibrary.R;

public class OptionsPopupDialog {

    private Context mContext;
    /**
     * Labels used by show(); when null or empty, show() returns without displaying anything.
     */
    private String[] arrays;
    /**
     * Preset items for showNew; while null, the items come from getMenuList for the message.
     */
    private List<MenuItem> mList;
    /**
     * Receives the tapped index from both popup styles; when null, taps neither report nor
     * dismiss.
     */
    private OnOptionsItemClickedListener mItemClickedListener;

    public static OptionsPopupDialog newInstance(Context context) {
        return new OptionsPopupDialog(context);
    }


    public static OptionsPopupDialog newInstance(Context context, String[] arrays) {
        return new OptionsPopupDialog(context, arrays);
    }


    public OptionsPopupDialog(Context mContext) {
        this.mContext = mContext;
    }

    public OptionsPopupDialog(Context context, String[] arrays) {
        this.mContext = context;
        this.arrays = arrays;
    }

    /*** 获取statusBar高度 ***/
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name. When no such resource exists
        // the id is 0 and getDimensionPixelSize throws, which show() catches.
        int resultId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resultId);
    }

    /**
     * Real display height minus the usable height from getMetrics, which leaves out system bars
     * such as the navigation bar; for example, 2400 - 2260 gives 140. If reflection failed,
     * data[1] is 0 and the result is negative.
     */
    public static int getBottomKeyboardHeight(Activity activity) {
        int[] data = getAccurateScreenDpi(activity);
        int screenheight = data[1];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int softhite = screenheight - dm.heightPixels;
        return softhite;
    }

    /**
     * 获取屏幕的准确尺寸
     */
    public static int[] getAccurateScreenDpi(Activity activity) {
        // Stays {0, 0} if the reflective call below fails.
        int[] screenSize = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is reached through reflection, and any failure is caught so the
            // caller gets zeros instead of an exception.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenSize;
    }

    /**
     * Needs uiMessage non-null, since its direction and content are read unconditionally further
     * down.
     */
    public void showNew(View itemView, UIMessage uiMessage) {
        // Returns early for a null context or a destroyed Activity, so no popup is attached to a
        // dead window.
        if (mContext == null)
            return;
        if (mContext instanceof Activity) {
            if (ActivityUtil.isActivityDestory((Activity) mContext)) {
                return;
            }
        }
        // The previous drop menu is closed before anything else, so it also closes when this call
        // ends up showing nothing.
        RongContext.dissmissDropMenu();
        final DropPopMenu dropPopMenu = new DropPopMenu(mContext);
        List<MenuItem> allList = mList;
        if (allList == null) {
            allList = getMenuList(uiMessage);
        }
        final List<MenuItem> menuList = allList;
        // With no actions for this message there is no menu at all.
        if (menuList.size() == 0)
            return;

        RecyclerView rv = new RecyclerView(mContext);
        rv.setId(View.generateViewId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 10dp bottom margin below the grid inside the menu background.
        params.setMargins(0,0,0, SizeUtils.dp2px(10));
        params.gravity = Gravity.CENTER;
        rv.setLayoutParams(params);

        //当内容过少时不让rv滑动，弹出与popuWindow的大小刚刚好
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);
        // Column count follows the message's action count, capped at 5: 3 actions give 3 columns,
        // and 8 actions give 5 columns over 2 rows. It is fetched separately from menuList, so a
        // preset mList does not change it.
        rv.setLayoutManager(new GridLayoutManager(mContext, Math.min(messageItemLongClickActions.size(), 5)));
        CustomLongPopAdapter adapter = new CustomLongPopAdapter(R.layout.popup_options_item, menuList);
        rv.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only logs, and returns false so the long press is not consumed.
                LogUtils.showErrorLog("adapter", "onItemLongClick");
                return false;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The menu is dismissed only after the listener has been told the position.
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(i);
                    dropPopMenu.dismiss();
                }
            }
        });

        // Sent messages open the menu to the right and received ones to the left. setShowType also
        // learns whether the content is a TextMessage.
        DropPopMenu.ShowType showType = DropPopMenu.ShowType.RIGHT;
        if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            showType = DropPopMenu.ShowType.LEFT;
        }


        PopupWindow popupWindow = dropPopMenu.setTriangleIndicatorViewColor(mContext.getResources().getColor(R.color.tri_view_bg_color))
                .setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap)
                .setItemTextColor(0xFF000000)
                .setIsShowIcon(true)
                .setMenuListAndView(menuList, rv)
                .setShowType(showType,uiMessage.getContent() instanceof TextMessage)
                .setCurrentKeyboardHeight(RongContext.getInstance().getCurrentKeyboardHeight())
                .build();

        // When the app config's and_no_screenshot flag is on, the built window is handed to
        // PopNoRecordProxy.
        if(WeaverApplication.config!=null && WeaverApplication.config.and_no_screenshot){
            PopNoRecordProxy.instance().noScreenRecord(popupWindow);
        }

        dropPopMenu.show(itemView);

        // Stored so the next RongContext.dissmissDropMenu call can close this menu.
        RongContext.getInstance().setDropPopMenu(dropPopMenu);


    }

    /**
     * Full-screen list popup built from arrays; nothing happens without labels.
     */
    public void show() {
        //如果dialog内容为空则不显示dialog
        if (arrays == null || (arrays.length == 0))
            return;
        View view = View.inflate(mContext, R.layout.long_pop_layout, null);

        // -1 equals MATCH_PARENT, so if the measurement throws (for example, when mContext is not
        // an Activity) the window still fills the parent.
        int heigtht = -1;
        try {

            // Display height plus status bar plus bottom bar, e.g. 2260 + 80 + 140 = 2480, so the
            // dim backdrop also covers the system bar areas.
            heigtht = mContext.getResources().getDisplayMetrics().heightPixels
                    + getStatusBarHeight(mContext)+getBottomKeyboardHeight((Activity) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final PopupWindow longPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, heigtht);

        if(WeaverApplication.config!=null && WeaverApplication.config.and_no_screenshot){
            PopNoRecordProxy.instance().noScreenRecord(longPopWindow);
        }

        // Disabling clipping lets the window extend past the screen bounds to that computed
        // height.
        longPopWindow.setClippingEnabled(false);
        longPopWindow.setOutsideTouchable(true);
        longPopWindow.setFocusable(true);
        // A non-null background, together with outside-touchable and focusable, lets outside
        // touches and the back key dismiss the window.
        longPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Tapping the backdrop around the list closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (longPopWindow != null) {
                    longPopWindow.dismiss();
                }
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.option_list);
        // Each label goes into the rc_dialog_popup_item_name text view of the row layout.
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.popup_options_item_old, R.id.rc_dialog_popup_item_name, arrays);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // This is the listener the list keeps, because setOnItemClickListener replaces the one set
        // above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    longPopWindow.dismiss();
                }
            }
        });
        if (mContext == null)
            return;
        if (mContext instanceof Activity) {
            if (ActivityUtil.isActivityDestory((Activity) mContext)) {
                return;
            }
        }
        // Centered on screen; because the window is full-screen, the offsets have no effect.
        longPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        try {
            // Hides the soft keyboard behind the popup; cast or null-focus failures are caught,
            // and the popup stays shown.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//关闭软键盘
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each long-click action to a MenuItem with its title resolved against the application
     * context, its icon resource and its media id. Any exception returns the items built so far,
     * possibly none.
     */
    public List<MenuItem> getMenuList(UIMessage uiMessage) {
        List<MenuItem> allList = new ArrayList<>();
        try {
            List<MessageItemLongClickAction> messageItemLongClickActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);
            for (MessageItemLongClickAction mes : messageItemLongClickActions) {
                MenuItem menuItem = new MenuItem();
                menuItem.setItemTitle(mes.getTitle(WeaverApplication.application));
                menuItem.setIconResId(mes.getIconResId());
                menuItem.setIconMediaId(mes.getIconMediaId());
                allList.add(menuItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allList;
    }

    public interface OnOptionsItemClickedListener {
        /**
         * which is the zero-based position of the tapped item.
         */
        void onOptionsItemClicked(int which);
    }

    /**
     * Returns this so calls can chain, as in newInstance(ctx,
     * labels).setOptionsPopupDialogListener(l).show().
     */
    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }
}
