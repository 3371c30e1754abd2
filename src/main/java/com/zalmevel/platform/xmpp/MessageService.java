/*
 * Keeps one XMPP session for the messaging layer and turns each incoming stanza into local state,
 * UI events and acknowledgements. start closes any old connection on a background task, then
 * loginEmessage spawns one login thread running loginXmpp. Login results go to the RongIMClient
 * status listener, the event bus and the main-thread mHandler, which dispatches by what code.
 * packetListener routes IQ results and receipts to XmppClient, rebuilds chat messages with
 * resetXmpp2RYMsg, filters, stores them through initMsgData and passes them to receiverListener,
 * and turns presence into push and online state. Both callbacks must be set before start.
 */
package com.zalmevel.platform.xmpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.Spannable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.ClientActionMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.ConversationOperationMessage;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.RefreshGroupIconMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Used as a process-wide singleton: the fields below are shared by the login thread, the threads
 * that deliver Smack callbacks and the main-thread handler.
 */
@SuppressLint("HandlerLeak")
public class MessageService {
	/**
	 * Created on the first getInstance call with no locking, so the thread making that first call
	 * also constructs mHandler.
	 */
	private static MessageService instance;
	
	/**
	 * Set to true by handler case 1 once a login finishes on a live connection; nothing in this
	 * class resets it except the public setter.
	 */
	private boolean hasConnectedOnce;
	/**
	 * Receives onSuccess from start and handler case 1 and onFail from loginXmpp; only start
	 * checks it for null, so it must be set before login begins.
	 */
	private ConnectCallBack connectCallBack;
	/**
	 * The single login worker; start and loginEmessage refuse to create another while this one is
	 * alive, and destoryLoginThread clears the reference.
	 */
	private Thread thread;
	/**
	 * Called at the end of processPacket for every chat message that is not filtered out earlier;
	 * it is used without a null check, so it must be set before packets arrive.
	 */
	private MessageDatabaseManager.OnReceiveMessageListener receiverListener;

	public void setHasConnectedOnce(boolean hasConnectedOnce) {
		this.hasConnectedOnce = hasConnectedOnce;
	}

	public boolean hasConnectedOnce() {
		return hasConnectedOnce;
	}
	/**
	 * Lazily creates the shared instance; later calls return the same object.
	 */
	public static MessageService getInstance() {
		if (instance == null) {
			instance = new MessageService();
		}
		return instance;
	}
	/**
	 * Entry point for login; the guards below return early in three cases, and otherwise the old
	 * connection is closed before loginEmessage starts a fresh attempt.
	 */
	public void start(final String loginID, final String password) {
			LogUtils.showErrorLog("xmpp","start() "+loginID);
			// Already logged in as this user: success is reported again with the stored
			// current_msg_userId and no new connection is made.
			if (XmppConnection.isConnected() && XmppConnection.isLogin(loginID)) {
				if(connectCallBack != null){
					connectCallBack.onSuccess(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));
				}
				return;
			}
			// A null login ID or password is silently ignored; no callback fires.
			if((null==loginID||null==password)){
				return;
			}
			// A login thread still running means an attempt is under way, so a second call does
			// nothing.
			if (thread != null && thread.isAlive()) {
				return;
			}
			LogUtils.showErrorLog("xmpp","AsyncTask()");
	        // Closing runs in doInBackground because it is network work; loginEmessage returns
	        // early while a connection is still connected, so it must only run after the close
	        // finishes.
	        new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					LogUtils.showErrorLog("xmpp","XmppConnection.closeConnection()");
					XmppConnection.closeConnection();
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					// onPostExecute runs on the main thread, so loginEmessage and the thread it
					// spawns start from there.
					loginEmessage(loginID, password);
					super.onPostExecute(result);
				}
			}.execute();
			
	}
	/**
	 * Clears the login-thread reference so a later start can spawn a new one. The thread is
	 * stopped only when it is RUNNABLE; one sleeping in loginXmpp's one-second back-off is left to
	 * finish, while the reference is still nulled in finally.
	 */
	public void destoryLoginThread() {
		try {
			if (null != thread && Thread.State.RUNNABLE == this.thread.getState()) {
				try {
					thread.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}finally
		{
			thread = null;
		}
	}

	/**
	 * synchronized so two calls cannot both pass the thread check and spawn two login threads.
	 */
	private synchronized void loginEmessage(final String loginID, final String password) {
		LogUtils.showErrorLog("xmpp","loginEmessage");
			// Repeats the connected check because the caller's close may leave a connection that
			// is still up.
			if(null!=XmppConnection.getConnection()&& XmppConnection.getConnection().isConnected())
			{
				return;
			}
			if (thread != null && thread.isAlive()) {
				return;
			}
			/**
			 * 设置状态为准备连接状态
			 */
			RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
			// The status listener and the event bus are both set to CONNECTING before the thread
			// starts, so observers see the attempt before any result arrives.
			RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
			/**
			 * 登录连接
			 */
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
						loginXmpp(loginID, password);
				}
			});
			// loginXmpp runs on this thread; its outcome comes back through mHandler,
			// connectCallBack and the status listener, not a return value.
			thread.start();
	}

	/**
	 * Built with the default Handler constructor, so it is tied to the looper of the thread that
	 * first calls getInstance. Codes: 1 login succeeded, 2 IQ result or send receipt for
	 * XmppClient, 3 and 4 alert sound and screen wake, 5 and 6 auth failure or session conflict.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by loginXmpp after authentication; all work is skipped if the connection
			// dropped before the main thread handled it.
			case 1:
				XMPPConnection conn = XmppConnection.getConnection();
				if (conn.isConnected()) {
					setHasConnectedOnce(true);
					try {
						connectCallBack
								.onSuccess(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));
						//设置用户一进去就为上线状态
						Presence presence = new Presence(Presence.Type.available);
						// Presence available with priority 1 is sent right after login so the
						// server marks this client online.
						presence.setPriority(1);
						conn.sendPacket(presence);
						XmppClient.getInstance().registPushType(RongContext.getInstance(), new OnMessageSendStatueCallBack() {
							
							@Override
							public void onScuccess(String targetId, Object content) {
								
							}
							
							// A failed push-type registration is retried once from here; the retry
							// passes a null callback, so its own failure triggers nothing further
							// from this class.
							@Override
							public void onFailed(String targetId, Object content) {
								//注册失败重复
								XmppClient.getInstance().registPushType(RongContext.getInstance(), null);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Forwards the message unchanged; for IQ results obj holds the parsed JSON, for
			// receipts the whole stanza, and the data bundle carries the packet ID under
			// messageId.
			case 2:
				XmppClient.getInstance().operationMessageCallBackList(2, msg);
				break;
			// With an obj, code 3 does nothing; without one it falls through into case 4 and plays
			// the alert.
			case 3:
				if(null != msg.obj)
				{
					break;
				}
			// Sent by processPacket when a storable message arrives while the app is in the
			// foreground and the screen is off.
			case 4:
				try {
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone rt = RingtoneManager.getRingtone(RongContext.getInstance(), uri);
					rt.play();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					PowerManager pm = (PowerManager) RongContext.getInstance().getSystemService(Context.POWER_SERVICE);
					if (!pm.isScreenOn()) {
						// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and
						// ON_AFTER_RELEASE keeps it on briefly after the immediate release, so no
						// lock is left held.
						WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
						wl.acquire(); // 点亮屏幕
						wl.release();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 5 is sent when the ryudid preference is empty, 6 otherwise or on a conflict
			// stream error; both are handled the same.
			case 5:
			case 6:
				destoryLoginThread();//销毁线程释放资源
				RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
				// The bus always gets CONNECTING, but the listener is only moved from CONNECTED,
				// leaving DISCONNECTED or CONNECTING states unchanged.
				if(RongIM.getInstance().getCurrentConnectionStatus()==RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
					RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTING);
				}
				try
				{
					// Only the first MainActivity found in the open-activity list is asked to
					// reload message configuration.
					List<Activity> mlist = AppClose.getInstance().getActivitys();
					if(mlist != null && !mlist.isEmpty()){
						for (Iterator iterator = mlist.iterator(); iterator.hasNext();) {
							Activity activity = (Activity)iterator.next();
							if(activity instanceof MainActivity){
								MainActivity mainActivity = (MainActivity) activity;
								mainActivity.getMessageConfigDataWithThread();
								break;
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	
	static {
        // Loading the class by name runs its static initializer once, before loginXmpp creates any
        // connection.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 会话操作消息的处理（置顶、免打扰、删除会话、清空消息、删除消息）
	 * @param msg_temp
	 * @param isSend
	 */
	private void operationMessage(io.rong.imlib.model.Message msg_temp,
                                  boolean isSend) {
		// The opcode, value and target come from the extra JSON of the operation message; a
		// missing or invalid extra throws and is swallowed by the catch below.
		ConversationOperationMessage op_msg = (ConversationOperationMessage) msg_temp.getContent();
		try {
			String extra = op_msg .getExtra();
			JSONObject extra_obj = new JSONObject(extra);
			ConversationType type = null;
			String opType = ActivityUtil.getDataFromJson(extra_obj, "optype");
			String opValue = ActivityUtil.getDataFromJson(extra_obj, "opvalue");
			String targetId = ActivityUtil.getDataFromJson(extra_obj, "targetid");
			// Target type is inferred from the ID: one containing "|" and the ryudid is PRIVATE,
			// anything else DISCUSSION. With ryudid "u1", "ding|u1" is rewritten to "u1|ding" and
			// treated as PRIVATE. An empty targetid leaves type null.
			if(StringUtils.isNotEmpty(targetId)){
				String ryUserId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
				if(targetId.contains("|")&&targetId.contains(ryUserId)){
					if(targetId.startsWith("ding|")){
						targetId=targetId.replace("ding|", "")+"|"+"ding";
					}
					type=ConversationType.PRIVATE;
				}else{
					type=ConversationType.DISCUSSION;
				}
			}
			// isSend is false for live operation messages and true for delayed ones replayed from
			// history; history replays only delete-message operations, so old top, notify, delete
			// and empty operations are not reapplied.
			if (!isSend) {
				/**
				 * 这里是个人会话类型的置顶操作
				 */
				if ("top".equals(opType)) {
					// opValue "0" means not on top and any other value means on top; the raw
					// opValue is stored in the database.
					Event.ConversationTopEvent topEvent = new Event.ConversationTopEvent(type, targetId, false);
					if ("0".equals(opValue)) {
						//取消置顶
						topEvent.setTop(false);
					} else {
						//置顶
						topEvent.setTop(true);
					}
					MessageDatabaseManager.getInstance().setConversationTopStatus(type, targetId, opValue);
					RongContext.getInstance().getEventBus().post(topEvent);
				} else if ("noti".equals(opType)) 
				{
					// opValue "0" means NOTIFY and any other value DO_NOT_DISTURB; the cache, the
					// total-unread refresh and MessageUtils all receive the chosen status.
					Event.ConversationNotificationEvent notiEvent = new Event.ConversationNotificationEvent(targetId, type, ConversationNotificationStatus.DO_NOT_DISTURB);
					if ("0".equals(opValue)) {
						//允许通知
						notiEvent.setStatus(ConversationNotificationStatus.NOTIFY);
					} else {
						//禁止通知
						notiEvent.setStatus(ConversationNotificationStatus.DO_NOT_DISTURB);
					}
					RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, type), notiEvent.getStatus());
					RongContext.getInstance().getEventBus().post(notiEvent);
					RongContext.getInstance().getEventBus().post(new Event.refreshTotalUnreadEvent());
					MessageUtils.updateDoNotDisturb(targetId, notiEvent.getStatus());
				} else if ("delete".equals(opType)) {
					/**
					 * 操作删除会话
					 */
					RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(type, targetId));
					MessageDatabaseManager.getInstance().removeConversation(type, targetId);
				} else if ("empty".equals(opType)) {
					/**
					 * 操作清空会话信息
					 */
					RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(type, targetId));
					// Clears messages by target ID alone, without the conversation type the event
					// carries.
					MessageDatabaseManager.getInstance().clearMessagebyTargetid(targetId);
				}else if ("delmsg".equals(opType)) {
					operationDeleteMessage(targetId, opValue);
				}
			}else{
				if ("delmsg".equals(opType)) {
					operationDeleteMessage(targetId, opValue);
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes each message ID in a comma-separated list, e.g. "m1,m2" gives two database deletes.
	 * OperationMessageDeleEvent is posted only for IDs whose delete reported success. A null list
	 * throws here and is swallowed by operationMessage's catch.
	 */
	private void operationDeleteMessage(String targetId,String msgIds){
		String[] msgIdArray= msgIds.split(",");
		for(int i=0;i<msgIdArray.length;i++){
			String msgId = msgIdArray[i];
			boolean isSuccess = MessageDatabaseManager.getInstance().deleteMessageByOperationMessage(targetId, msgId);
			if(isSuccess){
				RongContext.getInstance().getEventBus().post(new Event.OperationMessageDeleEvent(targetId,msgId));
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private boolean loginXmpp(String loginID, String password) {
		LogUtils.showErrorLog("xmpp","loginXmpp()");
		boolean isSuccess = false;
		XMPPConnection conn = null;
		boolean excecuteBind = false;
		int bingIndex = 0;
		// The guard allows five passes, but every path through the body breaks, returns or sets
		// bingIndex to 5, so exactly one attempt is made.
		while (bingIndex<5) {
			try {
				conn = XmppConnection.getConnection();
				SmackAndroid.init(RongContext.getInstance());
				// Accepting every packet lets packetListener see SASL failures, IQs, messages and
				// presence alike.
				PacketFilter filters = new PacketFilter() {
					@Override
					public boolean accept(Packet packet) {
						return true;
					}
				};
				// The packet listener is attached before connect so stanzas exchanged during
				// authentication, including the SASL not-authorized failure, reach processPacket.
				conn.addPacketListener(packetListener, filters);
				LogUtils.showErrorLog("xmpp","connection");
				conn.connect();
				if (conn.isConnected()) {
					// The connection listener is added only after a successful connect, so only
					// events from that point on are reported.
					conn.addConnectionListener(connectionListener);
				}
				// The fixed resource "mobile" separates this client from other sessions of the
				// same user; processPacket watches for a "/pc" resource in presence.
				conn.login(loginID, password, "mobile");
				// Marks that login returned without throwing; after this the DISCONNECTED fallback
				// below is skipped, even if authentication did not complete.
				excecuteBind = true;
				// If login returns but the session is not authenticated, the method ends with
				// false and no callback or handler message.
				if (conn.isAuthenticated()) {
					isSuccess = true;
					mHandler.sendEmptyMessage(1);
					break;
				}
				//如果验证不成功 结束循环
				bingIndex=5;
				continue;
			} 
			catch (XMPPException e) 
			{
				// Any XMPPException is reported to the callback as not-authorized before the
				// connection is closed on another thread and the thread sleeps one second.
				e.printStackTrace();
				connectCallBack.onFail(RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED);
				XmppConnection.closeConnectionWithThread();
				try {
				    Thread.sleep(1000);
					LogUtils.showErrorLog("xmpplogin excepiton", e.getMessage()!=null ? e.getMessage():"Exception is null ");
					LogUtils.showErrorLog("xmpplogin excepitone", e.toString());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				LogUtils.writeLog2File("xmpplogin", "XMPPException", "XMPPException :\r\n" + (e.getMessage()!=null ? e.getMessage():"Exception is null "));
				// A SASL not-authorized failure goes to handler code 5 or 6 and returns at once,
				// so the DISCONNECTED fallback is not posted for it.
				if( e.getMessage()!=null && e.getMessage().contains("SASLError using PLAIN: not-authorized")){
					if(StringUtils.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", "")))
					{
						mHandler.sendEmptyMessage(5);
					}else
					{
						mHandler.sendEmptyMessage(6);
					}
					return false;
				}
			}
			catch (Exception e) {
				// Other exceptions only sleep one second and log; no callback fires, and the
				// fallback below reports DISCONNECTED if the link is not up.
				try {
				    Thread.sleep(1000);
					LogUtils.showErrorLog("xmpplogin excepiton1", e.getMessage()!=null ? e.getMessage():"Exception is null ");
					LogUtils.showErrorLog("xmpplogin excepiton1e", e.toString());
					LogUtils.writeLog2File("xmpplogin", "Exception", "Exception :\r\n" + (e.getMessage()!=null ? e.getMessage():"Exception is null "));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			//出现异常后不再重试
			bingIndex=5;
		}//end while
		// Reached when login never returned; the connection is checked again and DISCONNECTED is
		// posted only if it is not both connected and authenticated.
		if(!excecuteBind){
			try {
				conn = XmppConnection.getConnection();
				if (!conn.isConnected() || !conn.isAuthenticated()) {
					LogUtils.showErrorLog("xmpp","isSuccess");
					/**
					 * 登录失败
					 * 设置网络不正常
					 */
					RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
					RongContext.getInstance().getEventBus().post(ConnectionStatus.DISCONNECTED);
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * <p/>
	 * 网络状态的监听事件
	 */
	private final ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosed() {
			// Closing reports DISCONNECTED only when the current status differs, so repeated close
			// events do not post duplicates; PC-login state is reset to "false" with it.
			if(RongIMClient.getInstance().getCurrentConnectionStatus()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
				RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
				EventBus eventBus = RongContext.getInstance().getEventBus();
				eventBus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
				eventBus.post(new Event.OnPCLoginMessageEvent("false"));
				LogUtils.showErrorLog("xmpp","connectionClosed");
			}
			LogUtils.writeLog2File("xmppConnection", "connectionClosed", "ConnectionListener :\r\nconnectionClosed()");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			LogUtils.showErrorLog("xmpp","非正常关闭异常:" + e.getMessage());
			String mark = "ConnectionListener :\r\nconnectionClosedOnError 这里就是网络不正常或者被挤掉断线激发的事件 非正常关闭异常:\r\n" + e.getMessage();
			// A conflict stream error means another session took the same resource, and is handled
			// as an auth loss through code 6. A timeout is reported as DISCONNECTED; other errors
			// are only logged.
			if (e.getMessage() != null && e.getMessage().contains("conflict")) {
				mark+="\r\n被挤掉线";
				mHandler.sendEmptyMessage(6);
			} else if (e.getMessage() != null && e.getMessage().contains("Connection timed out")) {
				mark+="\r\n连接超时";
				LogUtils.showErrorLog("xmpp"," 连接超时:" + e.getMessage());
				if(RongIMClient.getInstance().getCurrentConnectionStatus()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
					RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
					EventBus eventBus = RongContext.getInstance().getEventBus();
					eventBus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
					eventBus.post(new Event.OnPCLoginMessageEvent("false"));
				}
			}
			LogUtils.writeLog2File("xmppConnection", "connectionClosedOnError", mark);
		}

		@Override
		public void reconnectingIn(int argo) 
		{
			LogUtils.showErrorLog("xmpp", "来自连接监听,conn重连中..." + argo );
			// Smack passes the seconds until the next reconnection attempt; CONNECTING is posted
			// only if not already in that state.
			if((ConnectionStatus.CONNECTING != RongIM.getInstance().getCurrentConnectionStatus()) ){
				RongIMClient.getInstance().mStatusListener.onStatusChange(ConnectionStatus.CONNECTING);
				RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTING);
			}
			LogUtils.writeLog2File("xmppConnection", "reconnectingIn", "ConnectionListener :\r\nreconnectingIn 重新连接的动作正在进行的动作:argo = " + argo);
		}

		@Override
		public void reconnectionFailed(Exception e) {
			LogUtils.showErrorLog("xmpp", "来自连接监听,conn失败：" + e.getMessage());
			if(RongIMClient.getInstance().getCurrentConnectionStatus()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
				RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
				EventBus eventBus = RongContext.getInstance().getEventBus();
				eventBus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
				eventBus.post(new Event.OnPCLoginMessageEvent("false"));
			}
			LogUtils.writeLog2File("xmppConnection", "reconnectionFailed", "ConnectionListener :\r\nreconnectionFailed 重新连接失败:" + e.getMessage());
		}

		@Override
		public void reconnectionSuccessful() {
			LogUtils.showErrorLog("xmpp", "来自连接监听,conn重连成功");
			try {
				// After reconnecting, presence available is sent again the same way as after first
				// login, then CONNECTED is posted without further checks.
				Presence presence = new Presence(Presence.Type.available);
				presence.setPriority(1);
				XmppConnection.getConnection().sendPacket(presence);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			LogUtils.writeLog2File("xmppConnection", "reconnectionSuccessful", "ConnectionListener :\r\nreconnectionSuccessful 来自连接监听,conn重连成功");
		}

		@Override
		public void connected(XMPPConnection connection) {
			LogUtils.showErrorLog("xmpp", "connected");
			try {
				Presence presence = new Presence(Presence.Type.available);
				presence.setPriority(1);
				connection.sendPacket(presence);
			} catch (Exception e2) {
				e2.printStackTrace();
				LogUtils.showErrorLog("xmpp connected", e2.getMessage());
			}
			// CONNECTED is posted only when already authenticated; on a first connect login has
			// not run yet, so the check fails and authenticated reports the state instead.
			if (XmppConnection.getConnection().isConnected() && XmppConnection.getConnection().isAuthenticated()) {
				RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
				RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			}
			LogUtils.writeLog2File("xmppConnection", "connected", "ConnectionListener :\r\nconnected");
		}

		@Override
		public void authenticated(XMPPConnection connection) {
			LogUtils.showErrorLog("xmpp", "authenticated");
			try {
				// Runs clearMessageExtra3AndReadData on every authentication; a failure there does
				// not stop the CONNECTED reporting below.
				MessageDatabaseManager.getInstance().clearMessageExtra3AndReadData();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			// ConnectEvent(true) is posted only here, so subscribers hear of it on each
			// authentication and not on a plain reconnect.
			RongContext.getInstance().getEventBus().post(Event.ConnectEvent.obtain(true));
			LogUtils.writeLog2File("xmppConnection", "authenticated", "ConnectionListener :\r\nauthenticated");
		}
	};

	/**
	 * 核心接口，最重要的方法也在这里
	 */
	protected final PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet obj) {
			try {
				// The whole stanza text is compared with the SASL not-authorized failure; code 5
				// is sent when ryudid is empty, else code 6 unless the user has logged out.
				if (("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>").equals(obj.toString())) {
					if(StringUtils.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", "")))
					{
						mHandler.sendEmptyMessage(5);
					}else
					{
						if(!WeaverApplication.mPref.getBoolean("isLogOut", false)){
							mHandler.sendEmptyMessage(6);
						}
					}
					return;
				}
				// Any other stanza shows the link is up, so CONNECTED is posted to the bus when
				// the status differs; the status listener is left alone here.
				if(RongIM.getInstance().getCurrentConnectionStatus()!=ConnectionStatus.CONNECTED){
					RongContext.getInstance().getEventBus().post(ConnectionStatus.CONNECTED);
				}
				/**
				 * 同步协议
				 */
				if (null != obj && obj instanceof IQ) {
					try {
						IQ iq = (IQ) obj;
						if (IQ.Type.RESULT.equals(iq.getType())) {
							android.os.Message msg = new android.os.Message();
							msg.what = 2;
							if (null != iq.getChildElementXML()) {
								String json = iq.getChildElementXML().toString()
										.replace("</query>", "");
								// The child XML, with "</query>" removed, is parsed as a JSONArray
								// when it mentions online or offline users, else as a JSONObject.
								// A failed array parse throws to the catch below and no message is
								// sent; a failed object parse leaves obj null and still sends.
								if(json.contains("onlineUsers") || json.contains("offlineUsers")){
									msg.obj=new JSONArray(json);
								}else{
									try {
										msg.obj = new JSONObject(json);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							}
							Bundle bundle = new Bundle();
							bundle.putString("messageId", obj.getPacketID());
							msg.setData(bundle);
							MessageService.this.mHandler.sendMessage(msg);
						}else if (IQ.Type.ERROR.equals(iq.getType())&& obj.toString().contains("not-authorized")) {
							if(StringUtils.isEmpty(RongContext.getInstance().sharedPreferences.getString("ryudid", "")))
							{
								MessageService.this.mHandler.sendEmptyMessage(5);
							}else
							{
								if(!WeaverApplication.mPref.getBoolean("isLogOut", false)){
									MessageService.this.mHandler.sendEmptyMessage(6);
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					return;
				}
				/**
				 * 消息接受接口
				 */
				if (null != obj && obj instanceof org.jivesoftware.smack.packet.Message && null != obj.getPacketID()) {
					/**
					 * 消息已经发送成功，服务器已经收到数据了
					 */
					if (org.jivesoftware.smack.packet.Message.Type.headline.equals(((org.jivesoftware.smack.packet.Message) obj).getType())) {
						// A headline carries the server's receipt for a message this client sent:
						// its stored send time is updated from the server stamp, then the whole
						// stanza goes to XmppClient via code 2.
						try {
							//获取服务端发送时间
							updateMessageSendSuccessTime(((org.jivesoftware.smack.packet.Message) obj));
							
							android.os.Message msg = new android.os.Message();
							msg.obj = obj;
							msg.what = 2;
							Bundle bundle = new Bundle();
							bundle.putString("messageId", obj.getPacketID());
							msg.setData(bundle);
							MessageService.this.mHandler.sendMessage(msg);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						return;
					}
					// Only chat messages go on; normal, groupchat and error messages are dropped
					// here without acknowledgement.
					if (!org.jivesoftware.smack.packet.Message.Type.chat.equals(((org.jivesoftware.smack.packet.Message) obj).getType())) {
						return;
					}
					try {
						/**
						 * 消息重新拼装
						 */
						if (((org.jivesoftware.smack.packet.Message) obj).getBody() != null) {
							// The stanza is converted first, then the body is parsed again to read
							// objectName, which selects the branches below.
							io.rong.imlib.model.Message msg_temp = resetXmpp2RYMsg((org.jivesoftware.smack.packet.Message) obj);
							JSONObject chatJson = new JSONObject(((org.jivesoftware.smack.packet.Message) obj).getBody());
							String type = ActivityUtil.getDataFromJson(chatJson, "objectName");
							// Discussion notifications (RC:DizNtf) change local discussion data by
							// the body's "type" code; some codes acknowledge and return, and the
							// rest fall through to deduplication and storage.
							boolean isDiscuss="RC:DizNtf".equals(type);
							//当前用户退出了讨论组
							boolean isQuitDiscussion = false;
							if(isDiscuss){
								final DiscussionNotificationMessage contentType=(DiscussionNotificationMessage) msg_temp.getContent();
								String targetId = msg_temp.getTargetId();
								String from = obj.getFrom();
								// Notifications from an auxiliaryservice JID skip every discussion
								// change below and go straight to deduplication.
								if(!from.contains("@auxiliaryservice")){
									String operator_type = ActivityUtil.getDataFromJson(chatJson, "type");//操作类型
									// The discussion ID is the second "/" segment of the sender
									// JID; extension carries the affected user IDs or new value
									// for each code.
									String discissionId = ActivityUtil.getStringFromArray(obj.getFrom().split("/"), 1);
									String extension = ActivityUtil.getDataFromJson(chatJson, "extension");
									/**
									 * 这里是增加聊天室成员的操作
									 */
									if ("1".equals(operator_type)) {
										//人员变化 增加成员
										boolean isInCacheList = MessageDatabaseManager.getInstance().searchConversationByTargetId(discissionId);
										/**
										 * 判断本地是否有该讨论组的信息，没有的话
										 */
										if (!isInCacheList) {
											// Code 1, members added. A discussion not yet known
											// locally is inserted whole from the notification
											// JSON; both branches of the operator check do the
											// same insert.
											String operator = ActivityUtil.getDataFromJson(chatJson, "operator");
											String myId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
											if (operator.equalsIgnoreCase(myId)) {
												MessageDatabaseManager.getInstance().insertConversationAndDiscussionTable(chatJson, discissionId);
											} else 
											{
												MessageDatabaseManager.getInstance().insertConversationAndDiscussionTable(chatJson, discissionId);
											}
										} else {
											// For a known discussion each comma-separated entry in
											// extension is mapped to an ID and added, e.g. "a,b"
											// adds two members.
											List<String> delMemberTable = new ArrayList<String>();
											if (extension.contains(",")) {
												String[] sourceStrArray = extension.split(",");
												for (int i = 0; i < sourceStrArray.length; i++) {
													String m = sourceStrArray[i];
													delMemberTable.add(ActivityUtil.getRYUserId(m));
												}
											} else {
												delMemberTable.add(ActivityUtil.getRYUserId(extension));
											}
											/**
											 * 添加数据库
											 */
											MessageDatabaseManager.getInstance().addGroupMember(discissionId, delMemberTable);
										}
										try {
											// The member-size event counts comma-separated
											// entries, so "a,b,c" reports 3 added.
											RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(1, extension.split(",").length, msg_temp.getTargetId()));
										} catch (Exception e) 
										{
											e.printStackTrace();
										}
									} 
									/**
									 * 这里是移除聊天室成员的操作
									 */
									else if ("2".equals(operator_type)) {
										// Code 2, member removed. When the first admin row names
										// someone other than the current user, the notice is
										// acknowledged and not stored; for the admin, or with no
										// admin row, it is stored.
										MessageDatabaseManager.getInstance().deleteGroupMember(discissionId, ActivityUtil.getRYUserId(extension));
										List<Map<String, String>> adminArray  = MessageDatabaseManager.getInstance().getAdminIdByGroupId(discissionId);
										if(null != adminArray && !adminArray.isEmpty()){
											String adminId = adminArray.get(0).get("admin_id");
											String currentUserID = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
											if(!currentUserID.equalsIgnoreCase(adminId)){
												XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
												return;
											}
										}
									}else if ("3".equals(operator_type)) {
										// Code 3: extension is the new discussion title, written
										// to the database and to the user-info cache.
										MessageDatabaseManager.getInstance().setGroupAndConversationTitle(extension, discissionId);
										try {
											RongUserInfoManager.getInstance().setDiscussionInfo(new Discussion(discissionId, extension));
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									else if("4".equals(operator_type))
									{
										// Code 4, member quit. If the current user left, the
										// conversation is removed and isQuitDiscussion later stops
										// the notice from being stored; otherwise only that member
										// is deleted.
										String ryUserId = ActivityUtil.getRYUserId(extension);
										String myId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
										if (myId.equalsIgnoreCase(ryUserId)) {
											MessageDatabaseManager.getInstance().removeConversation(ConversationType.DISCUSSION, discissionId);
											try {
												RongContext.getInstance().getEventBus().post(new Event.QuitDiscussionEvent(discissionId));
											} catch (Exception e) 
											{
												e.printStackTrace();
											}
											isQuitDiscussion = true;
										}else
										{
											MessageDatabaseManager.getInstance().deleteGroupMember(discissionId, ryUserId);
										}
										try {
											RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, msg_temp.getTargetId()));
										} catch (Exception e) 
										{
											e.printStackTrace();
										}
									}else if("6".equals(operator_type))
									{
										try
										{
											// Code 6, admin transfer: extension is cut at the
											// first "@", so "u1@host" becomes "u1", before the new
											// admin is stored.
											if(extension.contains("@")){
												//如果有@进行截取
												extension = extension.substring(0,extension.indexOf("@"));
											}
											String ryUserId = ActivityUtil.getRYUserId(extension);
											MessageDatabaseManager.getInstance().updateGroupAdminById(discissionId, ryUserId);
											try {
												Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
												if(discussion!=null){
													String operator = contentType.getOperator();
													// The cached creator is updated only when the
													// current user is the new admin or the operator.
													if(MessageUtils.isCurrentUser(ryUserId) || MessageUtils.isCurrentUser(operator)){
														discussion.setCreatorId(ryUserId);
														if(Constants.group_chat_disabled){
															Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
															event.uiMessage = UIMessage.obtain(msg_temp);
															RongContext.getInstance().getEventBus().post(event);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									else if("7".equals(operator_type)){
										try
										{
											// Code 7: extension is the new group icon data; the
											// refresh event is posted even if saving it fails.
											MessageUtils.insertOrUpdateGroupIconFileData(extension, discissionId);
										}catch(Exception e)
										{
											e.printStackTrace();
										}
										RongContext.getInstance().getEventBus().post(new Event.refreshGroupIconEvent(discissionId,extension,ConversationType.DISCUSSION));
									}else if(("8".equals(operator_type) || "9".equals(operator_type))){//8:授权组管理员 9：取消组管理员
										try{
											Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
											String myId = RongIM.getInstance().getCurrentUserId();
											// Codes 8 and 9 act only when extension contains the
											// current user ID, case-insensitively; 8 adds that ID
											// to the cached admin list and 9 removes it.
											if(discussion != null && !TextUtils.isEmpty(myId) && !TextUtils.isEmpty(extension) && extension.toLowerCase().contains(myId.toLowerCase())){
												/**
												 * 授权管理员
												 */
												List<String> adminList = discussion.getAdmins();
												if(adminList != null){
													if ("8".equals(operator_type)) {
														adminList.add(myId);
													} else {
														adminList.remove(myId);
													}
													if(Constants.group_chat_disabled){
														Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
														event.uiMessage = UIMessage.obtain(msg_temp);
														RongContext.getInstance().getEventBus().post(event);
													}
												}
											}
										}catch(Exception e){
											e.printStackTrace();
										}
									}
									/**
									 * 禁止讨论组已读
									 */
									else if("12".equals(operator_type)){
										// Code 12: read receipts are disabled only when extension
										// is exactly "true"; any other value enables them.
										RongContext.getInstance().getCacheDisableGroupMsgRead().put(targetId, ("true".equals(extension) ? true : false));
										Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
										if(discussion != null){
											discussion.setDisableMsgRead("true".equals(extension));
								        }
									}
									/**
									 * 禁言讨论组
									 */
									else if("13".equals(operator_type)){
										// Code 13 mutes the discussion with the same "true" test;
										// unlike code 12 it always posts ESearchCloseHintEvent.
										RongContext.getInstance().getCacheGroupNoTalk().put(targetId, ("true".equals(extension) ? true : false));
										Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
										if(discussion != null){
											discussion.setDisableWords("true".equals(extension));
								        }
										Event.ESearchCloseHintEvent event = new Event.ESearchCloseHintEvent();
										event.uiMessage = UIMessage.obtain(msg_temp);
										RongContext.getInstance().getEventBus().post(event);
									}
									/**
									 * 解散群
									 */
									else if("10".equals(operator_type))
									{
										// Code 10 dissolves the group only when extension is
										// "deleteGroup"; other values fall through to storage.
										if(extension.equals("deleteGroup"))
										{
											XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
											RongIM.getInstance().removeConversation(ConversationType.DISCUSSION, discissionId, new RongIMClient.ResultCallback<Boolean>() {
												
												@Override
												public void onSuccess(Boolean bool) {
													
												}
												
												@Override
												public void onError(RongIMClient.ErrorCode e) {
												}
											});
											return;
										}
									}
									/**
									 * 11:清空聊天记录
									 * 14:聊天开始时间
									 * 15:禁止退出后查看
									 * 17:更新讨论组成员数量通知
								     * 19：增加群成员
									 */
									else if("11".equals(operator_type)||"14".equals(operator_type)||"15".equals(operator_type)||"19".equals(operator_type)||"17".equals(operator_type))
									{
										// Codes 11, 14, 15, 17 and 19 are acknowledged and never
										// stored; 17 and 19 also post a member-size event with the
										// code number and the comma-separated count.
										XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
										if("19".equals(operator_type)||"17".equals(operator_type))
										{
											try {
												RongContext.getInstance().getEventBus().post(new Event.NotifyDiscussionMemberSizeEvent(NumberUtils.toInt(operator_type), extension.split(",").length, msg_temp.getTargetId()));
											} catch (Exception e) 
											{
												e.printStackTrace();
											}
										}
										return;
									}else if("20".equals(operator_type))//20:设置讨论组最大人数
									{
										// Code 20: extension is the new member limit, parsed by
										// NumberUtils.toInt, set on the cached discussion; the
										// notice is acknowledged and not stored.
										Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
										if(discussion != null){
											discussion.setMaxGroupMember(NumberUtils.toInt(extension));
								        }
										XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
										return;
									}
								}
							}else
							{
								/**
								 * 消息发送成功回执
								 */
								if ("FW:SysMsg".equals(type)) {
									// System messages are acknowledged only; they are not stored,
									// deduplicated or shown.
									XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									return;
								}
								if ("FW:CloseMsg".equals(type)) {
									// Close messages are acknowledged and never stored; if their
									// extra JSON fails to parse, the catch skips the
									// acknowledgement.
									try {
										String extra = ActivityUtil.getDataFromJson(chatJson, "extra");
										JSONObject json_extra = new JSONObject(extra);
										String kick = ActivityUtil.getDataFromJson(json_extra, "kick");
										if(StringUtils.isNotEmpty(kick)&&kick.equals("true")){
											List<Activity> mlist = AppClose.getInstance().getActivitys();
											if(mlist != null && !mlist.isEmpty()){
												for (Iterator iterator = mlist.iterator(); iterator.hasNext();) {
													Activity activity = (Activity)iterator.next();
													if(activity instanceof MainActivity){
														break;
													}
												}
											}
										}
										XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									} catch (Exception e) {
										e.printStackTrace();
									}
									return;
								}
							}
							
							/**
							 * 这里做消息ID的去重机制
							 */
							try {
								// Deduplication by packet ID: a repeat is acknowledged and
								// dropped. The shared list keeps at most 1000 IDs by dropping the
								// oldest, so the 1001st add removes the first.
								String message = obj.getPacketID();
								CopyOnWriteArrayList<String> list = RongContext.getInstance().CacheMessageId;
								if(StringUtils.isNotEmpty(message)){
									String jid = obj.getFrom();
									// IDs from auxiliaryservice senders get a suffix so an equal
									// packet ID from a normal sender counts as a different
									// message.
									if(jid.contains("@auxiliaryservice")){
										message = message + "@auxiliaryservice";
									}
									if(list.contains(message)){
										XmppClient.getInstance().sendSureMessage(jid,obj.getPacketID());
										return;
									}else
									{
										list.add(message);
										if(list.size()>1000)
										{
											list.remove(0);
										}
										try {
											RongIM.getInstance().putCacheId2Memory(list, message, type, obj.getFrom());
										} catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							/**
							 * 这里判断是否消息是未知消息进行过滤处理
							 */
							if(RongIMClient.ErrorCode.UNKNOWN.getMessage().equals(msg_temp.getSenderUserId())){
								XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
								return;
							}
							// The content class's MessageTag flag picks the path: 1 or 3 go to
							// storage and notification, others to the operation handling below;
							// untagged UnknownMessage counts as 1.
							int flag = 0;
				            final MessageTag messageTag = msg_temp.getContent().getClass().getAnnotation(MessageTag.class);
				            if (messageTag != null) {
				                flag = messageTag.flag();
				            } else {
				                if (msg_temp.getContent() instanceof UnknownMessage) {
				                    flag = 1;
				                }
				            }
				            /**
				             * 补漏信息，客户端通过延时信息来控制不显示通知 （补漏显示没有被阅读的信息，已经阅读的信息不干扰）
				             */
							try{
								// A delay extension marks a message replayed from history: only
								// conversation operations are reapplied (isSend true), then it is
								// acknowledged and never stored or notified.
								DelayInformation delay =(DelayInformation) ((org.jivesoftware.smack.packet.Message) obj).getExtension("delay", "urn:xmpp:delay");
								if(null != delay){
									if ("FW:Conop".equals(type))//会话操作消息和阅读状态消息
									{
										operationMessage(msg_temp, true);
									}
									XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									return;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							// A storable message whose UId already exists in the message-ID table
							// is acknowledged and dropped, covering duplicates the packet-ID list
							// has forgotten.
							if(((flag == 3) || (flag == 1)) && StringUtils.isNotEmpty(msg_temp.getUId())){
								ArrayList<Map<String,String>> list = MessageDatabaseManager.getInstance().getMessageIdfromMessageIdTab(msg_temp.getTargetId(), msg_temp.getUId(), null, msg_temp.getMessageDirection());
								if(list != null && !list.isEmpty()){
									XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									return;
								}
							}
							if(msg_temp.getContent() instanceof InformationNotificationMessage){//删除撤回后的通知中红包的消息通知
								InformationNotificationMessage informationMsg = (InformationNotificationMessage)msg_temp.getContent();
								// resetXmpp2RYMsg sets this marker on red-packet opened notices
								// that concern neither sender nor opener, so they are dropped
								// here.
								if("delete_noti_openredpacket".equals(informationMsg.getMessage())){
									XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									return;
								}
							}
							/**
							 * 这里过滤发送到 **| 开头的会话的消息（**|ding,**|bing 除外）
							 */
							String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
							// Messages to conversations prefixed with the user's own ryudid and
							// "|" are dropped, except the "|ding" and "|bing" ones. With ryudid
							// "u1", "u1|ding" is kept and "u1|x" dropped; either case of ryudid
							// matches.
							if(msg_temp.getTargetId().startsWith(ryudid+"|")||msg_temp.getTargetId().startsWith(ryudid.toLowerCase()+"|"))
							{
								if(!(msg_temp.getTargetId().equalsIgnoreCase(ryudid + "|ding") || msg_temp.getTargetId().equalsIgnoreCase(ryudid + "|bing")))
								{
									XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
									return;
								}
							}
							if(((flag == 3) || (flag == 1))){
								boolean insertDB = true;
								// A sender containing "confirm." only disables the notification
								// below; the message is still stored.
								if(obj.getFrom() != null && obj.getFrom().contains("confirm.")){
									insertDB = false;
								}
								// After the current user quits a discussion, its final notice is
								// not stored or posted, though the notification checks below still
								// run.
								if(!isQuitDiscussion){
									if(msg_temp.getContent() instanceof CommonNotifyMsg){
										try {
											String notifyContent = ((CommonNotifyMsg) msg_temp.getContent()).getContent();
											JSONObject notifyJson = new JSONObject(notifyContent);
											// A notify message of type "delete" turns the earlier
											// message back into text, posts the delete event and
											// is acknowledged without being stored.
											if("delete".equals(MessageUtils.getDataFromJson(notifyJson, "type"))){
												JSONObject dingJson = MessageUtils.getJSONFromJson(MessageUtils.getJSONFromJson(notifyJson, "para"), "ding");
												String messageid = MessageUtils.getDataFromJson(dingJson, "messageid");
												String dingContent = MessageUtils.getDataFromJson(dingJson, "content");
												String sendid = MessageUtils.getDataFromJson(dingJson, "sendid");
												RongContext.getInstance().getEventBus().post(new Event.NotifyBidaDeleteEvent(dingContent, messageid, sendid));
												MessageDatabaseManager.getInstance().updateBing2TextMessage(messageid, dingContent);
												XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
												return;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									/**
									 * 消息入库
									 */
									String extraStr = ActivityUtil.getDataFromJson(chatJson, "extra");
									// initMsgData stores the message and returns its row ID, or 0
									// when the message is handled without a new row.
									msg_temp.setMessageId(initMsgData(msg_temp, extraStr));
									if (msg_temp.getConversationType() == ConversationType.DISCUSSION)
									{
										try {
											// The at-message cache is updated first and then read
											// back; if the discussion is a key in it, the message
											// is shown with the at style.
											MessageUtils.cacheAtMessage(msg_temp);
											if (((Map)ObjectToFile.readObject("at_message_cache")).containsKey(msg_temp.getTargetId()))
								            {
												msg_temp.getContent().setAtStyle(true);
								            }
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if(RongContext.getInstance() != null){
										RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(msg_temp, 0));
									}
								}
								/**
								 * 铃声提醒
								 */
								boolean needShowNotification = insertDB;
								
								// A no_push value of "1" from the server turns the local
								// notification off.
								String noPush = ActivityUtil.getDataFromJson(chatJson, "no_push");//后台是否做推送
								
								if(StringUtils.isNotEmpty(noPush) && "1".equals(noPush)){
									needShowNotification=false;
								}
								
								// pushStatus "0" is set by the presence handler while a PC session
								// is online, so phone notifications stop then.
								if("0".equals(RongContext.getInstance().sharedPreferences.getString("pushStatus", "1"))){
									needShowNotification=false;
								}
								
								if (needShowNotification) 
								{
									// In the foreground only the alert runs, and only when the
									// screen is off (code 4); in the background a push is built.
									boolean isRunningForground = PushManager.getInstance().isRunningForground(RongContext.getInstance());
									if (isRunningForground) 
									{
										if (!((PowerManager) RongContext.getInstance().getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
											mHandler.sendEmptyMessage(4);
										}
									}else
									{
										Conversation.ConversationType conversationType = msg_temp.getConversationType();
										
										// Conversations set to NOTIFY always get a push; muted
										// ones only get one for discussion text messages that
										// mention everyone or the current user.
										if(ConversationNotificationStatus.NOTIFY == RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(msg_temp.getTargetId(), conversationType)))
										{
											String pushMsg = parsePushMsgFromJson(msg_temp);
											PushManager.getInstance().pushMessage(RongContext.getInstance(), pushMsg,msg_temp);
										}else
										{
											/**
											 * 免打扰的讨论组中，@全部或@自己的消息仍然推送
											 */
											MessageContent mc = msg_temp.getContent();
											if(mc instanceof TextMessage && conversationType == ConversationType.DISCUSSION){
												String jsonArrayStr = ((TextMessage)mc).getExtra();
												try {
													JSONObject msgJson = new JSONObject(jsonArrayStr);
													String msg_at_userid = MessageUtils.getDataFromJson(msgJson, "msg_at_userid");
													if(StringUtils.isNotEmpty(msg_at_userid)){
														if("msg_at_all".equals(msg_at_userid)){
															String pushMsg = parsePushMsgFromJson(msg_temp);
															PushManager.getInstance().pushMessage(RongContext.getInstance(), pushMsg,msg_temp);
														}else
														{
															String[] msg_at_userid_array = msg_at_userid.split(",");
															boolean hasMe = false;
															String myUserID = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
															for(int i=0;i<msg_at_userid_array.length;i++){
																String userid = msg_at_userid_array[i];
																// An entry matches the current user when equal
																// ignoring case, or when the user ID starts with the
																// entry and "|"; for user "u1|a", the list "u2,u1"
																// matches.
																if(userid.equalsIgnoreCase(myUserID)||myUserID.startsWith(userid + "|")){
																	hasMe = true;
																	break;
																}
															}
															if(hasMe){//是否@了自己
																String pushMsg = parsePushMsgFromJson(msg_temp);
																PushManager.getInstance().pushMessage(RongContext.getInstance(), pushMsg,msg_temp);
															}
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							}else
							{
								//通知操作消息
								if ("FW:ClearUnreadCount".equals(type)) 
								{
									// Unread-clear commands never become stored messages;
									// ClearUnreadMethod acts on their content.
									ClearUnreadMethod(msg_temp);
								}else if ("FW:Conop".equals(type))//会话操作消息和阅读状态消息
								{
									// Live conversation operations from other devices are applied
									// here with isSend false.
									operationMessage(msg_temp, false);
								}else if("FW:Groupop".equals(type))//群相关操作
								{
									// Group icon changes refresh the icon cache and post a refresh
									// event using groupid and opvalue from the extra JSON.
									RefreshGroupIconMessage refreshGroupMessage = (RefreshGroupIconMessage) msg_temp.getContent();
									try {
										String extraStr = refreshGroupMessage.getExtra();
										JSONObject extraObject = new JSONObject(extraStr);
										String groupid = ActivityUtil.getDataFromJson(extraObject, "groupid");
										String opvalue = ActivityUtil.getDataFromJson(extraObject, "opvalue");
										
										MessageUtils.freshIconCache(groupid,opvalue);
										RongContext.getInstance().getEventBus().post(new Event.refreshGroupIconEvent(groupid,opvalue,ConversationType.DISCUSSION));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else if("FW:CMDMsg".equalsIgnoreCase(type)){
									// Command messages are only acted on for "|ding" targets: they
									// update the conversation row and post a receive event without
									// a message row.
									if(msg_temp.getTargetId().endsWith("|ding") && RongContext.getInstance() != null){
										RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(msg_temp, 0));
										MessageDatabaseManager.getInstance().insertOrupdateConversationTB(msg_temp);
									}
								}else if("FW:ActionMsg".equals(type)){
									try{
										ClientActionMessage actionMessage=(ClientActionMessage)msg_temp.getContent();
										String extra = actionMessage.getExtra();
									    JSONObject jsonObject = new JSONObject(extra);
										String string = MessageUtils.getDataFromJson(jsonObject, "action_type");
										if("6".equals(string)){
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							// Every message that reaches this point, stored or handled as an
							// operation, goes to receiverListener.
							MessageService.this.receiverListener.onReceived(msg_temp, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Final acknowledgement for chat messages that reach the end, including
						// those with no body or whose handling threw.
						XmppClient.getInstance().sendSureMessage(obj.getFrom(),obj.getPacketID());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				/**
				 * 用户登录该登录后的状态监听事件
				 */
				if (null != obj && obj instanceof Presence) {
					Presence presence= (Presence)obj;
					Presence.Type type = presence.getType();
					String formString = presence.getFrom();
					/**
					 * 说明用户在pc登录了该用户
					 * 保存通知提醒的状态标识
					 */
					if(StringUtils.isNotEmpty(formString) && formString.contains(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").toLowerCase()) && formString.contains("/pc"))
					{
						// Presence from the user's own "/pc" resource tracks the PC session:
						// offline restores pushStatus to "1"; online sets it from the saved
						// push_Status file, or "0" when none is saved.
						if(Presence.Type.unavailable == type){
							RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("false"));
							RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", "1").commit();
						}else if(Presence.Type.available == type)
						{
							String textArrStr = null;
							try
							{
								textArrStr = (String)ObjectToFile.readObject("push_Status");
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							if(StringUtils.isEmpty(textArrStr))
							{
								RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", "0").commit();
							}else{
								RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", textArrStr).commit();
							}
							RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("true"));
						}
					}else{
						// Other presence is used only when it comes from the open conversation's
						// target and online-state display is on; its status text is parsed as a
						// JSON array of online or offline users.
						String target=RongContext.getInstance().getCurrentTargetId();
						if(StringUtils.isNotEmpty(target) && formString.startsWith(target.toLowerCase())){
							String status = ((Presence)obj).getStatus();
							/**
							 * 在线用户状态监听事件处理
							 */
							if(Constants.online_state){
								if(Presence.Type.unavailable == type)
								{
									if(StringUtils.isNotEmpty(status))
									{
										if(status.contains("offlineUsers")){
											JSONArray array = new JSONArray(status);
											MessageUtils.initOnlineStatusData(array);
										}
									}
								}else if(Presence.Type.available == type)
								{
									if(StringUtils.isNotEmpty(status))
									{
										if(status.contains("onlineUsers")){
											JSONArray array = new JSONArray(status);
											MessageUtils.initOnlineStatusData(array);
										}
									}	
								}
							}
						}
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Stores a converted message and returns its row ID; returns 0 when the message is not stored
	 * as a new row or when parsing extra fails.
	 */
	private int initMsgData(io.rong.imlib.model.Message ry_msg,String extraStr) {
		Conversation.ConversationType converType = ry_msg.getConversationType();
		// Discussion notifications skip both steps below, since processPacket has already updated
		// their discussion data.
		if(!ry_msg.getObjectName().equals("RC:DizNtf")){
			// Private messages this user sent, other than a_ or s_ targets and shake, information
			// or VoIP content, have their UId recorded as "0" through setMMKV_data.
			if (converType == ConversationType.PRIVATE && !ry_msg.getTargetId().startsWith("a_") && !ry_msg.getTargetId().startsWith("s_") && !(ry_msg.getContent() instanceof ShakeMessage) && ry_msg.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND && !(ry_msg.getContent() instanceof InformationNotificationMessage) && !(ry_msg.getContent() instanceof VoIpMessage) ) 
			{
				/**
				 * 添加自己发送消息的状态为本地
				 */
				String uid = ry_msg.getUId();
				if(StringUtils.isNotEmpty(uid)){
					MessageUtils.setMMKV_data(uid,"0");
				}
			}
			/**
			 * 增加会话到会话栏目
			 */
			boolean isConversation = MessageDatabaseManager.getInstance().searchConversationByTargetId(ry_msg.getTargetId());
			// A missing conversation is created: private ones get a row written in a transaction
			// plus a notify-status row, and discussions are fetched through
			// requestDiscussionToLocation.
			if (!isConversation) {
				String targetId = ry_msg.getTargetId();
				if (converType == ConversationType.PRIVATE) {
					String title = "";
					if (converType == ConversationType.PRIVATE) {
						title = ActivityUtil.getNameByRYID(targetId,extraStr);
					}
					Map<String, String> content = new HashMap<String, String>();
					content.put("category_id", converType.getValue() + "");
					content.put("conversation_title", title);
					content.put("is_top", "0");
					content.put("target_id", targetId);
					content.put("last_time", Long.toString(System.currentTimeMillis()));
					RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().beginTransactionNonExclusive();
					RongIM_DBHelper.getRongIM_DBHelper().insert("RCT_CONVERSATION", content);
					RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().setTransactionSuccessful();
					RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase().endTransaction();
					MessageDatabaseManager.getInstance().insertConversationNotifyStatus(converType, targetId);
				}else
				{
					MessageDatabaseManager.getInstance().requestDiscussionToLocation(targetId, null);
				}
			}
		}
		
		// Without extra JSON the message is stored directly; with it, vote and withdraw notices
		// are treated specially first.
		if (StringUtils.isNotEmpty(extraStr)) {
			try
			{
			    JSONObject object = new JSONObject(extraStr);
			    MessageContent msgObject = ry_msg.getContent();
			    
			    if ((msgObject instanceof VoteInfomationNotifyMessage))
			    {
			    	// Vote notices: "noti_vote" is stored only when the sender or sharer is the
			    	// current user, "noti_voteDeadline" always, and other types never.
			    	String notiType = ActivityUtil.getDataFromJson(object, "notiType");
			    	//暂时仅仅显示 “noti_vote”	和	“noti_voteDeadline”
			    	 if("noti_vote".equals(notiType))
		 		     {
			    		 String senderid = ActivityUtil.getDataFromJson(object, "senderid");
			    		 String sharer = ActivityUtil.getDataFromJson(object, "sharer");
			    		 String myUser = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
			    		 // The user ID is cut before its first "|", so "u1|x" becomes "u1"; an ID
			    		 // without "|" throws, and the outer catch makes the method return 0.
			    		 myUser = myUser.substring(0, myUser.indexOf("|"));
			    		 if(senderid.equals(myUser)||sharer.equals(myUser)){
			    			 return MessageDatabaseManager.getInstance().MessageOperate(ry_msg, converType.getValue()+"");
			    		 }else{
			    			 return 0;
			    		 }
		 		     }else if("noti_voteDeadline".equals(notiType))
		 		     {
				    	 return MessageDatabaseManager.getInstance().MessageOperate(ry_msg, converType.getValue()+"");
				     }else
				     {
				    	 return 0;
				     }
			    }
			    else{
			    	boolean isInformationMessage = false;
			    	if(msgObject instanceof InformationNotificationMessage){
			    		isInformationMessage = true;
			    	}
				    //处理撤回消息
				    if(isInformationMessage){
				    	String sender = ry_msg.getSenderUserId();
				    	InformationNotificationMessage withdrawMsg = (InformationNotificationMessage)msgObject;
				    	withdrawMsg.getMessage();
						object=new JSONObject(extraStr);
						String notiType = ActivityUtil.getDataFromJson(object, "notiType");
						// Withdraw notices rewrite the withdrawn message in place and return 0, so
						// the notice does not become a new row.
						if(StringUtils.isNotEmpty(notiType) && notiType.equals("noti_withdraw")){
							String unKnow;
							String myUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
							//如果不是当前用户撤回的信息 弹出信息我需要加上 该用户名称ID
							if(!sender.equalsIgnoreCase(myUserId)){
								// In burn-after-reading private chats the withdrawer shows as
								// "***"; elsewhere the sender's display name is used.
								if(ry_msg.getTargetId().startsWith("private_") && ry_msg.getConversationType() == ConversationType.PRIVATE){
									unKnow = "\"***\""+LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
								}else
								{
									unKnow = ActivityUtil.getUserNameByRYID(sender)+" "+LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
								}
							}else
							{
								try
								{
									// A withdrawal by the current user uses the configured user
									// name, or the plain withdrew-message text if the config
									// lookup fails.
									unKnow = WeaverApplication.config.contacts.userName+" "+LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
								}catch(Exception e)
								{
									e.printStackTrace();
									unKnow = LanguageUtil.getText(RongContext.getInstance(), "withdrew_message");
								}
							}
							withdrawMsg.setMessage(unKnow);
							String withdrawId = ActivityUtil.getStringFromJsonStr(withdrawMsg.getExtra(), "withdrawId");
							MessageDatabaseManager.getInstance().updateMessageForWithDraw(true,withdrawMsg, withdrawId,ry_msg.getTargetId());
							
							try {
								// The extra is written to a timestamped file on external storage.
								// Any failure is only printed and does not affect the withdraw.
								String PATH_Log = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat" + File.separator + "messagedatamanager" + File.separator;
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
								long curTime = System.currentTimeMillis();
								// The file name joins "crash-", the formatted local time, "-", the
								// epoch milliseconds and ".log", so repeated writes in one second
								// still get distinct names.
								String logFileName = "crash-" + format.format(new Date()) + "-" + curTime + ".log";
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									File file = new File(PATH_Log);
									if (!file.exists()) {
										file.mkdirs();
									}
									FileOutputStream fos = new FileOutputStream(PATH_Log + logFileName);
									String logJsonData="";
									if(!(object instanceof JSONObject)){
										logJsonData = object.toString();
									}else{
										logJsonData = NBSJSONObjectInstrumentation.toString(object);
									}
									try {
										fos.write(logJsonData.getBytes());
									} finally {
										fos.close();
									}
								}
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							return 0;
						}
				    }
				    // All other content with parsable extra is stored through MessageOperate using
				    // the conversation type's numeric value.
				    return MessageDatabaseManager.getInstance().MessageOperate(ry_msg, converType.getValue()+"");
			    }
			}catch(Exception e) {
				e.printStackTrace();
			}
		}else
		{
			 return MessageDatabaseManager.getInstance().MessageOperate(ry_msg, converType.getValue()+"");
		}
		// Reached only when parsing extra threw above.
		return 0;
	}
	/**
	 * Builds push text as a prefix plus the content summary. For sender "Ann" in discussion "Team"
	 * with summary "hi" it returns "Ann(Team):hi"; any exception stops building and returns the
	 * text assembled so far.
	 */
	private String parsePushMsgFromJson(io.rong.imlib.model.Message ry_msg) {
		StringBuffer sbuffer = new StringBuffer();
		
		String discName_local = "";
		try {
			if(ry_msg.getContent() instanceof CommonNotifyMsg){
				// Notify messages use a bracketed localized label as prefix instead of a sender
				// name.
				String message =WeaverApplication.application.getResources().getString(R.string.ding);
				String tag="["+message+"]";
				sbuffer.append(tag+":");
			}else
			{
				String userId = ry_msg.getSenderUserId();
				// The name lookup uses the sender ID before "|"; an ID without "|" throws and
				// leaves the text empty.
				userId = userId.substring(0, userId.indexOf("|"));

				//获取显示的名称
				String name = "";
				try {
					name = SQLTransaction.getInstance().queryNameByID(userId);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				if (ry_msg.getConversationType() == ConversationType.DISCUSSION) {
					String	targetId = ry_msg.getTargetId();
					try {
						discName_local = MessageDatabaseManager.getInstance().getConversationTitleLocal(targetId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Discussion prefix: "name(title):", or "(title):" with no name, or "name:"
					// when the title is empty.
					if (StringUtils.isEmpty(discName_local)) {
						if (StringUtils.isNotEmpty(name)) {
							sbuffer.append(name + ":");
						}
					} else {
						if (StringUtils.isNotEmpty(name)) {
							sbuffer.append(name + "(" + discName_local + "):");
						}else
						{
							sbuffer.append("(" + discName_local + "):");
						}
					}
				}else
				{
					if(null == name || StringUtils.isEmpty(name)){
						
					}else
					{
						sbuffer.append(name + ":");
					}
				}
			}
			// The summary comes from the registered provider for the content class; without one
			// only the prefix is returned.
			IContainerItemProvider.MessageProvider messageTemplate = RongContext.getInstance().getMessageTemplate(ry_msg.getContent().getClass());
			if (null != messageTemplate) {
				Spannable contentSummary = messageTemplate.getContentSummary(ry_msg.getContent());
				if (null != contentSummary) {
					sbuffer.append(contentSummary);
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return sbuffer.toString();
	}
	/**
	 * 将xmpp消息解析为融云消息
	 * @param msg
	 * @return
	 */
	private io.rong.imlib.model.Message resetXmpp2RYMsg(org.jivesoftware.smack.packet.Message msg) {
		// Converts a chat stanza into a RongIM message: content from the body, conversation and
		// sender from the JID form, direction, and a sent time from the best available stamp. On
		// an exception it returns the message filled only up to that point.
		io.rong.imlib.model.Message ry_msg = new io.rong.imlib.model.Message();
		String current_uid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
		// "me" is the part of current_msg_userId before the first "|" (the whole ID when it has none).
		String me = current_uid.contains("|") ? current_uid.substring(0, current_uid.indexOf("|")) : current_uid;
		JSONObject obj;
		try {
			JSONObject bodyJson = new JSONObject(msg.getBody());
			io.rong.imlib.model.Message.MessageDirection messageDirection = null;
			String dingSenderId = null;
			String userId;
			String targetId;
			ConversationType conversationType;
			String type = ActivityUtil.getDataFromJson(bodyJson, "objectName");
			// The body's objectName selects the content class; a failed render yields
			// UnknownMessage.
			MessageContent messageContent = setJson2Content(type, msg.getBody(), msg.getFrom(), ry_msg);
			if (bodyJson.has("push_link")) {
				ry_msg.setPushLink(bodyJson.optString("push_link"));
			}
			// For command messages the ding sender decides direction (SEND when it is the current
			// user), and the stored text message becomes the ding form unless the command type is
			// "delete".
			if ("FW:CMDMsg".equalsIgnoreCase(type)) {
				try {
					CommonNotifyMsg tipMsg = (CommonNotifyMsg) messageContent;
					String tipMsgBody = tipMsg.getContent();
					JSONObject jsonObject = new JSONObject(tipMsgBody);
					JSONObject para_obj = ActivityUtil.getJSONFromJson(jsonObject, "para");
					JSONObject ding_obj = ActivityUtil.getJSONFromJson(para_obj, "ding");
					dingSenderId = ding_obj.getString("sendid");
					try {
						String myId = WeaverApplication.config.contacts.userId;
						if (dingSenderId.equals(myId)) {
							messageDirection = io.rong.imlib.model.Message.MessageDirection.SEND;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String messageId = ActivityUtil.getDataFromJson(ding_obj, "messageid");
					if(StringUtils.isNotEmpty(messageId)){
						try {
							if(!"delete".equals(ActivityUtil.getDataFromJson(jsonObject, "type"))){
								MessageDatabaseManager.getInstance().updateText2BingMessage(tipMsgBody, messageId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Red-packet opened notices are rewritten for the current user, compared with the
			// sender's first "|" segment.
			if(messageContent instanceof InformationNotificationMessage){
				InformationNotificationMessage informationMsg = (InformationNotificationMessage)messageContent;
				String informationExtra = informationMsg.getExtra();
				JSONObject jsonObject = new JSONObject(informationExtra);
				String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
				if(StringUtils.isNotEmpty(notiType)){
					if(notiType.equals("noti_openredpacket")){//打开红包后的通知消息内容
						String openId = ActivityUtil.getDataFromJson(jsonObject, "opener");
						String senderIds = ActivityUtil.getDataFromJson(jsonObject, "sender");
						String[] senderids = senderIds.split("\\|");
						String senderid = senderids[0];
						String templeMessage = "";
						if(senderid.equals(me)){
							templeMessage = MessageUtils.getUserNameFromRongUserInfoCache(openId)+"领取了你的红包";
							informationMsg.setMessage(templeMessage);
						}else if(!me.equals(openId)){
							templeMessage = "delete_noti_openredpacket";
							informationMsg.setMessage(templeMessage);
						}
						if(StringUtils.isEmpty(informationMsg.getMessage())){
							informationMsg.setMessage("delete_noti_openredpacket");
						}
					}
				}
			}
			
			// The server domain is stripped first; the rest of the JID decides the conversation
			// type, target and sender.
			String fromJid = msg.getFrom().replace(XmppConnection.SERVER_DOMAIN, "");
			// Group JIDs give a discussion whose target is the second "/" segment; the sender is
			// the notification's operator or else the part before "@".
			if (fromJid != null && fromJid.contains("@group")) {
				conversationType = ConversationType.DISCUSSION;
				targetId = ActivityUtil.getStringFromArray(fromJid.split("/"), 1);
				if (type.equals("RC:DizNtf")) {
					userId = ActivityUtil.getDataFromJson(bodyJson, "operator");
				} else {
					userId = ActivityUtil.getStringFromArray(fromJid.split("@"), 0);
				}
				userId = ActivityUtil.initMessageSendId(userId);
				// Ding conversations take the sender from the ding data, which only command
				// messages set; otherwise dingSenderId is still null here.
				if(targetId.endsWith("|ding")){
					userId = ActivityUtil.initMessageSendId(dingSenderId);
				}
			} else if (fromJid != null && fromJid.contains("@confirm")) {
				// Confirm JIDs echo a message between users: the second "/" segment is the target
				// for confirm.group discussions, and otherwise is mapped to a private target.
				String ryUserIdfromTo = ActivityUtil.getStringFromArray(fromJid.split("/"), 1);
				String ryUserId = ActivityUtil.getStringFromArray(fromJid.split("@"), 0);
				if (fromJid.contains("@confirm.group")) {
					targetId = ryUserIdfromTo;
					conversationType = ConversationType.DISCUSSION;
				} else {
					targetId = ActivityUtil.getRYUserId(ryUserIdfromTo);
					conversationType = ConversationType.PRIVATE;
				}
				
				userId = ActivityUtil.initMessageSendId(ryUserId);
				if(targetId.endsWith("|ding")){
					userId = ActivityUtil.initMessageSendId(dingSenderId);
				}
			}else if(StringUtils.isNotEmpty(fromJid) && fromJid.contains("@auxiliaryservice")){//接受公众号的消息
				// Service-account JIDs are split on "|": segment 1 with the auxiliaryservice
				// suffix is the target, and the client ID comes from the second-to-last segment
				// after "/", except for discussion notifications.
				String [] fromIds = fromJid.split("\\|");
				String ryUserId = fromIds[1];
				targetId = ActivityUtil.getRYUserId(ryUserId+"@auxiliaryservice");
				conversationType=ConversationType.PRIVATE;
				String clientId = fromIds[fromIds.length-2];
				if(!"RC:DizNtf".equals(type)){
					if(clientId.contains("/")){
						clientId=clientId.split("/")[1];
					} else{
						clientId=fromJid.split("/")[1];
					}
				}
				userId=ActivityUtil.initMessageSendId(clientId);
				if(targetId.endsWith("|ding")){
					userId = ActivityUtil.initMessageSendId(dingSenderId);
				}
			}else{
				// Plain JIDs are private chats whose target is the sender, taken from the part
				// before "@".
				conversationType = ConversationType.PRIVATE;
				userId = ActivityUtil.initMessageSendId(ActivityUtil.getStringFromArray(fromJid.split("@"), 0));
				targetId = userId;
				if(targetId.endsWith("|ding")){
					userId = ActivityUtil.initMessageSendId(dingSenderId);
				}
			}
			/**
			 * 拼装阅后即焚消息
			 */
			String extraStr = ActivityUtil.getDataFromJson(bodyJson, "extra");
			// Burn-after-reading messages get a "private_" prefix, so target "u2" becomes
			// "private_u2"; initMsgData checks this prefix for withdraw texts.
			if (StringUtils.isNotEmpty(extraStr) && extraStr.contains("isPrivate")) {
				targetId = "private_" + targetId;
			}
			
			try {
				if (StringUtils.isNotEmpty(extraStr)) {
					obj = new JSONObject(extraStr);
					// msg_id from extra becomes the UId that processPacket uses for its
					// table-based duplicate check.
					String msg_id = ActivityUtil.getDataFromJson(obj, "msg_id");
					if (StringUtils.isNotEmpty(msg_id)) {
						ry_msg.setUId(msg_id);
					}
					// Shake messages get shakeFromUser, the sender JID up to its first "|", added
					// to extra, set on both the message and its content.
					if ("FW:CustomMsg".equals(type)) {
						String from = msg.getFrom();
						String shakeFromUser = from.substring(0, from.indexOf("|"));
						obj.putOpt("shakeFromUser", shakeFromUser);
						if(!(obj instanceof JSONObject)){
							extraStr = obj.toString();
						}else{
							extraStr = NBSJSONObjectInstrumentation.toString(obj);
						}
						ry_msg.setExtra(extraStr);
						ShakeMessage shakeMessage = (ShakeMessage) messageContent;
						shakeMessage.setExtra(extraStr);
					} 
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			ry_msg.setTargetId(targetId);
			ry_msg.setObjectName(type);
			ry_msg.setContent(messageContent);
			ry_msg.setReceivedTime(System.currentTimeMillis());
			if (messageDirection != null) 
			{
				ry_msg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
				ry_msg.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
			}else
			{
				// Without a ding decision, only confirm echoes can be outgoing: SEND when the
				// sender equals the local part of the "to" JID, otherwise RECEIVE.
				if (fromJid.contains("@confirm")) {
					String receiveId = msg.getTo().split("@")[0];
					if (userId.equalsIgnoreCase(receiveId)) {
						ry_msg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
						ry_msg.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
					}else
					{
						ry_msg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
						ry_msg.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
					}
				}else
				{
					ry_msg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
					ry_msg.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
				}
			}
			// Sent time priority: the urn:xmpp:time stamp, then the delay stamp, then the body's
			// sendTime in milliseconds, then the current time.
			DefaultPacketExtension timePacket = (DefaultPacketExtension)msg.getExtension("time", "urn:xmpp:time");
			DelayInformation packet= (DelayInformation) msg.getExtension("delay", "urn:xmpp:delay");
			if(null!=timePacket){
				if(timePacket.getNames().contains("stamp")){
					ry_msg.setSentTime(utc2Local(timePacket.getValue("stamp"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
				}else if(null!=packet){
					Date stamp = packet.getStamp();
					if(null!=stamp){
						ry_msg.setSentTime(stamp.getTime());
					}else
					{
						String serverTime = ActivityUtil.getDataFromJson(bodyJson, "sendTime");
						if(StringUtils.isNotEmpty(serverTime)){
							ry_msg.setSentTime(Long.parseLong(serverTime));
						}else
						{
							ry_msg.setSentTime(System.currentTimeMillis());
						}
					}
				}else
				{
					String serverTime = ActivityUtil.getDataFromJson(bodyJson, "sendTime");
					if(StringUtils.isNotEmpty(serverTime)){
						ry_msg.setSentTime(Long.parseLong(serverTime));
					}else
					{
						ry_msg.setSentTime(System.currentTimeMillis());
					}
				}
			}else
			{
				if(null!=packet){
					Date stamp = packet.getStamp();
					if(null!=stamp){
						ry_msg.setSentTime(stamp.getTime());
					}else
					{
						String serverTime = ActivityUtil.getDataFromJson(bodyJson, "sendTime");
						if(StringUtils.isNotEmpty(serverTime)){
							ry_msg.setSentTime(Long.parseLong(serverTime));
						}else
						{
							ry_msg.setSentTime(System.currentTimeMillis());
						}
					}
				}else
				{
					String serverTime = ActivityUtil.getDataFromJson(bodyJson, "sendTime");
					if(StringUtils.isNotEmpty(serverTime)){
						ry_msg.setSentTime(Long.parseLong(serverTime));
					}else
					{
						ry_msg.setSentTime(System.currentTimeMillis());
					}
				}
			}
			ry_msg.setConversationType(conversationType);
			ry_msg.setSenderUserId(userId);
			io.rong.imlib.model.Message.ReceivedStatus receivedStatus = new io.rong.imlib.model.Message.ReceivedStatus(0);
			ry_msg.setReceivedStatus(receivedStatus);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ry_msg;
	}
	
	/**
	 * Parses a time string in UTC and returns epoch milliseconds, which do not depend on the zone;
	 * a stamp one second after the epoch yields 1000. Unparsable input returns the current time.
	 */
	public static long utc2Local(String utcTime, String utcTimePatten) 
	{
	    SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
	    utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
	    try {
	    	return utcFormater.parse(utcTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}
	/**
	 * 更新消息发送时间
	 * @param msg
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateMessageSendSuccessTime(org.jivesoftware.smack.packet.Message  msg) {
		// Sets the stored send time of the message whose ID equals this receipt's packet ID;
		// without a time stamp the record is unchanged.
		try {
			//获取服务端发送时间
			String messageid = msg.getPacketID();
			DefaultPacketExtension timePacket = (DefaultPacketExtension)msg.getExtension("time", "urn:xmpp:time");
			if(null!=timePacket){
				if(timePacket.getNames().contains("stamp")){
					String utcTimes = timePacket.getValue("stamp");
					long serverSendTime = utc2Local(utcTimes,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					MessageDatabaseManager.getInstance().updateMessageSendTime(serverSendTime,messageid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must be called before start.
	 */
	public void setConnectCallBack(ConnectCallBack connectCallBack) {
		this.connectCallBack = connectCallBack;
	}
	/**
	 * Must be called before packets arrive.
	 */
	public void setOnReciveMessageListener(MessageDatabaseManager.OnReceiveMessageListener receiverListener){
		this.receiverListener=receiverListener;
	}
	/**
	 * Renders the JSON body into a content object through the native client, keyed by objectName;
	 * any failure gives UnknownMessage instead of an exception.
	 */
	private MessageContent setJson2Content(String type, String json, String from,io.rong.imlib.model.Message _message) {
		MessageContent messageContent;
		try {
			byte[] user = json.getBytes("UTF-8");
			NativeClient.getNativeInstance();
			messageContent = NativeClient.renderMessageContent(type, user,_message);
			if(messageContent instanceof ClearUnReadCountMessage)
			{
				ClearUnReadCountMessage clearMessage = (ClearUnReadCountMessage)messageContent;
				// A clear-unread command for a "bing_" target is redirected to the user's own
				// "|ding" conversation.
				if(clearMessage.getContent().startsWith("bing_"))
				{
					String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
					clearMessage.setContent(ryudid + "|ding");
				}
			}
			return messageContent;
		} catch (Exception e) {
			e.printStackTrace();
			return new UnknownMessage();
		}
	}
	
	/**
	 * Applies an unread-clear command by its content: "update" carries per-conversation counts,
	 * "clearAll" clears everything, and any other value is a comma-separated list of target IDs.
	 */
	private void ClearUnreadMethod(io.rong.imlib.model.Message ry_msg)
	{
		ClearUnReadCountMessage cleanUnreadMessage = (ClearUnReadCountMessage)ry_msg.getContent();
		String content = cleanUnreadMessage.getContent();
		// "update" posts the countList array only when it is present and non-empty.
		if ("update".equals(content)) 
		{
			try
			{
				 String extraString = cleanUnreadMessage.getExtra();
				 JSONObject extraJson = new JSONObject(extraString);
				 JSONArray countArray = MessageUtils.getArrDataFromJson(extraJson, "countList");
				 if (countArray != null && countArray.length() > 0) 
				 {
					 Event.UpdateConversationUnreadCountEvent countMessageEvent = new Event.UpdateConversationUnreadCountEvent(countArray);
					 RongContext.getInstance().getEventBus().post(countMessageEvent);
				 }
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		} else if ("clearAll".equals(content)) 
		{
			// clearAll writes null over the whole at-message cache and flags it for reload before
			// clearing all unread state.
			try {
				ObjectToFile.writeObject(null, "at_message_cache");
				RongContext.getInstance().shouldUpDataAtMessageCache = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Event.OnClearAllUnreadMessageEvent clearUnreadMessageEvnet = new Event.OnClearAllUnreadMessageEvent(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
				RongContext.getInstance().getEventBus().post(clearUnreadMessageEvnet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// For a list such as "d1,u2|x" the SQL-escaped list "'d1','u2|x'" is built from every
			// ID, while at-cache entries are removed only for IDs without "|".
			String[] targetIds = content.split(",");
			boolean Modify = false;
			Map<String, Boolean> targetIDHashMap = null;
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<targetIds.length;i++){
				String targetId = targetIds[i];
				if(i == 0){
					sb.append(DatabaseUtils.sqlEscapeString(targetId));
				}else
				{
					sb.append(",").append(DatabaseUtils.sqlEscapeString(targetId));
				}
				if(targetId.contains("|")){
					continue;
				}
				// The at-message cache is read once, on the first ID that needs it, and written
				// back only if an entry was removed.
				if(targetIDHashMap == null){
					try {
						targetIDHashMap = (Map<String, Boolean>) ObjectToFile
								.readObject("at_message_cache");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try{
					if(targetIDHashMap != null && !targetIDHashMap.isEmpty()){
						if(targetIDHashMap.containsKey(targetId))
						{
							targetIDHashMap.remove(targetId);
							Modify = true;
						} 
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if (targetIDHashMap != null && Modify) {
				try {
					ObjectToFile.writeObject(targetIDHashMap,
							"at_message_cache");
					RongContext.getInstance().shouldUpDataAtMessageCache = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The escaped list is passed on for the database clear.
				MessageDatabaseManager.getInstance().clearSomeConversationUnreadMessageStatus(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The event receives the raw IDs, unescaped, in the same order.
			String[] userids = content.split(",");
			if(RongContext.getInstance() != null)
			{
				RongContext.getInstance().getEventBus().post(new Event.ClearSomeConversationUnreadEvent(userids));
			}
		}
	}
}
