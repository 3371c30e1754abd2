package com.valtenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrilia.message.ImageMessage;
import com.valtenor.fragment.ImageDetailFragment;
import com.zalmevel.platform.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A form's picture carousel (FlowActivity's imgCarousel link): the pager opens at the tapped picture and loads it from the server. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void opensAtTheTappedPictureAndShowsIt() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            // as FlowActivity builds it: one ImageMessage per address of the page's list, the index after the last ':'
            ArrayList<ImageMessage> list = new ArrayList<>();
            for (String id : new String[]{"9701", "9702"}) {
                ImageMessage m = new ImageMessage();
                m.setRemoteUri(Uri.parse(Constants.serverAdd.replace("client", "downloadpic") + "?fileid=" + id));
                list.add(m);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
            intent.putParcelableArrayListExtra("image_messages", list);
            intent.putExtra("image_index", 1);
            ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

            assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
            assertEquals("2/2", ((TextView) pager.findViewById(R.id.title)).getText().toString());
            ImageView shown = TestBackend.waitFor(() -> {
                for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                    ImageMessage m = f.getArguments().getParcelable("imageMessage");
                    if (f instanceof ImageDetailFragment && f.getView() != null && m.getRemoteUri().toString().endsWith("9702")) {
                        ImageView image = f.getView().findViewById(R.id.image);
                        return image.getVisibility() == View.VISIBLE && image.getDrawable() != null ? image : null;
                    }
                }
                return null;
            }, 30000);
            assertNotNull(shown);
        } finally {
            b.stop();
        }
    }
}
