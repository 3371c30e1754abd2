/*
 * Adds a file button to the chat input panel that opens a file picker and sends each picked file
 * as a file message to the current conversation. onPluginClick starts the picker with request code
 * 3, and onActivityResult acts only on that code with RESULT_OK.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;

import java.util.ArrayList;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class FileInputProvider extends InputProvider.ExtendProvider {

    public FileInputProvider(RongContext context) {
        super(context);
    }
    /**
     * Set when the panel asks for the icon, and used later for the upload-failure toast.
     */
    Context context;
    @Override
    public String obtainPluginDrawable(Context context) {
        this.context=context;
        // Returns the drawable resource id written as a decimal string.
        return "" + R.drawable.rc_ic_file;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context,"file");
    }

    @Override
    public void onPluginClick(View view) {
        Intent openImageIntent = FileUtils.startFileManage(view.getContext(), false, null, true, null, 0);
        // Request code 3 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(openImageIntent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            try {
                // Every path in the "file_paths" list is sent in order. An exception, including a
                // missing list, stops the loop and shows the failure toast, while files already
                // sent stay sent.
                ArrayList<String> path = data.getStringArrayListExtra("file_paths");
                for (String filePath:path
                     ) {
                    MessageUtils.sendFileMessage(filePath, getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, LanguageUtil.getText(context,"upload_failure"), Toast.LENGTH_SHORT).show();
            }


        }
    }
}
