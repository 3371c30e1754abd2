package com.zalmevel.teams.im.ettalk.network.api;

import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;

import org.json.JSONObject;

import okhttp3.FormBody;
import rx.Observable;

/**
 * The companies of the account and switching between them.
 */
public class TenantService {

    public Observable<JSONObject> getTenantList() {
        return RetrofitHelper.request("api/tenant/list", null);
    }

    public Observable<JSONObject> changeTenant(String employeeId, String model, String deviceId) {
        return RetrofitHelper.request("api/tenant/change", new FormBody.Builder()
                .add("employeeid", employeeId)
                .add("model", model == null ? "" : model)
                .add("deviceid", deviceId == null ? "" : deviceId)
                .build());
    }
}
