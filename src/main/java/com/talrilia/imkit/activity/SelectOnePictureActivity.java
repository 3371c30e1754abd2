package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import weaver.fw.com.util.LanguageUtil;

/**
 * Previews the one picture about to be sent ("Urilist"); "send" returns it with whether the original file is to be
 * sent ("isPictureOriginal").
 */
public class SelectOnePictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> list = getIntent().getStringArrayListExtra("Urilist");
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        PhotoView image = new PhotoView(this);
        image.setImageURI(Uri.fromFile(new File(list.get(0))));
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final CheckBox original = new CheckBox(this);
        original.setText(LanguageUtil.getText(this, "original_picture"));
        Button send = new Button(this);
        send.setText(LanguageUtil.getText(this, "send"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("Urilist", list);
                data.putExtra("isPictureOriginal", original.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(original, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }
}
