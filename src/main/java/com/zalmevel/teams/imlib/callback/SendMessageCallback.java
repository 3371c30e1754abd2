package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

/**
 * Progress of a sent message: each state change (sending, progress, sent, failed) and errors.
 */
public abstract class SendMessageCallback {

    public abstract void onMessageAction(MessageAction action, UIMessage message);

    public abstract void onError(ErrorMsg errorMsg);

    public void onMessageActionMainThread(final MessageAction action, final UIMessage message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onMessageAction(action, message);
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }
}
