/*
 * Opens the detail screen for a tapped list row. The row position is shifted by one to index
 * listItems. The page URL is the item's own URL when present, or else one built from the server
 * constants plus moduleid, scopeid and the item id. moduleid chooses which activity class receives
 * the Intent, and an item URL overrides both that choice and the URL. Any exception on the way is
 * printed and swallowed, so a failed tap opens nothing.
 */
package com.valtenor.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.activity.MainFlowActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.ListItem;

import java.util.List;

/**
 *	列表的frogment的点击事件
 */
public class FragmentListListener implements AdapterView.OnItemClickListener{
	
	private Context context;
	/**
	 * moduleid and scopeid go into both the built URL and the Intent extras, and moduleid also
	 * picks the target activity.
	 */
	private String moduleid;
	private String scopeid;
	private List<ListItem> listItems;

	public FragmentListListener(Context context, String moduleid,
			String scopeid, List<ListItem> listItems) {
		this.context = context;
		this.moduleid = moduleid;
		this.scopeid = scopeid;
		this.listItems = listItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		try {
            // The adapter position runs one ahead of listItems, so position 1 reads index 0.
            ListItem item = listItems.get(position-1);
            // Example: detailid 42, module 1 and scope 5 end the URL with
            // &detailid=42&module=1&scope=5.
            String defaultUrl = Constants.serverAdd
                    + "?sessionkey=" + Constants.sessionKey + "&method=getpage"
                    + "&detailid=" + item.getItemid() + "&module=" + moduleid
                    + "&scope=" + scopeid;
            String url = !ActivityUtil.isNull(item.getUrl()) ? item.getUrl() : defaultUrl;
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("title", item.getName());
            intent.putExtra("moduleid", moduleid);
            intent.putExtra("scopeid", scopeid);
            intent.putExtra("detailid", item.getItemid());
            // isUnread is added only when isnew is exactly "1"; otherwise the extra is absent
            // rather than false.
            if ("1".equals(item.getIsnew())) {
                intent.putExtra("isUnread", true);
            }
            //打开新页面
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Modules 1, 7, 8, 9 and 10 go to MainFlowActivity, and modules 2 and 3 go to
            // WebViewActivityNew with isNewWorkFlow; other modules set no class here.
            if ("1".equals(moduleid) || "7".equals(moduleid)
                    || "8".equals(moduleid) || "9".equals(moduleid)
                    || "10".equals(moduleid)) {
                //使用MainFlowActivity打开
                intent.setClass(context, MainFlowActivity.class);
            } else if ("2".equals(moduleid) || "3".equals(moduleid)) {
                intent.setClass(context, WebViewActivityNew.class);
                intent.putExtra("isNewWorkFlow", true);
            }
            // Runs after the module branch so that an item URL overrides it: the url extra gets
            // the value already chosen above, and the target becomes WebViewActivityNew.
            if (!ActivityUtil.isNull(item.getUrl())) {
                // 直接url打开
                intent.putExtra("url", item.getUrl());
                intent.setClass(context, WebViewActivityNew.class);
                intent.putExtra("isNewWorkFlow", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
		// Reached on both success and failure, because the catch above swallows every exception,
		// so the enter and exit calls stay paired.
		NBSActionInstrumentation.onItemClickExit();
	}
	
}
