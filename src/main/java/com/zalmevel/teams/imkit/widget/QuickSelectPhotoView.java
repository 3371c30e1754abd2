/*
 * Shows a horizontal strip of local photos and videos that the user can tick and send. Loading
 * runs on a background thread that merges the photo and video lists, sorts them and hands the
 * result back for rendering. A media-store observer is registered only while the view is attached,
 * and it re-runs that load. Checkbox callbacks in each row update the shared selection list and
 * restyle the send button. On send, the original paths go straight to the listener when the origin
 * box is ticked; otherwise images are compressed in the background first, and on success the
 * selection is cleared.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.model.ImageItem;
import com.zalmevel.teams.imkit.utils.PhotoLoader;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class QuickSelectPhotoView extends RelativeLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public static final String TAG = QuickSelectPhotoView.class.getSimpleName();
  private PhotoAdapter mAdapter = new PhotoAdapter();
  /**
   * Selected items in tick order, shared by the row checkbox callbacks, both send paths and
   * clearSelection; the background threads never touch it.
   */
  private List<ImageItem> mSelectedImages = new ArrayList<>();
  private RecyclerView photoListView;
  private PhotoLoader photoLoader;
  private QuickSelectListener mListener;
  private View emptyView;
  private ProgressBar progressBar;
  private RoundTextView btnSend;
  private CheckBox checkOrigin;
  private Context mContext;
  /**
   * Bound to the main looper, so the observer's onChange and the reload it starts are triggered on
   * the main thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  // Reloads the media list whenever the gallery content changes
  private ContentObserver mContentObserver = new ContentObserver(mHandler) {
    @Override
    public void onChange(boolean selfChange) {
      refreshData();
    }
  };

  /**
   * Whether the send button was last styled for a non-empty selection; it starts false, so an
   * empty selection needs no restyle until something is ticked.
   */
  private boolean readySend;

  public QuickSelectPhotoView(Context context) {
    this(context, null);
  }

  public QuickSelectPhotoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickSelectPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public void setOnPhotoSelectListener(QuickSelectListener listener) {
    this.mListener = listener;
  }

  private void init(Context context) {
    mContext = context;

    // The layout must be inflated before any findViewById call below, or those calls would return
    // null.
    inflate(context, R.layout.et_view_quick_select_photo, this);
    photoLoader = new PhotoLoader(context);
    photoListView = findViewById(R.id.et_photo_list);
    photoListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    photoListView.setAdapter(mAdapter);
    mAdapter.setOnItemChildClickListener(this);

    TextView tvGallery = findViewById(R.id.et_tv_gallery);
    tvGallery.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
    tvGallery.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onGalleryClick();
        }
      }
    });
    emptyView = findViewById(R.id.et_tv_empty);
    progressBar = findViewById(R.id.et_loading_progress);
    btnSend = findViewById(R.id.et_btn_send);
    checkOrigin = findViewById(R.id.et_check_origin);
    checkOrigin.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
    btnSend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Original mode sends every selected path, images and videos alike, in tick order; the
        // selection is cleared even when no listener is set.
        if (checkOrigin.isChecked()) {
          if (mListener != null) {
            List<String> mediaList = new ArrayList<>();
            for (ImageItem item : mSelectedImages) {
              mediaList.add(item.path);
            }
            mListener.onMediaSelect(mediaList);
          }
          onComplete();
        } else {
          doCompress();
        }
      }
    });

    // The load is asynchronous, so the spinner shown next stays visible until the posted render
    // hides it.
    refreshData();

    progressBar.setVisibility(View.VISIBLE);
  }

  private void observeContentChange() {
    // With notifyForDescendants false, only changes reported on the image collection URI itself
    // trigger a reload.
    mContext.getContentResolver()
            .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mContentObserver);
  }

  /**
   * Photos and videos are queried one after the other on a background thread and merged, then
   * sorted by ImageItem's own ordering; the per-query timings are logged.
   */
  private void refreshData() {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        long begin = System.currentTimeMillis();
        List<ImageItem> allList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        List<ImageItem> photoList = photoLoader.getLocalPhotoList();
        Log.d(TAG, "photo costs: " + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        List<ImageItem> videoList = photoLoader.getLocalVideoList();
        Log.d(TAG, "video costs: " + (System.currentTimeMillis() - startTime));
        allList.addAll(photoList);
        allList.addAll(videoList);
        Collections.sort(allList);
        Log.d(TAG, "all costs: " + (System.currentTimeMillis() - begin));

        MainHandler.post(new Runnable() {
          @Override
          public void run() {
            progressBar.setVisibility(View.GONE);
            renderImageList(allList);
          }
        });
      }
    });
  }

  private void renderImageList(List<ImageItem> list) {
    // An empty result only swaps in the empty view; the adapter keeps its previous data hidden.
    if (list.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      photoListView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      photoListView.setVisibility(View.VISIBLE);
      mAdapter.setNewData(list);
    }
  }

  /**
   * Only entries whose image flag is true are compressed. For a selection of two images and one
   * video, the two images are compressed and the video path is appended after them, so the
   * listener gets images first rather than tick order. A selection with no images sends its raw
   * paths at once, and an empty selection does nothing.
   */
  private void doCompress() {
    List<String> pathList = new ArrayList<>();
    for (ImageItem item : mSelectedImages) {
      if (item.image) {
        pathList.add(item.path);
      }
    }

    if (!pathList.isEmpty()) {
      AsyncTask.execute(new Runnable() {
        @Override
        public void run() {
          try {
            // Luban's get() compresses synchronously and returns one file per input path, which is
            // why it runs off the main thread; ignoreBy(100) leaves files under 100 KB
            // uncompressed.
            final List<File> fileList = Luban.with(getContext())
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                      @Override
                      public boolean apply(String path) {
                        String ext = FileUtils.getFileExtension(path);
                        // Returning false skips compression, so files with no extension, GIFs and
                        // WebPs are passed through as their original files.
                        return !(TextUtils.isEmpty(ext)
                                || ext.toLowerCase().equals("gif")
                                || ext.toLowerCase().equals("webp"));
                      }
                    })
                    .load(pathList)
                    .get();

            MainHandler.post(new Runnable() {
              @Override
              public void run() {
                if (mListener != null) {
                  List<String> mediaList = new ArrayList<>();
                  for (File file : fileList) {
                    mediaList.add(file.getPath());
                  }
                  for (ImageItem item : mSelectedImages) {
                    if (!item.image) {
                      mediaList.add(item.path);
                    }
                  }
                  mListener.onMediaSelect(mediaList);
                }
                onComplete();
              }
            });

          } catch (IOException e) {
            // On failure the listener is not called and the selection stays as it was, so the user
            // can press send again.
            e.printStackTrace();
          }
        }
      });
    } else if (!mSelectedImages.isEmpty()) {
      if (mListener != null) {
        for (ImageItem item : mSelectedImages) {
          pathList.add(item.path);
        }
        mListener.onMediaSelect(pathList);
      }
      onComplete();
    }
  }

  /**
   * The selection is cleared before the button is restyled, so notifySendBackground sees a count
   * of zero and disables it.
   */
  private void onComplete() {
    clearSelection();
    notifySendBackground();
  }

  private void clearSelection() {
    mSelectedImages.clear();
    // Every loaded item is unchecked, not just the selected ones, and the full rebind then
    // refreshes each row's checkbox.
    for (ImageItem item : mAdapter.getData()) {
      item.checked = false;
    }
    mAdapter.notifyDataSetChanged();
  }

  private void notifySendBackground() {
    // Returns early when the styled state already matches the selection. A non-empty selection
    // that stays non-empty is not restyled; only its count text is rewritten.
    int count = mSelectedImages.size();
    if (count > 0) {
      if (readySend) {
        btnSend.setText(getContext().getString(R.string.et_image_picker_send_number, count));
        return;
      }
    } else {
      if (!readySend) {
        return;
      }
    }

    // Example: going from 0 to 2 selected sets the primary colour and the numbered text, 2 to 3
    // only rewrites the text above, and 3 to 0 greys out and disables the button.
    readySend = count > 0;

    RoundViewDelegate delegate = btnSend.getDelegate();
    btnSend.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
    btnSend.setEnabled(count > 0);
    if (count > 0) {
      if (delegate != null) {
        delegate.setBackgroundColor(ThemeUtils.getPrimaryColor(getContext()));
        delegate.setStrokeColor(ThemeUtils.getPrimaryColor(getContext()));
      }
      btnSend.setText(getContext().getString(R.string.et_image_picker_send_number, count));
    } else {
      if (delegate != null) {
        delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_divider_color));
        delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.et_divider_color));
      }
      btnSend.setText(getContext().getString(R.string.et_send));
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Only the image view is registered as a clickable child in convert, so other taps never reach
    // here.
    if (view.getId() == R.id.et_image_view) {
      previewLocalImage(position, view);
    }
  }

  private void previewLocalImage(int position, View view) {
    if (mListener != null) {
      ImageItem imageItem = mAdapter.getItem(position);
      if (imageItem != null) {
        mListener.onPhotoClick(imageItem.path, view);
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Each attach registers the observer once and each detach removes it, so reattaching does not
    // stack observers.
    observeContentChange();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the observer registered in onAttachedToWindow.
    mContext.getContentResolver().unregisterContentObserver(mContentObserver);
  }

  private class PhotoAdapter extends BaseQuickAdapter<ImageItem, PhotoAdapter.ViewHolder> {

    public PhotoAdapter() {
      super(R.layout.et_list_item_quick_select_photo);
    }

    @Override
    protected void convert(ViewHolder helper, ImageItem item) {
      FrescoView imageView = helper.getView(R.id.et_image_view);
      imageView.setImageURI(Uri.parse("file:///" + item.path));
      imageView.setAdjustViewBounds(true);

      // setImageItem runs before setChecked, because a recycled holder's checkbox still has this
      // holder as its listener; a setChecked that fires then applies to the new item with its own
      // state, and the contains checks stop duplicates.
      helper.setImageItem(item)
              .setGone(R.id.et_video_tag, !item.image)
              .setGone(R.id.et_tv_video_duration, !item.image)
              .setText(R.id.et_tv_video_duration, DateTimeUtils.getDurationDisplay(item.duration))
              .setChecked(R.id.et_checkbox, item.checked)
              .setOnCheckedChangeListener(R.id.et_checkbox, helper)
              .addOnClickListener(R.id.et_image_view);
    }

    /**
     * Each row's holder is its own checkbox listener, acting on whichever item was bound last.
     */
    private class ViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {

      private ImageItem item;

      public ViewHolder(View view) {
        super(view);
      }

      public ViewHolder setImageItem(ImageItem item) {
        this.item = item;
        return this;
      }

      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          if (!mSelectedImages.contains(item)) {
            mSelectedImages.add(item);
          }
        } else {
          if (mSelectedImages.contains(item)) {
            mSelectedImages.remove(item);
          }
        }

        // The state is mirrored into the item so a row rebound after scrolling shows the same
        // tick.
        item.checked = isChecked;
        notifySendBackground();
      }
    }
  }

  public interface QuickSelectListener {

    /**
     * Receives file paths: compressed image files followed by video paths, or the untouched
     * selected paths.
     */
    void onMediaSelect(List<String> medias);

    void onGalleryClick();

    void onPhotoClick(String path, View target);
  }
}
