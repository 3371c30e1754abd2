/*
 * Fills a list with one row per ItemInfo entry, each showing an icon and a name, and on a tap
 * sends the user to a screen picked by the row's item_type: settings, a camera scan behind a
 * permission check, LinearLayoutRecyclerActivity, the favourites screen, a wallet, or a page whose
 * URL the server resolves and which opens in WebViewActivity. The server address and menu given to
 * the constructor are passed on to the screens it opens and are used to build the token request.
 * The wallet path reads and writes the static Constants.redPacketToken: when it is empty,
 * getRedPacketInfo fetches a token, stores it, initialises the wallet SDK and only then opens the
 * wallet.
 */
package com.zalmevel.platform.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imageloader.core.DisplayImageOptions;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MessageCollectActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.LinearLayoutRecyclerActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MyFragmentItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept by reference from the constructor, not copied, so changes the caller makes to this list
     * appear once the adapter is notified of them.
     */
    private List<ItemInfo> mDatas;
    private Activity context;
    /**
     * Base address used for the red packet token request and passed to SettingActivity; type 10
     * rows and icon paths use WeaverApplication's server address instead.
     */
    private String server;
    private Menu menu;
    /**
     * Passed to AvoidOnResult when the scanner starts; the result callback never compares it.
     */
    private static final int REQUESTCODE_SCAN = 2222;//扫一扫

    public MyFragmentItemAdapter(Activity context, List<ItemInfo> mDatas,String server,Menu menu) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mDatas = mDatas;
        this.server = server;
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row view is inflated only when there is no recycled one, and its child views are
        // looked up once and stored in the tag so a reused row skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_myfragment_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.ll_item_myfragment = (RelativeLayout) convertView.findViewById(R.id.ll_item_myfragment);
            viewHolder.iv_item_myfragment = (ImageView) convertView.findViewById(R.id.iv_item_myfragment);
            viewHolder.tv_item_myfragment = (TextView) convertView.findViewById(R.id.tv_item_myfragment);
            viewHolder.iv_item_myfragment_arrow = (ImageView)convertView.findViewById(R.id.iv_item_myfragment_arrow);
            viewHolder.iv_item_myfragment_space = (ImageView)convertView.findViewById(R.id.iv_item_myfragment_space);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemInfo itemInfo = mDatas.get(position);

        // Type 0 rows work as spacers: the icon, text and arrow are hidden and only the spacer
        // image is shown.
        if (itemInfo.item_type == 0) {
            viewHolder.iv_item_myfragment.setVisibility(View.GONE);
            viewHolder.tv_item_myfragment.setVisibility(View.GONE);
            viewHolder.iv_item_myfragment_arrow.setVisibility(View.GONE);
            viewHolder.iv_item_myfragment_space.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_item_myfragment.setVisibility(View.VISIBLE);
            viewHolder.tv_item_myfragment.setVisibility(View.VISIBLE);
            viewHolder.iv_item_myfragment_arrow.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this position's itemInfo, so a recycled
        // row always acts on the item it currently shows.
        viewHolder.ll_item_myfragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (1 == itemInfo.item_type) {//设置
                    try {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("menu", menu);
                        intent.putExtra("server", server);
                        ActivityUtils.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (2 == itemInfo.item_type) {//扫一扫
                    // The toast only appears when hasPermission reports false; the scanner starts
                    // only when the camera permission is granted.
                    if (!ActivityUtil.hasPermission(context, Manifest.permission.CAMERA, context.getString(R.string.no_cammer_permission))) {
                        Toast.makeText(context, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    } else {
                        startScanActivityForResult();
                    }
                } else if (3 == itemInfo.item_type) {
                    LinearLayoutRecyclerActivity.enter(context,menu);
                } else if (4 == itemInfo.item_type) {//收藏
                    ActivityUtils.startActivity(new Intent(context, MessageCollectActivity.class));
                } else if (5 == itemInfo.item_type) { //红包
                    try {
                        // A non-empty cached token means a token was already fetched, so the
                        // wallet opens at once; otherwise the request runs asynchronously and the
                        // wallet opens from its callback. The catch below covers only exceptions
                        // thrown here, not failures inside the async request.
                        if(StringUtils.isNotEmpty(Constants.redPacketToken)){
                            LibWalletDelegate.openWallet(context);
                        }else{
                            getRedPacketInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "红包功能未开启",Toast.LENGTH_LONG).show();
                    }
                }else if (10 == itemInfo.item_type) {
                    // For example, an item_id of 7 gives the server address followed by
                    // /emp/api/mine/open/7.
                    String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/mine/open/" + itemInfo.item_id;
                    // The callable does the blocking GET in the background; the first callback
                    // gets the parsed JSON and the second gets any exception the request throws,
                    // which is shown as a toast.
                    EMobileTask.doAsync(context, null, LanguageUtil.getText(context,"opening"), new Callable<JSONObject>() {
                        @Override
                        public JSONObject call() throws Exception {
                            return OkHttpHelper.getInstance(context).getAndGetJson(url);
                        }
                    }, new Callback<JSONObject>() {
                        @Override
                        public void onCallback(JSONObject empyt) {
                            if (empyt != null) {
                                String errcode = ActivityUtil.getDataFromJson(empyt, "errcode");
                                // errcode is compared as a string, and "0".equals also treats a
                                // missing errcode as a failure instead of throwing.
                                if ("0".equals(errcode)) {
                                    String tourl = ActivityUtil.getDataFromJson(empyt, "tourl");
                                    tourl.startsWith("http");
                                    // The server-supplied tourl opens in the in-app web view, with
                                    // the item's name as its title.
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("isFromWebView", false);
                                    intent.putExtra("url", tourl);
                                    intent.putExtra("title", itemInfo.item_name);
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    String errmsg = ActivityUtil.getDataFromJson(empyt, "errmsg");
                                    // The code is appended to the message, so errmsg "denied" with
                                    // errcode "5" is shown as "denied:5".
                                    errmsg += ":" + errcode;
                                    ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errmsg));
                                }
                            } else {
                                Toast.makeText(context, "调用接口打开失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(context, e);
                        }
                    },false,true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        String imageUri = "";
        // An icon starting with "/" is a path on the server address; anything else is used as a
        // media id, so "abc" becomes the current service URL plus /api/media/get?media_id=abc.
        // item_icon must not be null.
        if (itemInfo.item_icon.startsWith("/")) {
            imageUri = WeaverApplication.application.getServerAddressNoEmp() + itemInfo.item_icon;
        } else {
            imageUri = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + itemInfo.item_icon;
        }
        ImageLoader.getInstance().displayImage(
                imageUri, viewHolder.iv_item_myfragment,createDisplayImageOptions());

        viewHolder.tv_item_myfragment.setText(itemInfo.item_name);

        return convertView;
    }

    /**
     * Fresh options are built for each bind: no memory cache, a disk cache, and RGB_565 bitmaps at
     * two bytes per pixel. The Handler is bound to the calling thread, which is the UI thread when
     * called from getView.
     */
    private DisplayImageOptions createDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)//不缓存在内存中
                .cacheOnDisk(true)//缓存在文件中
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置加载图片的质量
                .handler(new Handler())
                .build();
        return options;
    }

    private class ViewHolder {
        RelativeLayout ll_item_myfragment;
        ImageView iv_item_myfragment;
        TextView tv_item_myfragment;
        ImageView iv_item_myfragment_arrow;
        ImageView iv_item_myfragment_space;
    }

    /**
     * Opens the scanner through AvoidOnResult; when it returns OK without a data Intent, the
     * scanner opens again, so scanning repeats until it is cancelled or returns data. Exceptions
     * from starting it are only printed.
     */
    private void startScanActivityForResult(){
        try {
            Intent intent = new Intent(context, ScanningActivity.class);
            new AvoidOnResult(context).startForResult(intent, REQUESTCODE_SCAN, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && data == null) {
                        startScanActivityForResult();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getRedPacketInfo() {
        // One-element arrays let the anonymous callback store the customer id and name in local
        // variables.
        final String[] parentId = new String[1];
        final String[] parentName = new String[1];
        EMobileTask.doAsync(context, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                String url = server + "/api/redpacket/gettoken";
                try {
                    return OkHttpHelper.getInstance(context).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject obj) {
                try {
                    if (obj != null) {
                        String errcode = ActivityUtil.getDataFromJson(obj, "errcode");
                        if ("0".equals(errcode)) {
                            // The token is cached in the static field before the wallet opens, and
                            // initWalletSDK has to run before openWallet.
                            Constants.redPacketToken = ActivityUtil.getDataFromJson(obj, "redpacket_token");
                            parentId[0] = ActivityUtil.getDataFromJson(obj, "custom_id");
                            parentName[0] = ActivityUtil.getDataFromJson(obj, "custom_name");
                            LibWalletDelegate.initWalletSDK(context, parentId[0], parentName[0]);
                            LibWalletDelegate.openWallet(context);
                        } else {
                            // Any non-zero errcode shows the server's errmsg as a short toast.
                            String msg = ActivityUtil.getDataFromJson(obj, "errmsg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception obje) {
            }
        }, false, false);
    }
}
