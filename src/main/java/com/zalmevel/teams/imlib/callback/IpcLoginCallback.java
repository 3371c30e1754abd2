/*
 * Abstract login callback: subclasses must handle success, which carries the user and a token, and
 * errors, while onFail is an optional hook whose default does nothing.
 */
package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

public abstract class IpcLoginCallback {
    public abstract void onSuccess(User user,String token);

    public abstract void onError(ErrorMsg msg);

    public void onFail(ErrorMsg msg, BeForceLogoutObject beForceLogoutObject) {

    }
}
