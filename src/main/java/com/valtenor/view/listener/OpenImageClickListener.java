/*
 * Opens an attached image when the view is tapped, passing the stored path to
 * ActivityUtil.openPicture. A path that ActivityUtil.isNull rejects makes the tap do nothing, and
 * the instrumentation enter and exit calls wrap the handler either way.
 */
package com.valtenor.view.listener;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;

/**
 * 公告、新闻类附件图片查看
 */
public class OpenImageClickListener implements View.OnClickListener {
	
	private Context context;
	private String imagePath;

	public OpenImageClickListener(Context context, String imagePath) {
		this.context = context;
		this.imagePath = imagePath;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (!ActivityUtil.isNull(imagePath)){
			ActivityUtil.openPicture(context, this.imagePath);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}
