/*
 * Test screen for shake detection. The inner ShakeListener reads the accelerometer while the
 * activity is resumed, estimates a speed from the change between throttled samples, and calls the
 * shake callback when that speed reaches a threshold. A seek bar sets the threshold, and two text
 * views show the current threshold and the latest speed. Each detected shake vibrates once and,
 * 200 ms later through a Handler, opens a dialog. onResume starts listening and onPause stops it,
 * so no readings are processed while the screen is paused.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public class TestShakeActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    public NBSTraceUnit _nbs_trace;
    private Vibrator vibrator;
    private ShakeListener mShakeListener = null;
    private TextView tvSpeedThreshold;
    private TextView tvSpeed;
    private Handler mHandler;
    /**
     * mHandler is assigned in onCreate. Sensor listening only starts in onResume, so no shake can
     * reach this callback before the handler exists.
     */
    private OnShakeListener listener = new OnShakeListener() {
        @Override
        public void onShake() {
            startVibrato();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShakeTriggerDialog();
                }
            }, 200);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_shake);
        Switch switcher = (Switch)findViewById(R.id.switcher);
        SeekBar seekBar = (SeekBar)findViewById(R.id.seek_bar);
        tvSpeedThreshold = (TextView)findViewById(R.id.tv_speed_threshold);
        tvSpeed = (TextView)findViewById(R.id.tv_speed);
        switcher.setOnCheckedChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(listener);
        // If this changes the bar's value, onProgressChanged runs and calls setSpeedThreshold, so
        // mShakeListener must already exist here. Progress 50 yields a threshold of 3000 and fills
        // tvSpeedThreshold.
        seekBar.setProgress(50);
        mHandler = new Handler();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void startVibrato() {
        // With pattern {500, 200} the device waits 500 ms and then vibrates for 200 ms, once.
        vibrator.vibrate(new long[]{500, 200}, -1);     //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，非-1为从pattern的指定下标开始重复
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Registration here is paired with stop in onPause, so the listener is attached only while
        // the activity is resumed.
        mShakeListener.start();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShakeListener.stop();
    }

    private void showShakeTriggerDialog() {
        new MaterialDialog.Builder(this).content("?").show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or from code, recomputes the threshold.
        mShakeListener.setSpeedThreshold(progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OnShakeListener {
        public void onShake();
    }

    public class ShakeListener implements SensorEventListener {
        private static final int SPEED_THRESHOLD = 3000;     //速度临界值
        private static final int UPDATE_INTERVAL_TIME = 70;  //两次检测的最小时间间隔(毫秒)

        private SensorManager sensorManager;
        private Sensor sensor;
        private OnShakeListener onShakeListener;
        private Context mContext;
        /**
         * Holds SPEED_THRESHOLD until setSpeedThreshold first runs, and is compared against every
         * computed speed.
         */
        private int mSpeedThreshold = SPEED_THRESHOLD;

        //传感器回传的数据
        private float lastX;
        /**
         * These and lastX start at 0, so the first accepted sample's delta equals its raw reading,
         * gravity included.
         */
        private float lastY;
        private float lastZ;
        //上次更新时间
        private long lastUpdateTime;

        //调用构造函数，传递上下文
        public ShakeListener(Context c) {
            //获取上下文
            mContext = c;
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        //开始监听
        public void start() {
            if (sensorManager != null) {
                // SENSOR_DELAY_GAME delivers events at a fast rate; onSensorChanged throws away
                // any that arrive within UPDATE_INTERVAL_TIME of the last accepted one.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        //停止监听
        public void stop() {
            // Unregistering by listener alone removes this listener from every sensor it was
            // registered for.
            sensorManager.unregisterListener(this);
        }

        //赋予监听者
        public void setOnShakeListener(OnShakeListener listener) {
            onShakeListener = listener;
        }

        public void setSpeedThreshold(int seekProgress) {
            // A linear map where higher progress lowers the threshold: progress 0 gives 3000 +
            // 50*3000/100 = 4500, 50 gives 3000 and 100 gives 1500. The multiplication happens
            // before the integer division, so progress 33 gives exactly 3000 + 17*3000/100 = 3510.
            mSpeedThreshold = SPEED_THRESHOLD + (50 - seekProgress) * SPEED_THRESHOLD / 100;
            tvSpeedThreshold.setText(""+ mSpeedThreshold);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // lastUpdateTime starts at 0, so the first event always passes the interval check. Its
            // interval is huge, which makes that first computed speed close to zero.
            long currentUpdateTime = System.currentTimeMillis();
            //两次更新的时间差
            long timeInterval = currentUpdateTime - lastUpdateTime;
            //判断是否达到了时间临界值，没有达到则退出
            if (timeInterval < UPDATE_INTERVAL_TIME) return;
            //达到了则将当前时间赋值给最后一次更新时间
            lastUpdateTime = currentUpdateTime;
            //获得x,y,z
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            //x,y,z轴的梯度值
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            //赋值给最后一次的最后一次的数据
            lastX = x;
            lastY = y;
            lastZ = z;
            //梯度向量长度除以时间间隔即为速度
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            tvSpeed.setText(""+ speed);
            // The comparison is inclusive and there is no cooldown, so each accepted sample at or
            // above the threshold calls onShake again, vibrating and posting another dialog.
            if (speed >= mSpeedThreshold) {
                onShakeListener.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
