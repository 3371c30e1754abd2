/*
 * Shows the scanned text in a prompt dialog that offers to copy it, preferring a non-empty
 * redirectUrl over the raw result. Both buttons finish the activity. Because the dialog cannot be
 * cancelled, the user leaves only through a button.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.widget.AlertDialog;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.weaverlibrary.R;

public class FlowContentDeal implements IScanDeal {

    @Override
    public void deal(final Activity context, String resultString, String basePath, String redirectUrl, int scanType) {
        // Declared final so the click listener copies exactly the text that is displayed.
        final String finalShowText = TextUtils.isEmpty(redirectUrl) ? resultString : redirectUrl;
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.builder();
        alertDialog.setTitle(context.getString(R.string.prompt));
        alertDialog.setMsg(finalShowText);
        alertDialog.setPositiveButton(context.getString(R.string.copy), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The enter and exit calls bracket each click for the instrumentation
                        // library; new handler code belongs between them.
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is null, so only the text is placed on the clipboard.
                        ClipData clip = ClipData.newPlainText(null, finalShowText);
                        cm.setPrimaryClip(clip);

                        ActivityUtil.DisplayShortToast(context, context.getString(R.string.has_copy));
                        context.finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        alertDialog.setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        context.finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
