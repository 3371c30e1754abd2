package com.talrilia.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.HackyViewPager;
import com.talrilia.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Message;
import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pictures of a chat: the tapped image message ("message"), and with "show_all" every picture of its
 * conversation, to swipe through (zoomable).
 */
public class PicturePagerActivity extends Activity {
    private final List<ImageMessage> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HackyViewPager pager = new HackyViewPager(this);
        setContentView(pager);
        Message message = getIntent().getParcelableExtra("message");
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            finish();
            return;
        }
        int current = 0;
        if (getIntent().getBooleanExtra("show_all", false) && message.getConversationType() != null) {
            List<Message> all = RongIM.getInstance().getHistoryMessages(message.getConversationType(), message.getTargetId(), "RC:ImgMsg", -1, 500);
            if (all != null) {
                Collections.reverse(all);
                for (Message m : all) {
                    if (!(m.getContent() instanceof ImageMessage)) continue;
                    if (m.getMessageId() == message.getMessageId()) current = images.size();
                    images.add((ImageMessage) m.getContent());
                }
            }
        }
        if (images.isEmpty()) images.add((ImageMessage) message.getContent());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(container.getContext());
                ImageMessage image = images.get(position);
                Uri uri = image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
                Glide.with(PicturePagerActivity.this).load(uri).into(view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(current);
    }
}
