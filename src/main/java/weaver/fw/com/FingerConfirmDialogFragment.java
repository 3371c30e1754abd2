/*
 * Shows a dialog that starts a fingerprint scan as soon as its view exists and reports the outcome
 * to a host-supplied onConfirmLister. onViewCreated wires the views, creates a CancellationSignal
 * and a FingerprintCallBack, and calls authenticate. onStop cancels the signal, and onResume
 * starts a fresh scan when it finds the signal cancelled, so the sensor listens only while the
 * dialog is visible. The callback reaches the fragment through a weak reference, writes each
 * system message into mMessageTv, and maps error, non-match and success onto onFailed, onFCount
 * and onSuccess.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;

import weaver.fw.com.util.BaseDialog;
import weaver.fw.com.util.DialogOptions;
import weaver.fw.com.weaverlibrary.R;

public class FingerConfirmDialogFragment extends BaseDialog {
    private Button mCancelBtn;
    private TextView mMessageTv;
    private FingerprintCallBack mCallback;
    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat mFingerprintManagerCompat;


    public static FingerConfirmDialogFragment newInstance() {
        FingerConfirmDialogFragment dialogFragment = new FingerConfirmDialogFragment();

        return dialogFragment;
    }


    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_finger_dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageTv = (TextView) view.findViewById(R.id.tv_message_info);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        // The manager is taken from the application object, not from the fragment's context.
        mFingerprintManagerCompat = FingerprintManagerCompat.from(WeaverApplication.application);
        mCancellationSignal = new CancellationSignal();
        mCallback = new FingerprintCallBack(this);
        // No crypto object and flags 0 are passed, so a success only tells that an enrolled finger
        // matched and is not bound to any key.
        mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, mCallback, null);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only dismisses the dialog; no listener method is called, so the host
                // is not told of the cancel.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mMessageTv.setText("");
        // A cancelled CancellationSignal cannot be reused, so after onStop a new signal and
        // callback are made. On the first resume after onViewCreated the signal is still live, so
        // no second scan starts.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
            mCallback = new FingerprintCallBack(this);
            mFingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, mCallback, null);
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        // Cancelling stops the scan while the dialog is not visible, and dropping mCallback
        // removes the fragment's own reference to it.
        mCancellationSignal.cancel();
        mCallback = null;

    }


    /**
     * Drops the listener and the callback reference; a running scan continues until the signal is
     * cancelled in onStop.
     */
    public void clearInner() {
        mConfirmLister = null;
        mCallback = null;
    }

    private onConfirmLister mConfirmLister;

    public void setConfirmLister(onConfirmLister lister) {
        mConfirmLister = lister;
    }

    public interface onConfirmLister {
        public void onSuccess();

        public void onFCount();

        public void onFailed();

    }


    /**
     * Static and holding only a WeakReference, so a callback still held by the fingerprint service
     * does not keep a finished fragment alive. Every handler does nothing once the fragment has
     * been collected.
     */
    public static class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        private static final String TAG = "FingerprintCallBack";
        private WeakReference<FingerConfirmDialogFragment> mFragment;

        public FingerprintCallBack(FingerConfirmDialogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
            // An error ends this scan, so the system text is shown and the listener gets onFailed.
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(errString);
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFailed();
                }
            }
        }


        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            // Help text is only shown; the scan continues and the listener is not called.
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            // A finger that does not match leaves the scan listening, so onFCount can fire several
            // times in one scan, once per rejected touch.
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(WeaverApplication.application.getString(R.string.verify_error));
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFCount();
                }
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(WeaverApplication.application.getString(R.string.verify_success));
                Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onSuccess();
                }
            }
        }
    }

}
