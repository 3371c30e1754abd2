/*
 * Process-wide singleton that hands out document displays and lazily creates shared helper
 * objects. The default display is built and initialised on first request. Per-file displays are
 * kept in a map keyed by file id and built from a supplied layout. Each helper getter creates its
 * object on first call and returns that same instance afterwards.
 */
package com.nj.wellsign.young.verticalScreen.hq.manager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nj.wellsign.young.verticalScreen.hq.display.Display;
import com.nj.wellsign.young.verticalScreen.hq.display.IDisplay;
import com.nj.wellsign.young.verticalScreen.hq.display.MainForm;
import com.nj.wellsign.young.verticalScreen.hq.core.event.AppLifecycleMonitor;
import com.nj.wellsign.young.verticalScreen.hq.core.screen.ScreenOnKeeper;
import com.nj.wellsign.young.verticalScreen.hq.core.thread.HandlerHolder;
import com.nj.wellsign.young.verticalScreen.hq.core.util.ScreenInfo2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class DisplayManager {

    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static DisplayManager instance = new DisplayManager();

    public static DisplayManager getInstance() {
        return instance;
    }

    private DisplayManager() {
    }

    private IDisplay display;

    public IDisplay getDisplay() {
        if (display == null) {
            display = new Display();
            display.init();
        }
        return display;
    }

    private final Map<String, IDisplay> displays = new HashMap<>();

    /**
     * Falls back to the default display when the id is empty, when a default already exists and
     * the id is in SignState.history, or when nothing is cached and no layout is given. That last
     * fallback caches nothing, so a later call with a layout still builds a per-file display.
     */
    public IDisplay getOrCreateDisplay(ViewGroup docViewerLayout, String fileID) {

        Log.i("fileID", "Constant: " + SignState.lastText + "_____ fileId:" + fileID);

        if (StringUtils2.isEmpty(fileID)) {
            return getDisplay();
        }

        if (display != null && SignState.history.contains(fileID)) {
            return getDisplay();
        }

        IDisplay d = displays.get(fileID);
        if (d == null) {

            if (docViewerLayout == null) {
                return getDisplay();
            }

            d = new Display(docViewerLayout);
            // Stored before init runs, so the map keeps the display even if init throws.
            displays.put(fileID, d);
            ((Display) d).init(fileID);
        }

        return d;
    }

    public void setDocMargins(int left, int top, int right, int bottom) {

        // Only the default display's frame is adjusted, and only when it is a MainForm; per-file
        // displays are untouched. The layout's params must be RelativeLayout.LayoutParams, or the
        // cast throws.
        if (display != null && display.getMainFrame() instanceof MainForm) {

            ViewGroup mDocViewerLayout = ((MainForm) display.getMainFrame()).getmDocViewerLayout();

            if (mDocViewerLayout != null) {
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) mDocViewerLayout.getLayoutParams();

                rllp.setMargins(left, top, right, bottom);

                // Setting the params again makes the view apply the new margins.
                mDocViewerLayout.setLayoutParams(rllp);
            }
        }
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private ScreenInfo2 fileHandler;

    /**
     * Built once with whatever context is stored at the first call, so setContext must come first;
     * a later setContext does not reach this instance.
     */
    public ScreenInfo2 getFileHandler() {
        if (fileHandler == null) {
            fileHandler = new ScreenInfo2(context);
        }
        return fileHandler;
    }

    private AppLifecycleMonitor noteHandler;

    public AppLifecycleMonitor getNoteHandler() {
        if (noteHandler == null) {
            noteHandler = new AppLifecycleMonitor();
        }
        return noteHandler;
    }

    private HandlerHolder formHandler;

    public HandlerHolder getFormHandler() {
        if (formHandler == null) {
            formHandler = new HandlerHolder();
        }
        return formHandler;
    }

    private ScreenOnKeeper toolbarHandler;

    public ScreenOnKeeper getToolbarHandler() {
        if (toolbarHandler == null) {
            toolbarHandler = new ScreenOnKeeper();
        }
        return toolbarHandler;
    }

    private EnabledCheck policy;

    public EnabledCheck getPolicy() {
        if (policy == null) {
            policy = new EnabledCheck();
        }
        return policy;
    }

}
