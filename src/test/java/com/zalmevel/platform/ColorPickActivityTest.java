package com.zalmevel.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import weaver.fw.com.ConversationSetActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** The bubble colour picker: a tapped swatch is returned to the chat settings, which keep it for the next pick. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickActivityTest {

    @Test
    public void pickedSwatchIsSavedAndShownNextTime() {
        // the colour is kept per server and user, as after a login
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8080/emp");
        WeaverApplication.application.setBaseUserId("1");
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class).setup().get();
        picker.findViewById(R.id.layout_three).performClick();
        picker.findViewById(R.id.btn_rtc).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("#ffffe39d", result.getStringExtra("selectColor")); // #ffe49d through the whole-degree hue bar

        // the chat settings opened it with request code 100 and keep the colour
        Robolectric.buildActivity(ConversationSetActivity.class).get().onActivityResult(100, Activity.RESULT_OK, result);
        assertEquals("#ffe39d", ActivityUtil.getPickColorFromCache());

        // opening the picker again starts from the saved colour
        ColorPickActivity again = Robolectric.buildActivity(ColorPickActivity.class).setup().get();
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(android.graphics.Color.parseColor("#ffe39d"), hsv);
        assertEquals((int) hsv[0], ((android.widget.SeekBar) again.findViewById(R.id.hueBar)).getProgress());
    }
}
