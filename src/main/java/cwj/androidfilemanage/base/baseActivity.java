package cwj.androidfilemanage.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cwj.androidfilemanage.bean.EventCenter;

/**
 * Base of the file manager's activities: sets the layout of getLayoutId(), then calls
 * initViewAndEvent(); with isBindEventBusHere() it receives EventCenter events on the main thread.
 */
public abstract class baseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        setContentView(getLayoutId());
        initViewAndEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    public abstract void initViewAndEvent();

    public abstract boolean isBindEventBusHere();

    public abstract void onEventComming(EventCenter eventCenter);

    public abstract int getLayoutId();
}
