/*
 * Dialog fragment that shows one picture, given as a path or address in its arguments, in a
 * zoomable PhotoView on a transparent window. newInstance stores the path under "path", and
 * onCreateDialog reads it back, builds the view and lets Glide load the image. A tap on the photo
 * calls the listener registered through setOnItemClickListener. The lifecycle overrides wrap the
 * base calls with NBS tracing hooks.
 */
package weaver.fw.com.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import weaver.fw.com.weaverlibrary.R;

public class SinglePictureDialogFragment extends DialogFragment {
    public NBSTraceUnit _nbs_trace;
    private String picturePath;
    private OnItemClickListener listener;

    /**
     * This factory is what puts the "path" argument in place, and onCreateDialog expects the
     * arguments to be set.
     */
    public static SinglePictureDialogFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        SinglePictureDialogFragment fragment = new SinglePictureDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() already exists here, because onCreateDialog runs before onCreateView when
        // the fragment is shown as a dialog. The dialog's content itself is set in onCreateDialog.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "weaver.fw.com.view.SinglePictureDialogFragment", container);
        //设置dialog透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "weaver.fw.com.view.SinglePictureDialogFragment");
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picturePath = (String) getArguments().get("path");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout mRelativeLayout = new RelativeLayout( getActivity() );
        PhotoView photoView = new PhotoView(getActivity() );
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Taps do nothing while no listener is set.
                if(listener!=null)
                    listener.singleClick();
            }
        });
        RelativeLayout.LayoutParams params = new
                RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        params.addRule( RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE );
        photoView.setLayoutParams( params );//把PhotoView添加到RelativeLayout中
        mRelativeLayout.addView( photoView );

        // SIZE_ORIGINAL asks Glide for the image at its source pixel size rather than the view's
        // size. A failed load shows rc_grid_image_default instead.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .error(R.drawable.rc_grid_image_default);

        Glide.with(getActivity()).load(picturePath).apply(options).into(photoView);

        builder.setView(mRelativeLayout);

        final Dialog dialog = builder.create();
        // Both the back key and a tap outside the dialog dismiss it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "weaver.fw.com.view.SinglePictureDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "weaver.fw.com.view.SinglePictureDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "weaver.fw.com.view.SinglePictureDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.view.SinglePictureDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface OnItemClickListener {
        void singleClick();
    }
}
