/*
 * RecyclerView adapter for an app grid. Each cell shows an app's name and a logo from the server's
 * media endpoint, and tapping the logo opens the app. The adapter is its own click listener. Each
 * bound logo ImageView holds its AppData under tag_first, which onClick reads back to decide what
 * to launch. Entries of agentType "2" are native apps, started by package name or else through
 * their download URL. All other entries open homeUrl in WebViewActivity.
 */
package weaver.fw.com.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.AppData;
import weaver.fw.com.weaverlibrary.R;

public class AppRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    List<AppData> list;
    LayoutInflater mLayoutInflater;
    private String access_token;
    /**
     * Base server address that starts every logo URL.
     */
    private String server;

    public AppRecyclerAdapter(Context context,List<AppData> list, String server) {
        this.context = context;
        this.list = list;
        // A null list is replaced by an empty list, so getItemCount returns 0.
        if(this.list==null) this.list=new ArrayList<>();
        this.server = server;
        access_token = OkHttpHelper.getInstance(context).getAccess_token();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type comes from getItemViewType, which returns ITEM1's ordinal for every
        // position. Both holder types inflate the same layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            return new GridViewHolder(mLayoutInflater.inflate(R.layout.item_recycler_fragment_app, parent, false));
        } else {
            return new AppRecyclerAdapter2(mLayoutInflater.inflate(R.layout.item_recycler_fragment_app, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AppData data = list.get(position);
        // The listener and tag are set on every bind because a recycled holder's view must point
        // at its new AppData, not the item it showed before.
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.tv_item_recycler_fragment_app.setText(data.agentName);
            // For example, logo "42" gives server + "/api/media/get?media_id=42".
            String url = server + "/api/media/get?media_id=" +data.logo ;
            GlideUtil.getInstance().load(context,gridViewHolder.iv_item_recycler_fragment_app,url,R.drawable.rc_grid_image_default);
            gridViewHolder.iv_item_recycler_fragment_app.setOnClickListener(this);
            gridViewHolder.iv_item_recycler_fragment_app.setTag(R.id.tag_first, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the handler. The try/catch lets the
        // exit call run even when the cast or the launch throws.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            AppData appData = (AppData) v.getTag(R.id.tag_first);
            // Starts as an empty Intent. It is fired only if a branch below gives it an action or
            // a component.
            Intent intent = new Intent();
            if("2".equals(appData.agentType)) {
                // The package manager is asked for a launch intent only when checkPackage finds
                // the package. Otherwise the code falls back to the download link.
                Intent launchIntent = ActivityUtil.checkPackage(appData.andPkgname,context)
                        ? context.getPackageManager().getLaunchIntentForPackage(appData.andPkgname) : null;
                if(launchIntent != null) {
                    intent = launchIntent;
                } else {
                    if(StringUtils.isNotEmpty(appData.andDownloadurl)) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appData.andDownloadurl.trim()));
                    } else {
                        // With no installed app and no download URL, only a toast is shown and the
                        // empty intent is not started.
                        ActivityUtil.DisplayToast(context,"应用下载地址为空");
                    }
                }
            } else {
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("title",appData.agentName);
                intent.putExtra("url",appData.homeUrl);
            }
            // A launch intent carries a component, a download intent carries ACTION_VIEW and the
            // web branch sets a class, so only the empty intent is skipped.
            if(intent.getAction() != null || intent.getComponent() != null) {
                context.startActivity(intent);
            }
        }catch (Exception e) {
            // Failures such as ActivityNotFoundException, when nothing handles the download URL,
            // are printed and not rethrown.
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE.ITEM1.ordinal();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the name and logo views of one grid cell so onBindViewHolder does not have to search
     * for them again.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_recycler_fragment_app;
        ImageView iv_item_recycler_fragment_app;

        public GridViewHolder(View itemView) {

            super(itemView);
            tv_item_recycler_fragment_app = itemView.findViewById(R.id.tv_item_recycler_fragment_app);
            iv_item_recycler_fragment_app = itemView.findViewById(R.id.iv_item_recycler_fragment_app);
        }
    }

    class AppRecyclerAdapter2 extends RecyclerView.ViewHolder {

        TextView tv_item_recycler_fragment_app;
        ImageView iv_item_recycler_fragment_app;

        public AppRecyclerAdapter2(View itemView) {

            super(itemView);
            tv_item_recycler_fragment_app = itemView.findViewById(R.id.tv_item_recycler_fragment_app);
            iv_item_recycler_fragment_app = itemView.findViewById(R.id.iv_item_recycler_fragment_app);
        }
    }

    /**
     * The ordinals serve as RecyclerView view-type ids.
     */
    public enum ITEM_TYPE {
        ITEM1, ITEM2
    }
}
