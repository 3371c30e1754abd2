package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the IM demo screens: the logged-in company id, and the requests and subscriptions of
 * the screen, which end with it.
 */
public class BaseActivity extends AppCompatActivity {

    protected String cid;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    protected final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = SharedPreferencesUtil.getLoginCid();
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        compositeCallbackWrapper.cancelAll();
        super.onDestroy();
    }
}
