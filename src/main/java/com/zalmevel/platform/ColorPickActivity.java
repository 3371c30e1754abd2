/*
 * Lets the user choose a color and returns it to the caller as a hex string. A hue bar and a
 * saturation/value box are kept in step: a new hue is handed to the box, and each color the box
 * reports is drawn into the preview and stored for sending. The startup color and the six preset
 * swatches all go through setCurrentColor. That method splits a color into HSV and drives both
 * pickers. The send button puts the last previewed color in the result intent under selectColor,
 * while back finishes without setting a result.
 */
package com.zalmevel.platform;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.CicleDrawImageView;
import com.zalmevel.platform.widget.ColorTextView;
import com.zalmevel.platform.widget.HuePicker;
import com.zalmevel.platform.widget.SatValPicker;
import com.talrilia.imkit.widget.RightPointView;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

//选择颜色
public class ColorPickActivity extends weaver.fw.com.BaseActivity implements View.OnClickListener {

    private ColorTextView showColor;
    private CicleDrawImageView layout_one, layout_two, layout_three, layout_four, layout_five, layout_six;
    private SatValPicker satValPicker;
    private HuePicker huePicker;
    private RightPointView send;
    /**
     * True while the user drags the hue bar, so onProgressChanged holds back hue updates until the
     * drag ends.
     */
    private boolean isOnTouch = false;
    /**
     * Last color drawn in the preview and the value send returns. Its alpha is always 255, because
     * refreshPreviewBox is only called with 255.
     */
    private int currorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_layout);

        layout_one = (CicleDrawImageView) findViewById(R.id.layout_one);
        layout_one.setOnClickListener(this);
        layout_two = (CicleDrawImageView) findViewById(R.id.layout_two);
        layout_two.setOnClickListener(this);
        layout_three = (CicleDrawImageView) findViewById(R.id.layout_three);
        layout_three.setOnClickListener(this);
        layout_four = (CicleDrawImageView) findViewById(R.id.layout_four);
        layout_four.setOnClickListener(this);
        layout_five = (CicleDrawImageView) findViewById(R.id.layout_five);
        layout_five.setOnClickListener(this);
        layout_six = (CicleDrawImageView) findViewById(R.id.layout_six);
        layout_six.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        send = (RightPointView) findViewById(R.id.btn_rtc);
        send.setPointMode(false);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(LanguageUtil.getText(this, "bubble_color_setting"));

        TextView tv_color_preview  = (TextView) findViewById(R.id.tv_color_preview);
        tv_color_preview.setText(LanguageUtil.getText(this, "color_preview"));

        showColor = (ColorTextView) findViewById(R.id.color);
        satValPicker = (SatValPicker) findViewById(R.id.satValBox);
        satValPicker.setOnColorSelectedListener(new SatValPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color, String hexString) {
                // Passes the picker's current flag through, then re-arms it to true. A false set
                // by setCurrentColor therefore lasts for one reported color only.
                refreshPreviewBox(color, 255, satValPicker.isCanUpdateHexVal());
                satValPicker.setCanUpdateHexVal(true);
            }
        });

        huePicker = (HuePicker) findViewById(R.id.hueBar);
        huePicker.setOnHuePickedListener(new HuePicker.OnHuePickedListener() {
            @Override
            public void onPicked(float hue) {
                // A new hue redraws the saturation/value box for that hue.
                satValPicker.refreshSatValPicker(hue);
            }
        });
        // Progress maps one-to-one to hue in degrees, from 0 to 360.
        huePicker.setMax(360);
        huePicker.setProgress(0);

        huePicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, progress changes are ignored and the hue is applied once on
                // release in onStopTrackingTouch. Programmatic changes, such as setProgress from
                // setCurrentColor, arrive here with isOnTouch false and are applied at once.
                if (isOnTouch){
                }else {
                    huePicker.setHue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the hue bar means a custom color, so every preset swatch is deselected.
                isOnTouch=true;
                layout_one.setSelected(false);
                layout_two.setSelected(false);
                layout_three.setSelected(false);
                layout_four.setSelected(false);
                layout_five.setSelected(false);
                layout_six.setSelected(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOnTouch=false;
                huePicker.setHue(seekBar.getProgress());
            }
        });

        // Uses the cached string if it parses, else the default. Color.parseColor throws on a
        // malformed string, and the catch turns that into the default too.
        String s = ActivityUtil.getPickColorFromCache();
        if (StringUtils.isEmpty(s)){
            setCurrentColor(Color.parseColor("#A1D3FF"), true); //设置默认颜色
        }else {
            try {
                setCurrentColor(Color.parseColor(s), true);
            } catch (Exception e) {
                setCurrentColor(Color.parseColor("#A1D3FF"), true); //设置默认颜色
                e.printStackTrace();
            }
        }

    }



    private void refreshPreviewBox(int color, int alpha, boolean updateHexVal) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        /* set preview_box color */
        currorColor = Color.argb(alpha, r, g,  b);
        showColor.setCtvBackgroundColor(currorColor);
        showColor.invalidate();

        /* set text color */
        int grey = (int)((float)r * 0.299 + (float)g * 0.587 + (float)b * 0.114);
        // Luma with the standard 0.299/0.587/0.114 weights picks a readable text color. For
        // r=g=b=200, grey is about 200, so the dark text is used. For (0,0,255), grey is 29, so
        // the text is white.
        if (grey >= 125)
            showColor.setTextColor(Color.parseColor("#364053"));
        else
            showColor.setTextColor(Color.parseColor("#ffffff"));
    }


    /**
     * Splits a color into hue, saturation and value and pushes them into both pickers. The hue is
     * truncated to a whole degree, so 359.7 becomes 359.
     */
    private void setCurrentColor(int color, boolean updateHexVal) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        // set new color
        satValPicker.setCanUpdateHexVal(updateHexVal);
        satValPicker.setSaturationAndValue(hsv[1], hsv[2], false);
        // A changed progress fires onProgressChanged, which applies the hue through setHue.
        // SeekBar does not report an unchanged value, so in that case the box is refreshed
        // directly with the current hue.
        if (huePicker.getProgress() != (int)hsv[0]){
            huePicker.setProgress((int)hsv[0]);
        }else {
            satValPicker.refreshSatValPicker(huePicker.getProgress());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six swatches, the back icon and the send button use this listener, so the final
        // else handles the swatches.
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.btn_rtc){

            Intent intent = new Intent();
            // toHexString of an opaque ARGB int gives eight digits with alpha first, e.g.
            // 0xFF000000 becomes #ff000000, a form Color.parseColor reads back.
            intent.putExtra("selectColor", "#"+Integer.toHexString(currorColor));
            setResult(RESULT_OK,intent);
            finish();

        }else {
            // Clear every swatch so that only the clicked one shows as selected.
            layout_one.setSelected(false);
            layout_two.setSelected(false);
            layout_three.setSelected(false);
            layout_four.setSelected(false);
            layout_five.setSelected(false);
            layout_six.setSelected(false);
            v.setSelected(true);
            int blueF = 0;
            if (id == R.id.layout_one) {
                blueF = Color.parseColor("#ffe4fffe");
            } else if (id == R.id.layout_two) {
                blueF = Color.parseColor("#ffF1ffe5");
            } else if (id == R.id.layout_three) {
                blueF = Color.parseColor("#ffffe49D");
            } else if (id == R.id.layout_four) {
                blueF = Color.parseColor("#ffffc8d2");
            } else if (id == R.id.layout_five) {
                blueF = Color.parseColor("#ffffd3ed");
            } else if (id == R.id.layout_six) {
                blueF = Color.parseColor("#ffc5d5ff");
            }
            // Presets take the same path as the startup color, updating both pickers.
            setCurrentColor(blueF, true);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode, event);
    }

}
