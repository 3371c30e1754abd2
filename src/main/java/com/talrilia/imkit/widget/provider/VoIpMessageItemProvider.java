/*
 * Shows voice and video call records as chat bubbles and starts a new call when one is tapped.
 * newView inflates the bubble layout, keeps its three views in a ViewHolder stored as the view
 * tag, and saves the Context. bindView, both summaries and onItemClick later use that Context, so
 * newView must run before them. bindView reads the call type and duration from the message's JSON
 * extra and picks the bubble side, icon, tint and text. A tap parses the same extra again and
 * opens a voice or video call screen for the peer.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.VoIpMessage;
import com.talrilia.voice.VoiceUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

@ProviderTag(messageContent = VoIpMessage.class)
public class VoIpMessageItemProvider extends IContainerItemProvider.MessageProvider<VoIpMessage> {

    /**
     * Set only in newView and read by every other method that needs strings or resources, so all
     * of them use the Context from the most recent newView call.
     */
    private Context context;
    /**
     * Holds only the last holder built by newView; bindView reads each row's holder from the view
     * tag instead.
     */
    private ViewHolder holder;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
         // With a null root the layout is inflated without a parent, so the list later attaches
         // it.
         View dispatchView = LayoutInflater.from(context).inflate(R.layout.voip_msg_layout,null);
        holder = new ViewHolder();
        holder.ll_parent = dispatchView.findViewById(R.id.ll_parent);
        holder.iv_item_icon = dispatchView.findViewById(R.id.iv_shake_icon);
        holder.tv_item_tip = dispatchView.findViewById(R.id.tv_shake_tip);
        // Lets bindView get the views back without calling findViewById again for each recycled
        // row.
        dispatchView.setTag(holder);
        return dispatchView;
    }

    @Override
    public View bindView(View stringView, int position, VoIpMessage content, UIMessage uiMessage) {
        // stringView must be a view built by newView, or this tag is missing or of another type.
        ViewHolder holder = (ViewHolder) stringView.getTag();

        // Both stay null when the extra is empty or is not valid JSON, and then none of the
        // branches below changes the view.
        String voip_type = null;
        String time = null;
        String extra = content.getExtra();

        if (StringUtils.isNotEmpty(extra)){
            try {
                JSONObject jsonObject = new JSONObject(extra);
                voip_type = ActivityUtil.getDataFromJson(jsonObject,"voip_type");
                time = ActivityUtil.getDataFromJson(jsonObject,"voip_duration");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // && binds tighter than ||, so this is true only for a type of "1" or "0", and both are
        // drawn as voice calls.
        if(StringUtils.isNotEmpty(voip_type) && voip_type.equals("1") || (StringUtils.isNotEmpty(voip_type) && voip_type.equals("0"))){
            // SEND puts the bubble on the right; any other direction, received included, falls to
            // the left-hand branch.
            if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
                // The resource must be set first because setMessageViewBackground tints whatever
                // background the view holds at that moment.
                holder.ll_parent.setBackgroundResource(R.drawable.common_right);
                setMessageViewBackground(holder.ll_parent,"#a1d3ff");
                holder.iv_item_icon.setImageResource(R.drawable.custom_voip_voice);
                holder.tv_item_tip.setTextColor(context.getResources().getColor(R.color.white));
                // A duration of "0" or none means the call never connected. The sender sees a redial hint
                // and the receiver a not-connected text. Any other duration is parsed as an int
                // and formatted by VoiceUtils.change.
                if (!StringUtils.isNotEmpty(time) || time.equals("0")){
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"Not_connected_click_redial"));
                }else {
                    String s = VoiceUtils.change(Integer.parseInt(time));
                    // The formatted duration is appended after the localized call-length label.
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"voice_call_length") + s);
                }
            }else {
                holder.ll_parent.setBackgroundResource(R.drawable.common_left);
                setMessageViewBackground(holder.ll_parent,"#a1d3ff");
                holder.iv_item_icon.setImageResource(R.drawable.custom_voip_voice);
                holder.tv_item_tip.setTextColor(context.getResources().getColor(R.color.white));
                if (!StringUtils.isNotEmpty(time) || time.equals("0")){
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"call_no_connect"));
                }else {
                    String s = VoiceUtils.change(Integer.parseInt(time));
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"voice_call_length") + s);
                }
            }
        }

        // Type "2" is a video call: same side, tint and text rules as the voice branch, only the
        // icon differs.
        if(StringUtils.isNotEmpty(voip_type) && voip_type.equals("2")){
            if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
                holder.ll_parent.setBackgroundResource(R.drawable.common_right);
                setMessageViewBackground(holder.ll_parent,"#a1d3ff");
                holder.iv_item_icon.setImageResource(R.drawable.custom_voip_video);
                holder.tv_item_tip.setTextColor(context.getResources().getColor(R.color.white));
                if (!StringUtils.isNotEmpty(time) || time.equals("0")){
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"Not_connected_click_redial"));
                }else {
                    String s = VoiceUtils.change(Integer.parseInt(time));
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"voice_call_length") + s);
                }
            }else {
                holder.ll_parent.setBackgroundResource(R.drawable.common_left);
                setMessageViewBackground(holder.ll_parent,"#a1d3ff");
                holder.iv_item_icon.setImageResource(R.drawable.custom_voip_video);
                holder.tv_item_tip.setTextColor(context.getResources().getColor(R.color.white));
                if (!StringUtils.isNotEmpty(time) || time.equals("0")){
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"call_no_connect"));
                }else {
                    String s = VoiceUtils.change(Integer.parseInt(time));
                    holder.tv_item_tip.setText(LanguageUtil.getText(context,"voice_call_length") + s);
                }
            }
        }
        return stringView;
    }

    @Override
    public Spannable getContentSummary(VoIpMessage content) {
        // Same for every call type: the localized voice and video labels joined by "/" inside
        // square brackets.
        return new SpannableString("["+ LanguageUtil.getText(context,"rc_plugins_voip1")+ "/"+ LanguageUtil.getText(context,"video_call") +"]");
    }

    @Override
    public Spannable getReplayContent(VoIpMessage messageContent) {
        return null;
    }

    @Override
    public Spannable getOfflineContentSummary(String... args) {
        // Callers must pass at least two arguments; the second is taken as the sender's user id.
        String userID = args[1];
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userID);
        // Returns null when no user info for that id is cached.
        if (userInfo != null) {
            String name = userInfo.getName();
            return new SpannableString(name+ ":["+ LanguageUtil.getText(context,"rc_plugins_voip1")+ "/"+ LanguageUtil.getText(context,"video_call") +"]");
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, VoIpMessage content, UIMessage uiMessage) {

        try {
            // The extra is parsed again rather than reused from bindView; an empty or invalid
            // extra throws and is caught below.
            JSONObject jsonObject = new JSONObject(content.getExtra());
            String typeData = ActivityUtil.getDataFromJson(jsonObject,"voip_type");
            String targetId = uiMessage.getTargetId();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            String head_icon = userInfo.getPortraitUri().toString();
            // The id passed to the call screen is the part of the target id before the first "|",
            // e.g. "u42|grp" gives "u42". Without a "|", indexOf returns -1 and substring throws.
            String substring = targetId.substring(0, targetId.indexOf("|"));
            // Only "1" starts a voice call and "2" a video call; type "0", though drawn as voice,
            // does nothing on tap.
            if ("1".equals(typeData)){
                // A fresh UUID is made for each tap, so each redial gets its own id.
                VoiceUtils.sendVoiceActivity(context,userInfo.getName(),StringUtils.getUUID(),substring,head_icon,false,false);
            }else if ("2".equals(typeData)){
                VoiceUtils.sendVideoActivity(context,userInfo.getName(),StringUtils.getUUID(),substring,head_icon,false,false);
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON, missing user info or portrait, or no "|" in the id,
            // is printed and the tap is ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, VoIpMessage content, UIMessage uiMessage) {
    }

    class ViewHolder{
        ImageView iv_item_icon;
        TextView tv_item_tip;
        /**
         * The bubble container whose background is set and tinted in bindView.
         */
        View ll_parent;
    }

    private void setMessageViewBackground(View stringView, String color){
        try {
            Drawable textdrawable = stringView.getBackground();
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // rows that use the same drawable resource.
            Drawable background = textdrawable.mutate();
            // setBackground exists from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stringView.setBackground(tintDrawable(background, ColorStateList.valueOf(Color.parseColor(color))));
            } else {
                stringView.setBackgroundDrawable(tintDrawable(background, ColorStateList.valueOf(Color.parseColor(color))));
            }
        } catch (Exception e) {
            // A null background or a bad color string ends up here and leaves the untinted
            // background in place.
            e.printStackTrace();
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // The wrapped drawable is the one that carries the tint, so callers must use the returned
        // object, not the one passed in.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
