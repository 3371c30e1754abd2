/*
 * Keeps the state of one voice or video meeting in static fields that every caller shares, and
 * converts participant data between JSON and MeetingMember objects. totalMemberList is the central
 * roster. inviteNewMeeting seeds it for a fresh call, notifyData merges newly picked people into
 * it, the notify helpers change members' type codes and refresh an adapter, and the remove helpers
 * drop members. Invites go out through the AgoraRtmDelegate singleton twice per account, once
 * as-is and once with "_pc" appended, and channel broadcasts carry JSON built by hand. clearState
 * resets the roster and flags, and reportCallDetail posts a call record to the server
 * asynchronously.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.VideoMeetingAdapter;
import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.HrmManager;

import io.agora.rtm.AgoraRtmDelegate;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MeetingHelper {
    /**
     * Attend-type codes. Member states reuse some of these numbers, and notifyItemState treats
     * only Join (2) and Exit (3) specially.
     */
    public static final int FWVoIPManageAttendTypeStart =  1;  //开始会议
    public static final int FWVoIPManageAttendTypeJoin =   2; //加入会议/接听电话
    public static final int FWVoIPManageAttendTypeExit =    3; //退出会议/挂电话
    public static final int FWVoIPManageAttendTypeKick =  4;  //踢出会议
    public static final int FWVoIPManageAttendTypeInvite  =  5; //邀请成员
    public static final int FWVoIPManageAttendTypeInviteEnd =  6; //邀请过程结束
    public static final int FWVoIPManageAttendTypeRefuse =   7; //拒绝邀请
    public static final int FWVoIPManageAttendTypeInviteFailed = 8;//邀请失败
    public static final int FWVoIPManageAttendTypeTransferHost = 9;//切换主持人
    public static final int FWVoIPManageAttendTypeMeetingEnd = 10;//会议结束
    public static final int FWVoIPManageAttendTypeSwitchMeeting = 11;//切换会议
    /**
     * Process-wide meeting flags. clearState resets all of them to false.
     */
    public static boolean isHost = false;
    public static boolean isMute = false;
    public static boolean isSpeak = false;
    public static boolean isCameraClose = false;
    public static boolean isCameraChange = false;
    public static boolean isMeeting = false;
    public static boolean isPeerClose = false;
    public static boolean isMeClose = false;
    /**
     * Set to one less than the configured video count limit, so a limit of 9 gives 8. clearState
     * recomputes it.
     */
    public static int totalNum = WeaverApplication.config.video_count_limit - 1;
    public static int centerViewId = 1;
    /**
     * Shared roster that most methods here read or mutate in place. Entries use the type codes
     * described at countCurrentMember.
     */
    public static List<MeetingMember> totalMemberList = new ArrayList<>();//总数据
    public static List<MeetingMember> memberViewList = new ArrayList<>();//显示的数量
    public static List<MeetingMember> memberViewBottomList = new ArrayList<>();//底部显示的数量
    /**
     * Starts empty. sendInviteMeeting copies it into the invite payload as hostId.
     */
    public static String HostId = "";

    public static boolean isInChannel = false;

    /**
     * Returns everything to a no-meeting state: roster lists, flags, totalNum, VoiceUtils' calling
     * flag and refusal account. It also clears the RTM delegate's local invitation map.
     */
    public static void clearState() {
        isInChannel = false;
        isHost = false;
        VoiceUtils.IS_IN_CALLING = false;
        totalNum = WeaverApplication.config.video_count_limit - 1;
        totalMemberList.clear();
        memberViewList.clear();
        memberViewBottomList.clear();
        isHost=false;
        isMute=false;
        isSpeak=false;
        isCameraClose=false;
        isCameraChange=false;
        isMeeting=false;
        isPeerClose=false;
        isMeClose=false;
        VoiceUtils.refuseAccount="";
        AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
    }

    /**
     * 获取参会者集合
     * @param attendData 参会者信息
     * @return
     */
    public static ArrayList<MeetingMember> getMeetingMemberList(String attendData){
        // Every entry becomes a member in state 1 (connecting). Entries are turned into text with
        // String.valueOf, so a numeric 1001 becomes the id "1001".
        ArrayList<MeetingMember> memberList = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(attendData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String jsid = null;
            try {
                jsid = String.valueOf(jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //type=1,连接中，type=0,已经加入
            memberList.add(createMeetingMember(jsid, 1));
        }
         return memberList;
    }

    /**
     * 创建meeting对象
     * @param account
     * @param type
     * @return
     */
    public static MeetingMember createMeetingMember(String account,int type){
        // Folds a PC endpoint onto the same user id, so "u12_pc" becomes "u12". replace removes
        // every occurrence of "_pc", not only a trailing one.
        if (account.contains("_pc")) {
            account = account.replace("_pc", "");
        }
        MeetingMember user = new MeetingMember();
        user.setuserId(account);
        // The image field holds the account id rather than a URL.
        user.setimageUrl(account);
        user.settype(type);
        return user;
    }

    /**
     * 创建meeting对象
     * @param account
     * @param type
     * @return
     */
    public static MeetingMember setMeetingMember(MeetingMember user ,String account,int type){
        // Updates the given object in place and returns it. Unlike createMeetingMember, it does
        // not strip "_pc".
        user.setuserId(account);
        user.setimageUrl(account);
        user.settype(type);
        return user;
    }

    /**
     * Json转List集合
     * @param jsonArray
     * @return
     */
    public static List<MeetingMember> jsonArraytoList(JSONArray jsonArray){
        // Rebuilds the shared totalMemberList from objects carrying "account" and "mode", which is
        // the shape sendChannelMessageupdateMembersStatus broadcasts. It returns that shared list
        // itself. A mode that is not an integer makes parseInt throw out of this method, leaving
        // the list partly filled.
        totalMemberList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = null;
            try {
                obj = (JSONObject) jsonArray.get(i);
                Log.e("sw", "jsonArraytoList:"+obj.toString());
            } catch (JSONException e) {
                Log.e("sw", "jsonArraytoListex:"+e.getMessage());
                e.printStackTrace();
            }
            String account = MessageUtils.getString(obj,"account").replace("_pc","");
            int  type= Integer.parseInt(ActivityUtil.getDataFromJson(obj,"mode"));
            totalMemberList.add(createMeetingMember(account,type));
        }
        return totalMemberList;
    }

    /**
     * 刷新状态，迭代类型
     * @param userId
     */
    public static void notifyItemState(String userId, List<MeetingMember> list, VoiceMeetingAdapter adapter,int type){
        // For every row whose id matches, the member's state is set to type and that row is
        // redrawn. Join and Exit skip members already in state 0 or 5. For example, with [A(0),
        // B(1)], calling with Join for B sets B to 2, while the same call for A changes nothing.
        // Any exception is printed and ends the loop.
        try {
            for (int i = 0; i < list.size(); i++) {
                if (userId.equals(list.get(i).getuserId())) {
                    if (type == FWVoIPManageAttendTypeJoin || type == FWVoIPManageAttendTypeExit) {
                        if (list.get(i).gettype() != 0 && list.get(i).gettype() != 5) {
                            adapter.notifyOneItem(i, setMeetingMember(list.get(i), userId, type));
                        }
                    } else {
                        adapter.notifyOneItem(i, setMeetingMember(list.get(i), userId, type));
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Same rules as the voice overload, applied through the video adapter.
     */
    public static void notifyItemState(String userId,List<MeetingMember> list,VideoMeetingAdapter adapter, int type){
        try {
            for (int i=0;i<list.size();i++) {

                if (userId.equals(list.get(i).getuserId())) {
                    if (type == FWVoIPManageAttendTypeJoin || type == FWVoIPManageAttendTypeExit) {
                        if (list.get(i).gettype() != 0 && list.get(i).gettype() != 5) {
                            adapter.notifyOneItem(i, setMeetingMember(list.get(i), userId, type));
                        }
                    } else {
                        adapter.notifyOneItem(i, setMeetingMember(list.get(i), userId, type));
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * 刷新列表
     */
    public static void notifyData(List<MeetingMember> oldList,List<MeetingMember> addList,VoiceMeetingAdapter adapter){
        // Merges addList into oldList without duplicates, then does one full refresh. An existing
        // member whose state is not 0, 5 or 7 is removed and re-appended as a new state-1 entry.
        // Each matched entry is removed from addList, which mutates the caller's list. Tracing old
        // [A(0), B(3)] with add [B, C] gives [A(0), B(1), C(1)].
        try {
            for (int i = 0; i < oldList.size(); i++) {
                //所有已经在列表中的用户
                MeetingMember meetingMember = oldList.get(i);
                String userId = meetingMember.getuserId();
                //遍历所有将要加入列表的用户
                for (Iterator<MeetingMember> iterator = addList.iterator(); iterator.hasNext(); ) {
                    MeetingMember addMeet = iterator.next();
                    //如果已经存在，且状态不是0、5、7，则重置为连接中
                    if (userId.equals(addMeet.getuserId())) {
                        //先删除需要改变状态的对象，再添加新的对象
                        if (!(meetingMember.gettype() == 0) && !(meetingMember.gettype() == 5) && !(meetingMember.gettype() == 7)) {
                            oldList.remove(meetingMember);
                            oldList.add(createMeetingMember(userId,1));
                            // Removing the current element shifts the next one into index i.
                            // Stepping back makes the loop visit that element instead of skipping
                            // it.
                            i--;
                        }
                        iterator.remove();
                    }
                }
            }
            //添加没有重复的对象
            oldList.addAll(oldList.size(), addList);
            //刷新
            adapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * 刷新列表
     */
    public static void notifyData(List<MeetingMember> oldList,List<MeetingMember> addList,VideoMeetingAdapter adapter){
        // Same merge as the voice overload, with the video adapter. See that method for the trace.
        try {
            for (int i = 0; i < oldList.size(); i++) {
                //所有已经在列表中的用户
                MeetingMember meetingMember = oldList.get(i);
                String userId = meetingMember.getuserId();
                //遍历所有将要加入列表的用户
                for (Iterator<MeetingMember> iterator = addList.iterator(); iterator.hasNext(); ) {
                    MeetingMember addMeet = iterator.next();
                    //如果已经存在，且状态不是0、5、7，则重置为连接中
                    if (userId.equals(addMeet.getuserId())) {
                        //先删除需要改变状态的对象，再添加新的对象
                        if (!(meetingMember.gettype() == 0) && !(meetingMember.gettype() == 5) && !(meetingMember.gettype() == 7)) {
                            oldList.remove(meetingMember);
                            oldList.add(createMeetingMember(userId,1));
                            i--;
                        }
                        iterator.remove();
                    }
                }
            }
            //添加没有重复的对象
            oldList.addAll(oldList.size(), addList);
            //刷新
            adapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * 向被邀请的人发送邀请消息，并在频道内通知
     * @param meetName
     * @param memberList
     * @param accountList
     * @param type
     */
    public static void sendInviteMeeting(String meetName, List<MeetingMember> memberList,List<String> accountList,String type) {

        // memberList supplies the full id list carried in the payload. accountList holds the
        // people to contact.
        List<String> idList = new ArrayList<>();
        for (int j = 0; j < memberList.size(); j++) {
            idList.add(memberList.get(j).getuserId());
        }

        // Drops invitees who are already in state 0 in the roster, so joined members are not
        // invited again. This removes them from the caller's accountList.
        for (int i = 0; i < totalMemberList.size(); i++) {
            MeetingMember meetingMember = totalMemberList.get(i);
            for (Iterator<String> iterator = accountList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().equals(meetingMember.getuserId())) {
                    if (meetingMember.gettype() == 0) {
                        iterator.remove();
                    }
                }
            }
        }

        JSONArray sendIdList = new JSONArray(idList);
        JSONArray sendAccountList = new JSONArray(accountList);
        String hostId = HostId;
        //创建json参数
        String json = "{\"callType\":\"" + type + "\",\"hostId\":\"" + hostId + "\",\"memberList\":" + sendIdList + ",\"sourceType\":\"0\"}";
        for (int i = 0; i < accountList.size(); i++) {
            // "VOICEMEETING" selects the audio wording. Any other type gets the video wording.
            String msg = type.equals("VOICEMEETING") ? VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + "发起音频会议" : VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + "发起视频会议";
            VoiceUtils.sendOutlineVoice(msg, accountList.get(i));
            //手机端在线
            AgoraRtmDelegate.getSingleton().sendInviteMeeting("" + accountList.get(i), meetName, json);
            //pc端在线，accountId后面拼上_pc
            AgoraRtmDelegate.getSingleton().sendInviteMeeting(accountList.get(i) + "_pc", meetName, json);
        }
        // Tells the current channel which accounts were invited, after already-joined ones were
        // filtered out.
        sendRtmChannel("{\"account\":" + sendAccountList + ",\"msg\":\"invite\"}");
    }

    /**
     * 重新拉起新的会议频道，不发送历史人员
     * @param imChannel
     * @param accountList
     */
    public static void inviteNewMeeting(String imChannel,List<String> accountList,String type) {
        // Refused with a toast while VoiceUtils reports a call in progress. Otherwise the roster
        // is rebuilt from scratch. For own id A and accounts [B, C], accountList becomes [A, B,
        // C], which is also the payload's memberList, and the roster becomes [A(0), B(1), C(1)].
        if (!VoiceUtils.IS_IN_CALLING) {
            totalMemberList.clear();

            if (!accountList.contains(VoiceUtils.getMyUserId())) {
                // Inserts own id at the head of the caller's list so the payload names the host
                // among the members.
                accountList.add(0, VoiceUtils.getMyUserId());
            }
            JSONArray sendAccountList = new JSONArray(accountList);
            String hostId = VoiceUtils.getMyUserId();
            //创建json参数
            String json = "{\"callType\":\"" + type + "\",\"hostId\":\"" + hostId + "\",\"memberList\":" + sendAccountList + ",\"sourceType\":\"0\"}";

            for (int i = 0; i < accountList.size(); i++) {
                if(!accountList.get(i).equals(VoiceUtils.getMyUserId())){
                    totalMemberList.add(createMeetingMember(accountList.get(i),1));
                    //手机端在线
                    AgoraRtmDelegate.getSingleton().sendInviteMeeting("" + accountList.get(i), imChannel, json);
                    //pc端在线，accountId后面拼上_pc
                    AgoraRtmDelegate.getSingleton().sendInviteMeeting(accountList.get(i) + "_pc", imChannel, json);
                }
            }
            // Own entry is added last but at index 0, as already joined.
            totalMemberList.add(0,createMeetingMember(VoiceUtils.getMyUserId(),0));
        } else {
            Toast.makeText(WeaverApplication.application, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 频道内发送消息
     * @param imChannel
     * @param account
     * @param msg
     */
    public static void sendChannelMessage(String imChannel,String account,String msg){
        // The payload has only account and msg. The RTM delegate decides which channel it goes to.
        sendRtmChannel("{\"account\":\"" + account + "\",\"msg\":\"" + msg + "\"}");
    }

    /**
     * 频道内发送报文
     * @param message
     */
    public static void sendRtmChannel(String message){
        AgoraRtmDelegate.getSingleton().sendRtmChannel(message);
    }

    /**
     * First marks account as joined (0) in the roster, then broadcasts a snapshot of every member
     * as account and mode under "extra". Because the state is set before serialisation, the
     * snapshot already shows that account joined. Receivers can rebuild the roster with
     * jsonArraytoList.
     */
    public static void sendChannelMessageupdateMembersStatus(String imChannel,String account){
        String msg = "updateMembersStatus";
        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<totalMemberList.size();i++){
            MeetingMember r = totalMemberList.get(i);
            if(r.getuserId().equals(account))
                totalMemberList.get(i).settype(0);
            String data = "{\"account\":\"" + r.getuserId()+ "\",\"mode\":" + r.gettype()+ "}";
            try {
                jsonArray.put(i, new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String json = "{\"account\":\"" + account + "\",\"msg\":\"" + msg + "\",\"extra\":"+jsonArray+"}";
        sendRtmChannel(json);
    }

    /**
     * 发送点对点，需要发送的消息
     * @param account
     * @param msg
     */
    public static void sendInstanceMessage(String account,int mode,String msg){
        // Sent point-to-point to account, and the payload repeats that same account.
        String json = "{\"account\":\"" + account + "\",\"msg\":\"" + msg + "\"}";
        AgoraRtmDelegate.getSingleton().sendMessageToPeer(account, json);
    }

    /**
     * Inside a meeting, the msg and every member id are broadcast on the channel. Outside one,
     * only msg goes peer-to-peer to sendUserId, without the id list.
     */
    public static void sendChangeMeetingMessage(String channel,String sendUserId,List<MeetingMember> meetingMemberList,String msg,boolean IS_IN_MEETING){
        List<String> accountList = new ArrayList<>();
        for (int i = 0; i < meetingMemberList.size(); i++) {
            accountList.add(meetingMemberList.get(i).getuserId());
        }
        JSONArray sendAccountList = new JSONArray(accountList);
        String json =  "{\"account\":"+sendAccountList+",\"msg\":\"" + msg + "\"}";
        if(IS_IN_MEETING){
            sendRtmChannel(json);
        }else{
            sendInstanceMessage(sendUserId, 0, msg);
        }
    }

    /**
     * 计算加入视频会议中的用户
     * @param userList
     * @return
     */
    public static int countCurrentMember(List<MeetingMember> userList) {
        // States 0, 1, 5 and 7 count as present. For example, [A(0), B(1), C(3)] gives 2.
        int num = 0;
        for (MeetingMember meetingMember :userList) {
            if(meetingMember.gettype() == 0 || meetingMember.gettype() == 1 || meetingMember.gettype() == 5 || meetingMember.gettype() == 7)
                num++;
        }
        return num;
    }

    /**
     * 处理删除对方
     * @param account
     */
    public static void removePeer(String account, VoiceMeetingAdapter adapter){
        //判断退出的用户是否在已加入列表中
        for (Iterator<MeetingMember> iterator = totalMemberList.iterator(); iterator.hasNext(); ) {
            // Iterator removal lets every entry with this account be dropped mid-loop without a
            // ConcurrentModificationException. The adapter is refreshed after each removal.
            MeetingMember meetingMember = iterator.next();
            if(meetingMember.getuserId().equals(account)){
                iterator.remove();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理删除对方
     * @param account
     */
    public static void removePeerInVideo(String account,VideoMeetingAdapter adapter){
        //判断退出的用户是否在已加入列表中
        for (int i=0;i<totalMemberList.size() ;i++) {
            // Leaves the change to the adapter's removeOneItem, passing the roster index and
            // member for each match.
            if (totalMemberList.get(i).userId.equals(account)) {
                adapter.removeOneItem(i, totalMemberList.get(i));
            }
        }
    }

    /**
     * Swaps the matching member to the front, and the previous first member takes its slot. For
     * example, [A, B, C] with C gives [C, B, A].
     */
    public static void notifyItemChangePosition(String userId,RecyclerView.Adapter adapter){
        for (int i = 0; i < totalMemberList.size(); i++) {
            if(totalMemberList.get(i).getuserId().equals(userId)){
                Collections.swap(totalMemberList,0,i);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every joined (0) member except userId moves to state 5. Other states are untouched, and one
     * refresh follows the loop.
     */
    public static void notifyItemmuteAll(RecyclerView.Adapter adapter,String userId){
        for (int i = 0; i < totalMemberList.size(); i++) {
            MeetingMember meetingMember = totalMemberList.get(i);
            //修改状态
            if(meetingMember.gettype()==0 ){
                if(!meetingMember.getuserId().equals(userId))
                    meetingMember.settype( 5);
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses notifyItemmuteAll: members in state 5, except userId, return to 0.
     */
    public static void notifyItemUnmuteAll(RecyclerView.Adapter adapter,String userId){
        for (int i = 0; i < totalMemberList.size(); i++) {
            MeetingMember meetingMember = totalMemberList.get(i);
            //修改状态
            if(meetingMember.gettype()==5){
                if(!meetingMember.getuserId().equals(userId))
                    meetingMember.settype( 0);
            }

        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 选人完成，将选人结果发送给用户，并刷新会议桌面
     */
    public static void selectAndSendInvite(Activity mContext, String imChannel, RecyclerView.Adapter adapter,String type) {
        //读取选人结果
        ArrayList<MeetingMember> mMeetingMemberList = new ArrayList<>();
        // The picker result is keyed by account. An empty or null result shows a toast and sends
        // nothing.
        Map<String,Node> nodeHashMap = HrmManager.getManager().getData();
        if(nodeHashMap==null||nodeHashMap.size()==0){
            Toast.makeText(mContext, mContext.getString(R.string.no_selected_people), Toast.LENGTH_SHORT).show();
        }else {
            Iterator iter = nodeHashMap.entrySet().iterator();
            List<String> accountList = new ArrayList<>();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String account = (String) entry.getKey();
                Node node = (Node) entry.getValue();
                mMeetingMemberList.add(createMeetingMember(account, 1));
                accountList.add(account);
            }
            //刷新列表
            if(type.equals("VOICEMEETING")){
                notifyData(totalMemberList,mMeetingMemberList,(VoiceMeetingAdapter) adapter);
            }else{
                notifyData(totalMemberList, mMeetingMemberList, (VideoMeetingAdapter) adapter);
            }
            //发送被邀请消息
            sendInviteMeeting(imChannel, totalMemberList,accountList,type);
        }
    }


    /**
     * 选人完成，将选人结果发送给用户，并重新调起一个会议通话，不发送历史人员
     */
    public static void selectAndSendMeeting(Activity mContext,String channel,String type) {
        //读取选人结果
        List<MeetingMember> mMeetingMemberList = new ArrayList<>();
        // Reads the picks as selectAndSendInvite does, but passes only accountList on to start a
        // fresh meeting.
        Map<String,Node> nodeHashMap = HrmManager.getManager().getData();
        if(nodeHashMap==null||nodeHashMap.size()==0){
            Toast.makeText(mContext, mContext.getString(R.string.no_selected_people), Toast.LENGTH_SHORT).show();
        }else {
            Iterator iter = nodeHashMap.entrySet().iterator();
            List<String> accountList = new ArrayList<>();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String account = (String) entry.getKey();
                Node node = (Node) entry.getValue();
                mMeetingMemberList.add(createMeetingMember(account, 1));
                accountList.add(account);
            }
            inviteNewMeeting(channel,accountList,type);
        }
    }

    /**
     * 跳转选人界面
     * @param mContext
     * @param count
     * @param requestCode
     */
    public static void chooseMember(Activity mContext,int count,int requestCode){
        // Negative counts are clamped, so -2 is sent as "0".
        if (count < 0)
            count = 0;
        MessageUtils.openSelectPeople(mContext, RongContext.getInstance().getCurrentServiceUrl(), "" + count, requestCode);
    }
    /**
     * 上报会议统计
     */
    public static void reportCallDetail(final Activity mContext, final String call_id, final int chat_type,
                                        final int call_type, final int call_status, final String call_sender_id,
                                        final long call_time, final int call_duration, List<String> chat_member_list,
                                        final String attend_memberId, final int attend_type, List<String> attend_target_ids) {
        final JSONArray chatMemberArray = new JSONArray(chat_member_list);

        JSONArray attendtargetArray = new JSONArray(attend_target_ids);

        // A single attend record stamped with the current time.
        String attendlistString="[{\"attend_member_id\":\""+attend_memberId+"\",\"attend_type\":"+attend_type+",\"attend_time\":"+System.currentTimeMillis()+",\"attend_target_ids\":"+attendtargetArray+"}]";

        // If parsing fails this stays null, and putOpt then leaves "attendlist" out of the
        // request.
        JSONArray attendlistArray = null;
        try {
            attendlistArray = new JSONArray(attendlistString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A final copy so the anonymous Callable can capture it.
        final JSONArray finalAttendlistArray = attendlistArray;
        EMobileTask.doAsync(mContext, null, "正在处理,请稍候....", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //请求网络
                String url =RongContext.getInstance().getCurrentServiceUrl().replace("/client.do","") + "/api/video/chat/call/save?";
                JSONObject object=new JSONObject();
                object.put("call_id",call_id);
                object.put("chat_type",chat_type);
                object.put("call_type",call_type);
                object.put("call_status",call_status);
                object.put("call_sender_id",call_sender_id);
                // A call_time of 0 is left out of the request.
                if(0 != call_time){
                    object.put("call_time",call_time);
                }
                object.put("call_duration",call_duration);
                object.putOpt("chat_member_list",chatMemberArray);
                object.putOpt("attendlist", finalAttendlistArray);
                JSONObject json = OkHttpHelper.getInstance(mContext).postJsonObjectAndGetJson(url, object);
                //解析返回结果
                String errcode = MessageUtils.getDataFromJson(json, "errcode");
                // Succeeds only when errcode is exactly "0". The callback below only logs the
                // outcome.
                return "0".equals(errcode);
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean o) {
                if (o)
                    Log.e("sw", "上报成功");
                else {
                    Log.e("sw", "上报失败");
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception o) {

            }
        },false, false);
    }

    /**
     * 展示名字
     * @param userId
     * @param mContext
     * @return
     */
    public static String showUserName(String userId,Context mContext){

            // Own id shows the localized "me" text. Any other id shows the looked-up user name.
            if (userId.equals(VoiceUtils.getMyUserId())) {
                return LanguageUtil.getText(mContext, "me");
            }else{
                return  VoiceUtils.getUserName(userId);
            }
    }
}
