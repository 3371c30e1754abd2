/*
 * Shows one image, named by a path, in a zoomable view inside a fragment. getInstance stores the
 * path in the arguments bundle. onCreateView reads the path back, has Glide decode it as a bitmap,
 * puts the bitmap in the ImageView and refreshes the PhotoViewAttacher so that zoom works on the
 * new picture. A tap on the image asks the host activity to toggle its bars, and each lifecycle
 * override wraps its super call in tracing calls keyed by the class name.
 */
package cwj.androidfilemanage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import cwj.androidfilemanage.R;
import cwj.androidfilemanage.activity.ImagePreviewActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment {

    ImageView preview_image;
    public static final String PATH = "path";
    public NBSTraceUnit _nbs_trace;

    /**
     * The path travels in the arguments bundle, so the system restores it when it recreates the
     * fragment.
     */
    public static ImagePreviewFragment getInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putString(PATH, path);
        fragment.setArguments(bundleArgs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "cwj.androidfilemanage.fragment.ImagePreviewFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_image_preview, container, false);
        // Declared final so that the anonymous Glide target and the tap listener below can use it.
        final ImageView preview_image = (ImageView) rootView.findViewById(R.id.preview_image);
        //为了实现双击放大缩小
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(preview_image);
        RequestOptions options = new RequestOptions();
        // fitCenter scales the bitmap to fit inside the target size and keeps its aspect ratio,
        // and RESOURCE caches the decoded, transformed result on disk.
        options.fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this)
                .asBitmap()
                .load(getArguments().getString(PATH))
                .apply(options)
                .into(new SimpleTarget<Bitmap>(480, 800) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        preview_image.setImageBitmap(resource);
                        // Recomputes the attacher's matrix for the new drawable, so that its zoom
                        // bounds match the loaded bitmap.
                        mAttacher.update();
                    }
                });

        //点击屏幕时切换工具栏的显示状态
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((ImagePreviewActivity) getActivity()).switchBarVisibility();
            }
        });

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "cwj.androidfilemanage.fragment.ImagePreviewFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the traced span includes the
        // framework's own work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume span brackets super.onResume in the same way.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "cwj.androidfilemanage.fragment.ImagePreviewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "cwj.androidfilemanage.fragment.ImagePreviewFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "cwj.androidfilemanage.fragment.ImagePreviewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "cwj.androidfilemanage.fragment.ImagePreviewFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility hint before the fragment's own state is updated.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
