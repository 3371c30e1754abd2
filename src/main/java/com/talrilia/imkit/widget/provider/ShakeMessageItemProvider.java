/*
 * Shows a shake message as a centred tip line in the chat list and builds the text summaries for
 * it. newView inflates the layout and keeps a ViewHolder as the view's tag. bindView reads
 * pushType from the message's JSON extra and, unless the push is a voip one, fills the tip with
 * the sender name and the localized shake_you string. getContentSummary parses the same extra and
 * picks one of three texts: a shake summary that can carry the sender name, a voip call summary
 * with its duration, or the bare shake_you text. The context field saved by newView is what the
 * voip branch of getContentSummary uses for its localized text.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.ShakeMessage;
import com.talrilia.voice.VoiceUtils;

import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 振动消息展现形式
 */
@ProviderTag(messageContent = ShakeMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false,showSummaryWithName = false)
public class ShakeMessageItemProvider extends IContainerItemProvider.MessageProvider<ShakeMessage> {

    /**
     * Saved by newView. The voip branch of getContentSummary reads it for LanguageUtil lookups, so
     * that branch needs newView to have run on this provider first.
     */
    private Context context;
    /**
     * Holder from the latest newView call. bindView does not use this field; it reads the holder
     * from the bound view's tag.
     */
    private ViewHolder holder;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.shake_msg_layout, null);
        holder = new ViewHolder();
        holder.tv_shake_tip = (TextView) view.findViewById(R.id.tv_shake_tip);
        // The holder is stored as the tag so that bindView can get the TextView back from any
        // recycled view.
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, ShakeMessage content, final UIMessage uiMessage) {
        // The tag must be the ViewHolder set in newView, so v has to be a view this provider
        // inflated.
        ViewHolder holder = (ViewHolder) v.getTag();
        String extra = content.getExtra();
        // pushType stays empty when extra is empty or is not valid JSON. The parse error is only
        // logged, so such messages fall through to the name tip below.
        String pushType = "";
        if (StringUtils.isNotEmpty(extra)){
            try {
                JSONObject jsonObject = new JSONObject(extra);
                pushType = ActivityUtil.getDataFromJson(jsonObject,"pushType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // showV stays empty for voip pushes. Setting the empty string still clears any text a
        // recycled view carried from an earlier message.
        String showV = "";
        // voip messages show no tip text
        if (!(StringUtils.isNotEmpty(pushType)&&pushType.equals("weaver_voipMsg"))){
            try {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
                showV = userInfo.getName();
                // If the cached name is empty, the fallback name is shown on its own with no
                // suffix. A cached name "Li" gives "Li:" followed by the shake_you string.
                if (StringUtils.isEmpty(showV)){
                    showV = ActivityUtil.getUserNameByRYID(uiMessage.getSenderUserId());
                } else {
                    showV = showV + ":"+RongContext.getInstance().getString(R.string.shake_you);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tv_shake_tip.setText(showV);
        return v;
    }

    @Override
    public Spannable getContentSummary(ShakeMessage data) {
        // If extra fails to parse, or anything later throws, the method ends with the plain
        // shake_you text after the catch.
        try{
            JSONObject msgDataObj = new JSONObject(data.getExtra());
            RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").indexOf("|");

            String pushType = ActivityUtil.getDataFromJson(msgDataObj, "pushType");
            String voip_duration = ActivityUtil.getDataFromJson(msgDataObj,"voip_duration");

            // Exactly three outcomes by pushType: shake pushes, voip pushes, and any other or
            // missing value.
            if ("weaver_shakeMsg".equals(pushType)){
                String msgContent = RongContext.getInstance().getString(R.string.shake_you);
                String name = "";
                // The name lookup is skipped only when a config exists and hides names in private
                // chat, which leaves just the shake text.
                if(WeaverApplication.config == null||!WeaverApplication.config.client_PrivateChat_HiddenName){
                    String shakeFromUser = ActivityUtil.getDataFromJson(msgDataObj, "shakeFromUser");
                    try {
                        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                        // Cached user info is keyed as "<id>|<ryudid>". For example, shakeFromUser
                        // "42" with ryudid "d1" looks up "42|d1".
                        name = RongUserInfoManager.getInstance().getUserInfo(shakeFromUser+"|"+ryudid).getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The local database name is tried only when the cached user info gave no
                        // name, including when that lookup threw.
                        if (StringUtils.isEmpty(name)){
                            name = SQLTransaction.getInstance().queryNameByID(shakeFromUser);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isEmpty(name)){
                    return new SpannableString(msgContent);
                } else {
                    msgContent = name + ":" + msgContent;
                    return new SpannableString(msgContent);
                }
            } else if ("weaver_voipMsg".equals(pushType)) {
                // Only the exact string "0" picks the not-connected text. Any other value goes
                // through Integer.parseInt.
                if ("0".equals(voip_duration)){
                    String msgContent = "[" + LanguageUtil.getText(context,"rc_plugins_voip1") + "]"+LanguageUtil.getText(context,"Not_connected_click_redial");
                    return new SpannableString(msgContent);
                } else {
                    // If voip_duration is not an integer, parseInt throws and the method returns
                    // the plain shake_you text from after the catch.
                    String parseIntToHHMMSS = VoiceUtils.change(Integer.parseInt(voip_duration));
                    String msgContent = "[" + LanguageUtil.getText(context,"rc_plugins_voip1") + "]"+LanguageUtil.getText(context,"call_time")+parseIntToHHMMSS;
                    return new SpannableString(msgContent);
                }
            } else {
                String shakeText = RongContext.getInstance().getString(R.string.shake_you);
                return new SpannableString(shakeText);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String shakeText = RongContext.getInstance().getString(R.string.shake_you);
        return new SpannableString(shakeText);
    }

    @Override
    public void onItemClick(View view, int position, ShakeMessage content, final UIMessage uiMessage) {
        //震动不支持点击事件
    }


    @Override
    public void onItemLongClick(View view, int position, ShakeMessage content, UIMessage message) {
        //震动不支持长按事件
    }

    @Override
    public Spannable getReplayContent(ShakeMessage content) {
        return null;
    }

    @Override
    public Spannable getOfflineContentSummary(String... strings) {
        // The sender user id is read from strings[1]. With fewer than two arguments, or with no
        // cached user, the result is null.
        if (strings.length > 1) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(strings[1]);
            if (userInfo != null) {
                return new SpannableString(userInfo.getName() + ":" + RongContext.getInstance().getString(R.string.shake_you));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    class ViewHolder {
        TextView tv_shake_tip;
    }

    /**
     * Tints the view's current background with a colour given as a hex string. mutate() keeps the
     * tint from reaching other views that share the same drawable state. A missing background or a
     * malformed colour string throws, the exception is only logged, and the background is left
     * unchanged.
     */
    private void setMessageViewBackground(View view, String colorhex) {
        try{
            Drawable drawable = view.getBackground().mutate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(colorhex));
                view.setBackground(tintDrawable(drawable, colorStateList));
            } else {
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(colorhex));
                view.setBackgroundDrawable(tintDrawable(drawable, colorStateList));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * DrawableCompat.wrap makes setTintList work on older API levels too. The returned wrapper,
     * not the original drawable, is the one that must be set on the view.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors)
    {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
