/*
 * Uploads a local file to the chat service's media endpoint on a background task with a progress
 * dialog, then hands on the result. Each upload method first rejects zero-length files. It then
 * builds the endpoint from RongContext's current service URL, fills a form map and passes the file
 * to OkHttpHelper.uploadImage, whose listener feeds progress back to the dialog and receives the
 * JSON reply. The two Eteams variants report media_id and extra to an UploadCallback.
 * upFileAndSendMessage instead turns the upload into a Rong IM FileMessage, optionally followed by
 * an existing leave message, and closes the calling Activity after the last send. ShowReturnDialog
 * is a separate yes/no prompt for leaving or staying in the app.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.calvivik.view.task.IProgressListener;
import com.calvivik.view.task.ProgressCallable;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.message.FileMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Holds only static helpers and no fields; each call sets up its own File, form map and listeners,
 * so calls do not share state.
 */
public class UpLoadFileUtils {

    /**
     * Uploads a chat attachment for the conversation given by chatTarget, posting to
     * type=file&from=chat. Success passes the server's media_id and extra strings to
     * uploadCallback.onSuccess. A server rejection, a transport failure, a task exception or an
     * exception thrown while starting all call onFailed and show the localized upload_failure
     * toast.
     */
    public static void upFilelistForEteams(String filePath, final Context context,
                                           final ChatTarget chatTarget,final ConversationType type, final boolean last,
                                           final UploadCallback uploadCallback) {
        try{
            final File file = new File(filePath);
            // File.length() is also 0 for a path that does not exist or cannot be read, so those
            // cases take this early return too; on this path no uploadCallback method is called,
            // only the file_is_empty toast is shown.
            if (file.length() == 0) {
                Toast.makeText(context,
                        LanguageUtil.getText(context, "file_is_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The ProgressCallable runs the upload behind a dialog titled with the uploading
            // string; the first Callback receives call()'s return value and the second is the
            // route for an exception thrown out of call().
            EMobileTask.doProgressAsync(context, R.string.uploading,
                    new ProgressCallable<Boolean>() {
                        @Override
                        public Boolean call(IProgressListener pProgressListener) throws Exception {
                            String urlStr = RongContext.getInstance()
                                    .getCurrentServiceUrl()
                                    + "/api/media/upload?type=file&from=chat";

                            HashMap<String, String> map = new HashMap<String, String>();

                            // Private chats identify the peer by the cid and uid taken from
                            // chatTarget; every other conversation type sends only groupid.
                            if (type == ConversationType.PRIVATE) {
                                map.put("cid", chatTarget.getrCid());
                                map.put("uid", chatTarget.getrUid());
                            } else {
                                map.put("groupid", chatTarget.getGroupId());
                            }

                            OkHttpHelper.getInstance(context).uploadImage(urlStr, file, new DownLoadListener() {
                                @Override
                                public void success(Object json) {

                                    String errcode = ActivityUtil.getDataFromJson(
                                            (JSONObject) json, "errcode");
                                    // errcode is compared as a string, so anything that is not
                                    // exactly "0" goes to the failure branch.
                                    if ("0".equals(errcode)) {
                                        String mediaId = null;
                                        String extra = null;
                                        // If reading media_id or extra throws before onSuccess
                                        // runs, the exception is only logged and neither onSuccess
                                        // nor onFailed is called, so the caller gets no result for
                                        // this upload.
                                        try {
                                            mediaId = ActivityUtil.getDataFromJson( (JSONObject) json, "media_id");
                                            extra = ActivityUtil.getDataFromJson( (JSONObject) json,
                                                    "extra");
                                            uploadCallback.onSuccess(mediaId, extra);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // onFailed is called before the toast, so the caller hears
                                        // of the failure even if showing the toast throws.
                                        uploadCallback.onFailed();
                                        Toast.makeText(
                                                context,
                                                LanguageUtil.getText(
                                                        context, "upload_failure"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failed(Exception e) {
                                    uploadCallback.onFailed();
                                    Toast.makeText(
                                            context,
                                            LanguageUtil.getText(
                                                    context, "upload_failure"),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDownLoading(long l) {
                                    // The progress value from the upload listener is narrowed from
                                    // long to int before it reaches the dialog's progress
                                    // listener.
                                    pProgressListener.onProgressChanged((int)l);
                                }
                            }, map);
                            // The return value carries no upload result; outcomes reach the caller
                            // only through the DownLoadListener above, so the Boolean Callback
                            // below has nothing to act on.
                            return null;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean data) {

                        }
                    }, new Callback<Exception>() {
                        // Gives the caller the same onFailed call and toast as a rejected upload
                        // when the task reports an exception.
                        @Override
                        public void onCallback(Exception data) {
                            uploadCallback.onFailed();
                            Toast.makeText(
                                        context,
                                        LanguageUtil.getText(
                                                context, "upload_failure"),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }, false);
        }catch (Exception e){
            // Catches failures raised while starting the upload, for example new File(null)
            // throwing NullPointerException for a null filePath.
            e.printStackTrace();
            uploadCallback.onFailed();
            Toast.makeText(
                    context,
                    LanguageUtil.getText(
                            context, "upload_failure"),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uploads a file with type=image and no extra form fields, reporting media_id and extra
     * through uploadCallback. It follows the same empty-file, task and failure rules as
     * upFilelistForEteams, except that a server rejection appends the server's errmsg to the
     * toast.
     */
    public static void upFileForEteams(String filePath, final Context context,
                                       final UploadCallback uploadCallback) {
        try{
            final File file = new File(filePath);
            if (file.length() == 0) {
                Toast.makeText(context,
                        LanguageUtil.getText(context, "file_is_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            EMobileTask.doProgressAsync(context, R.string.uploading,
                    new ProgressCallable<Boolean>() {
                        @Override
                        public Boolean call(IProgressListener pProgressListener) throws Exception {
                            String urlStr = RongContext.getInstance()
                                    .getCurrentServiceUrl()
                                    + "/api/media/upload?type=image";

                            // The map stays empty; it is passed because uploadImage takes a map of
                            // form fields.
                            HashMap<String, String> map = new HashMap<String, String>();
                            OkHttpHelper.getInstance(context).uploadImage(urlStr, file, new DownLoadListener() {
                                @Override
                                public void success(Object json) {

                                    String errcode = ActivityUtil.getDataFromJson((JSONObject) json, "errcode");
                                    // As in the chat variant, only the exact string "0" counts as
                                    // success.
                                    if ("0".equals(errcode))//成功
                                    {
                                        String mediaId = null;
                                        String extra = null;
                                        // A failure while reading the fields is only logged, so
                                        // neither onSuccess nor onFailed runs in that case.
                                        try {
                                            mediaId = ActivityUtil.getDataFromJson((JSONObject) json, "media_id");
                                            extra = ActivityUtil.getDataFromJson((JSONObject)json, "extra");
                                            uploadCallback.onSuccess(mediaId, extra);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        uploadCallback.onFailed();
                                        // errmsg is appended directly after the localized
                                        // upload_failure text with no separator between them.
                                        String errmsg = ActivityUtil.getDataFromJson((JSONObject) json, "errmsg");
                                        Toast.makeText(context, LanguageUtil.getText(context, "upload_failure") + errmsg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failed(Exception e) {
                                    uploadCallback.onFailed();
                                    Toast.makeText(
                                            context,
                                            LanguageUtil.getText(
                                                    context, "upload_failure"),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDownLoading(long l) {
                                    pProgressListener.onProgressChanged((int)l);
                                }
                            }, map);
                            return null;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean data) {

                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception data) {
                            // Task exceptions are reported the same way as transport failures.
                            uploadCallback.onFailed();
                            Toast.makeText(
                                        context,
                                        LanguageUtil.getText(
                                                context, "upload_failure"),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }, false);
        }catch (Exception e){
            // Covers exceptions thrown before the task starts, such as a null filePath, so the
            // caller still gets onFailed.
            e.printStackTrace();
            uploadCallback.onFailed();
            Toast.makeText(
                    context,
                    LanguageUtil.getText(
                            context, "upload_failure"),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 上传文件并将文件消息（及留言）发送到会话
     */
    public static void upFileAndSendMessage(final String filePath, final Message oldLeaveMsg,
                                            final Context context,
                                            final String targetId,
                                            final Conversation.ConversationType type,
                                            final boolean last) {
        // Posts to type=file&from=file with the target and recipient ids. On success it sends one
        // FileMessage, plus the content of oldLeaveMsg when given, to targetId in that order. The
        // caller gets no callback; outcomes show only as toasts and by closing the Activity.
        // Several paths cast context to Activity, so context must be an Activity for the failure
        // toasts and for finish() to take effect.
        try{
            final File file = new File(filePath);
            // A missing or unreadable path also has length 0 and stops here with the file_is_empty
            // toast.
            if(file.length() == 0){
                Toast.makeText(context,
                        LanguageUtil.getText(context, "file_is_empty"),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            EMobileTask.doProgressAsync(context, R.string.uploading,
                    new ProgressCallable<Boolean>() {
                        @Override
                        public Boolean call(IProgressListener pProgressListener) throws Exception {
                            String urlStr = RongContext.getInstance()
                                    .getCurrentServiceUrl()
                                    + "/api/media/upload?type=file&from=file";

                            // users collects the comma-separated recipient list sent as touserids;
                            // it starts empty so that a string is always put into the map even
                            // when no member lookup adds to it.
                            HashMap<String, String> map = new HashMap<String, String>();
                            String users = "";

                            map.put("targetid", targetId);
                            // For a private chat the recipients are the peer's user id derived
                            // from targetId plus the current user's id. Example: peer "u1" and
                            // current user "u2" give "u1,u2". If reading the current user's id
                            // throws, only the peer id is kept.
                            if (type == Conversation.ConversationType.PRIVATE) {
                                users = MessageUtils.getUseridFormTarget(targetId);
                                try {
                                    users += "," + WeaverApplication.config.contacts.userId;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Non-private conversations also send the target as togroupids and
                                // take the recipients from the discussion members stored in the
                                // local message database.
                                map.put("togroupids", targetId);
                                users = MessageDatabaseManager.getInstance().getDiscussionMember(targetId);
                            }
                            // touserids is put into the map in both branches.
                            map.put("touserids", users);

                            OkHttpHelper.getInstance(context).uploadImage(urlStr, file, new DownLoadListener() {
                                @Override
                                public void success(Object json) {
                                    String errcode = ActivityUtil.getDataFromJson((JSONObject) json, "errcode");
                                    // Only the exact string "0" counts as success; any other value
                                    // takes the runOnUiThread branch that shows errmsg.
                                    if ("0".equals(errcode))//成功
                                    {
                                        String mediaId = null;
                                        String extra = null;
                                        try {
                                            mediaId = ActivityUtil.getDataFromJson((JSONObject) json, "media_id");
                                            // The FileMessage content is the file name taken from
                                            // filePath, and its extra JSON is built by hand from
                                            // the returned media id and the local file size.
                                            FileMessage fileMessage = new FileMessage();
                                            fileMessage.setContent(FileUtils
                                                    .getFileName(filePath));

                                            // Example: media id "m7" and a 2048-byte file give
                                            // {"fileid":"m7","fileSize":"2048"}, with the size
                                            // written as a quoted string.
                                            extra = "{\"fileid\":\"" + mediaId
                                                    + "\",\"fileSize\":\""
                                                    + file.length() + "\"}";
                                            fileMessage.setExtra(extra);
                                            List<MessageContent> messageContentList = new ArrayList<MessageContent>();
                                            messageContentList.add(fileMessage);
                                            // The leave message's existing content object is
                                            // reused as it is, so the reference comparison in the
                                            // send callback can recognise it.
                                            if (oldLeaveMsg != null) {
                                                messageContentList.add(oldLeaveMsg.getContent());
                                            }
                                            // The sends are started in list order, file first,
                                            // without waiting for each other; the enhanced-for
                                            // variable is effectively final per iteration, which
                                            // lets the anonymous callback capture the content it
                                            // was sent with.
                                            for (MessageContent messageContent : messageContentList) {
                                                RongIM.getInstance().sendMessage(type,
                                                        targetId,
                                                        messageContent, null, null, new RongIMClient.SendMessageCallback() {
                                                            @Override
                                                            public void onSuccess(Integer integer) {
                                                                try {
                                                                    // A successful send closes the screen only when last
                                                                    // is true. With no leave message, the file message's
                                                                    // success does it. Otherwise only the leave
                                                                    // message's success does, detected by reference
                                                                    // equality with oldLeaveMsg.getContent(). The try
                                                                    // block also catches a ClassCastException when
                                                                    // context is not an Activity.
                                                                    if (oldLeaveMsg == null) {
                                                                        if (last) {
                                                                            Toast.makeText(context, LanguageUtil.getText(context, "send_success"), Toast.LENGTH_SHORT).show();
                                                                            ((Activity) context).finish();
                                                                        }
                                                                    } else {
                                                                        if (last) {
                                                                            if (messageContent ==oldLeaveMsg.getContent()) {
                                                                                Toast.makeText(context, LanguageUtil.getText(context, "send_success"), Toast.LENGTH_SHORT).show();
                                                                                ((Activity) context).finish();
                                                                            }
                                                                        }
                                                                    }
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                                                            }
                                                        }, new RongIMClient.ResultCallback<Message>() {
                                                            @Override
                                                            public void onSuccess(Message message) {
                                                            }

                                                            @Override
                                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                                try {
                                                                    if (last) {
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {
                                            // An exception while building or sending the messages
                                            // is only logged; no toast is shown.
                                            e.printStackTrace();
                                        }
                                    } else {


                                        ((Activity)context).runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                // errmsg is read inside run, so the toast shows the
                                                // upload_failure text, a colon, a space and the
                                                // server's message.
                                                String errmsg = ActivityUtil.getDataFromJson((JSONObject) json, "errmsg");
                                                String uploadFailureMsg = LanguageUtil.getText(
                                                        context, "upload_failure") + ": " + errmsg;
                                                Toast.makeText(
                                                        context,
                                                        uploadFailureMsg,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });}
                                }

                                // Transport failures only show the upload_failure toast on the UI
                                // thread; unlike the Eteams variants there is no callback to
                                // notify.
                                @Override
                                public void failed(Exception e) {
                                    ((Activity)context).runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    context,
                                                    LanguageUtil.getText(
                                                            context, "upload_failure"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onDownLoading(long l) {
                                    // Progress is narrowed from long to int for the dialog, as in
                                    // the other upload methods.
                                    pProgressListener.onProgressChanged((int)l);
                                }
                            }, map);
                            return null;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean data) {

                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception data) {
                            // Shown when the task reports an exception thrown out of call().
                            Toast.makeText(
                                        context,
                                        LanguageUtil.getText(
                                                context, "upload_failure"),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }, false);
        }catch (Exception e){
            // Catches exceptions raised before the task starts, for example a null filePath, and
            // reports them with the same toast.
            e.printStackTrace();
            Toast.makeText(
                    context,
                    LanguageUtil.getText(
                            context, "upload_failure"),
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 询问是否留在当前应用的对话框
     */
    public static void ShowReturnDialog(final Activity context) {
        // Both buttons end by finishing the given Activity; they differ only in where the user
        // lands afterwards.
        AlertDialog alert = new AlertDialog(context).builder();
        alert.setTitle(LanguageUtil.getText(context, "whether_to_stay_in_the_current_application"));
        alert.setNegativeButton(LanguageUtil.getText(context, "no"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing no moves the whole task to the background before finishing, so
                        // the user leaves the app instead of seeing an earlier screen in this
                        // task.
                        context.moveTaskToBack(true);
                        context.finish();
                    }
                });
        alert.setPositiveButton(LanguageUtil.getText(context, "yes"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing yes opens MainActivity and then finishes this Activity, so back
                        // does not return to the dialog's screen.
                        Intent it = new Intent(context, MainActivity.class);
                        context.startActivity(it);
                        context.finish();
                    }
                });
        alert.show();

    }
}
