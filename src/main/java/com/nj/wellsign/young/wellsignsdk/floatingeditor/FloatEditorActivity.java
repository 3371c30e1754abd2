package com.nj.wellsign.young.wellsignsdk.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen over the document with a text field: submit hands text, colour and size to the
 * callback, cancel or back tells it nothing was entered. Sizes: small 18, middle 25.5, large 33.
 */
public class FloatEditorActivity extends Activity {
    private static final int[] SIZES = {18, 25, 33};
    private static FloatEditorCallback callback;

    private FloatEditorConfig config;
    private EditText editText;
    private int color;
    private int textSize;
    private boolean answered;

    public static void open(Context context, FloatEditorCallback cb, FloatEditorConfig config, String hint,
                            String text, List<Integer> colors, int color, int textSize) {
        callback = cb;
        Intent intent = new Intent(context, FloatEditorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("hint", hint);
        intent.putExtra("text", text);
        intent.putExtra("colors", colors == null ? new ArrayList<Integer>() : new ArrayList<>(colors));
        intent.putExtra("color", color);
        intent.putExtra("textSize", textSize);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (FloatEditorConfig) getIntent().getSerializableExtra("config");
        color = getIntent().getIntExtra("color", 0);
        textSize = getIntent().getIntExtra("textSize", 0);
        if (textSize <= 0) {
            textSize = SIZES[1];
        }
        setContentView(config.layoutId);
        editText = findViewById(config.editTextId);
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        String hint = getIntent().getStringExtra("hint");
        if (hint != null) {
            editText.setHint(hint);
        }
        findViewById(config.cancelId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(config.submitId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                if (callback != null) {
                    callback.onSubmit(editText.getText().toString(), color, textSize);
                }
                finish();
            }
        });
        int[] ids = {config.smallId, config.middleId, config.largeId};
        for (int i = 0; i < ids.length; i++) {
            final int size = SIZES[i];
            View button = findViewById(ids[i]);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textSize = size;
                        editText.setTextSize(size);
                    }
                });
            }
        }
        editText.setTextSize(textSize);
        if (callback != null) {
            callback.onAttached((ViewGroup) findViewById(android.R.id.content));
        }
    }

    @Override
    public void finish() {
        if (!answered && callback != null) {
            answered = true;
            callback.onCancel();
        }
        super.finish();
    }
}
