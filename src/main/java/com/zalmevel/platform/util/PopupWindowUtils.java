/*
 * Builds the action-sheet and alert dialogs used for one-to-one calls, voice and video meetings
 * and meeting prompts, and routes each tap to its effect. Call entries start screens through
 * VoiceUtils, meeting entries first invite members through MeetingHelper, and meeting-member menus
 * only report the choice by sending a Message with a numeric code and the tapped MeetingMember to
 * the caller's Handler. Phone entries look up a number in the local SQLite store first and fall
 * back to getUserPhoneDataFromServer. The shared settings read here are the enable_video switch,
 * the meeting size limit and the static MeetingHelper.isCameraClose flag.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 负责语音、视频通话以及会议功能的弹框
 */
public class PopupWindowUtils {
    /**
     * 创建语音视频用户选择弹框
     */
    public static void createVoicePop(final Activity activity, final String targetName, final String channelName,
                                      final int targetId, final String targetImageUrl) {
        // Video-call support is checked before any dialog is built, so with it switched off the
        // user only sees a toast and neither call entry is ever offered.
        if(!WeaverApplication.application.configInfo.enable_video) {
            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "not_use"));
            return;
        }

        IOSDialog iosDialog = new IOSDialog(activity);
        iosDialog.setTitle(LanguageUtil.getText(activity, "call") + " " + targetName);
        List<SheetItem> sheetItems = new ArrayList<>();
        // The last SheetItem argument (1 for voice, 2 for video) is the value the switch in the
        // click listener matches on.
        SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "voice_call"),
                "#000000", 1);
        SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon, LanguageUtil.getText(activity, "video_call"),
                "#000000", 2);
        sheetItems.add(voiceSheetItem);
        sheetItems.add(videoSheetItem);
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        // The int id is turned into a String with "" + targetId because the
                        // VoiceUtils launchers take the target id as text; channelName is passed
                        // through unchanged.
                        VoiceUtils.sendVoiceActivity(activity, targetName, channelName, "" + targetId, targetImageUrl, false, false);
                        break;
                    case 2:
                        VoiceUtils.sendVideoActivity(activity, targetName, channelName, "" + targetId, targetImageUrl, false, false);
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 创建用户电话选择弹框：选择正常电话，语音和视频
     */
    public static void createCallPopwinds(final Activity activity, final String targetId, final String targetName, final String channelName, final String targetImageUrl) {
        // The three items are created before any is added so that the catch block below can remove
        // the voice and video items by reference.
        IOSDialog iosDialog = new IOSDialog(activity);
        iosDialog.setTitle(LanguageUtil.getText(activity, "call") + " " + targetName);
        List<SheetItem> sheetItems = new ArrayList<>();
        SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "voice_call"),
                "#000000", 1);
        SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_call"), "#000000", 2);
        // The phone entry and its no-video alternative both carry id 3, so case 3 in the listener
        // dials whichever label is shown.
        SheetItem phoneSheetItem = new SheetItem(R.drawable.tel_call_icon,
                LanguageUtil.getText(activity, "normal_call"), "#000000", 3);
        //如果没有开通视频通讯，则电话项显示为拨打电话
        sheetItems.add(!WeaverApplication.application.configInfo.enable_video
                ? new SheetItem(R.drawable.tel_call_icon, LanguageUtil.getText(activity, "call_phone"), "#000000", 3)
                : phoneSheetItem);
        if(WeaverApplication.application.configInfo.enable_video) { //如果开通视频通讯，则语音和视频电话也需要有
            sheetItems.add(voiceSheetItem);
            sheetItems.add(videoSheetItem);
        }
        // Parsing happens after the list is filled so that a failure can still remove the voice
        // and video items before the dialog is set up.
        int parsedId;
        // targetId must contain a '|': the id is the text before the first one, e.g. "1234|x"
        // gives "1234" and then 1234; with no '|' indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String targetIdTmp = targetId.substring(0, targetId.indexOf("|"));
        try {
            parsedId = Integer.parseInt(targetIdTmp);
        } catch (NumberFormatException e) {
            // The toast is shown as soon as parsing fails, even though the dialog still appears
            // afterwards with only the phone entry.
            Toast.makeText(activity, LanguageUtil.getText(activity, "request_failed"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // A non-numeric id still shows the dialog, but only with the phone entry; voice and
            // video are not offered.
            sheetItems.remove(voiceSheetItem);
            sheetItems.remove(videoSheetItem);
            // Zero keeps parsedId definitely assigned; with voice and video removed, no entry left
            // in the dialog ever passes it on.
            parsedId = 0;
        }
        // A final copy is needed because the anonymous listener below can only capture final or
        // effectively final locals, and parsedId is assigned on two paths.
        final int userId = parsedId;

        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        VoiceUtils.sendVoiceActivity(activity, targetName, channelName, "" + userId, targetImageUrl, false, false);
                        break;
                    case 2:
                        VoiceUtils.sendVideoActivity(activity, targetName, channelName, "" + userId, targetImageUrl, false, false);
                        break;
                    case 3:
                        PatternLockUtils.setThirdChangeSymb();
                        // The same prefix as targetIdTmp is taken again here; the phone lookup
                        // uses the string form, not the parsed int.
                        int endIndex = targetId.indexOf("|");
                        String realId = targetId.substring(0, endIndex);
                        // A number is dialed straight away only when the map is non-null,
                        // non-empty and holds a non-empty "telephone" value; any other result goes
                        // to the server lookup.
                        Map<String, String> telephoneObj = SQLTransaction.getInstance().queryTelephoneById(realId); //本地有手机号码则直接拨打
                        if(telephoneObj != null && telephoneObj.size() > 0 && StringUtils.isNotEmpty(telephoneObj.get("telephone"))) {
                            ActivityUtil.callTel(activity, telephoneObj.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                        } else //本地没有手机号码则从服务器获取
                            getUserPhoneDataFromServer(activity, realId);
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 从服务器中获取用户电话号码并启动电话
     */
    public static void getUserPhoneDataFromServer(final Context activity, final String realId) {
        // The Callable fetches the number, the String callback dials the number it returns and the
        // Exception callback shows the no-cellphone toast; the loading text is passed to doAsync
        // along with the callbacks.
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loading"), new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The id is appended to the query string as given, so realId must already be in
                // the form the endpoint expects.
                String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/baseuser/get?id=" + realId;
                JSONObject result = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                String errorcode = ActivityUtil.getDataFromJson(result, "errcode");
                // Only an errcode of exactly "0" leads to parsing the user list; any other code,
                // or a missing one, falls through to the null return.
                if ("0".equals(errorcode)) {
                    JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(result, "userlist");
                    String main_tenant_id = ActivityUtil.getDataFromJson(result, "main_tenant_id");
                    // One id can map to several entries, one per tenant, so the list is scanned
                    // for the entry whose tenant matches the account's main tenant.
                    for (int i = 0; i < userlist.length(); i++) {
                        JSONObject jO = (JSONObject) userlist.get(i);
                        String tenant_id = ActivityUtil.getDataFromJson(jO, "tenant_id");
                        // Tenant ids are compared ignoring case and the first matching entry wins;
                        // later entries for the same tenant are never read.
                        if (main_tenant_id.equalsIgnoreCase(tenant_id)) {
                            return ActivityUtil.getDataFromJson(jO, "mobile");
                        }
                    }
                }
                // Null here means an error code or no entry for the main tenant; it still reaches
                // the success callback rather than the Exception callback.
                return null;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String telephone) {
                // telephone can be null when the server found no match; it is passed on to callTel
                // together with the no-cellphone text.
                ActivityUtil.callTel(activity, telephone, LanguageUtil.getText(activity, "no_cellphone"));
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                Toast.makeText(activity, LanguageUtil.getText(activity, "no_cellphone"), Toast.LENGTH_SHORT).show();
            }
        }, false, true);
    }

    /**
     * 语音会议成员点击菜单
     */
    public static void itemClickInVoiceMeeting(String msg, String cancel, final Activity activity, final MeetingMember meetingMembers, final Handler handler) {
        String myId = VoiceUtils.getMyUserId();
        // A tap on the user's own row shows a single entry; meeting members are matched to the
        // current user by comparing ids as strings.
        if (meetingMembers.getuserId().equals(myId)) {
            final IOSDialog iosDialog = new IOSDialog(activity);
            List<SheetItem> sheetItems = new ArrayList<>();
            // The only entry shows the caller's cancel text and sends code 1001 without touching
            // the mute flag, unlike the same code in the other-member menu.
            SheetItem closeSheetItem = new SheetItem(cancel, "#000000", 1);
            sheetItems.add(closeSheetItem);
            iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int which) {
                    switch (which) {
                        case 1:
                            Message message3 = Message.obtain();
                            message3.what = 1001;
                            message3.obj = meetingMembers;
                            handler.sendMessage(message3);
                            break;
                    }
                }
            });
            iosDialog.show();
        } else {
            // Members of type 0 or 5 get the mute, transfer-host and remove menu and members of
            // type 2, 3 or 4 get re-call and remove; any other type shows no dialog at all.
            if (meetingMembers.gettype() == 0
                    || 5 == meetingMembers.gettype()) {
                final IOSDialog iosDialog = new IOSDialog(activity);
                List<SheetItem> sheetItems = new ArrayList<>();
                SheetItem muteSheetItem = new SheetItem(cancel, "#000000", 1);
                SheetItem transferSheetItem = new SheetItem(LanguageUtil.getText(activity, "Transfer_Host"), "#0094FF", 2);
                SheetItem closeSheetItem = new SheetItem(LanguageUtil.getText(activity, "remove"), "#ffff0000", 3);
                sheetItems.add(muteSheetItem);
                sheetItems.add(transferSheetItem);
                sheetItems.add(closeSheetItem);
                iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int which) {
                        switch (which) {
                            case 1:
                                // The flag is flipped on the shared MeetingMember before the
                                // message is sent, so the handler receives the object already in
                                // its new state.
                                meetingMembers.setisMute(!meetingMembers.isMute);
                                Message message1 = Message.obtain();
                                message1.what = 1001;
                                message1.obj = meetingMembers;
                                handler.sendMessage(message1);
                                break;
                            case 2:
                                Message message2 = Message.obtain();
                                // Code 1002 means transfer host in this voice menu.
                                message2.what = 1002;
                                message2.obj = meetingMembers;
                                handler.sendMessage(message2);
                                break;
                            case 3:
                                Message message3 = Message.obtain();
                                // Code 1003 means remove in the voice menu; the video menu uses
                                // 1005 for remove, so each Handler must read codes for its own
                                // meeting kind.
                                message3.what = 1003;
                                message3.obj = meetingMembers;
                                handler.sendMessage(message3);
                                break;
                        }
                    }
                });
                iosDialog.show();
            } else if (2 == meetingMembers.gettype()
                    || 4 == meetingMembers.gettype()
                    || 3 == meetingMembers.gettype()) {
                final IOSDialog iosDialog = new IOSDialog(activity);
                List<SheetItem> sheetItems = new ArrayList<>();
                SheetItem invitesheet = new SheetItem(LanguageUtil.getText(activity, "re_call"), "#000000", 1);
                SheetItem closesheet = new SheetItem(LanguageUtil.getText(activity, "remove"), "#ffff0000", 2);
                sheetItems.add(invitesheet);
                sheetItems.add(closesheet);
                iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int which) {
                        switch (which) {
                            case 1:
                                Message message2 = Message.obtain();
                                // Code 1004 asks the handler to call the member again; the same
                                // code is used by the video menu.
                                message2.what = 1004;
                                message2.obj = meetingMembers;
                                handler.sendMessage(message2);
                                break;
                            case 2:
                                Message message3 = Message.obtain();
                                // Removing a member of type 2, 3 or 4 sends the same 1003 code as
                                // removing a type 0 or 5 member in this voice menu.
                                message3.what = 1003;
                                message3.obj = meetingMembers;
                                handler.sendMessage(message3);
                                break;
                        }
                    }
                });
                iosDialog.show();
            }
        }
    }

    /**
     * 视频会议成员点击时显示菜单
     */
    public static void itemClickInVideoMeeting(String cancel, final Activity activity, final MeetingMember meetingMembers, final Handler handler) {
        String myId = VoiceUtils.getMyUserId();
        // Same own-row and member-type branching as the voice meeting menu, but with video-only
        // entries and a different set of message codes.
        if (meetingMembers.getuserId().equals(myId)) {
            final IOSDialog iosDialog = new IOSDialog(activity);
            List<SheetItem> sheetItems = new ArrayList<>();
            SheetItem closeSheetItem = new SheetItem(cancel, "#000000", 1);
            sheetItems.add(closeSheetItem);
            iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int which) {
                    switch (which) {
                        case 1:
                            Message message3 = Message.obtain();
                            message3.what = 1001;
                            message3.obj = meetingMembers;
                            handler.sendMessage(message3);
                            break;
                    }
                }
            });
            iosDialog.show();
        } else {
            if (meetingMembers.gettype() == 0
                    || 5 == meetingMembers.gettype()) {
                final IOSDialog iosDialog = new IOSDialog(activity);
                List<SheetItem> sheetItems = new ArrayList<>();
                // Five entries are listed in the order mute, watch, full-screen view, transfer
                // host and remove, with ids 1 to 5 in that order.
                SheetItem muteSheetItem = new SheetItem(cancel, "#000000", 1);
                SheetItem watchSheetItem = new SheetItem(LanguageUtil.getText(activity, "kan_ta"), "#0094FF", 2);
                SheetItem showSheetItem = new SheetItem(LanguageUtil.getText(activity, "Look_at_him_in_full"), "#0094FF", 3);
                SheetItem transferSheetItem = new SheetItem(LanguageUtil.getText(activity, "Transfer_Host"), "#0094FF", 4);
                SheetItem closeSheetItem = new SheetItem(LanguageUtil.getText(activity, "remove"), "#ffff0000", 5);
                sheetItems.add(muteSheetItem);
                sheetItems.add(watchSheetItem);
                sheetItems.add(showSheetItem);
                sheetItems.add(transferSheetItem);
                sheetItems.add(closeSheetItem);
                iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int which) {
                        // Cases are not in id order; the mapping is 1 to 1001 after flipping mute,
                        // 2 to 1002, 3 to 1003, 4 to 1006 and 5 to 1005, so 1002 and 1003 mean
                        // viewing here but transfer and remove in the voice menu.
                        switch (which) {
                            case 1:
                                meetingMembers.setisMute(!meetingMembers.isMute);
                                Message message4 = Message.obtain();
                                message4.what = 1001;
                                message4.obj = meetingMembers;
                                handler.sendMessage(message4);
                                break;
                            case 5:
                                Message message3 = Message.obtain();
                                message3.what = 1005;
                                message3.obj = meetingMembers;
                                handler.sendMessage(message3);
                                break;
                            case 3:
                                Message message = Message.obtain();
                                message.what = 1003;
                                message.obj = meetingMembers;
                                handler.sendMessage(message);
                                break;
                            case 2:
                                Message message1 = Message.obtain();
                                message1.what = 1002;
                                message1.obj = meetingMembers;
                                handler.sendMessage(message1);
                                break;
                            case 4:
                                Message message2 = Message.obtain();
                                message2.what = 1006;
                                message2.obj = meetingMembers;
                                handler.sendMessage(message2);
                                break;
                        }
                    }
                });
                iosDialog.show();
            } else if (2 == meetingMembers.gettype()
                    || 4 == meetingMembers.gettype()
                    || 3 == meetingMembers.gettype()) {
                final IOSDialog iosDialog = new IOSDialog(activity);
                List<SheetItem> sheetItems = new ArrayList<>();
                SheetItem invitesheet = new SheetItem(LanguageUtil.getText(activity, "re_call"), "#000000", 1);
                SheetItem closesheet = new SheetItem(LanguageUtil.getText(activity, "remove"), "#ffff0000", 2);
                sheetItems.add(invitesheet);
                sheetItems.add(closesheet);
                iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int which) {
                        switch (which) {
                            case 1:
                                Message message2 = Message.obtain();
                                message2.what = 1004;
                                message2.obj = meetingMembers;
                                handler.sendMessage(message2);
                                break;
                            case 2:
                                Message message3 = Message.obtain();
                                // Remove sends 1005 here, matching the remove entry of the type 0
                                // or 5 video menu rather than the 1003 used for voice.
                                message3.what = 1005;
                                message3.obj = meetingMembers;
                                handler.sendMessage(message3);
                                break;
                        }
                    }
                });
                iosDialog.show();
            }
        }
    }

    /**
     * 普通消息中个人详情中选择正常电话、语音和视频电话
     */
    public static void itemClickInSystemphoneForPerosinCard(final Activity activity, int type, final String targetid, final List<String> memberlist, boolean voiceChat) {
        // Builds a call menu for one person when type is 1 and a meeting menu for any other type;
        // every item is created up front but only some are added.
        final IOSDialog iosDialog = new IOSDialog(activity);
        List<SheetItem> sheetItems = new ArrayList<>();
        final SheetItem phoneSheetItem = new SheetItem(R.drawable.tel_call_icon, LanguageUtil.getText(activity, "normal_call"), "#000000", 1);
        final SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "voice_call"), "#000000", 2);
        final SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon, LanguageUtil.getText(activity, "video_call"), "#000000", 3);
        final SheetItem groupVoiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "audio_conference1"), "#000000", 4);
        final SheetItem groupVideoSheetItem = new SheetItem(R.drawable.video_meet_icon, LanguageUtil.getText(activity, "video_conference1"), "#000000", 5);
        // The title shows the person's name looked up from targetid; the meeting branch uses a
        // fixed conference title instead.
        if(type == 1) {
            iosDialog.setTitle(LanguageUtil.getText(activity, "call") + " " + VoiceUtils.getUserName(targetid));
            sheetItems.add(phoneSheetItem);
            // voiceChat alone decides whether voice and video entries are offered here; the
            // enable_video setting is not checked in this method.
            if(voiceChat) {
                sheetItems.add(voiceSheetItem);
                sheetItems.add(videoSheetItem);
            }
        } else {
            iosDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));
            sheetItems.add(groupVoiceSheetItem);
            sheetItems.add(groupVideoSheetItem);
        }
        // One new UUID is created per dialog and used as the channel for whichever entry is
        // tapped, so reopening the dialog gives a new channel.
        final String channelName = StringUtils.getUUID();
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        // targetid is used as given for the local lookup and the server fallback,
                        // without the '|' split done in createCallPopwinds.
                        Map<String, String> telephoneObj = SQLTransaction.getInstance().queryTelephoneById(targetid); //本地有手机号码则直接拨打
                        if(telephoneObj != null && telephoneObj.size() > 0 && StringUtils.isNotEmpty(telephoneObj.get("telephone"))) {
                            ActivityUtil.callTel(activity, telephoneObj.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                        } else //本地没有手机号码则从服务器获取
                            getUserPhoneDataFromServer(activity, targetid);
                        break;
                    case 2:
                        VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid), channelName, targetid, VoiceUtils.getImageUrl(targetid), false, false);
                        break;
                    case 3:
                        VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid), channelName, targetid, VoiceUtils.getImageUrl(targetid), false, false);
                        break;
                    case 4:
                        // Members are invited to the new channel before the meeting screen starts;
                        // the last launcher argument is true for meetings and false for one-to-one
                        // calls.
                        MeetingHelper.inviteNewMeeting(channelName, memberlist, "VOICEMEETING");
                        VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(targetid), channelName, targetid, VoiceUtils.getImageUrl(targetid), false, true);
                        break;
                    case 5:
                        MeetingHelper.inviteNewMeeting(channelName, memberlist, "VIDEOMEETING");
                        VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(targetid), channelName, targetid, VoiceUtils.getImageUrl(targetid), false, true);
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 普通消息中选择正常电话、语音和视频电话或发起会议
     */
    public static void itemClickInSystemphone(final Activity activity, int type, final String channelName, final List<String> memberlist) {
        // Same menu as the person-card version, except that channelName holds the target user's id
        // and the voice and video entries depend on the enable_video setting.
        final IOSDialog iosDialog = new IOSDialog(activity);
        List<SheetItem> sheetItems = new ArrayList<>();
        final SheetItem phoneSheetItem = new SheetItem(R.drawable.tel_call_icon, LanguageUtil.getText(activity, "normal_call"), "#000000", 1);
        final SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "voice_call"), "#000000", 2);
        final SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon, LanguageUtil.getText(activity, "video_call"), "#000000", 3);
        final SheetItem groupVoiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "audio_conference1"), "#000000", 4);
        final SheetItem groupVideoSheetItem = new SheetItem(R.drawable.video_meet_icon, LanguageUtil.getText(activity, "video_conference1"), "#000000", 5);
        if(type == 1) {
            sheetItems.add(phoneSheetItem);
            // Voice and video are hidden when video is switched off or when the target id equals
            // the current user's own id, compared ignoring case, so users cannot call themselves.
            if(WeaverApplication.application.configInfo.enable_video && !channelName.equalsIgnoreCase(WeaverApplication.config.contacts.userId)) {
                sheetItems.add(voiceSheetItem);
                sheetItems.add(videoSheetItem);
            }
        } else {
            iosDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));
            sheetItems.add(groupVoiceSheetItem);
            sheetItems.add(groupVideoSheetItem);
        }
        // The channel for any call or meeting is this fresh UUID; the channelName parameter is
        // only used as the target's id, name and picture key.
        final String channel = StringUtils.getUUID();
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 2:
                        VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(channelName), channel, channelName, VoiceUtils.getImageUrl(channelName), false, false);
                        break;
                    case 3:
                        VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(channelName), channel, channelName, VoiceUtils.getImageUrl(channelName), false, false);
                        break;
                    case 1:
                        PatternLockUtils.setThirdChangeSymb();
                        // The target id from channelName goes to the local lookup first and to
                        // getUserPhoneDataFromServer only when no non-empty telephone is stored.
                        Map<String, String> telephoneObj = SQLTransaction.getInstance().queryTelephoneById(channelName); //本地有手机号码则直接拨打
                        if(telephoneObj != null && telephoneObj.size() > 0 && StringUtils.isNotEmpty(telephoneObj.get("telephone"))) {
                            ActivityUtil.callTel(activity, telephoneObj.get("telephone"), LanguageUtil.getText(activity, "no_cellphone"));
                        } else //本地没有手机号码则从服务器获取
                            getUserPhoneDataFromServer(activity, channelName);
                        break;
                    case 4:
                        // The meeting is created with the fresh channel and the given member list
                        // before the voice screen opens in meeting mode.
                        MeetingHelper.inviteNewMeeting(channel, memberlist, "VOICEMEETING");
                        VoiceUtils.sendVoiceActivity(activity, VoiceUtils.getUserName(channelName), channel, channelName, VoiceUtils.getImageUrl(channelName), false, true);
                        break;
                    case 5:
                        MeetingHelper.inviteNewMeeting(channel, memberlist, "VIDEOMEETING");
                        VoiceUtils.sendVideoActivity(activity, VoiceUtils.getUserName(channelName), channel, channelName, VoiceUtils.getImageUrl(channelName), false, true);
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 创建客户端发起语音、视频会议弹框
     */
    public static void createMeetingPop(final Activity activity) {
        IOSDialog iosDialog = new IOSDialog(activity);
        iosDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));
        List<SheetItem> sheetItems = new ArrayList<>();
        SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "audio_conference1"),
                "#000000", 1);
        SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"), "#000000", 2);
        sheetItems.add(voiceSheetItem);
        sheetItems.add(videoSheetItem);
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1: //点击语音会议
                        // The member picker is given the configured limit minus one, e.g. a limit
                        // of 9 allows 8 picks; request code 1003 marks a voice meeting and 1004 a
                        // video meeting in the result.
                        MeetingHelper.chooseMember(activity, WeaverApplication.config.video_count_limit - 1, 1003);
                        break;
                    case 2: //点击视频会议
                        MeetingHelper.chooseMember(activity, WeaverApplication.config.video_count_limit - 1, 1004);
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 在当前会话中创建会议
     */
    public static void createMeetingPopInConversation(final Activity activity, final String targetId) {
        IOSDialog iosDialog = new IOSDialog(activity);
        iosDialog.setTitle(LanguageUtil.getText(activity, "sponsor_conference1"));
        List<SheetItem> sheetItems = new ArrayList<>();
        SheetItem voiceSheetItem = new SheetItem(R.drawable.voice_meet_icon, LanguageUtil.getText(activity, "audio_conference1"),
                "#000000", 1);
        SheetItem videoSheetItem = new SheetItem(R.drawable.video_meet_icon,
                LanguageUtil.getText(activity, "video_conference1"), "#000000", 2);
        sheetItems.add(voiceSheetItem);
        sheetItems.add(videoSheetItem);
        iosDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1: //点击语音会议
                        // Unlike createMeetingPop, the choice goes to the current discussion's
                        // member picker, with the kind passed as "1" or "2" and the limit minus
                        // one as text.
                        MessageUtils.openCurrentDiscussionSelectMember(activity, targetId,
                                "1", "" +  (WeaverApplication.config.video_count_limit - 1));
                        break;
                    case 2: //点击视频会议
                        MessageUtils.openCurrentDiscussionSelectMember(activity, targetId,
                                "2", "" + (WeaverApplication.config.video_count_limit - 1));
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * 关闭会议
     */
    public static void createCloseDialog(Context context, String msg, final Handler handler) {
        // Asks for confirmation with msg as the title; only the positive button reaches the
        // handler.
        final AlertDialog builder = new AlertDialog(context).builder();
        builder.setTitle(msg);
        // With cancel disabled, back or outside taps do not close it, so one of the two buttons
        // must be used.
        builder.setCancelable(false);
        builder.setPositiveButton(LanguageUtil.getText(context, "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1023 is sent before the dialog is dismissed; the negative button only
                // dismisses and sends nothing.
                handler.sendEmptyMessage(1023);
                builder.dismiss();
            }
        });
        builder.setNegativeButton(LanguageUtil.getText(context, "cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 询问是否接受开启摄像头
     */
    public static void openVideoViewDialog(final Context context, String title, Handler handler) {
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "accept"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static camera flag is cleared before code 1044 is sent, so the handler
                // already sees isCameraClose as false when it handles the message.
                MeetingHelper.isCameraClose = false;
                handler.sendEmptyMessage(1044);
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(LanguageUtil.getText(context, "not_accept"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; isCameraClose keeps its value and the handler
                // is not told.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 直接弹出提醒框
     */
    public static void tipVideoViewDialog(Context context, String title, Handler handler) {
        // Shows title with a single acknowledge button that only closes the dialog; nothing is
        // sent to handler.
        final AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(LanguageUtil.getText(context, "know"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
