/*
 * Shows a non-cancelable dialog with the privacy-agreement text, in which two bracketed runs
 * become tappable links that open the user-agreement and privacy-policy pages in WebViewActivity.
 * The constructor inflates the view and wires everything. showDialog then supplies the server
 * prefix that those links build their URLs from, and it sizes the window. Confirm and cancel each
 * report to the optional ConfirmCancelDialogCallback before dismissing, and an optional version
 * string appears in parentheses.
 */
package com.valtenor.saic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class PrivacyAgreementDialog extends AlertDialog {

    private View viewds;
    private Context context;
    private TextView tvContent,tvPrivacyVersion;
    private Button btnCancel,btnConfirm;
    private String requestHeader;
    private String privacyVersion = "";
    private ConfirmCancelDialogCallback confirmCancelDialogCallback;

    /**
     * Link span for the first bracketed title. The URL is built at click time from requestHeader,
     * so it reflects the value last passed to showDialog. A null header gives a URL that starts
     * with the text null.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url",requestHeader + "/mobilemode/apps/document/public/privacy/protocol.html");
            // The context is the application context stored by init, not an Activity, so NEW_TASK
            // is required for startActivity to launch from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look, which would take the text's link colour, with a
            // fixed colour resource.
            ds.setColor(context.getResources().getColor(R.color.text_c_ff9974));
            ds.setUnderlineText(false);      //去除超链接的下划线
        }
    };

    /**
     * Same as clickableSpan but attached to the last bracketed title, and it opens the
     * privacy-policy page with its own title.
     */
    private ClickableSpan hideClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url",requestHeader + "/mobilemode/apps/document/public/privacy/privacy.html");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.text_c_ff9974));
            ds.setUnderlineText(false);      //去除超链接的下划线
        }
    };

    public PrivacyAgreementDialog(Activity activity, String privacyVersion) {
        super(activity,R.style.dialog_show_confirm_cancel);
        this.privacyVersion = privacyVersion;
        init(activity.getApplicationContext());
    }

    /**
     * Leaves privacyVersion as the empty string, so the version label ends up hidden.
     */
    public PrivacyAgreementDialog(Activity activity) {
        super(activity,R.style.dialog_show_confirm_cancel);
        init(activity.getApplicationContext());
    }

    private void init(Context context){
        this.context = context;
        viewds = LayoutInflater.from(context).inflate(R.layout.dialog_show_app_privacy_agreement, null);
        new AlertDialog.Builder(context,R.style.dialog_show_confirm_cancel).create();
        setView(viewds);
        // Neither outside touches nor the back key close this dialog; only the two buttons dismiss
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        String privacy = context.getString(R.string.dialog_privacy_agreement_content);
        // Each span covers six characters starting at a 《. The resource text must contain 《 with
        // at least six characters from that point, or setSpan throws. With a single 《, both spans
        // land on the same range.
        int index = privacy.indexOf("《");
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.dialog_privacy_agreement_content));
        builder.setSpan(clickableSpan, index, index+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lastIndexOf picks the final 《; in a text with two bracketed titles, that is the second
        // one.
        index = context.getString(R.string.dialog_privacy_agreement_content).lastIndexOf("《");
        builder.setSpan(hideClickableSpan, index, index+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent = (TextView)viewds.findViewById(R.id.tvContent);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(builder);

        btnCancel = (Button)viewds.findViewById(R.id.btnCancel);
        btnConfirm = (Button)viewds.findViewById(R.id.btnConfirm);
        tvPrivacyVersion = (TextView)viewds.findViewById(R.id.tvPrivacyVersion);

        // Logs the version stored under UserPrivacyProtocolVersion next to the one passed in;
        // nothing here compares them or writes either one.
        LogUtils.d("ValteNor","PrivacyAgreementDialog userPrivacyProtocolVersion ==> "+WeaverApplication.mPref.getString("UserPrivacyProtocolVersion",""));
        LogUtils.d("ValteNor","PrivacyAgreementDialog privacyVersion ==> "+privacyVersion);

        // For example, a version of 2.0 is shown as (2.0). A null or empty version hides the label
        // and frees its space.
        if (StringUtils.isEmpty(privacyVersion)){
            tvPrivacyVersion.setVisibility(View.GONE);
        }else {
            tvPrivacyVersion.setVisibility(View.VISIBLE);
            tvPrivacyVersion.setText("("+privacyVersion+")");
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one, the button only dismisses.
                if (confirmCancelDialogCallback != null) {
                    confirmCancelDialogCallback.confirm();
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCancelDialogCallback != null) {
                    confirmCancelDialogCallback.cancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Stores the link prefix on every call, even while already showing, but styles and sizes the
     * window only when moving from hidden to shown.
     */
    public void showDialog(String requestHeader) {
        this.requestHeader = requestHeader;
        if(!isShowing()){
            show();
            if(getWindow()!=null){
                Window window = getWindow();
                window.setWindowAnimations(R.style.dialog_anim_picture_select_preview);
                // Sizing follows show(). It pads left and right by one dimension resource, takes
                // the full width less that padding, and fits the height to the content.
                window.getDecorView().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.margin_width_37dp), 0,
                        context.getResources().getDimensionPixelOffset(R.dimen.margin_width_37dp), 0);
                WindowManager.LayoutParams lwp = window.getAttributes();
                lwp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lwp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lwp);
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; the field is read at click
     * time.
     */
    public PrivacyAgreementDialog setConfirmCancelDialogCallbackl(ConfirmCancelDialogCallback confirmCancelDialogCallback) {
        this.confirmCancelDialogCallback = confirmCancelDialogCallback;
        return this;
    }
}
