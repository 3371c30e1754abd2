package com.zalmevel.teams.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.RenderUtils;

/**
 * Shows the whole text of a message full screen (opened by a double tap); a tap closes it.
 */
public class TextPreviewActivity extends AppCompatActivity {

    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    public static void launch(Context context, UIMessage message) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        intent.putExtra(EXTRA_CONTENT, message.content);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        TextView textView = new TextView(this);
        int padding = DensityUtils.dp2px(24);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(22);
        textView.setTextIsSelectable(true);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        SpannableString text = RenderUtils.renderReadableEmoji(content == null ? "" : content);
        textView.setText(RenderUtils.renderReadableUrl(this, text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
