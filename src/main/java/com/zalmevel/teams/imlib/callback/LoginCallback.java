package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

/**
 * Login outcome: success with the logged-in user, a warning that another device was logged out,
 * or an error.
 */
public abstract class LoginCallback {

    public abstract void onSuccess(User user);

    public abstract void onLoginWarning(BeForceLogoutInfo beForceLogoutInfo);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final User user) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(user);
            }
        });
    }

    public void onLoginWarningMainThread(final BeForceLogoutInfo info) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoginWarning(info);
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
