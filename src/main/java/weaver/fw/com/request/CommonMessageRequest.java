/*
 * Looks up a discussion through the message database manager and passes the resulting Discussion
 * or failure code to the callback, doing nothing when the callback is null.
 */
package weaver.fw.com.request;

import com.zalmevel.platform.sqlite.MessageDatabaseManager;

import io.rong.imlib.model.Discussion;

/**
 * 用于获取会话信息
 */
public class CommonMessageRequest {

    /**
     * targetId and isFail are passed through unchanged, and the result arrives only through the
     * callback.
     */
    public static void getDiscussRequest(String targetId, boolean isFail, final CommonRequestCallback<Discussion, Integer> callback) {

        MessageDatabaseManager.getInstance().getDiscussion(targetId, isFail, new MessageDatabaseManager.CreateDiscussionCallback() {
            @Override
            public void onComplete(Discussion info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

}
