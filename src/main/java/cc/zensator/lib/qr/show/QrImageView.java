/*
 * An ImageView that shows a QR code of the string DesUtils.encode returns for data and a key,
 * regenerating it every autoRefreshSecond seconds. setParameter stores the inputs and calls
 * generation, which renders through generationQr and then starts or restarts one CountDownTimer.
 * That timer's onFinish calls generation again, so the cycle repeats until destroy cancels it.
 * Ticks and each new bitmap go to an optional listener, and the bitmap is applied through a
 * main-looper Handler.
 */
package cc.zensator.lib.qr.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QrImageView extends ImageView {
    CountDownTimer mTimer;
    private int autoRefreshSecond = 30;//自动刷新时间

    private String privateKeySin;//私钥
    private String data;
    private Bitmap logBitmap;
    private float logoPercent;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener countDownTimerListener;

    /**
     * onTick receives the whole seconds left, clamped to autoRefreshSecond; imageUpdate receives
     * each generated bitmap on the main thread.
     */
    public interface CountDownTimerListener {
        void onTick(int second);

        void imageUpdate(Bitmap bitmap);
    }

    public QrImageView(Context context) {
        super(context);
    }

    public QrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener) {
        this.countDownTimerListener = countDownTimerListener;
    }

    public void setParameter(String data, int autoRefreshSecond, Bitmap logBitmap, float logoPercent, String privateKeySin) {
        this.data = data;
        // A CountDownTimer's duration is fixed when it is built, so a changed interval discards it
        // and generation builds a new one; an unchanged interval keeps the existing timer, which
        // generation restarts.
        if (mTimer != null && this.autoRefreshSecond != autoRefreshSecond) {
            mTimer.cancel();
            mTimer = null;
        }
        this.autoRefreshSecond = autoRefreshSecond;
        this.logBitmap = logBitmap;
        this.logoPercent = logoPercent;
        this.privateKeySin = privateKeySin;
        generation();
    }

    public void setParameter(String data, Bitmap logBitmap, float logoPercent, String privateKeySin) {
        setParameter(data, 30, logBitmap, logoPercent, privateKeySin);
    }

    public void setParameter(String data, Bitmap logBitmap, String privateKeySin) {
        setParameter(data, logBitmap, 0.2f, privateKeySin);
    }

    public void setParameter(String data, String privateKeySin) {
        // A null logo with percent 0 means no overlay is drawn.
        setParameter(data, null, 0, privateKeySin);
    }

    public void generation() {
        generationQr();
        if (mTimer == null) {
            mTimer = new CountDownTimer(1000 * autoRefreshSecond, 1000) {
                @Override
                public void onTick(long l) {
                    // Remaining milliseconds truncate to whole seconds, so adding one rounds up
                    // and the clamp caps the first tick: with 30 seconds, 30000 ms would give 31
                    // and is reported as 30, while 28990 ms reports 29.
                    int time = (int) (l / 1000);
                    if (countDownTimerListener != null) {
                        countDownTimerListener.onTick(time + 1 > autoRefreshSecond ? autoRefreshSecond : (time + 1));
                    }
                }

                @Override
                public void onFinish() {
                    // mTimer is still set here, so generation restarts this same timer rather than
                    // creating another.
                    generation();
                }
            };
            mTimer.start();
        } else {
            mTimer.cancel();
            mTimer.start();
        }
    }

    private void generationQr() {
        String data = this.data;
        try {
            int size = getMeasuredWidth();
            // Before layout the measured width is 0, so a 400-pixel code is generated instead.
            if (size == 0) {
                size = 400;
            }
            final Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(DesUtils.encode(data, privateKeySin), size, logBitmap, logoPercent);
            // Posting to the main-looper handler makes setImageBitmap and the listener run on the
            // UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(qrCodeBitmap);
                    if (countDownTimerListener != null) {
                        countDownTimerListener.imageUpdate(qrCodeBitmap);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from encoding or rendering is printed and the view keeps its previous
            // image; the timer scheduling in generation still runs.
            e.printStackTrace();
        }
    }


    /**
     * Stops the refresh cycle and drops any image updates still queued on the handler.
     */
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }
}
