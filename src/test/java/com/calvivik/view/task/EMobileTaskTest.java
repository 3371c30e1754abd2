package com.calvivik.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EMobileTaskTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the worker thread, then runs what it posted to the main looper. */
    private static <T> void finish(AsyncTask<Void, Void, T> task) throws Exception {
        try {
            task.get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultReachesCallbackOnMainThreadAndDialogCloses() throws Exception {
        final AtomicReference<Thread> workThread = new AtomicReference<Thread>();
        final AtomicReference<Thread> callbackThread = new AtomicReference<Thread>();
        final AtomicReference<String> result = new AtomicReference<String>();
        AsyncTask<Void, Void, String> task = EMobileTask.doAsync(activity, null, "loading", new Callable<String>() {
            @Override
            public String call() {
                workThread.set(Thread.currentThread());
                return "done";
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String data) {
                callbackThread.set(Thread.currentThread());
                result.set(data);
            }
        }, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        finish(task);

        assertEquals("done", result.get());
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
        assertFalse(Looper.getMainLooper().getThread() == workThread.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exceptionGoesToErrorCallbackOnly() throws Exception {
        final IllegalStateException boom = new IllegalStateException("boom");
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        final AtomicReference<Object> result = new AtomicReference<Object>();
        AsyncTask<Void, Void, Object> task = EMobileTask.doAsync(activity, null, null, new Callable<Object>() {
            @Override
            public Object call() {
                throw boom;
            }
        }, new Callback<Object>() {
            @Override
            public void onCallback(Object data) {
                result.set("called");
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                error.set(e);
            }
        }, false, false);
        finish(task);

        assertSame(boom, error.get());
        assertNull(result.get());
        assertNull("no dialog without showDialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressCallableFeedsHorizontalDialog() throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        final java.util.concurrent.CountDownLatch reported = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        AsyncTask<Void, Void, Boolean> task = EMobileTask.doProgressAsync(activity, android.R.string.ok,
                new ProgressCallable<Boolean>() {
                    @Override
                    public Boolean call(IProgressListener listener) throws Exception {
                        listener.onProgressChanged(40);
                        reported.countDown();
                        release.await(5, TimeUnit.SECONDS);
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean data) {
                        result.set(data);
                    }
                }, null, false);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, dialog.getProgress());
        release.countDown();
        finish(task);
        assertTrue(result.get());
        assertFalse(dialog.isShowing());
    }
}
