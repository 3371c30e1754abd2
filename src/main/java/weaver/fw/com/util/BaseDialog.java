package weaver.fw.com.util;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of dialogs that inflate injectLayoutDependency() and show as initDialogOptions() says.
 */
public abstract class BaseDialog extends DialogFragment {

    private DialogOptions mOptions;

    protected abstract DialogOptions initDialogOptions();

    protected abstract int injectLayoutDependency();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mOptions = initDialogOptions();
        if (mOptions == null) {
            mOptions = DialogOptions.normalDialogOptions();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(mOptions.canceledOnTouchOutside);
        }
        setCancelable(mOptions.cancelable);
        return inflater.inflate(injectLayoutDependency(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null || mOptions == null) {
            return;
        }
        Window window = dialog.getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = mOptions.gravity;
        params.width = (int) (metrics.widthPixels * mOptions.widthRatio);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = mOptions.dimAmount;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
