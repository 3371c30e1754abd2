/*
 * Connects a document operation manager and a document viewer, both built by factories that
 * receive this display, to a MainForm that hosts the viewer's root view. An open request stores a
 * DocumentInfo in fileDescriptor, and openDescriptor then asks the manager to open it; the result
 * comes back through a callback that installs the document in the viewer and tells the note
 * handler. Closing also goes through the manager's callback, which detaches the document and
 * clears fileDescriptor when the path matches. Activity lifecycle calls are passed to the
 * registered LifecycleCallbacks, mostly only for the activity attached to the MainForm. Changes to
 * the integer state are broadcast to the IDisplayListener list.
 */
package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;

import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocOperationListener;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer.ReadingStatus;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.NoteView;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.core.event.IdleListener;
import com.nj.wellsign.young.verticalScreen.hq.core.event.LifecycleCallbacks;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallbackBase;
import com.nj.wellsign.young.verticalScreen.hq.core.util.UuidUtil;
import com.nj.wellsign.young.verticalScreen.pdflibrary.HQPDF;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.util.ArrayList;

public class Display implements IdleListener, IDisplay {

    private MainForm mainForm;
    private Context context;

    /**
     * Current display state. Within this class only the value 1 is ever set; any other value comes
     * from outside callers of changeState.
     */
    private int state;

    private IDV_DocViewer docViewer;
    private DocOperationListener docManager;

    private ArrayList<LifecycleCallbacks> lifecycleListeners;
    private ArrayList<IDisplayListener> stateListeners;

    /**
     * Descriptor of the document that is open or being opened, or null when there is none.
     * openDescriptor proceeds only for this exact instance, and close callbacks null it when their
     * path matches.
     */
    private DocumentInfo fileDescriptor;

    /**
     * Language code of the attached activity's locale. It is captured on the first onCreate and
     * replaced in onResume when the locale's language differs.
     */
    private String language;

    /* 签署合同回调函数 */
    private SignVerticalCallBack signCallBack;

    /**
     * The manager and viewer are created before the MainForm because addDocView needs the viewer's
     * root layout. The MainForm inflates its own frame and is passed true unless the file handler
     * reports landscape.
     */
    public Display() {
        state = 1;
        lifecycleListeners = new ArrayList<LifecycleCallbacks>();
        stateListeners = new ArrayList<IDisplayListener>();
        context = DisplayManager.getInstance().getContext();

        docManager = DocOperationListener.DocOperationFactory.create(this);
        docViewer = IDV_DocViewer.DocViewerFactory.create(this, context);

        boolean isLayoutVisibleByDefault = !DisplayManager.getInstance().
                getFileHandler().isLandscape();
        mainForm = new MainForm(context, isLayoutVisibleByDefault);
        mainForm.addDocView(((DocumentViewGroup) this.docViewer.getRootLayout()));
    }

    /**
     * Same setup, but the viewer goes into a root layout supplied by the caller. With a null
     * layout, MainForm keeps no document container and addDocView adds nothing.
     */
    public Display(ViewGroup rootLayout) {
        state = 1;
        lifecycleListeners = new ArrayList<LifecycleCallbacks>();
        stateListeners = new ArrayList<IDisplayListener>();
        context = DisplayManager.getInstance().getContext();

        docManager = DocOperationListener.DocOperationFactory.create(this);
        docViewer = IDV_DocViewer.DocViewerFactory.create(this, context);

        mainForm = new MainForm(context, rootLayout);
        mainForm.addDocView(((DocumentViewGroup) this.docViewer.getRootLayout()));
    }

    /**
     * Returns a fresh ReadingStatus with its default values; callers then set pageLayout on it.
     */
    private ReadingStatus newViewerOptions() {
        ReadingStatus option = new ReadingStatus();

        return option;
    }

    /**
     * When a descriptor is set, it is closed without saving, and the close callback may finish the
     * activity. When none is set, the attached activity, if any, is finished directly.
     */
    private void exitOrCloseDocument() {

        if (fileDescriptor != null) {
            closeDocumentInternal(fileDescriptor.path, false);


        } else {
            if (mainForm.getAttachedActivity() != null) {
                mainForm.getAttachedActivity().finish();
            }

        }
    }

    void setDefaultState() {
        changeState(1);
    }

    /**
     * Checks identity, not equals, so a descriptor that has since been replaced in fileDescriptor
     * is ignored. On failure the request goes to openDocumentFailed, which finishes the attached
     * activity.
     */
    void openDescriptor(final DocumentInfo descriptor) {

        if (descriptor != fileDescriptor) {
            Log.e("switchHQFile", "descriptor != mFileDescriptor");
            return;
        }

        Log.e("switchHQFile", "descriptor == mFileDescriptor");
        resetState();
        final ReadingStatus status = newViewerOptions();
        // The descriptor's cacheLevel becomes the viewer's page layout. If it equals
        // PAGELAYOUT_REFLOW, the changeState(1) call after a successful open is skipped.
        status.pageLayout = descriptor.cacheLevel;

        docManager.openDocument(descriptor, new ResultCallbackBase<BaseDocument, Integer, Integer>() {

            @Override
            public void onResult(final boolean success, BaseDocument doc,
                                 Integer errorCode, Integer subCode) {

                if (success) {

                    Log.e("switchHQFile", "openDocument success");

                    docViewer.setDocument(doc, status);

                    if (status.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW) {
                        changeState(1);
                    }

                    DisplayManager.getInstance().getNoteHandler().onDocumentOpened(doc, errorCode, subCode);
                } else {
                    Log.e("switchHQFile", "openDocument failed error:" + errorCode);
                    openDocumentFailed(descriptor, errorCode, subCode);
                }

            }

        });
    }

    /**
     * Follows the same flow as openDescriptor, but the caller's callback runs first and gets null
     * for the document on failure. Unlike openDescriptor, a failure here is only logged, so the
     * activity is not finished.
     */
    void openDescriptorWithCallback(final DocumentInfo descriptor,
                                    final ResultCallback2<BaseDocument, Integer, Integer> callback) {

        if (descriptor != fileDescriptor) {
            Log.e("switchHQFile", "descriptor != mFileDescriptor");
            return;
        }

        Log.e("switchHQFile", "descriptor == mFileDescriptor");
        resetState();
        final ReadingStatus status = newViewerOptions();
        status.pageLayout = descriptor.cacheLevel;

        docManager.openDocument(descriptor, new ResultCallbackBase<BaseDocument, Integer, Integer>() {

            @Override
            public void onResult(final boolean success, BaseDocument doc,
                                 Integer errorCode, Integer subCode) {

                if (callback != null) {
                    callback.onResult(success, success ? doc : null, errorCode, subCode);
                }

                if (success) {

                    Log.e("switchHQFile", "openDocument success");

                    docViewer.setDocument(doc, status);

                    if (status.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW) {
                        changeState(1);
                    }

                    DisplayManager.getInstance().getNoteHandler().onDocumentOpened(doc, errorCode, subCode);
                } else {
                    Log.e("switchHQFile", "openDocument failed error:" + errorCode);
                }

            }

        });
    }

    /**
     * The callback detaches the document from the viewer only if it is the one being shown, and
     * clears fileDescriptor only if its path matches. setDefaultState runs as soon as
     * closeDocument returns, whenever the callback fires.
     */
    void closeDocumentById(final String path) {
        docManager.closeDocument(path, new ResultCallbackBase<BaseDocument, Integer, Integer>() {

            @Override
            public void onResult(boolean success, BaseDocument doc, Integer err, Integer subcode) {

                if (docViewer.getDocument() == doc && doc != null) {
                    docViewer.setDocument(null, null);
                }

                if (fileDescriptor != null
                        && fileDescriptor.path.equals(path)) {
                    fileDescriptor = null;
                }

                DisplayManager.getInstance().getNoteHandler().onDocumentClosed(doc, err, subcode);
            }

        });

        setDefaultState();
    }

    /**
     * Does nothing without an attached activity. Otherwise it closes any current document and
     * builds a read-only, single-page descriptor. That descriptor is assigned to fileDescriptor
     * before openDescriptor, because openDescriptor requires the two to be the same instance.
     */
    void openNewDocument(String title, String path, int cacheLevel) {

        if (mainForm.getAttachedActivity() == null) {
            return;
        }

        if (fileDescriptor != null) {
            closeDocumentById(fileDescriptor.path);
        }

        fileDescriptor = new DocumentInfo();
        fileDescriptor.cacheLevel = cacheLevel;
        fileDescriptor.path = path;
        fileDescriptor.title = title;
        fileDescriptor.readOnly = true;
        fileDescriptor.pageCount = 1;

        openDescriptor(fileDescriptor);
    }

    /**
     * With save=true the callback also wipes strokes from the overlay's book, finishes the
     * activity if closing is allowed even when the path differs, and always calls
     * HQPDF.closeDocument. With save=false the activity is finished only when the path matched.
     */
    void closeDocumentInternal(final String path, final boolean save) {

        docViewer.getReadingStatus();

        if (save) {
            docManager.closeDocument(path, new ResultCallbackBase<BaseDocument, Integer, Integer>() {

                @Override
                public void onResult(boolean success, BaseDocument doc, Integer err, Integer subcode) {
                    if (docViewer.getDocument() == doc && doc != null) {
                        docViewer.setDocument(null, null);
                    }

                    if (fileDescriptor != null
                            && fileDescriptor.path.equals(path)) {
                        fileDescriptor = null;

                        if (mainForm.getOverlayView() != null) {
                            // getOverlayView returns the second child of the container's first
                            // child, and this cast expects that view to be a NoteView.
                            PageBook pagebook = ((NoteView) mainForm.getOverlayView()).getBook();
                            if (pagebook != null) {
                                // Clears the pen strokes and bezier images on every page of the
                                // book, so no annotations carry over to the next document.
                                for (int i = 0; i < pagebook.getPageCount(); i++) {
                                    pagebook.getPage(i).penStrokes.clear();
                                    pagebook.getPage(i).bezierImages.clear();
                                }
                            }
                        }
                    }

                    DisplayManager.getInstance().getNoteHandler().onDocumentClosed(doc, err, subcode);

                    // Finishing the activity also needs MainForm's closeAttachedActivity flag,
                    // which is true unless it has been turned off.
                    if (mainForm.getAttachedActivity() != null && mainForm.getCloseAttachedActivity()) {
                        mainForm.getAttachedActivity().finish();
                    }
                    HQPDF.closeDocument();
                }

            });
        } else {
            docManager.closeDocument(path, new ResultCallbackBase<BaseDocument, Integer, Integer>() {

                @Override
                public void onResult(boolean success, BaseDocument doc, Integer err, Integer subcode) {

                    if (docViewer.getDocument() == doc && doc != null) {
                        docViewer.setDocument(null, null);
                    }

                    if (fileDescriptor != null
                            && fileDescriptor.path.equals(path)) {
                        fileDescriptor = null;

                        if (mainForm.getAttachedActivity() != null && mainForm.getCloseAttachedActivity()) {
                            mainForm.getAttachedActivity().finish();
                        }
                    }
                    DisplayManager.getInstance().getNoteHandler().onDocumentClosed(doc, err, subcode);
                }

            });
        }

        // Resets the state to 1 right after the close request, just as closeDocumentById does.
        setDefaultState();

    }

    void resetState() {
        state = 1;
    }

    /**
     * With no descriptor or no attached activity, this goes straight to exitOrCloseDocument. A
     * modified document makes the back action return without doing anything. Otherwise the
     * document's descriptor is marked MODE_CACHED and then closed without saving.
     */
    @Override
    public void backToPrevActivity() {

        if (fileDescriptor == null || mainForm.getAttachedActivity() == null) {
            exitOrCloseDocument();
            return;
        }

        if (docViewer.getDocument() != null) {
            if (docViewer.getDocument().isModified()) {
                return;
            }
        }

        if (docViewer.getDocument() != null) {
            docViewer.getDocument().getDocument().displayMode = DocumentInfo.MODE_CACHED;
        }

        exitOrCloseDocument();
    }

    void saveAndCloseCurrent() {
        // The descriptor is copied to a local variable so its path stays available even if a close
        // callback clears the field. The method does nothing when no descriptor is set; otherwise
        // it ends in a close with save=true.
        final DocumentInfo descriptor = fileDescriptor;

        if (descriptor != null) {
            BaseDocument document = docViewer.getDocument();

            if (document != null && document.canSave()) {
                if (document.isModified() && !document.canClose()) {
                    if (document.canEdit()) {
                        if (document.getDocument().path.equals(descriptor.path)) {
                            int mode = descriptor.displayMode;
                            if (mode == DocumentInfo.MODE_REMOTE) {
                            }
                        }
                    }
                }
            }

            closeDocumentInternal(descriptor.path, true);
        }
    }

    @Override
    public DocOperationListener getDocMgr() {
        return docManager;
    }

    /**
     * Marks the note handler active, then passes (previous, new) to every state listener, even
     * when the value is unchanged.
     */
    @Override
    public void changeState(int state) {
        DisplayManager.getInstance().getNoteHandler().markActive();

        int prestate = this.state;
        this.state = state;

        for (IDisplayListener each : stateListeners) {
            each.onStateChanged(prestate, state);
        }
    }

    /**
     * Reopens the file at the given path (also its title). Each open gets a freshly generated
     * UUID, recorded with SignState before opening.
     */
    @Override
    public void closeAndOpenDocument(String title, boolean isFileReadable,
                                     int cachelevel) {
        if (mainForm.getAttachedActivity() == null) {
            Log.e("switchHQFile", "mMainFrame.getAttachedActivity() == null");
            return;
        }

        Log.e("switchHQFile", "mMainFrame.getAttachedActivity() != null");

        if (fileDescriptor != null) {
            closeDocumentById(fileDescriptor.path);
            Log.e("switchHQFile", "mFileDescriptor != null");
        } else {
            Log.e("switchHQFile", "mFileDescriptor == null");
        }

        // A fresh descriptor is built after the close request; the old one is left to the close
        // callback, which matches it by path.
        fileDescriptor = new DocumentInfo();

        fileDescriptor.uuid = UuidUtil.generateUuid("");
        SignState.recordText(fileDescriptor.uuid);
        fileDescriptor.path = title;
        fileDescriptor.title = title;
        // readOnly is the inverse of the flag, so isFileReadable=true gives an editable
        // descriptor. cachelevel later becomes the viewer's page layout.
        fileDescriptor.readOnly = !isFileReadable;
        fileDescriptor.pageCount = 1;
        fileDescriptor.cacheLevel = cachelevel;

        openDescriptor(fileDescriptor);
    }

    @Override
    public void closeAndSaveDocument(String path) {
        closeDocumentInternal(path, true);
    }

    @Override
    public void closeDocument(String path) {
        closeDocumentInternal(path, false);
    }

    @Override
    public IDV_DocViewer getDocViewer() {
        return docViewer;
    }

    @Override
    public MainForm getMainFrame() {
        return mainForm;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Must run after construction. MainForm.init registers its state listener with the display
     * that DisplayManager returns, and this display subscribes to the note handler's idle events.
     */
    @Override
    public void init() {

        mainForm.init();
        DisplayManager.getInstance().getNoteHandler().addIdleListener(this);
    }

    /**
     * Same as init, except that MainForm gets its display through getOrCreateDisplay with the
     * given library.
     */
    public void init(String library) {
        mainForm.init(library);
        DisplayManager.getInstance().getNoteHandler().addIdleListener(this);
    }

    protected void onActivityResult(Activity activity, int req, int res, Intent intent) {
        mainForm.getAttachedActivity();
    }

    @Override
    public void onCannotHandledError(int errorCode) {
        exitOrCloseDocument();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }
    }

    /**
     * When a different activity replaces the attached one, listeners first get onActivityDestroyed
     * for the old activity. The new one is then attached and announced. Unlike the other lifecycle
     * handlers, this one does not ignore activities that are not attached.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        if (mainForm.getAttachedActivity() != null && mainForm.getAttachedActivity() != activity) {
            for (LifecycleCallbacks each : lifecycleListeners) {
                each.onActivityDestroyed(mainForm.getAttachedActivity());
            }
        }
        // The language is read only once; later changes are picked up in onResume.
        if (language == null) {
            Configuration cfg = activity.getResources()
                    .getConfiguration();
            language = cfg.locale.getLanguage();
        }


        mainForm.setAttachedActivity(activity);


        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Ignored for any activity other than the attached one. The activity is detached before the
     * document is saved and closed, so the close callbacks and exitOrCloseDocument find no
     * activity to finish.
     */
    protected void onDestroy(Activity activity) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }


        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityDestroyed(activity);
        }

        mainForm.setAttachedActivity(null);
        if (fileDescriptor != null) {
            saveAndCloseCurrent();
        }
        exitOrCloseDocument();
    }

    @Override
    public void onIdleForALongTime() {

        if (docViewer.getDocument() != null) {
            if (fileDescriptor != null) {
                docViewer.getDocument().getDocument();
            }
        }
        DisplayManager.getInstance().getNoteHandler().markActive();
    }

    /**
     * Consumes only the first back press from the attached activity, where the repeat count is 0,
     * and sends it to backToPrevActivity. Repeats and other keys return false, so the activity
     * handles them itself.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (mainForm.getAttachedActivity() != activity) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getRepeatCount() == 0) {
                backToPrevActivity();
                return true;
            }
        }

        return false;
    }

    public void onPause(Activity activity) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }

        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityPaused(activity);
        }


    }

    /**
     * The menu is shown only while the viewer holds a document.
     */
    public boolean onPrepareOptionsMenu(Activity activity, Menu menu) {
        if (mainForm.getAttachedActivity() != activity) {
            return false;
        }
        boolean hasMenu = docViewer.getDocument() != null;

        return hasMenu;
    }

    /**
     * Passes the event to listeners, then refreshes the cached language if the locale has changed
     * since it was last read.
     */
    public void onResume(Activity activity) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }
        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityResumed(activity);
        }
        Configuration cfg = activity.getResources()
                .getConfiguration();
        String localtwice = cfg.locale.getLanguage();
        if (!language.equals(localtwice)) {
            language = localtwice;
        }


    }

    public void onStart(Activity activity) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }

        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityStarted(activity);
        }
    }

    /**
     * Stop events from activities that are not attached are ignored; the attached activity's stop
     * is passed to every lifecycle listener.
     */
    protected void onStop(Activity activity) {
        if (mainForm.getAttachedActivity() != activity) {
            return;
        }

        for (LifecycleCallbacks each : lifecycleListeners) {
            each.onActivityStopped(activity);
        }

        BaseDocument document = docViewer.getDocument();
        if (document != null && document.getState() != null) {
            boolean ro = docViewer.getDocument().getDocument().readOnly;
        }
    }

    @Override
    public int openDocument(DocumentInfo desc) {

        if (mainForm.getAttachedActivity() == null) {
            return 9;
        }

        if (fileDescriptor != null) {
            if (fileDescriptor.title.equals(desc.title)) {
                return 0;
            }
        }

        if (fileDescriptor != null) {
            saveAndCloseCurrent();
        }

        fileDescriptor = desc;

        openDescriptor(fileDescriptor);

        return 0;
    }

    @Override
    public int openDocument(DocumentInfo desc, final ResultCallback2<BaseDocument, Integer, Integer> callback) {

        if (mainForm.getAttachedActivity() == null) {
            return 9;
        }

        if (fileDescriptor != null) {
            if (fileDescriptor.title.equals(desc.title)) {
                return 0;
            }
        }

        if (fileDescriptor != null) {
            saveAndCloseCurrent();
        }

        fileDescriptor = desc;

        openDescriptorWithCallback(fileDescriptor,
                new ResultCallbackBase<BaseDocument, Integer, Integer>() {
                    @Override
                    public void onResult(boolean success,
                                         BaseDocument t, Integer err, Integer subcode) {
                        if (!success) {
                            fileDescriptor = null;
                        }

                        if (callback != null) {
                            callback.onResult(success, !success ? null : t, err, subcode);
                        }
                    }

                });

        return 0;
    }

    /**
     * Finishes the attached activity, if any, then reports the failure and its codes to the note
     * handler.
     */
    public void openDocumentFailed(DocumentInfo descriptor, int errorCode, int subCode) {

        if(mainForm.getAttachedActivity()!=null){
            Log.e("switchHQFile","finish");
            mainForm.getAttachedActivity().finish();
        }

        DisplayManager.getInstance().getNoteHandler().onOpenFailed(descriptor, errorCode, subCode);


    }

    @Override
    public boolean registerLifecycleListener(LifecycleCallbacks listener) {
        lifecycleListeners.add(listener);
        return true;
    }

    @Override
    public boolean registerStateChangeListener(IDisplayListener listener) {
        stateListeners.add(listener);
        return true;
    }



    /***
     * 加载将要签署合同回调接口
     *
     * @param signVerticalCallBack
     */
    public void setSignVerticalCallBack(SignVerticalCallBack signVerticalCallBack) {
        signCallBack = signVerticalCallBack;
    }

    @Override
    public boolean unregisterLifecycleListener(LifecycleCallbacks listener) {
        lifecycleListeners.remove(listener);
        return true;
    }

    @Override
    public boolean unregisterStateChangeListener(IDisplayListener listener) {
        stateListeners.remove(listener);
        return true;
    }

}
