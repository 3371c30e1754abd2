/*
 * Adds a voice-call entry to the chat input's extension panel, supplying its icon and localized
 * title. On tap, it reads the conversation's targetId from the hosting activity's intent and looks
 * up that user's name and portrait. It then opens the voice-call popup with a fresh id.
 * onPluginClick relies on the Activity captured in obtainPluginDrawable.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.InputProvider;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SwVoiceInputProvider extends InputProvider.ExtendProvider {

    private Activity context;
    /**
     * 创建一个音频插件
     *
     * @param rongContext
     */
    public SwVoiceInputProvider(RongContext rongContext) {
        super(rongContext);
    }

    @Override
    public String obtainPluginDrawable(Context mContext) {
        // The panel's Context must be an Activity, because this cast and the later getIntent call
        // depend on it.
        context = (Activity) mContext;
        // The drawable resource id is returned as decimal text.
        return  "" + R.drawable.rc_ic_voicecall;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context,"voice_call");
    }


    @Override
    public void onPluginClick(View view) {
        try{
            String targetId =context.getIntent().getData().getQueryParameter("targetId");
            // A new UUID string serves as the call id.
            String uri=StringUtils.getUUID();
            String name = RongUserInfoManager.getInstance().getUserInfo(targetId).getName();
            Uri imageUrl = RongUserInfoManager.getInstance().getUserInfo(targetId).getPortraitUri();
            // The text before "|" is parsed as an int, so "3|u88" gives 3. A targetId without "|"
            // throws, and the catch prints it.
            int type=Integer.parseInt(targetId.substring(0,targetId.indexOf("|")));
            String mIconUrl = imageUrl.toString();
            PopupWindowUtils.createVoicePop(context,name,uri,type, mIconUrl);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
