/*
 * Adds an extension-app button to the chat input's plugin panel, configured through its setters
 * (corp id, agent id, name, logo media id, url and extra JSON). The panel shows the name as the
 * title and loads the logo from the current service URL's media endpoint. On click, the provider
 * picks a host activity. It then launches WebViewActivity in offline mode when the extra JSON has
 * islocal "1"; otherwise it hands the app details to FuncUtil.opemH5Extend. The setters need to
 * run before the panel asks for the title or logo or before a click.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import org.json.JSONObject;

public class ExtendInputProvider extends InputProvider.ExtendProvider {
    private Context context;

    String corpid;
    String agentid;
    String extend_name;
    String extend_logo;
    String extend_url;
    /**
     * JSON text for an offline app; onPluginClick reads its islocal key and passes the whole
     * string to WebViewActivity.
     */
    String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ExtendInputProvider(RongContext context) {
        super(context);
        this.context = context;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public void setExtend_logo(String extend_logo) {
        this.extend_logo = extend_logo;
    }

    public void setExtend_url(String extend_url) {
        this.extend_url = extend_url;
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // Builds the logo address from the media id. For example, media id "abc" gives the current
        // service URL followed by "/api/media/get?media_id=abc".
        return RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return extend_name;
    }

    @Override
    public void onPluginClick(View view) {
        try {
            // Falls back to the activity tracked by AppClose when the current fragment is not
            // attached to one.
            Activity activity = getCurrentFragment().getActivity();
            if (activity == null) {
                activity = AppClose.getInstance().getCurrActivity();
            }

            String extend_logo_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + extend_logo;
            String islocal = "";
            JSONObject json = null;
            //若转入离线应用
            if (StringUtils.isNotEmpty(extra)) {
                json = new JSONObject(extra);
                islocal = ActivityUtil.getDataFromJson(json, "islocal");
                // Only the exact value "1" opens the offline app; any other value, or a missing
                // key, falls through to the H5 path.
                if (StringUtils.isNotEmpty(islocal) && islocal.equals("1")) {
                    Intent viewintent = new Intent(activity, WebViewActivity.class);
                    viewintent.putExtra("title", extend_name);
                    viewintent.putExtra("offlineAppData", extra);
                    viewintent.putExtra("logo", extend_logo_url);
                    viewintent.putExtra("url", "offlineExtendApp");
                    viewintent.putExtra("corpid", corpid);
                    viewintent.putExtra("agentid", agentid);
                    viewintent.putExtra("localApptype", 1000);
                    viewintent.putExtra("targetId", getCurrentConversation().getTargetId());
                    activity.startActivity(viewintent);
                    // Returning here keeps the H5 path below from also opening.
                    return;
                }
            }

            // H5 path, also taken when extra is empty.
            FuncUtil.opemH5Extend(
                    activity,
                    RongContext.getInstance().getCurrentServiceUrl(),
                    corpid,
                    agentid,
                    extend_logo_url,
                    extend_name,
                    getCurrentConversation().getTargetId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
