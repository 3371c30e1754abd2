/*
 * Relays app events to registered listeners and detects idleness. Each interface method it
 * implements loops over its own listener list in the order added and forwards the call unchanged.
 * markActive stamps the current time, and the document open, close and open-failure callbacks call
 * it. A Runnable on the main handler of DisplayManager's form handler compares that stamp with the
 * clock about once a second and fires the idle listeners whenever more than 5000 ms have passed.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

import android.app.Activity;
import android.os.Bundle;

import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLifecycleMonitor implements LifecycleCallbacks, ForegroundListener, DocumentListener, IdleListener {
    private List<ForegroundListener> foregroundListeners = new ArrayList();
    private List<IdleListener> idleListeners = new ArrayList();
    private ArrayList<LifecycleCallbacks> lifecycleCallbacks = new ArrayList();
    private ArrayList<DocumentListener> documentListeners = new ArrayList();
    /**
     * Starts at 0, so until markActive is first called each check sees far more than 5000 ms and
     * fires the idle listeners.
     */
    private long lastActivityTime;
    // Checks every second whether nothing was marked active for more than 5 seconds.
    Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            // Fires on every tick while idle, not once: with the last mark at 0 s and ticks near 6
            // s and 7 s, both ticks call onIdleForALongTime until markActive moves the stamp.
            if (System.currentTimeMillis() - AppLifecycleMonitor.this.lastActivityTime > 5000) {
                AppLifecycleMonitor.this.onIdleForALongTime();
            }
            // Re-posting itself keeps the check running; the delay counts from the end of this
            // run, so ticks drift by the time the listeners take.
            DisplayManager.getInstance().getFormHandler().getMainHandler().postDelayed(AppLifecycleMonitor.this.idleChecker, 1000);
        }
    };

    public AppLifecycleMonitor() {
        // DisplayManager.getInstance().getFormHandler() must be ready when the monitor is built,
        // since the constructor posts through it.
        DisplayManager.getInstance().getFormHandler().getMainHandler().postDelayed(this.idleChecker, 1000);
    }

    @Override
    public void onForeground() {
        // Iterating an ArrayList this way throws ConcurrentModificationException if a listener
        // adds another listener during the callback.
        for (ForegroundListener onForeground : this.foregroundListeners) {
            onForeground.onForeground();
        }
    }

    /**
     * A listener already present by equals is skipped, so adding one twice still gets it called
     * once per event.
     */
    public void addForegroundListener(ForegroundListener foregroundListener) {
        if (!this.foregroundListeners.contains(foregroundListener)) {
            this.foregroundListeners.add(foregroundListener);
        }
    }

    public void addIdleListener(IdleListener idleListener) {
        if (!this.idleListeners.contains(idleListener)) {
            this.idleListeners.add(idleListener);
        }
    }

    public void markActive() {
        this.lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void onIdleForALongTime() {
        for (IdleListener onIdleForALongTime : this.idleListeners) {
            onIdleForALongTime.onIdleForALongTime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Iterator it = this.lifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onActivityDestroyed(activity);
        }
    }

    @Override
    public void onDocumentSelected(BaseDocument baseDocument, int i, int i2) {
        Iterator it = this.documentListeners.iterator();
        while (it.hasNext()) {
            ((DocumentListener) it.next()).onDocumentSelected(baseDocument, i, i2);
        }
    }

    @Override
    public void onDocumentPageChanged(DocumentInfo documentInfo, int i, int i2) {
        Iterator it = this.documentListeners.iterator();
        while (it.hasNext()) {
            ((DocumentListener) it.next()).onDocumentPageChanged(documentInfo, i, i2);
        }
    }

    @Override
    public void onDocumentDrawn(BaseDocument baseDocument, int i, int i2) {
        Iterator it = this.documentListeners.iterator();
        while (it.hasNext()) {
            ((DocumentListener) it.next()).onDocumentDrawn(baseDocument, i, i2);
        }
    }

    @Override
    public void onDocumentLoaded(BaseDocument baseDocument) {
        Iterator it = this.documentListeners.iterator();
        while (it.hasNext()) {
            ((DocumentListener) it.next()).onDocumentLoaded(baseDocument);
        }
    }

    @Override
    public void onDocumentPageChanged(BaseDocument baseDocument, int oldPageIndex, int newPageIndex) {
        Iterator it = this.documentListeners.iterator();
        while (it.hasNext()) {
            ((DocumentListener) it.next()).onDocumentPageChanged(baseDocument, oldPageIndex, newPageIndex);
        }
    }

    /** A document opened: the user is active and the document listeners hear it loaded. */
    public void onDocumentOpened(BaseDocument document, Integer errorCode, Integer subCode) {
        // Marking activity before notifying means the load counts for the idle timer even if a
        // listener throws.
        markActive();
        onDocumentLoaded(document);
    }

    /** A document closed (errorCode 0) or failed to close: counts as user activity. */
    public void onDocumentClosed(BaseDocument document, Integer errorCode, Integer subCode) {
        markActive();
    }

    public void onOpenFailed(DocumentInfo info, int errorCode, int subCode) {
        markActive();
    }

    /** A document's content changed: the listeners redraw it. */
    public void notifyDocumentModified(BaseDocument document) {
        // Reuses the drawn event: document.getIndex() goes as the first number and 0 as the
        // second, and a null document throws NullPointerException here.
        onDocumentDrawn(document, document.getIndex(), 0);
    }

    /**
     * Memory ran out while rendering: the foreground listeners drop their cached pages and
     * bitmaps and render again, as on a return to the foreground.
     */
    public void onOutOfMemory() {
        // Only the foreground listeners hear this; the activity stamp and idle timer are
        // untouched.
        onForeground();
    }
}
