/*
 * Adds a quick-create entry to the chat input's extension panel that starts AddDingWorkActivity
 * for the current conversation's target id. The context used for the launch is stored by
 * obtainPluginDrawable, so that call has to happen before onPluginClick.
 */
package weaver.fw.com.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.message.TextMessage;

import weaver.fw.com.AddDingWorkActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class QuickCreateDingInputProvider extends InputProvider.ExtendProvider {
	
	private Context context;
	
	public QuickCreateDingInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public String obtainPluginDrawable(Context context) {
		this.context = context;
		return R.drawable.quick_bing_icon + "";
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return LanguageUtil.getText(context, "peg");
	}

	@Override
	public void onPluginClick(View view) {
		Intent openQuickDing = new Intent(context, AddDingWorkActivity.class);
		// The message extra holds an empty text message rather than one taken from the chat.
		openQuickDing.putExtra("message", TextMessage.obtain(""));
		openQuickDing.putExtra("targetId", this.getCurrentConversation().getTargetId());
		// Started without a request code, so nothing from this launch reaches onActivityResult,
		// which only defers to the superclass.
		context.startActivity(openQuickDing);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
