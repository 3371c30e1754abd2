package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalmevel.platform.util.ActivityUtil;

import org.robolectric.Robolectric;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;

/** For the IM jobs that upload files: the chat uploads to the app's own server, which needs the app's login. */
final class TeamsImUploads {

    private TeamsImUploads() {
    }

    /** the app's own login on the IM demo's server (as LoginActivity does it) */
    static void appLogin(String user, String password) throws Exception {
        String address = TeamsImJobs.HOST + "emp";
        WeaverApplication.application.setServerAddress(address);
        ActivityUtil.setAgreePrivacyAllOver(address, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(WeaverApplication.application, LoginActivity.class).putExtra("server", address)).setup().get();
        TeamsImJobs.waitFor(() -> null, 1000);
        ((EditText) login.findViewById(weaver.fw.com.weaverlibrary.R.id.et_username)).setText(user);
        ((EditText) login.findViewById(weaver.fw.com.weaverlibrary.R.id.et_userpassword)).setText(password);
        login.findViewById(weaver.fw.com.weaverlibrary.R.id.btn_login).performClick();
        assertNotNull("the app login failed", TeamsImJobs.waitFor(() -> shadowOf(login).getNextStartedActivity(), 15000));
    }
}
