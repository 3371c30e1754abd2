package com.megvii.livenesslib.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.weaverlibrary.R;

/**
 * The action steps of a liveness session and the two step views that take turns showing them
 * (one slides out while the other slides in).
 */
public class IDetection {
    public View[] mAnimViews;
    public int mCurShowIndex = -1;
    public ArrayList<Detector.DetectionType> mDetectionSteps;

    private final Activity activity;
    private final View rootView;
    private final Map<Detector.DetectionType, Drawable> stepImages =
            new EnumMap<Detector.DetectionType, Drawable>(Detector.DetectionType.class);

    public IDetection(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void viewsInit() {
        mAnimViews = new View[]{rootView.findViewById(R.id.liveness_layout_first_layout),
                rootView.findViewById(R.id.liveness_layout_second_layout)};
        for (View v : mAnimViews) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /** Loads the picture of each action; called off the main thread. */
    public void animationInit() {
        Map<Detector.DetectionType, Drawable> images = new EnumMap<Detector.DetectionType, Drawable>(Detector.DetectionType.class);
        images.put(Detector.DetectionType.BLINK, activity.getResources().getDrawable(R.drawable.liveness_blink));
        images.put(Detector.DetectionType.MOUTH, activity.getResources().getDrawable(R.drawable.liveness_mouth));
        images.put(Detector.DetectionType.POS_YAW, activity.getResources().getDrawable(R.drawable.liveness_yaw));
        synchronized (stepImages) {
            stepImages.putAll(images);
        }
    }

    /**
     * Blink and open mouth always; shaking the head too when posYaw is set. With random the order
     * is shuffled.
     */
    public void detectionTypeInit(boolean random, boolean posYaw) {
        ArrayList<Detector.DetectionType> steps = new ArrayList<Detector.DetectionType>();
        steps.add(Detector.DetectionType.BLINK);
        steps.add(Detector.DetectionType.MOUTH);
        if (posYaw) {
            steps.add(Detector.DetectionType.POS_YAW);
        }
        if (random) {
            Collections.shuffle(steps);
        }
        mDetectionSteps = steps;
    }

    /** Shows the step in the next of the two views; the current one slides out. */
    public void changeType(Detector.DetectionType type, long timeout) {
        int next = mCurShowIndex == -1 ? 0 : (mCurShowIndex + 1) % mAnimViews.length;
        View nextView = mAnimViews[next];
        ((TextView) nextView.findViewById(R.id.detection_step_name)).setText(stepName(type));
        Drawable image;
        synchronized (stepImages) {
            image = stepImages.get(type);
        }
        ((ImageView) nextView.findViewById(R.id.detection_step_image)).setImageDrawable(image);
        if (mCurShowIndex != -1 && mCurShowIndex != next) {
            View current = mAnimViews[mCurShowIndex];
            Animation out = AnimationUtils.loadAnimation(activity, R.anim.liveness_leftout);
            current.startAnimation(out);
            current.setVisibility(View.INVISIBLE);
            Animation in = AnimationUtils.loadAnimation(activity, R.anim.liveness_rightin);
            nextView.startAnimation(in);
        }
        nextView.setVisibility(View.VISIBLE);
        mCurShowIndex = next;
    }

    private String stepName(Detector.DetectionType type) {
        switch (type) {
            case BLINK:
                return activity.getString(R.string.liveness_step_blink);
            case MOUTH:
                return activity.getString(R.string.liveness_step_mouth);
            case POS_YAW:
                return activity.getString(R.string.liveness_step_yaw);
            default:
                return "";
        }
    }

    public void onDestroy() {
        synchronized (stepImages) {
            stepImages.clear();
        }
    }
}
