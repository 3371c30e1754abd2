/*
 * Shows a full-screen, swipeable gallery of the image URIs passed in the launching intent, opened
 * at a chosen position. onCreate reads the list and the selected index, then splits the list
 * around that index. The first part, up to and including the selected image, installs the adapter
 * and selects the page, and the second part is appended afterwards. Each page's view is tagged
 * with a holder and given its position as view id, so the page-change listener can find and
 * refresh the selected page. The selected page downloads over the network with a progress display,
 * while other pages show a local placeholder or a disk-cached copy.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.bean.EteamsImages;
import com.talrilia.common.RLog;
import com.talrilia.imageloader.core.DisplayImageOptions;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.imageaware.ImageAware;
import com.talrilia.imageloader.core.imageaware.ImageViewAware;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.HackyViewPager;
import com.talrilia.imkit.widget.PicturePopupWindow;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class EteamsPicturePagerActivity extends Activity{
    private static final String TAG = "PicturePagerActivity";

    private static final int IMAGE_MESSAGE_COUNT = 10;

    private String mTargetId = null;
    private Conversation.ConversationType mConversationType;
    private List<String> uriList;
    private int index;

    private HackyViewPager mViewPager;
    private ImageAdapter mImageAdapter;
    /**
     * Display target of the most recent network load, cancelled before the next one starts so that
     * only one page downloads at a time.
     */
    private ImageAware mDownloadingImageAware;
    private int mCurrentMessageId;
    private ImageMessage mCurrentImageMessage;
    private long mCurrentSendtime;
    /**
     * Position of the selected page; updatePhotoView starts network downloads only for this
     * position, so it must be set before a page is refreshed.
     */
    private int mCurrentIndex = 0;

    /**
     * True until the first FRONT batch has installed the adapter; addData also reads it to decide
     * whether to prepend, append or drop a batch.
     */
    private boolean isFirstTime = false;
    private EteamsImages images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_fr_photo);

        // The extra carries the whole uri list and the selected index, and
        // getConversationImageUris reads both, so the extra is needed before those calls.
        images = (EteamsImages) getIntent().getSerializableExtra("images");
        if(null!=images){
            uriList = images.getUriList();
            index = images.getIndex();
        }

        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mImageAdapter = new ImageAdapter();
        isFirstTime = true;
        // Initialized here and released in onDestroy; updatePhotoView reads cached files through
        // this helper.
        AlbumBitmapCacheHelper.init(this);
        // FRONT must run first: with isFirstTime still true it sets the adapter and the selected
        // page, and BEHIND then appends the rest. For 5 uris and index 2, FRONT adds positions 0
        // to 2 and BEHIND adds 3 and 4.
        getConversationImageUris(RongCommonDefine.GetMessageDirection.FRONT);
        getConversationImageUris(RongCommonDefine.GetMessageDirection.BEHIND);

    }

    // FRONT takes the uris up to and including the selected index, BEHIND the ones after it
    private void getConversationImageUris(RongCommonDefine.GetMessageDirection direction) {
        List<String> subUrilist = null;
        if(direction.equals(RongCommonDefine.GetMessageDirection.FRONT)){
            subUrilist = uriList.subList(0,index+1);
        }else{
            // When the selected image is the last one, nothing lies behind it, subUrilist stays
            // null and no data is added.
            if(index<uriList.size()-1){
                subUrilist = uriList.subList(index+1,uriList.size());
            }
        }

        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        if(null!=uriList&&null!=subUrilist){
            for(int j = 0; j<subUrilist.size(); j++){
                String messageUri = subUrilist.get(j);
                Uri uri = Uri.parse(messageUri.toString());
                messageUri.toString();
                // Only the large image uri is known here; message id and send time stay zero and
                // the thumbnail null, and updatePhotoView reads only the large uri.
                ImageInfo imageInfo = new ImageInfo(0, null, uri, 0);
                imageInfoList.add(imageInfo);
            }
        }

        // First FRONT call: the adapter list is still empty, so addData copies the batch as is,
        // then the adapter is attached and the pager jumps to the selected index.
        if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
            mImageAdapter.addData(imageInfoList, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
            mViewPager.setAdapter(mImageAdapter);
            isFirstTime = false;
            mViewPager.setCurrentItem(index);
            mCurrentIndex = index;
        } else if (imageInfoList.size() > 0) {
            mImageAdapter.addData(imageInfoList, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
            mImageAdapter.notifyDataSetChanged();
            if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                mViewPager.setCurrentItem(index);
                mCurrentIndex = index;
            }
        }
    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The instrumentation enter and exit calls bracket the handler body.
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            RLog.i(TAG, "onPageSelected. position:" + position);
            // mCurrentIndex is updated first so that updatePhotoView treats this page as current
            // and may start its network load.
            mCurrentIndex = position;
            // Pages carry their position as view id (set in instantiateItem), which is how the
            // selected page's view is found; it is null if that page has not been created.
            View deletePhotoView = mViewPager.findViewById(position);
            if (deletePhotoView != null) {
                mImageAdapter.updatePhotoView(position, deletePhotoView);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Data for one page; in this activity only largeImageUri is filled in.
     */
    private class ImageInfo {

        private int messageId;
        private Uri thumbUri;
        private Uri largeImageUri;
        private long sendtime;

        ImageInfo(int messageId, Uri thumbUri, Uri largeImageUri, long sendtime) {
            this.messageId = messageId;
            this.thumbUri = thumbUri;
            this.largeImageUri = largeImageUri;
            this.sendtime = sendtime;
        }

        public int getMessageId() {
            return this.messageId;
        }

        public Uri getLargeImageUri() {
            return this.largeImageUri;
        }

        public Uri getThumbUri() {
            return this.thumbUri;
        }

        public long getSendtime() {
            return this.sendtime;
        }
    }

    private class ImageAdapter extends PagerAdapter {
        private ArrayList<ImageInfo> mImageList;

        ImageAdapter() {
            mImageList = new ArrayList<>();
        }

        /**
         * An empty list takes the batch as is; once isFirstTime is false, a head batch goes in
         * front and any other batch at the end. While isFirstTime is true and the list already has
         * items, the batch is dropped. Example: list [C,D] and head batch [A,B] give [A,B,C,D].
         */
        public void addData(ArrayList<ImageInfo> uris, boolean fromHead) {
            if (uris == null || uris.size() == 0)
                return;

            if (mImageList.size() == 0) {
                mImageList.addAll(uris);
            } else if (fromHead && !isFirstTime) {
                ArrayList<ImageInfo> tempList = new ArrayList<>();
                tempList.addAll(mImageList);
                mImageList.clear();
                mImageList.addAll(uris);
                mImageList.addAll(mImageList.size(), tempList);
            } else if (!isFirstTime) {
                mImageList.addAll(mImageList.size(), uris);
            }

        }

        public class ViewHolder {
            ProgressBar progressBar;
            TextView progressText;
            PhotoView photoView;
        }

        public ImageInfo getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            RLog.i(TAG, "instantiateItem.position:" + position);
            // Builds and fills the page, then sets its id to the position so that onPageSelected
            // and destroyItem can find it with findViewById.
            View imageView = newView(view.getContext(), mImageList.get(position));
            updatePhotoView(position, imageView);
            int key = position;
            imageView.setId(key);
            view.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RLog.i(TAG, "destroyItem.position:" + position);
            int key = position;
            // The page is found again by its position id, and its image is cleared before the view
            // is removed.
            ViewHolder holder = (ViewHolder) container.findViewById(key).getTag();
            holder.photoView.setImageURI(null);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged recreate all pages, which keeps the
            // position ids in step after items are prepended.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Fills a page in one of three ways: a disk-cached copy of an http or file uri through the
         * bitmap cache helper; for pages other than the current one, a drawable decoded from the
         * uri's local path; for the current page, a network load with progress updates.
         */
        private void updatePhotoView(int position, final View view) {


            final ViewHolder holder = (ViewHolder) view.getTag();
            // Both uris come from the large image uri; thumbUri may be rewritten below, while
            // loadUri keeps the original for local decoding and placeholders.
            Uri thumbUri = mImageList.get(position).getLargeImageUri();
            Uri loadUri = mImageList.get(position).getLargeImageUri();
            if (thumbUri == null || loadUri == null) {
                RLog.e(TAG, "large uri and thumbnail uri of the image should not be null.");
                return;
            }
            File mDisplayFile = null;
            try {
                // Only http and file uris are looked up in the disk cache, keyed by their full
                // text.
                if(thumbUri.toString().startsWith("http") || thumbUri.toString().startsWith("file")){
                    mDisplayFile = ImageLoader.getInstance().getDiskCache().get(thumbUri.toString());
                } else {
                    // a bare media id is resolved against the current service url
                    String serviceUrl = RongContext.getInstance().getCurrentServiceUrl();
                    // The uri path is appended here, whereas the long-press handler appends the
                    // whole uri text.
                    thumbUri = Uri.parse(serviceUrl + "/api/media/get?media_id="+ thumbUri.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mDisplayFile != null && mDisplayFile.exists()) {
                AlbumBitmapCacheHelper.getInstance().addPathToShowlist(mDisplayFile.getAbsolutePath());
                // The helper may return the bitmap at once or deliver it later through the
                // callback; both paths set it on the photo view.
                Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().getBitmap(mDisplayFile.getAbsolutePath(), 0, 0, new AlbumBitmapCacheHelper.ILoadImageCallback() {
                    @Override
                    public void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects) {
                        if (bitmap != null) {
                            holder.photoView.setImageBitmap(bitmap);
                        }
                    }
                }, position);
                if (bitmap != null) {
                    holder.photoView.setImageBitmap(bitmap);
                } else {
                    // When no bitmap comes back at once, a drawable decoded from the original uri
                    // path is shown meanwhile.
                    Drawable adapterDrawable = Drawable.createFromPath(loadUri.getPath());
                    holder.photoView.setImageDrawable(adapterDrawable);
                }
            } else {
                // Pages that are not selected get only the local drawable; they get a download
                // once onPageSelected makes them current and refreshes them.
                if (position != mCurrentIndex) {
                    Drawable adapterDrawable = Drawable.createFromPath(loadUri.getPath());
                    holder.photoView.setImageDrawable(adapterDrawable);
                    return;
                }
                ImageViewAware mImageAware = new ImageViewAware(holder.photoView);
                // Cancelling the previous load keeps a single download running when the user pages
                // quickly.
                if (mDownloadingImageAware != null) {
                    ImageLoader.getInstance().cancelDisplayTask(mDownloadingImageAware);
                }

                ImageLoader.getInstance().displayImage(thumbUri.toString(), mImageAware, createDisplayImageOptions(loadUri), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setText("0%");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.progressText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.progressText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.progressText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Integer percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25%. The bar
                        // and text hide once current equals total.
                        holder.progressText.setText(current * 100 / total + "%");
                        if (current == total) {
                            holder.progressText.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }else{
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Remembered so that the next download can cancel this one.
                mDownloadingImageAware = mImageAware;
            }
        }

        /**
         * The placeholder for an empty uri, a failure and loading is decoded from the uri's local
         * path. Images go to the disk cache only, decoded as RGB_565. The Handler is bound to the
         * looper of the creating thread, which here is the main thread.
         */
        private DisplayImageOptions createDisplayImageOptions(Uri uri) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            Drawable adapterDrawable = Drawable.createFromPath(uri.getPath());
            builder.resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).
                    showImageForEmptyUri(adapterDrawable).showImageOnFail(adapterDrawable).showImageOnLoading(adapterDrawable).
                    handler(new Handler());
            DisplayImageOptions displayImageOptions = builder.build();
            return displayImageOptions;
        }


        /**
         * Inflates one page, stores its widgets in a ViewHolder set as the view tag, and attaches
         * the long-press and tap handlers.
         */
        private View newView(Context context, ImageInfo uri) {
            View result = LayoutInflater.from(context).inflate(R.layout.rc_fr_image, null);
            final ImageInfo imageInfo = uri;
            ViewHolder holder = new ViewHolder();
            holder.progressBar = (ProgressBar) result.findViewById(R.id.rc_progress);
            holder.progressText = (TextView) result.findViewById(R.id.rc_txt);
            holder.photoView = (PhotoView) result.findViewById(R.id.rc_photoView);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    File mCurrentMediaFile = null;
                    try {
                        Uri loadUri = imageInfo.getLargeImageUri();
                        if (loadUri != null) {

                            // A bare media id, with neither a file nor an http prefix, becomes a
                            // request to the current service url.
                            if (!loadUri.toString().startsWith("file") && !loadUri.toString().startsWith("http"))
                            {
                                String serviceUrl = RongContext.getInstance().getCurrentServiceUrl();
                                loadUri = Uri.parse(serviceUrl
                                        + "/api/media/get?media_id="+ loadUri.toString());
                            }

                            // Remote uris are looked up in the image loader's disk cache, and
                            // other schemes are taken as a local file path. The file is null when
                            // nothing is cached, and it is passed to the popup as is.
                            if(loadUri.getScheme().startsWith("http") || loadUri.getScheme().startsWith("https")) {
                                mCurrentMediaFile = ImageLoader.getInstance().getDiskCache().get(loadUri.toString());
                            } else {
                                mCurrentMediaFile = new File(loadUri.getPath());
                            }
                        }

                        menuWindow = new PicturePopupWindow(EteamsPicturePagerActivity.this, mCurrentMediaFile);

                        // Shown at the bottom center; exceptions thrown while resolving the file
                        // or showing the popup are printed, and the press handler still returns
                        // normally.
                        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        menuWindow.setOutsideTouchable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // A single tap on the photo closes the gallery.
                    finish();
                }
            });
            result.setTag(holder);
            return result;
        }

        /**
         * Dismisses the popup created by the long-press handler; the instrumentation calls bracket
         * the dismissal.
         */
        private View.OnClickListener onMenuWindowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                menuWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }

        };

        private PicturePopupWindow menuWindow;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bitmap cache helper initialized in onCreate.
        AlbumBitmapCacheHelper.getInstance().uninit();

    }
}
