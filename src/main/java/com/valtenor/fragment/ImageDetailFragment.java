/*
 * Shows one chat image full screen from an ImageMessage passed in the fragment arguments, and
 * offers forward and save actions on long press. onCreate reads the message. onViewCreated picks a
 * source: the local file if it exists and is non-empty, otherwise the remote URI. It shows the
 * thumbnail while the full image loads through one of two loaders. Local storage paths go straight
 * to the universal image loader; anything else is first fetched into the AsynImage file cache and
 * then displayed from that cached file. On completion a fresh PhotoViewAttacher makes a tap finish
 * the activity and a long press open the popup, whose save button copies the cached file into a
 * download folder.
 */
package com.valtenor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.message.ImageMessage;
import com.talrilia.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import weaver.fw.com.weaverlibrary.R;

public class ImageDetailFragment extends Fragment implements View.OnLongClickListener {
    public NBSTraceUnit _nbs_trace;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    String url = "";
    /**
     * Read back from the arguments in onCreate; it stays null when the fragment has no arguments.
     */
    private ImageMessage imageMessage;
    /**
     * Built on the first long press and reused for every later one.
     */
    private PopupWindow pop;
    /**
     * Root view kept so the popup can be shown anchored to it.
     */
    private View view;
    private ImageView scale_image;


    /**
     * Stores the message as a Parcelable under the key "imageMessage", the key onCreate reads
     * back, so it survives fragment re-creation with the arguments bundle.
     */
    public static ImageDetailFragment newInstance(ImageMessage imageMessage, boolean fragment) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putParcelable("imageMessage", imageMessage);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        imageMessage = getArguments() != null ? (ImageMessage) getArguments().getParcelable("imageMessage") : null;
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment",container);
        view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) view.findViewById(R.id.image);
        scale_image = (ImageView) view.findViewById(R.id.scale_image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        // This attacher handles taps and long presses before the full image arrives; the loader
        // callbacks replace it once loading completes.
        mAttacher = new PhotoViewAttacher( mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // getActivity() is null once the fragment is detached, so the finish call is
                // guarded.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            @Override
            public void onOutsidePhotoTap() {}
        });
        mAttacher.setOnLongClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept invisible until a loader reports completion, so only the thumbnail and spinner show
        // in the meantime.
        mImageView.setVisibility(View.INVISIBLE);
        if (imageMessage.getLocalUri() != null) {
            url = imageMessage.getLocalUri().getPath();

            File f = new File(url);
            // A missing or zero-length local file falls back to the remote URI when one exists;
            // otherwise the local path is kept as is.
            if ((!f.exists() || f.length()==0) && imageMessage.getRemoteUri()!=null) {
                url = imageMessage.getRemoteUri().toString();
            }
        } else {
           if(imageMessage.getRemoteUri()!=null)
                url = imageMessage.getRemoteUri().toString();
        }

        if(imageMessage.getThumUri() != null){
            String thumPath = imageMessage.getThumUri().getPath();
            scale_image.setVisibility(View.VISIBLE);
            scale_image.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(thumPath.replace("file:///", "")));
        }
        // getPath() can return null, and an empty string keeps the startsWith checks below from
        // throwing.
        if (url == null) {
            url = "";
        }
        final ImageLoader loader = ImageLoader.getInstance();
        if (url.startsWith("/data/data/") || url.startsWith("//storage") || url.startsWith("/storage")) {
            url = "file:///" + url;

            loader.displayImage(url, mImageView, new ImageLoadingListener() {


                @Override
                public void onLoadingStarted(String s, View view) {


                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    // A new attacher is bound after the bitmap is set, with the same tap and
                    // long-press handlers as in onCreateView.
                    mAttacher = new PhotoViewAttacher( mImageView);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        @Override
                        public void onOutsidePhotoTap() {}
                    });
                    mAttacher.setOnLongClickListener(ImageDetailFragment.this);
                    // Swaps the thumbnail for the full image and hides the spinner; the failure
                    // and cancel callbacks do nothing, so the spinner and thumbnail stay visible.
                    scale_image.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

            });
        } else {
            // Anything not starting with http is treated as a file id: with serverAdd ending in
            // "/client.do", an id "42" becomes the same address ending in
            // "/download.do?fileid=42".
            if (!url.startsWith("http"))
                url = Constants.serverAdd.replace("/client.do", "/download.do") + "?fileid=" + url;

            // The AsynImage loader downloads into its own file cache and calls back when done.
            final com.valtenor.view.AsynImage.cache.ImageLoader myLoader =
                    com.valtenor.view.AsynImage.cache.ImageLoader.getInstance(getActivity());
            myLoader.LoadImage(url, new com.valtenor.view.AsynImage.cache.ImageLoader.OnLoadedSuccessListener() {
                @Override
                public void onLoaded() {
                    File file_img = myLoader.getFileCache().getFile(url);
                    loader.displayImage("file:///" + file_img.getPath(), mImageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            mAttacher = new PhotoViewAttacher( mImageView);
                            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                @Override
                                public void onPhotoTap(View view, float x, float y) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                                @Override
                                public void onOutsidePhotoTap() {}
                            });
                            mAttacher.setOnLongClickListener(ImageDetailFragment.this);
                            scale_image.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            }, true);

        }

    }

    /**
     * Uses an EmobileDownLoad folder on mounted external storage, creating it when needed.
     * Otherwise it builds the folder from the activity's files directory path, which needs the
     * fragment to be attached.
     */
    protected String getFilePath() {
        String filePath = null;
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdcardDir = android.os.Environment.getExternalStorageDirectory();
            if (sdcardDir != null) {
                filePath = sdcardDir.toString() + "/EmobileDownLoad";
                new File(filePath).mkdirs();
            }
        }
        if (filePath == null) {
            new File(getActivity().getFilesDir().getPath() + "EmobileDownLoad").mkdirs();
            filePath = getActivity().getFilesDir().getPath() + "EmobileDownLoad";
        }
        return filePath;
    }

    /**
     * Copies the cached full image into the download folder under a millisecond timestamp name and
     * shows a toast with the outcome. It looks up url first in the universal loader's disk cache,
     * then in the AsynImage file cache, matching the two load paths in onViewCreated. It returns
     * true only after the copy finishes; any exception toasts failure and returns false.
     */
    public boolean SaveImage() {
        try {
            long imageSerial = System.currentTimeMillis(); // 以系统时间作为照片名
            String path = getFilePath();
            File path2 = new File(path);
            File file = new File(path2, String.valueOf(imageSerial) + ".jpg");
            if (!file.exists()) {
                File img_file = ImageLoader.getInstance().getDiskCache().get(url);
                if (img_file == null) {
                    img_file = com.valtenor.view.AsynImage.cache.ImageLoader.getInstance(getActivity())
                            .getFileCache().getFile(url);
                }
                InputStream inputStream = new FileInputStream(img_file);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Copies in 8 KB chunks until read returns no more bytes; the nested
                        // finally blocks close the output and then the input even if a write
                        // throws.
                        byte[] data = new byte[8192];
                        int count = 0;
                        while ((count = inputStream.read(data)) > 0) {
                            fos.write(data, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    inputStream.close();
                }
                // The success message joins the save_to text, the folder path, and the
                // outline_title and success strings.
                String msgDisplay = getString(R.string.save_to) + " "
                        + path + getString(R.string.outline_title)
                        + getString(R.string.success);
                ActivityUtil.DisplayToast(getActivity(), msgDisplay);
                return true;
            }

        } catch (Exception e) {
            String msgDisplay = getString(R.string.save_failure);
            ActivityUtil.DisplayToast(getActivity(), msgDisplay);
            e.printStackTrace();
            return false;
        }
        // Reached only when a file with the same timestamp name already exists, which also counts
        // as a failure.
        String msgDisplay = getString(R.string.save_failure);
        ActivityUtil.DisplayToast(getActivity(), msgDisplay);
        return false;
    }

    /**
     * Reuses the conversation popup layout. The delete button is relabeled as forward and the
     * resend button as save image, and the popup is shown centred on the fragment's root view.
     */
    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        if (pop == null) {
            View v1 = View.inflate(getActivity(), R.layout.rong_conversation_popup, null);
            // Tapping the popup's background area dismisses it.
            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (pop != null) {
                        pop.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The copy row is hidden for images.
            v1.findViewById(R.id.ll_copy).setVisibility(View.GONE);

            Button delete = (Button) v1.findViewById(R.id.bt_delete_msg);
            delete.setText(getString(R.string.forwarding));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (pop != null) {
                        pop.dismiss();
                    }
                    // Forwarding hands the whole message to ResendListActivity under the extra key
                    // "content_msg".
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ResendListActivity.class);
                    intent.putExtra("content_msg", imageMessage);
                    startActivity(intent);
                    pop.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            Button bt = (Button) v1.findViewById(R.id.bt_resend_msg);
            bt.setText(getString(R.string.save_image));
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Saving runs on the UI thread before the popup closes; SaveImage shows its
                    // own toast for success or failure.
                    SaveImage();
                    if (pop != null) {
                        pop.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The popup fills the screen and is focusable, so it receives touches anywhere and the
            // back key.
            pop = new PopupWindow(v1, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
            // 需要设置一下此参数，点击外边可消失
            pop.setOutsideTouchable(true);
            //设置点击menu以外其他地方以及返回键退出
            pop.setFocusable(true);
            // PopupWindow needs a background drawable for outside-touch and back-key dismissal to
            // work on older Android releases; an empty BitmapDrawable supplies one.
            pop.setBackgroundDrawable(new BitmapDrawable());
        }
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onPause() {
        // Like the other lifecycle overrides below, this one only wraps the super call with NBS
        // session calls that carry the class name.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment");
        super.onResume();

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment");
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.ImageDetailFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


}
