/*
 * Shows a loading dialog and a progress dialog from static fields, built from the tip_loading and
 * tip_progress layouts with the load_dialog style. A show call is ignored while a dialog of the
 * same kind is showing. The dismiss calls and cancel listeners clear the fields, so the next show
 * inflates a fresh view and dialog. The progress bar from the progress layout stays reachable
 * through getProgress and setProgress after showProgress.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.view.ProgressBarWithNum;

/**
 * Holds at most one loading dialog and one progress dialog in static fields. Each keeps its
 * Context until it is dismissed or cancelled.
 */
public class LoadingDialogs
{

    /**
     * A dialog field is null after a dismiss or cancel. A dialog hidden any other way keeps its
     * field, but isShowing is then false, so the next show replaces it.
     */
    private static Dialog loadingDialog;
    private static Dialog progressDialog;
    private static TextView loadingText;
    /**
     * Not cleared on dismiss, so getProgress and setProgress keep acting on the last progress bar
     * after its dialog closes.
     */
    private static ProgressBarWithNum progressBar;

    /**
     * Returns 0 before any progress dialog has been shown.
     */
    public static int getProgress()
    {
        if (progressBar != null)
            return progressBar.getProgress();
        return 0;
    }

    public static void setProgress(int progress)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Returns early for a null context, or when a progress dialog is already showing, in which
     * case the new text is dropped rather than applied. Otherwise it inflates a new view, points
     * progressBar at its bar, and shows a dialog that a touch outside it does not close.
     */
    public static void showProgress(Context context, String text)
    {
        if (context == null)
            return;

        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                return;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tip_progress, null);
        TextView textView = (TextView) v.findViewById(R.id.login_doag_name);
        textView.setText(text);
        progressBar = (ProgressBarWithNum) v.findViewById(R.id.progressBarWithNum);

        progressDialog = new Dialog(context, R.style.load_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog, and the cancel listener clears the field. The next
        // show builds a new dialog.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // The identity check stops a late cancel of an older dialog from clearing a newer
                // one stored since.
                if (progressDialog == dialog)
                    progressDialog = null;
            }
        });
        progressDialog.setContentView(v);
        // Any exception from show is swallowed. progressDialog then stays set but not showing, and
        // the next call replaces it.
        try
        {
            progressDialog.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Does nothing when no progress dialog is stored or it is not showing. Exceptions from dismiss
     * are logged.
     */
    public static void dismissProgress()
    {
        try
        {
            if (progressDialog != null)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    // Here the field is cleared only when it is dismissed while showing; a cancel
                    // clears it in its listener.
                    progressDialog = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same flow as showProgress with the tip_loading layout, and keeps the text view
     * in loadingText.
     */
    public static void showLoading(final Context context, String text)
    {
        if (context == null)
            return;
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                return;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tip_loading, null);
        loadingText = (TextView) v.findViewById(R.id.login_doag_name);
        loadingText.setText(text);

        loadingDialog = new Dialog(context, R.style.load_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (loadingDialog == dialog)
                    loadingDialog = null;
            }
        });
        loadingDialog.setContentView(v);
        try
        {
            loadingDialog.show();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Clears loadingDialog only after dismissing a dialog that is showing. A stored dialog that is
     * not showing is left for the next showLoading to replace.
     */
    public static void dismissLoading()
    {
        try
        {
            if (loadingDialog != null)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
