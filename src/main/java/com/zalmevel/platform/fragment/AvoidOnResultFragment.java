package com.zalmevel.platform.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The headless fragment that AvoidOnResult adds to an activity: it starts the activities and
 * hands each result to the caller that asked for it.
 */
public class AvoidOnResultFragment extends Fragment {

    private final Map<Integer, PublishSubject<ActivityResultInfo>> subjects = new HashMap<>();
    private final Map<Integer, AvoidOnResult.Callback> callbacks = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public Observable<ActivityResultInfo> startForResult(final Intent intent, final int requestCode) {
        PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        subjects.put(requestCode, subject);
        return subject.doOnSubscribe(disposable -> startActivityForResult(intent, requestCode));
    }

    public void startForResult(Intent intent, int requestCode, AvoidOnResult.Callback callback) {
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PublishSubject<ActivityResultInfo> subject = subjects.remove(requestCode);
        if (subject != null) {
            subject.onNext(new ActivityResultInfo(requestCode, resultCode, data));
            subject.onComplete();
        }
        AvoidOnResult.Callback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
