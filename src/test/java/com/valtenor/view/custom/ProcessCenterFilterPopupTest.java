package com.valtenor.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/** The date filter of the done list: the drop-down opens under its header, a pick closes it and names the choice. */
@RunWith(RobolectricTestRunner.class)
public class ProcessCenterFilterPopupTest {

    private static List<HashMap<String, String>> dates(String... names) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (String n : names) {
            HashMap<String, String> m = new HashMap<>();
            m.put("name", n);
            m.put("selected", "");
            list.add(m);
        }
        return list;
    }

    @Test
    public void pickingADateClosesThePopupWithThatChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = new View(activity);
        activity.setContentView(header);
        final String[] dismissedWith = {null};
        final Custom2PartShadowPopupView[] popup = new Custom2PartShadowPopupView[1];
        popup[0] = (Custom2PartShadowPopupView) new XPopup.Builder(activity).atView(header)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        dismissedWith[0] = popup[0].getValue();
                    }
                })
                .asCustom(new Custom2PartShadowPopupView(activity, dates("全部", "近一个月", "近三个月")));
        assertEquals("", popup[0].getValue());

        popup[0].show();
        assertTrue(popup[0].isShow());
        ListView list = popup[0].findViewById(R.id.shadow_popup_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();

        assertFalse(popup[0].isShow());
        assertEquals("近一个月", dismissedWith[0]);
    }
}
