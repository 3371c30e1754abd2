/*
 * Adds a favorites entry to the chat input's extension panel. Tapping it opens
 * MessageCollectActivity for the current conversation's target id and title, launched for a result
 * under request code 12. The launching context is only captured when the panel asks for the icon,
 * so obtainPluginDrawable must run before onPluginClick.
 */
package weaver.fw.com.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.widget.provider.InputProvider;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageCollectInputProvider extends InputProvider.ExtendProvider {
	
	/**
	 * Set in obtainPluginDrawable and used by onPluginClick; null until the icon has been
	 * requested.
	 */
	Context context;

	public MessageCollectInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public String obtainPluginDrawable(Context context) {
		this.context = context;
		// The drawable resource id is handed back as its decimal string form.
		return R.drawable.msg_collect_icon + "";
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return LanguageUtil.getText(context, "favorites");
	}

	@Override
	public void onPluginClick(View view) {
		try {  
			Intent intent = new Intent(context,MessageCollectActivity.class);
			intent.putExtra("targetId", getCurrentConversation().getTargetId());
			intent.putExtra("con_title",getCurrentConversation().getConversationTitle());
			startActivityForResult(intent,12);
		} catch (Exception e) {  
		    e.printStackTrace();  
		} 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
