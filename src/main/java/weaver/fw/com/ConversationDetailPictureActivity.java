package weaver.fw.com;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.model.MessageBean;
import com.talrilia.imkit.widget.HackyViewPager;
import com.talrilia.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.DataHolder;
import uk.co.senab.photoview.PhotoView;

/**
 * The pictures of a conversation's picture wall, full screen to swipe through (zoomable): the list
 * the wall hands over in DataHolder ("detail_picture_id"), opened at "currentIndex".
 */
public class ConversationDetailPictureActivity extends BaseActivity {

    private final List<Uri> pictures = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HackyViewPager pager = new HackyViewPager(this);
        setContentView(pager);
        List<MessageBean> beans = (List<MessageBean>) DataHolder.getInstance().getData("detail_picture_id");
        int tapped = getIntent().getIntExtra("currentIndex", 0);
        int start = tapped;
        int index = 0;
        if (beans != null) {
            for (MessageBean bean : beans) {
                Uri uri = pictureOf(bean);
                if (index++ == tapped) {
                    start = pictures.size();
                }
                if (uri != null) {
                    pictures.add(uri);
                }
            }
        }
        if (pictures.isEmpty()) {
            finish();
            return;
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(container.getContext());
                Glide.with(ConversationDetailPictureActivity.this).load(pictures.get(position)).into(view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int current = start;
        pager.setCurrentItem(Math.max(0, Math.min(current, pictures.size() - 1)));
    }

    /** the picture of a wall entry: the image message's file, else the entry's address */
    private static Uri pictureOf(MessageBean bean) {
        if (bean.messageContent instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) bean.messageContent;
            if (image.getRemoteUri() != null) return image.getRemoteUri();
            if (image.getLocalUri() != null) return image.getLocalUri();
            if (image.getThumUri() != null) return image.getThumUri();
        }
        return bean.imgUrl == null || bean.imgUrl.isEmpty() ? null : Uri.parse(bean.imgUrl);
    }
}
