/*
 * Hosts a PDF signing screen: the display manager shows the document, and a NoteView overlay on
 * top of it holds strokes, images, text boxes and timestamps for each page, which are written into
 * the PDF on save. A subclass supplies the layout through initContentView, which must call
 * setHqContentView, and then calls one of the openHQFile overloads. openHQFile binds the views,
 * sets the title, posts the open, reads signature metadata, hooks the page counter, prepares the
 * thumbnail list and restores cached strokes, in that order. Saving runs on a worker thread: it
 * records signature metadata, flattens dirty SignPages into the PDF, writes a temporary copy,
 * renames it over the original and reopens it. pdfDocument is a second, lazily opened handle
 * shared by the metadata, zoom and save code, and it is closed and nulled after each save. Unsaved
 * strokes can be archived to a .sign file beside the PDF and are restored only while the file's
 * hash still matches.
 */
package com.nj.wellsign.young.verticalScreen.hq.display;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.SizeF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFMetadata;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.Progress;
import com.foxit.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.nj.wellsign.young.quill.AnnotTool;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.ImageAnnotation;
import com.nj.wellsign.young.quill.InkStroke;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.QuillCallback;
import com.nj.wellsign.young.quill.SelectionBox;
import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.quill.TextShape;
import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.quill.model.book.history.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.TickCountdown;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.NoteView;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageView;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.core.activity.BaseActivity2;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallbackBase;
import com.nj.wellsign.young.verticalScreen.hq.core.util.ScreenInfo2;
import com.nj.wellsign.young.verticalScreen.hq.core.util.UuidUtil;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.adapter.SignInfoAdapter;
import com.nj.wellsign.young.wellsignsdk.adapter.ThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SealManageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.OpenFileCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorActivity;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorCallback;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorConfig;
import com.nj.wellsign.young.wellsignsdk.listener.ConfirmCallback;
import com.nj.wellsign.young.wellsignsdk.util.BitmapUtils;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;
import com.nj.wellsign.young.wellsignsdk.util.DensityUtil2;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialogs;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.view.HorizontalListView;
import com.nj.wellsign.young.wellsignsdk.view.PasswordDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Abstract base: subclasses implement initContentView, initFileProvider, getCameraFunction and
 * releaseCameraFunction. The class also receives overlay events as the QuillCallback, and several
 * of those handlers are left empty here.
 */
public abstract class SignVerticalViewActivity extends BaseActivity2 implements QuillCallback {

    static {
        // Registers a process-wide default footer for every SmartRefreshLayout, so the thumbnail
        // list's load-more footer gets a 20-unit drawable on a light gray background.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setDrawableSize(20);
                classicsFooter.setBackgroundColor(Color.parseColor("#E0E0E0"));
                return classicsFooter;
            }
        });
    }

    /**
     * Last text size submitted from the floating editor for a new text box. It is static, so it
     * carries over to later activity instances, and insertHQText offers it as the initial size.
     */
    private static int textSize;
    /**
     * Static root container: onHqCreate discards any previous one and builds a new one, and
     * setHqContentView adds the document frame and the subclass layout to it.
     */
    private static RelativeLayout rootLayout;
    private final Handler mainHandler = new Handler();
    private final UndoManager undoManager = UndoManager.getInstance();
    private NoteView overlayView;
    private RelativeLayout rootVerticalLayout;
    /**
     * Page-turn mode passed to the display on every open and reopen; openHQFile and
     * switchHQReaderTurnPageMode accept only 2 and 6.
     */
    private int readerMode = 6;
    private View moreView;
    private boolean keepOpenAfterSolid; // 固化后是否保持文档打开
    private boolean gestureDisabled;   //是否禁用缩略图侧滑手势
    private String customTitle; // 自定义标题名称
    /**
     * Incremented on each password confirmation, so the prompt shows the invalid-password line
     * from the second attempt on; closeHQFile resets it.
     */
    private int passwordTries; // 解析pdf密码计数器
    /**
     * Set by blockInputTemporarily and cleared by a delayed runnable; toolClickListener drops
     * clicks while it is set.
     */
    private boolean clickLocked;// input事件锁
    /**
     * Pen thickness step, a 1-based index into SignState.fontSizes. It is persisted under
     * pen_position and driven by the seek bar in steps of 10 progress units.
     */
    private int penLevel = 1;
    /**
     * Inset in px of the pen dot inside the seek-bar thumb, computed as dp(11 - penLevel), so a
     * thicker pen gives a larger dot.
     */
    private int penInset = 1;
    private float upY, downY; // 查看Signinfo的垂直移动距离
    private float upX, downX;// 查看Signinfo的水平移动距离
    private DocumentViewGroup docViewer;
    private ForegroundColorSpan pageNumberSpan;
    private PageView pageContainer;
    private RecyclerView thumbList; // 缩略图列表
    private boolean customMode; //识别当前是否是自定义模式
    private RelativeLayout thumbPanel; //pdf缩略图总容器
    private AdapterView signInfoView; //签章信息列表
    private LinearLayout signInfoContainer; //外部指定的签章信息容器
    /**
     * requestMoreThumbs does nothing while this is true; showHQPDFThumbnail clears it the first
     * time the panel is shown.
     */
    private boolean thumbsNotStarted = true; //缩略图是否尚未开始加载
    private SignVerticalCallBack signOutCallBack;
    private LinearLayout editLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout commentTitleLayout;
    private TextView pageNumberText; //页码
    private ImageView eraserButton;
    private ImageView clearAllButton;
    private ImageView penColorButton;
    private TextView fileNameText;
    /**
     * Guards saveInBackground against starting a second save while one is running.
     */
    private boolean saving; //是否正在保存
    /**
     * Per-page SignPage collection owned by the overlay view. bindViews obtains it, and it is
     * indexed by zero-based page number.
     */
    private PageBook book;
    private SeekBar penThickSeekBar;
    private TextView penThickText;
    /**
     * Three layers for the seek-bar thumb: the outlined ring and white disc built in setupTitle,
     * and the pen-colored dot at index 2, which is rebuilt whenever the color or thickness
     * changes.
     */
    private Drawable[] penLayers = new Drawable[3];
    private RelativeLayout titleLayout;
    private ImageView screenMask;
    private final int maxPenLevel = 9;
    private final float rightAngle = 90.0F;
    ThumbAdapter thumbAdapter;
    /**
     * Second handle to the same file, opened lazily by the metadata, zoom and save code. The save
     * paths close and null it, so the next use reopens the file after it has been replaced on
     * disk.
     */
    private PDFDocument pdfDocument = null;
    /**
     * Filled from metadata by loadSignMetadata and appended to by saveSignMetadata; the thumbnail
     * flags and the sign-info panel both read it.
     */
    private List<SignInfo> signInfos = new ArrayList<>(); //签章信息
    private String filePath;
    private OpenFileCallBack openFileCallBack;
    private Context appContext;
    /**
     * Reused broadcast intent: onHqResume sends the stylus-enable action with this package, and
     * onHqPause sends it with an empty package.
     */
    Intent stylusIntent = new Intent();
    private HQPageIndexChangedCallback pageIndexCallback; //内部页码变化回调
    private HQPageIndexChangedCallback externalPageIndexCallback; //外部页码变化回调
    /**
     * Floating toolbar for the selected image or text box. onShowGrahicsToolBar rebuilds it on
     * each call, and dismissColorDialog hides or reshows it around touches.
     */
    private Dialog tipDialog;
    /**
     * Optional anchor for the pen settings popup, set by openHQScrawlSettingPanel; when it is null
     * the popup anchors to penColorButton.
     */
    private View penAnchorView;
    private View insertView;
    private PopupWindow insertPopup;
    private PopupWindow moreWindow;
    private PopupWindow penSettingWindow;

    /**
     * Runs whenever the page container is laid out and recomputes the viewer's center and bounds
     * into SignState, so overlay hit-testing and the floating toolbar use current coordinates.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            /*同步文档视图的中心点和显示区域*/
            if (mainDisplay != null) {
                if (mainDisplay.getMainFrame() != null && mainDisplay.getMainFrame().getmDocViewerLayout() != null) {
                    // The center is local to the viewer layout, while the bounds use its position
                    // in the parent. For a 1080x1600 viewer placed at (0,120), the center is
                    // (540,800) and the bounds are (0,120,1080,1720).
                    SignState.center = new PointF(mainDisplay.getMainFrame().getmDocViewerLayout().getWidth() / 2f,
                            mainDisplay.getMainFrame().getmDocViewerLayout().getHeight() / 2f);
                    SignState.bounds = new RectF(mainDisplay.getMainFrame().getmDocViewerLayout().getLeft(), mainDisplay.getMainFrame().getmDocViewerLayout().getTop(),
                            mainDisplay.getMainFrame().getmDocViewerLayout().getRight(), mainDisplay.getMainFrame().getmDocViewerLayout().getBottom());
                    // pageContainer is updated here too; bindViews binds it together with
                    // overlayView, so both are either set or unset.
                    if (overlayView != null) {
                        overlayView.setmPdfCenterPosition(SignState.center);
                        overlayView.setmPdfDisplayRect(SignState.bounds);
                        pageContainer.setmPdfCenterPosition(SignState.center);
                        overlayView.updateDisplayArea();
                    }
                }
            }
        }
    };

    /**
     * Hash of the file currently at filePath. restoreStrokes compares it with the value stored by
     * archiveHQSignData, so cached strokes are reused only for an unchanged file.
     */
    private String fileMd5() {
        // Radix 64 exceeds Character.MAX_RADIX, so BigInteger.toString falls back to decimal. The
        // writer and the reader both use this method, so the stored and computed strings stay
        // comparable.
        return computeMd5(new File(filePath), 64);
    }

    /**
     * Copies a content descriptor into cache/contentfile/<last path component of name>. A null name
     * becomes the file "null". An existing copy is replaced. Returns the absolute path, or null on
     * any failure.
     */
    private static String copyDescriptorToCache(Context context, FileDescriptor fileDescriptor, String name) {
        String dirPath = context.getCacheDir().getPath() + "/contentfile";
        File dir = new File(dirPath);
        dir.exists();
        dir.mkdirs();
        // Only the last path component of name is used, so a name like sub/doc.pdf lands as
        // doc.pdf directly in contentfile. target stays null when the directory could not be
        // created.
        File target = (!dir.exists() || !dir.isDirectory()) ? null : new File(dir, new File(String.valueOf(name)).getName());
        if (target != null) {
            try {
                File parent = target.getCanonicalFile().getParentFile();
                // Rejects any target whose canonical parent is not the contentfile directory
                // itself, for example when the name resolves through a link to somewhere else.
                if (parent == null || !parent.equals(dir.getCanonicalFile())) {
                    return null;
                }
                if (target.exists()) {
                    target.delete();
                }
                target.createNewFile();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                FileOutputStream fileOutputStream = new FileOutputStream(target);
                // Copies in 8 KB chunks until read returns 0 or -1.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return target.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //计算文件的Md5值的方法。
    private static String computeMd5(File file, int radix) {
        // Returns null for a missing path, a directory, or any read or digest failure, so callers
        // must handle null. The file is read 1024 bytes at a time.
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest a non-negative number, so leading zero bytes disappear from
        // the text instead of producing a minus sign.
        return new BigInteger(1, digest.digest()).toString(radix);
    }

    private void savePenThickness(float thickness) {  //存储笔的粗细的方法
        // Applies the thickness to the overlay, then stores penLevel rather than the float.
        // loadPenPrefs rebuilds the thickness from SignState.fontSizes[penLevel - 1], so callers
        // must set penLevel before calling this.
        overlayView.setInitPenThickness(thickness);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SignVerticalViewActivity.this);
        final SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("pen_position", penLevel);
        // commit writes synchronously, so the level is on disk before the overlay is updated again
        // below.
        edit.commit();

        overlayView.setPenThickness(thickness);
        Log.e("thickness", thickness + "");
    }


    /**
     * Thumbnails per batch: batch n renders zero-based pages n*10 to n*10+9.
     */
    private final int thumbsPerPage = 10;
    private int currentPageIndex = 0; //当前页码
    /**
     * Swipe thresholds in px for the thumbnail panel gesture; onHqCreate multiplies both by 1.5 on
     * tablets, giving 75 and 150.
     */
    private float swipeDistanceY = 50;
    private float swipeDistanceX = 100;


    /**
     * Created in setupThumbList with a 500 ms delay; updateThumbPage passes it each new page
     * index.
     */
    public TickCountdown mLastCall; //停顿后更新缩略图选中项
    /**
     * Display obtained from DisplayManager in onHqCreate. It owns the main frame and the document
     * viewer, and it performs the open and close calls used throughout.
     */
    private Display mainDisplay;
    /**
     * Target file of the camera capture started with request code 10; onHqActivityResult decodes
     * it.
     */
    private File photoFile;

    private void scrollToRect(int pageIndex, RectX signPosition) { //缩放并定位到签章所在区域
        // Ends any edit in progress first, so the overlay does not keep an active selection while
        // the page moves.
        overlayView.finishEditing(false);

        // scale converts PDF points to the rendered page size; s is the zoom factor, and x and y
        // are the pan offset in rendered pixels.
        PointF scale = new PointF(0, 0);
        float s;
        float x, y;
        try {
            if (pdfDocument == null) {
                pdfDocument = openDocument(filePath, null);
            }
            PDFPage pdfPageAt = pdfDocument.getPage(pageIndex);
            PageRender pageRender = pageContainer.getOrCreatePage(pageIndex);
            // A missing page, or any PDF error below, falls back to zoom 1 with no pan.
            if (pdfPageAt == null) {
                s = 1;
                x = 0;
                y = 0;
            } else {

                float pdfPageWidth = pdfPageAt.getSize().getWidth();
                float pdfPageHeight = pdfPageAt.getSize().getHeight();

                float orgPageWidth = pageRender.getScaledSize().x;
                float orgPageHeight = pageRender.getScaledSize().y;

                scale.x = orgPageWidth / pdfPageWidth;
                scale.y = orgPageHeight / pdfPageHeight;

                float orgRatio = pdfPageWidth / pdfPageHeight;  //比例

                // The base zoom shows the box at half the page width (s) or half the page height
                // (s2), each capped at 10. For example, a 600x800 page with a 200x100 box gives s
                // = 1.5 and s2 = 4.
                s = pdfPageWidth / signPosition.getWidth() / 2;
                float s2 = pdfPageHeight / signPosition.getHeight() / 2;
                if (s > 10f) {
                    s = 10f;
                }
                if (s2 > 10f) {
                    s2 = 10f;
                }

                float positionRatio = signPosition.getWidth() / signPosition.getHeight();
                // When the box is wider than the page's aspect ratio, the width-based zoom is kept
                // while the box is narrower than half the page. Otherwise the zoom fits the box
                // plus its smaller side margin mirrored on both sides. Trace: a 600x800 page with
                // box x=100 y=200 w=200 h=100 gives ratio 2 > 0.75 and offsetWidth 100 > 0, so s
                // stays 1.5.
                if (positionRatio > orgRatio) {
                    float offsetWidth = pdfPageWidth / 2 - signPosition.getWidth();
                    if (!(offsetWidth > 0)) {
                        float min = Math.min(signPosition.getX(), pdfPageWidth - (signPosition.getX() + signPosition.getWidth())) * 2 + signPosition.getWidth();
                        s = pdfPageWidth / min;
                    }
                } else {
                    // For a tall box, the height-based zoom is used while the box is under half
                    // the page height. For example, box y=100 h=400 on an 800-high page gives
                    // offsetHeight 0 and margin min(100,300) = 100, so s = 800 / 600 ≈ 1.33.
                    float offsetHeight = pdfPageHeight / 2 - signPosition.getHeight();
                    if (offsetHeight > 0) {
                        s = s2;
                    } else {
                        float min = Math.min(signPosition.getY(), pdfPageHeight - (signPosition.getY() + signPosition.getHeight())) * 2 + signPosition.getHeight();
                        s = pdfPageHeight / min;
                    }
                }
                // The pan moves the scaled box center onto the page center. In the trace above,
                // center (200,250) scaled by 1.5 becomes (300,375), so x = 0 and y = 25 * scale.y.
                PointF pdfPosition = new PointF(signPosition.getX() + signPosition.getWidth() / 2, signPosition.getY() + signPosition.getHeight() / 2);
                PointF pdfCenterPosition = new PointF(pdfPageWidth / 2, pdfPageHeight / 2);

                PointF needMoveFromPdf = new PointF(pdfPosition.x * s, pdfPosition.y * s);

                x = (pdfCenterPosition.x - needMoveFromPdf.x) * scale.x;
                y = (pdfCenterPosition.y - needMoveFromPdf.y) * scale.y;
            }
        } catch (PDFException e) {
            s = 1;
            x = 0;
            y = 0;
            e.printStackTrace();
        }
        if (pageContainer != null) {
            // A zoom below 1 is discarded, and the page is shown at its normal size without pan.
            if (s < 1) {
                s = 1;
                x = 0;
                y = 0;
            }

            // Clears the overlay canvas so strokes drawn at the old zoom do not linger over the
            // zoomed page until it repaints.
            overlayView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //清空画布

            pageContainer.zoomTo(pageIndex, s, x, y);
            pageContainer.run();
        }
    }

    /**
     * requestMoreThumbs increments it and starts a batch only on the change to 1. Each finished
     * batch decrements it and starts another while it is still positive.
     */
    private int pendingThumbLoads; // 待加载的缩略图批次
    /**
     * Number of batches already loaded, not pages; the next batch starts at thumbLoadedPages *
     * thumbsPerPage.
     */
    private int thumbLoadedPages;
    private List<VerticalThumbnailInfo> thumbInfos = new ArrayList<>(); //缩略图信息集合
    /**
     * Handed to the overlay in bindViews. All three methods are empty, so zoom and scrawl state
     * changes are ignored here.
     */
    HandWriterView.ZoomCallback zoomCallback = new HandWriterView.ZoomCallback() {
        @Override
        public void onStatechanged(boolean isMin) {
        }

        @Override
        public void onReadStatechanged() {

        }

        public void onScrawlModelChanged() {

        }
    };

    private void handleThumbSwipe(MotionEvent ev) { //目录侧滑显示与隐藏
        // Called from dispatchTouchEvent for every touch, so it only observes events and never
        // consumes them; deactivateHQGestureRecognizer turns it off.
        if (gestureDisabled) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:   //按下
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                if (rootVerticalLayout != null && thumbPanel != null) {
                    // Captures the root layout's right edge and the panel's left edge at
                    // touch-down, so the ACTION_UP test uses edges from the start of the gesture.
                    thumbLeftEdge = rootVerticalLayout.getRight();
                    thumbRightEdge = thumbPanel.getLeft();
                }
                break;
            case MotionEvent.ACTION_UP: { //抬起
                float x = ev.getX(), y = ev.getY();
                boolean toRight = x - touchDownX > 0;
                if (thumbPanel != null && thumbPanel.getVisibility() == View.GONE) {
                    // Opening needs a leftward swipe that starts within swipeDistanceY px of the
                    // right edge, moves more than swipeDistanceX horizontally and less than
                    // swipeDistanceY vertically. On a phone with a right edge of 1080, touching
                    // down at x 1040 and lifting at 900 with 20 px drift opens the panel.
                    if (touchDownX + swipeDistanceY > thumbLeftEdge && !toRight) {
                        if (Math.abs(x - touchDownX) > swipeDistanceX && Math.abs(y - touchDownY) < swipeDistanceY) {
                            showHQPDFThumbnail();
                        }
                    }
                } else if (thumbPanel != null && thumbPanel.getVisibility() == View.VISIBLE) {
                    // Closing needs a rightward swipe starting less than swipeDistanceX px left of
                    // the panel's left edge, or anywhere to its right, with the same distance
                    // limits.
                    if (touchDownX + swipeDistanceX > thumbRightEdge && toRight) {
                        if (Math.abs(x - touchDownX) > swipeDistanceX && Math.abs(y - touchDownY) < swipeDistanceY) {
                            dismissHQPDFThumbnail();
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    private void saveDocument(PDFDocument document, PDFPage needColse) {  //保存整篇文档
        // Used after a page is created. It writes path + .tmpdocsave.pdf beside the file, replaces
        // the original, reopens the display and resets the page counter to 0.
        final String path = filePath;
        try {
            System.out.println("固化成功之后，走这边的保存了");
            final String backupFilePath = path + ".tmpdocsave.pdf";    //生成保存的文件
            FileHandler backupHandler = FileHandler.create(backupFilePath, 2);
            Progress startSaveProgress = document.startSaveToFile(backupHandler, 8);
            if (startSaveProgress != null) {
                // continueProgress is polled until it returns something other than 1, so the whole
                // save runs on the calling thread.
                int continueProgress = 1;

                while (continueProgress == 1) {
                    continueProgress = startSaveProgress.continueProgress(0);
                }
            }

            startSaveProgress.release();
            backupHandler.release();    //释放资源

            //重命名文件
            new File(path).delete();
            new File(backupFilePath).renameTo(new File(path));
            System.out.println("保存完成了");

            // The created page is closed only after the document has been written.
            if (needColse != null) {
                document.closePage(needColse);
            }

            mainDisplay.closeAndOpenDocument(filePath, false, readerMode); //重新打开文档
            if (pageIndexCallback != null) {
                pageIndexCallback.onPageIndexChanged(0);
            }

            pageContainer.run();

        } catch (PDFException e) {
            System.out.println("保存失败,异常信息为：" + e.getLastError());
            e.printStackTrace();
        }
    }

    private void setPageIndexCallback(HQPageIndexChangedCallback callback) {  //页面索引变化回调
        pageIndexCallback = callback;

        if (overlayView != null) {
            // The overlay keeps its own reference, so both must be updated together for page
            // changes detected in the overlay to reach the listener.
            overlayView.pageIndexCallback = pageIndexCallback;
        }
    }


    /**
     * Metadata keys of every stored SignInfo, in order. loadSignMetadata replaces the list from
     * the document's index entry, and saveSignMetadata appends new random keys before rewriting
     * the index.
     */
    private List<String> signMetaKeys = new ArrayList<String>();


    /**
     * Opens the file read-only; when the open fails, its file handler is released.
     */
    private static PDFDocument openDocument(String path, byte[] password) throws PDFException {
        // A null password is passed for files opened without one; the save and load paths pass the
        // bytes of SignState.currentPath instead.
        FileHandler handler = FileHandler.create(path, 1);
        try {
            return PDFDocument.open(handler, password);
        } catch (PDFException e) {
            handler.release();
            throw e;
        }
    }

    private void setMetadataString(String tag, String title) { //写入文档元数据
        try {
            if (pdfDocument == null) {
                pdfDocument = openDocument(filePath, null);
            }

            PDFMetadata metadata = pdfDocument.getMetadata();
            // Values are stored Base64-encoded from the platform default charset, and
            // loadSignMetadata decodes them the same way. A failure to open or write is only
            // logged.
            metadata.setString(tag, Base64.encodeToString(title.getBytes(), Base64.DEFAULT));
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the open pdfDocument to tmpdocsave.pdf in the file's directory, replaces the
     * original, reopens the display and reports through signOutCallBack: (true, 0) on success,
     * (false, 2) on a PDF error. The finally block closes and nulls pdfDocument in every case.
     */
    private void saveAndReopen(final String path, final boolean closeAfterSave) {
        try {
            // The temporary file sits in the same directory as the document. path must contain a
            // slash, or substring throws.
            String backupPath = path.substring(0, path.lastIndexOf("/")) + "/tmpdocsave.pdf";

            FileHandler backup = FileHandler.create(backupPath, 2);

            Progress progress = pdfDocument.startSaveToFile(backup, 8);
            if (progress != null) {
                int state = 1;

                while (state == 1) {
                    state = progress.continueProgress(0);
                }
            }

            progress.release();
            backup.release();

            new File(path).delete();
            new File(backupPath).renameTo(new File(path));

            mainDisplay.closeAndOpenDocument(path, false, readerMode);
            overlayView.needReload = true;

            // UI work goes through runOnUiThread because this runs on the save worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    overlayView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    saving = false;
                    LoadingDialogs.dismissProgress();

                    // With closeAfterSave set, the screenshot mask stays up and the page is not
                    // re-rendered; the activity is not finished here, and the callback is still
                    // notified.
                    if (!closeAfterSave) {
                        screenMask.setVisibility(View.GONE);

                        // The page counter resets to 0 only when no reload-finish callback is
                        // waiting, so appendHQPage's jump to the new page is not overridden.
                        if (pageIndexCallback != null && overlayView.reloadFinishCallBack == null) {
                            pageIndexCallback.onPageIndexChanged(0);
                        }

                        pageContainer.run();

                    }
                    if (signOutCallBack != null) {
                        signOutCallBack.signOut(true, 0);
                    }
                }
            });
        } catch (final PDFException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogs.dismissProgress();
                }
            });
            System.out.println("保存失败,异常信息为：" + e.getLastError());
            SignState.logBuffer.append("保存失败,异常信息为：").append(e.getLastError());
            e.printStackTrace();
            // The mask is removed and saving is reset here only when a callback is registered.
            if (signOutCallBack != null) {
                saving = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screenMask.setVisibility(View.GONE);
                    }
                });
                signOutCallBack.signOut(false, 2);
            }
        } finally {
            try {
                pdfDocument.close();
            } catch (PDFException e) {
                e.printStackTrace();
            }
            pdfDocument = null;
        }
    }

    private void saveInBackground(final boolean closeAfterSave) { //固化笔迹并保存文档
        // With no content on any page, or a save already running, it reports (true, 1) at once and
        // does no work.
        if (!hasUnsavedStrokes() || saving) {
            Log.e("handWriterView", "不需要固化");
            if (signOutCallBack != null) {
                screenMask.setVisibility(View.GONE);
                signOutCallBack.signOut(true, 1);
            }
            return;
        }
        // For closeAfterSave, a screenshot covers the screen, so the reload below is not visible.
        if (closeAfterSave) {
            showSavingMask();
        }
        saving = true;

        // Message 3 resets the progress animation to 0 and starts it creeping toward 300 of 1000
        // before any page work begins.
        screenMask.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(3);
                LoadingDialogs.showProgress(appContext, "正在保存...");
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pdfDocument == null) {
                        // The password from openHQFile or the password dialog is reused for this
                        // handle.
                        pdfDocument = openDocument(filePath, SignState.currentPath == null ? null : SignState.currentPath.getBytes());
                    }

                    // Metadata is written before flattening, while SignPage.isDirty still marks
                    // the pages with new content.
                    saveSignMetadata();

                    if (!closeAfterSave) {
                        loadSignMetadata();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (signInfoAdapter != null) {
                                    signInfoAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    overlayView.prepareForSave();

                    float drawablePageCount = 0;
                    // The first pass parses every dirty page so flattenToPage has loaded content
                    // to draw into, and it counts those pages for the progress ratio.
                    for (int i = 0; i < book.getPages().size(); i++) {
                        if (book.getPage(i).isDirty()) {
                            drawablePageCount++;  //记录需要绘制的页数
                            parsePage(i);
                        }
                    }
                    if (book.getPages() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogs.dismissProgress();
                            }
                        });
                        return;
                    }

                    float drawedPage = 0;
                    for (int i = 0; i < book.getPages().size(); i++) {
                        PDFPage pdfPageAt = pdfDocument.getPage(i);
                        if (pdfPageAt != null) {
                            SignPage signPage = book.getPage(i);
                            if (signPage.isDirty()) {
                                signPage.flattenToPage(pdfPageAt, docViewer, i);
                                drawedPage++;
                                final Message msg = Message.obtain();
                                msg.what = 1;
                                // Progress maps the flattened share into the 300–1000 band: with 2
                                // dirty pages, the first page sends (0.5*0.7+0.3)*1000 = 650 and
                                // the second sends 1000.
                                msg.obj = (int) ((float) ((float) (drawedPage / drawablePageCount * 0.7) + 0.3) * 1000.0F);
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }

                    if (overlayView.selectedItem != null) {
                        overlayView.selectedItem = null;
                    }

                    // saveAndReopen reports to signOutCallBack and closes pdfDocument, so the
                    // finally below normally finds it already null.
                    saveAndReopen(filePath, closeAfterSave);

                    saving = false;

                } catch (final Exception e) {
                    // Any failure, including from parsing or flattening, clears saving, hides the
                    // progress and reports (false, 2) if a callback is set.
                    saving = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogs.dismissProgress();
                        }
                    });

                    e.printStackTrace();
                    System.out.println("固化存在异常：" + e.getMessage());

                    if (signOutCallBack != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                screenMask.setVisibility(View.GONE);
                            }
                        });

                        signOutCallBack.signOut(false, 2);
                    }
                } finally {
                    if (pdfDocument != null) {
                        try {
                            pdfDocument.close();
                        } catch (PDFException e2) {
                            e2.printStackTrace();
                        }
                        pdfDocument = null;
                    }
                }
            }
        }).start();
    }

    // 驱动保存进度条的动画
    private Handler messageHandler = new Handler() {
        // ticking is false during the initial creep and becomes true once a page-progress value
        // arrives. target is the last value received and limit the one before it, both on a 0–1000
        // scale.
        private boolean ticking;
        private int target;
        private int limit = 300;

        private void reset() {
            ticking = false;
            target = 0;
            limit = 300;
            LoadingDialogs.setProgress(0);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Case 0 adds 1 to the progress. Before any page progress it does so every 16 ms
                // up to limit; afterwards it does so every 100 ms from limit toward target. While
                // still below limit it falls through to case 2.
                case 0: {
                    int progress = LoadingDialogs.getProgress();
                    if (!ticking) {
                        if (progress < limit) {
                            LoadingDialogs.setProgress(progress + 1);
                            sendEmptyMessageDelayed(0, 16);
                        }
                        return;
                    }
                    if (progress >= limit) {
                        if (progress < target) {
                            LoadingDialogs.setProgress(progress + 1);
                            sendEmptyMessageDelayed(0, 100);
                        }
                        return;
                    }
                    break;
                }
                // A new target shifts the old one into limit, and the final 1000 also sets limit
                // to 1000. Example: after 650 arrives, limit is 0 and target 650, so progress
                // crawls toward 650. When 1000 arrives, limit becomes 1000 and progress climbs 40
                // every 16 ms.
                case 1:
                    limit = target;
                    target = (Integer) message.obj;
                    if (target == 1000) {
                        limit = target;
                    } else if (!ticking) {
                        ticking = true;
                    }
                    break;
                // Case 2 catches up fast, adding 40 every 16 ms until it reaches limit, then hands
                // over to the slow case 0.
                case 2: {
                    int progress = LoadingDialogs.getProgress();
                    if (progress < limit) {
                        LoadingDialogs.setProgress(progress + 40);
                        sendEmptyMessageDelayed(2, 16);
                        return;
                    }
                    sendEmptyMessage(0);
                    return;
                }
                // Each case re-posts itself, so several chains can be queued at once; reset does
                // not remove messages that are already queued.
                case 3:
                    reset();
                    sendEmptyMessage(0);
                    return;
                default:
                    return;
            }
            sendEmptyMessage(2);
        }
    };

    /**
     * Called at the end of openHQFile; closeHQFile and onHqDestroy remove the same listener.
     */
    private void registerLayoutListener() {
        pageContainer.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Inserts a fixed-size page at index pageCount in the viewer's own document, not in
     * pdfDocument, and writes the whole file through saveDocument, which reopens the display.
     */
    private void createBlankPage(int pageCount) {
        try {
            PDFDocument doc = docViewer.docController.pdfDoc;
            PDFPage pdfPage = doc.createPage(pageCount);
            pdfPage.setSize(595.44f, 841.68f);

            saveDocument(doc, pdfPage);
        } catch (PDFException e) {
            Log.e("ABC", "异常" + e.getMessage() + "/-/" + e.getLastError());
            e.printStackTrace();
        }

    }

    /**
     * Called for every dispatched touch. Any touch-down hides the floating toolbar, and a touch-up
     * while not dragging shows it again when an enabled item is still selected.
     */
    private void dismissColorDialog(MotionEvent ev) {
        if (tipDialog != null && tipDialog.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            tipDialog.dismiss(); //按下时隐藏操作提示框
        }

        if (overlayView != null && !overlayView.dragging && tipDialog != null && !tipDialog.isShowing()) {
            if (overlayView.selectedItem != null && overlayView.selectedItem.enabled && ev.getAction() == MotionEvent.ACTION_UP) {
                tipDialog.show();
            }
        }
    }

    private void loadFile(String path, boolean init) { //加载文档
        filePath = path;
        // Used by switchHQFile and appendHQPage. It refreshes the state around an already opened
        // display and does not open the document itself.
        currentPageIndex = 0;


        // init clears every page's objects and strokes and the overlay canvas, for a switch to a
        // different file; appendHQPage passes false so current edits survive.
        if (init) {
            if (overlayView.canvas != null) {
                overlayView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //清除所有笔迹
            }
            for (SignPage signPage : book.getPages()) {
                signPage.clearObjects();
                signPage.clearStrokes();
            }
        }

        WellSign.getInstance(appContext).switchPDFDocumentForThumb(path);
        overlayView.setPdfDocument(WellSign.getInstance(appContext).getPdfDocumentForThumb());

        // Thumbnails restart from batch 0 for the new file.
        thumbInfos.clear();
        thumbLoadedPages = 0;
        if (pdfDocument != null) {
            try {
                pdfDocument.close();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        // Nulling the handle makes loadSignMetadata open the current path.
        pdfDocument = null;
        // 读取签章数据
        loadSignMetadata();
        if (signInfoAdapter != null) {
            signInfoAdapter.selectedPosition = -1;
            signInfoAdapter.notifyDataSetChanged();
        }
        try {
            fileNameText.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."))); // 设置文件名
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is padded with two spaces, and the span colors everything before the slash:
        // page 1 of 12 reads "  1/12  " with "  1" colored.
        String pageNumberStr = "  " + (currentPageIndex + 1) + "/" + WellSign.getPdfPageCount(filePath) + "  ";//pdf页数
        int tipPosition = pageNumberStr.indexOf("/");
        SpannableStringBuilder build = new SpannableStringBuilder(pageNumberStr);
        build.setSpan(pageNumberSpan, 0, tipPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageNumberText.setText(build); //设置pdf页数

        // 加载目录
        WellSign.getInstance(appContext).startRenderPdfThumb(filePath);
        // Does nothing until the thumbnail panel has been shown once.
        requestMoreThumbs();
    }



    /**
     * Cuts the path at the last character with code 46 anywhere in it. A null or empty path, or
     * one without that character, returns an empty string, which closeHQFile and archiveHQSignData
     * treat as having no .sign file.
     */
    private static String stripExtension(String path) {
        if (path != null && path.length() > 0) {
            int dotIndex = path.lastIndexOf(46);
            if (dotIndex > -1 && dotIndex < path.length()) {
                return path.substring(0, dotIndex);
            }
        }
        return "";
    }


    /**
     * Builds the fixed layers of the pen thumb, loads the pen preferences into the overlay and
     * sets the title. It needs overlayView, so it must run after bindViews.
     */
    private void setupTitle() {
        PaintDrawable paintDrawable = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        paintDrawable.getPaint().setStyle(Paint.Style.STROKE);
        paintDrawable.getPaint().setStrokeWidth(3);
        // A 360 radius rounds the 25 dp and 20 dp squares into circles; when layered, the white
        // disc sits 1 px inside the outlined ring.
        paintDrawable.setCornerRadius(360);
        paintDrawable.setIntrinsicWidth(DensityUtil2.dpToPx(this, 25));
        paintDrawable.setIntrinsicHeight(DensityUtil2.dpToPx(this, 25));

        penLayers[0] = paintDrawable;

        PaintDrawable paintDrawable1 = new PaintDrawable(getResources().getColor(R.color.white));
        paintDrawable1.setCornerRadius(360);
        paintDrawable1.setIntrinsicWidth(DensityUtil2.dpToPx(this, 20));
        paintDrawable1.setIntrinsicHeight(DensityUtil2.dpToPx(this, 20));

        penLayers[1] = paintDrawable1;

        loadPenPrefs();

        try {
            String fileName;
            // A file name without a dot makes substring throw; the exception is logged and the
            // title is left as it was.
            if (customTitle == null || "".equals(customTitle)) { //若没有自定义标题名称就展示当前文档名
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            } else { //若有自定义标题名称,就展示自定义名称
                fileName = customTitle;
            }
            fileNameText.setText(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void savePenColor(int value) { //存储笔的颜色的方法
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pen_color", value);
        // The color is persisted first so loadPenPrefs restores it next time, then applied to the
        // overlay if one is bound.
        editor.commit();

        if (overlayView != null) { //保存当前笔的颜色
            overlayView.setPenColor(value);
        }
    }


    private String formatDate(int which) { //获取当前时间
        SimpleDateFormat format = null;
        // Any type other than 1, 2 or 3 falls back to DateUtils.dateTimeFormat.
        switch (which) {
            case 1:
                format = DateUtils.chineseDateTimeFormat;
                break;
            case 2:
                format = DateUtils.chineseDateFormat;
                break;
            case 3:
                format = DateUtils.dayFormat;
                break;
            default:
                format = DateUtils.dateTimeFormat;
                break;
        }
        return format.format(new Date());
    }

    private void loadPenPrefs() { //加载笔的属性
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        overlayView.loadPreferences(pref);

        int penColor;

        // Black is the default color. The color goes through savePenColor, so it is written back
        // and applied to the overlay.
        penColor = pref.getInt("pen_color", getResources().getColor(R.color.pen_black_new));

        penLevel = pref.getInt("pen_position", 1);

        savePenColor(penColor);

        // A stored level above 10 resets to 3, and one below 1 resets to 1, so the lookup stays
        // within the first 10 fontSizes entries. For example, an 11 stored by setHQPenThikcness
        // comes back as 3.
        if (penLevel > 10) {
            penLevel = 3;
        }
        if (penLevel < 1) {
            penLevel = 1;
        }
        savePenThickness(SignState.fontSizes[penLevel - 1]);

        // Leaves the viewer in move mode after loading, so drawing needs an explicit switch to pen
        // mode.
        setHQPenType(3);
    }

    private void bindViews() { //初始化展示控件

        // Returns early, leaving every view unbound, when the main frame has no overlay yet; later
        // steps of openHQFile assume these fields are set.
        if (mainDisplay.getMainFrame().getOverlayView() == null) {
            return;
        }
        overlayView = (NoteView) mainDisplay.getMainFrame().getOverlayView(); //画笔覆盖层

        if (overlayView == null) {
            return;
        }
        overlayView.setUndoMgr(undoManager);
        overlayView.setPdfDocument(WellSign.getInstance(null).getPdfDocumentForThumb());
        overlayView.setBitmapPool(Glide.get(SignVerticalViewActivity.this).getBitmapPool());

        // The page container is the first child of the document viewer that setHqContentView
        // assigned.
        pageContainer = (PageView) docViewer.getChildAt(0);
        // The undo manager observes both the page container and the overlay's graphic changes, and
        // undo and redo are keyed by page index.
        undoManager.attach(pageContainer);
        overlayView.setOnGraphicsModifiedListener(undoManager);
        overlayView.setPageContainer(pageContainer);
        // initPages runs before getBook, so book holds the pages created for this document.
        overlayView.initPages();
        book = overlayView.getBook(); //获取全局的SignPage集合

        overlayView.setOnInputListener(this);
        overlayView.setToolbox(true);
        overlayView.setZoomCallback(zoomCallback);

        docViewer.setmHandwriteView(overlayView);

        thumbList = (RecyclerView) findViewById(R.id.rv_pdf_thumb); //缩略图列表
        thumbRefreshLayout = (RefreshLayout) findViewById(R.id.pull_down_refresh);
        thumbPanel = (RelativeLayout) findViewById(R.id.rl_refresh_root);
        screenMask = (ImageView) findViewById(R.id.iv_screen_mask);
        if (editLayout == null) {
            editLayout = (LinearLayout) findViewById(R.id.ll_edit_hq);
        }
        if (titleLayout == null) {
            titleLayout = (RelativeLayout) findViewById(R.id.rl_title_hq);
        }

        rootVerticalLayout = (RelativeLayout) findViewById(R.id.rl_root_vertical);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment_hq);


        TextView closeButton = (TextView) findViewById(R.id.tv_back_hq); // 退出
        closeButton.setOnClickListener(toolClickListener);

        TextView saveButton = (TextView) findViewById(R.id.tv_save_hq);  //固化
        saveButton.setOnClickListener(toolClickListener);

        LinearLayout addTextButton = (LinearLayout) findViewById(R.id.ll_text_hq);  //输入文字
        addTextButton.setOnClickListener(toolClickListener);

        LinearLayout addSignButton = (LinearLayout) findViewById(R.id.ll_sign_hq);//签字
        addSignButton.setOnClickListener(toolClickListener);

        LinearLayout scrawlButton = (LinearLayout) findViewById(R.id.ll_comment_hq);  //批注
        scrawlButton.setOnClickListener(toolClickListener);

        LinearLayout picButton = (LinearLayout) findViewById(R.id.ll_pic_hq);  //插入图片
        picButton.setOnClickListener(toolClickListener);

        ImageView doneButton = (ImageView) findViewById(R.id.iv_done_hq);
        doneButton.setOnClickListener(toolClickListener);

        eraserButton = (ImageView) findViewById(R.id.img_eraser_hq); //橡皮
        eraserButton.setOnClickListener(toolClickListener);

        clearAllButton = (ImageView) findViewById(R.id.img_all_clear_hq); //清除所有按钮
        clearAllButton.setOnClickListener(toolClickListener);

        penColorButton = (ImageView) findViewById(R.id.img_pen_color_hq);  //笔的颜色
        penColorButton.setOnClickListener(toolClickListener);

        LinearLayout preButton = (LinearLayout) findViewById(R.id.ll_pre_page_hq); //跳转上一页
        preButton.setOnClickListener(toolClickListener);

        LinearLayout nextButton = (LinearLayout) findViewById(R.id.ll_next_page_hq);  //跳转下一页
        nextButton.setOnClickListener(toolClickListener);

        fileNameText = (TextView) findViewById(R.id.tv_file_name_hq); //文档名称
        fileNameText.setOnClickListener(toolClickListener);

        LinearLayout moreButton = (LinearLayout) findViewById(R.id.ll_more_hq); // 更多
        moreButton.setOnClickListener(toolClickListener);

        // Looks up iv_done_hq again, which is the same view as doneButton.
        ImageView noFullScreenShowButton = (ImageView) findViewById(R.id.iv_done_hq);
        noFullScreenShowButton.setOnClickListener(toolClickListener);

        LinearLayout addPageButton = (LinearLayout) findViewById(R.id.ll_note_add_page_hq); //添加新的page
        addPageButton.setOnClickListener(toolClickListener);
        commentTitleLayout = (RelativeLayout) findViewById(R.id.rl_comment_title_hq);

        if (pageNumberText == null) {
            pageNumberText = (TextView) findViewById(R.id.tv_page_number_hq);
        }
        // Red span for the current-page part of the page label.
        pageNumberSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));
    }

    private void blockInputTemporarily(int ms) {  // 在一段时间内屏蔽点击
        clickLocked = true;
        // A new Handler on the calling thread clears the lock after ms milliseconds;
        // onHqActivityResult passes 500.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, ms);
    }

    View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (clickLocked) { // 双点保护
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            int id = v.getId();
            // Every toolbar action first commits the overlay's current edit.
            overlayView.finishEditing(true);
            if (id == R.id.tv_back_hq) {
                closeHQFile();
            } else if (id == R.id.tv_save_hq) {
                // activateSolidNotCloseMode sets this flag so that save calls
                // saveInBackground(false); without it, save passes closeAfterSave = true and the
                // screenshot mask stays up.
                if (keepOpenAfterSolid) {
                    solidHQFile();
                } else {
                    solidHQFileNotOpen();
                }
            } else if (id == R.id.ll_sign_hq) {
                insertHQSign();
            } else if (id == R.id.ll_comment_hq) {
                enterHQScrawlMode();
                commentTitleLayout.setVisibility(View.VISIBLE);
            } else if (id == R.id.iv_done_hq) {
                exitHQScrawlMode();
            } else if (id == R.id.img_all_clear_hq) {
                clearHQCurrentPageScrawlWithDialog();
            } else if (id == R.id.img_eraser_hq) {
                enterHQEraserMode();
            } else if (id == R.id.img_pen_color_hq) {
                openHQScrawlSettingPanel(null);
            } else if (id == R.id.ll_pre_page_hq) {
                slidePriviousPage();
            } else if (id == R.id.ll_next_page_hq) {
                slideNextPage();
            } else if (id == R.id.ll_pic_hq) {
                showInsertPopup();
            } else if (id == R.id.ll_text_hq) {
                insertHQText();
            } else if (id == R.id.ll_more_hq) {
                showMorePopup();
            } else if (id == R.id.ll_note_add_page_hq) {
                appendHQPage();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    /**
     * Builds the insert-picture popup once, choosing the tablet or phone layout, and reuses it.
     * Each show fades in the backdrop and slides the content up 200 px over 300 ms.
     */
    private void showInsertPopup() {
        if (insertPopup == null) {
            //显示图片插入方式选择界面
            if (DeviceUtil.isTablet(appContext)) {
                insertView = LayoutInflater.from(SignVerticalViewActivity.this).inflate(R.layout.layout_bottom_dialog_pad, null);
            } else {
                insertView = LayoutInflater.from(SignVerticalViewActivity.this).inflate(R.layout.layout_bottom_dialog, null);
            }

            insertPopup = new PopupWindow(insertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            insertView.findViewById(R.id.btn_select_pic).setOnClickListener(insertClickListener); //从相册获取
            insertView.findViewById(R.id.btn_select_seal).setOnClickListener(insertClickListener); //选择印章
            insertView.findViewById(R.id.btn_take_photo).setOnClickListener(insertClickListener);  //拍照获取
            insertView.findViewById(R.id.cancel_btn).setOnClickListener(insertClickListener);
            insertView.findViewById(R.id.bg_pop).setOnClickListener(insertClickListener);

            // With no background and focus off, the popup does not take key focus; tapping the
            // bg_pop backdrop closes it through insertClickListener.
            insertPopup.setBackgroundDrawable(null);

            insertPopup.setOutsideTouchable(true);
            insertPopup.setFocusable(false);
        }
        insertPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        insertView.findViewById(R.id.bg_pop).setAlpha(0);
        insertView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
        insertView.findViewById(R.id.ll_content).setTranslationY(200);
        insertView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
    }

    private boolean hasSignOnPage(int pageIndex) { //该页是否有签章

        // Linear scan over signInfos. pageIndex is zero-based, the same numbering scrollToRect
        // uses for SignInfo.getPageNum.
        boolean result = false;
        for (SignInfo signInfo : signInfos) {
            if (signInfo.getPageNum() == pageIndex) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Built once like showInsertPopup and animated in the same way on each show.
     */
    private void showMorePopup() {
        if (moreWindow == null) {
            if (DeviceUtil.isTablet(appContext)) {
                moreView = LayoutInflater.from(SignVerticalViewActivity.this).inflate(R.layout.layout_bottom_more_window_pad, null);
            } else {
                moreView = LayoutInflater.from(SignVerticalViewActivity.this).inflate(R.layout.layout_bottom_more_window, null);
            }
            moreWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            moreView.findViewById(R.id.btn_thumbnail).setOnClickListener(moreClickListener); //pdf缩略图
            moreView.findViewById(R.id.btn_sign_info).setOnClickListener(moreClickListener);//签章信息
            moreView.findViewById(R.id.cancel_btn).setOnClickListener(moreClickListener);
            moreView.findViewById(R.id.bg_pop).setOnClickListener(moreClickListener);

            moreWindow.setBackgroundDrawable(null);

            moreWindow.setOutsideTouchable(true);
            moreWindow.setFocusable(false);
        }
        moreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        moreView.findViewById(R.id.bg_pop).setAlpha(0);
        moreView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
        moreView.findViewById(R.id.ll_content).setTranslationY(200);
        moreView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
    }


    private void updateThumbPage(int currentPage) { //是否需要加载更多缩略图
        // Loads another batch when the page is past the fifth page of the last loaded batch but
        // before the fifth page of the next one. With 2 batches loaded (pages 0–19), that range is
        // pages 16 to 24.
        if (currentPage > (thumbLoadedPages - 1) * thumbsPerPage + 5) {
            if (currentPage < (thumbLoadedPages + 1) * thumbsPerPage - 5) {
                requestMoreThumbs();
            }
        }
        // Parsing the page back from a string yields the same int, which is then boxed for
        // TickCountdown.
        mLastCall.trigger(Integer.parseInt("" + currentPage));//停顿后更新缩略图选中项
    }

    protected static String getFilePath(Context activity, Intent intent) {//从intent中获取文档路径
        String path = null;
        // Only ACTION_VIEW intents are read from their data URI: a file URI gives its path
        // directly, and any other scheme is copied into the cache. Other intents, or any failure,
        // fall back to the filePath extra.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                try {
                    ContentResolver cr = activity.getContentResolver();
                    // Two single-column projections are tried in turn, DISPLAY_NAME and then
                    // filename. The first one whose column exists supplies the name, and a
                    // provider that rejects a projection is skipped.
                    String[][] proj = new String[][]{{MediaStore.MediaColumns.DISPLAY_NAME}, {"filename"}};
                    String name = null;
                    for (int i = 0; i < proj.length; i++) {
                        Cursor cursor = null;
                        try {
                            cursor = cr.query(uri, proj[i], null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(proj[i][0]);
                                if (columnIndex >= 0) {
                                    name = cursor.getString(columnIndex);
                                    cursor.close();
                                    break;
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            continue;
                        }
                    }
                    ParcelFileDescriptor descriptor = cr.openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    // The cache copy is the path the activity opens, so later saves go to that
                    // copy.
                    path = copyDescriptorToCache(activity, fileDescriptor, name);
                    descriptor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (path == null) {
            path = intent.getStringExtra("filePath");
        }
        return path;
    }

    private void dismissMorePopup() {
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
        }
    }

    private void selectThumbnail(int currentPage) { // 更新缩略图选中项
        // When the page's thumbnail is loaded, every selection flag is cleared, that page is
        // marked, and a window starting 5 before it is refreshed. For example, page 12 with 30
        // loaded gives rangeLeft 7 and rangeRight 17, passed as start and item count.
        if (thumbInfos.size() > currentPage) {
            for (int i = 0; i < thumbInfos.size(); i++) {
                VerticalThumbnailInfo thumbnailInfo = thumbInfos.get(i);
                if (thumbnailInfo.isSelected) {
                    thumbnailInfo.isSelected = false;
                }
            }
            thumbInfos.get(currentPage).isSelected = true;

            int rangeLeft = currentPage - 5 >= 0 ? currentPage - 5 : 0;
            int rangeRight = rangeLeft + 10 > thumbInfos.size() - 1 ? thumbInfos.size() : rangeLeft + 10;
            thumbAdapter.notifyItemRangeChanged(rangeLeft, rangeRight);
            Log.e("range ", "rangeLeft:" + rangeLeft + " rangeCount:" + rangeRight);
        } else {
            int oldSelectedPosition = -1;
            for (int i = 0; i < thumbInfos.size(); i++) {
                VerticalThumbnailInfo thumbnailInfo = thumbInfos.get(i);
                if (thumbnailInfo.isSelected) {
                    thumbnailInfo.isSelected = false;
                    oldSelectedPosition = i;
                }
            }
            if (oldSelectedPosition != -1) {
                thumbAdapter.notifyItemChanged(oldSelectedPosition);
            }
        }
    }


    /**
     * Toggles the thumbnail or sign-info panel, then dismisses the popup on every click, including
     * cancel and the backdrop.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (R.id.btn_thumbnail == id) { //显示目录
                dismissMorePopup();
                toggleThumbPanel();
            } else if (R.id.btn_sign_info == id) {
                dismissMorePopup();
                toggleSignInfoPanel();
            }
            dismissMorePopup(); //点击时窗口消失
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private RefreshLayout thumbRefreshLayout;
    private SignInfoAdapter signInfoAdapter;

    /**
     * Drives the pen thickness from the seek bar. Progress is grouped in steps of 10 into a level,
     * the thumb preview redraws while dragging, and the thickness is saved only when the drag
     * ends.
     */
    SeekBar.OnSeekBarChangeListener penThickListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the bar to the chosen step: a release at 34 gives level 4 and progress 30.
            seekBar.setProgress((penLevel - 1) * 10); //对齐到整档位置
            savePenThickness(SignState.fontSizes[penLevel - 1]);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Rounds to the nearest step: progress 34 gives round(3.4) + 1 = 4, and progress 35
            // gives 5.
            penLevel = Math.round((float) progress / 10) + 1;
            String thickString = "" + penLevel;
            penThickText.setText(thickString);  //粗细的大小
            // The inset shrinks as the level grows, so the dot fills more of the thumb; level 4
            // gives a 7 dp inset.
            penInset = DensityUtil2.dpToPx(appContext, 11 - penLevel);

            PaintDrawable paintDrawable = new PaintDrawable(overlayView.getPenColor());
            paintDrawable.setCornerRadius(360);
            paintDrawable.setIntrinsicWidth(DensityUtil2.dpToPx(SignVerticalViewActivity.this, penLevel));
            paintDrawable.setIntrinsicHeight(DensityUtil2.dpToPx(SignVerticalViewActivity.this, penLevel));

            penLayers[2] = paintDrawable;
            LayerDrawable layerDrawable = new LayerDrawable(penLayers);
            // Layer 0 fills the drawable, layer 1 sits 1 px inside it, and the pen dot is inset by
            // penInset on every side.
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);
            layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);

            seekBar.setThumb(layerDrawable);
        }
    };

    /**
     * Routes the insert popup's buttons. The popup is dismissed after every click, so cancel and
     * the backdrop only close it.
     */
    View.OnClickListener insertClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (R.id.btn_select_pic == id) {  //从相册添加
                insertHQPicFromAlbum();
            } else if (R.id.btn_take_photo == id) {
                insertHQPicFromCamera(); //拍照添加图片
            } else if (R.id.btn_select_seal == id) {  //选择印章
                insertHQSeal();
            }
            dismissInsertPopup(); // 点击时,隐藏弹出窗口
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void dismissInsertPopup() {
        if (insertPopup != null && insertPopup.isShowing()) {
            insertPopup.dismiss();
        }
    }

    /**
     * Parses a page of pdfDocument so it can be flattened, polling continueProgress(30) until it
     * stops returning 1. Error code 3 returns to the outer loop and keeps polling the same
     * progress object; any other error ends parsing, and -4 is also logged.
     */
    private void parsePage(int position) {
        try {
            Progress startParse = pdfDocument.getPage(position).startParse(0);
            if (startParse != null) {
                parse:
                while (true) {
                    int state = 1;
                    while (state == 1) {
                        try {
                            state = startParse.continueProgress(30);
                        } catch (PDFException ee) {
                            if (ee.getLastError() == 3) {
                                Log.e("PDFException", " Progress.ROLLBACK..1");
                                continue parse; // 回滚后重新开始解析
                            }
                            if (ee.getLastError() == -4) {
                                Log.e("PDFException", "ERRCODE_UNRECOVERABLE..1");
                                ee.printStackTrace();
                            }
                            break parse;
                        }
                    }
                    break;
                }
            }
            startParse.release();
        } catch (PDFException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Maps the overlay's pen color to the toolbar icon by comparing it with the seven palette
     * colors; a custom color from setHQCustomedPenColor matches none of them.
     */
    private int penColorIconRes() {
        if (overlayView.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
            return R.mipmap.icon_pen_black;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
            return R.mipmap.icon_pen_gray;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
            return R.mipmap.icon_pen_red;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
            return R.mipmap.icon_pen_blue;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_violet_new)) {
            return R.mipmap.icon_pen_violet;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_orange_new)) {
            return R.mipmap.icon_pen_orange;
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_green_new)) {
            return R.mipmap.icon_pen_green;
        }
        return R.color.pen_black_new;
    }


    /**
     * Stores how many times the hide hint of the sign-info panel has been shown;
     * toggleSignInfoPanel stops showing the hint at 3.
     */
    private void saveUseSignInfoCount(int jumpTip) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("haoqian_use_sign_info", jumpTip);

        editor.commit();
    }

    private void createDataDirs() { //创建所需要的文件夹
        String baseDir = SignState.baseDir;
        File baseDirFile = new File(baseDir);
        if (!baseDirFile.exists()) {
            baseDirFile.mkdirs();
        }
        // The paths are published through SignState fields: stampName holds baseDir/cache,
        // fileName baseDir/addsigndata, outputPath cache/addsign, pdfPath baseDir/addsealdata and
        // tempPath cache/addseal.
        SignState.stampName = baseDir + "/cache";
        File stampDir = new File(SignState.stampName);
        if (!stampDir.exists()) {
            stampDir.mkdirs();
        }
        SignState.fileName = baseDir + "/addsigndata";
        File signDataDir = new File(SignState.fileName);
        if (!signDataDir.exists()) {
            signDataDir.mkdirs();
        }

        SignState.outputPath = SignState.stampName + "/addsign";
        File scrawlSignFile = new File(SignState.outputPath);
        if (!scrawlSignFile.exists()) {
            scrawlSignFile.mkdirs();
        }

        SignState.pdfPath = baseDir + "/addsealdata";
        File sealDataDir = new File(SignState.pdfPath);
        if (!sealDataDir.exists()) {
            sealDataDir.mkdirs();
        }

        SignState.tempPath = SignState.stampName + "/addseal";
        File tempDir = new File(SignState.tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    /**
     * Rejects an empty path or a missing file with a toast; when this fails, openHQFile stops
     * before binding any views.
     */
    private boolean checkFileExists() {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(appContext, "文件路径不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            Toast.makeText(appContext, "文件不存在", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void restoreStrokes() {  //恢复缓存的笔迹数据
        // The cache sits beside the PDF with the extension replaced by .sign. This is the same
        // name archiveHQSignData writes and closeHQFile deletes.
        String signPath = stripExtension(filePath) + ".sign";    //笔迹数据缓存文件

        File signFile = new File(signPath);
        if (!signFile.exists()) {
            return;
        }
        Gson gson = new Gson();
        String objString = FileUtils2.readTextFile(signPath);
        Type mapType = new TypeToken<Map<String, Object>>() {
        }.getType();
        // gson is always a Gson here, so the instrumented fromJson path is the one that runs.
        Map<String, Object> signMap = (Map<String, Object>) (!(gson instanceof Gson) ? gson.fromJson(objString, mapType) : NBSGsonInstrumentation.fromJson(gson, objString, mapType));
        if (signMap == null || book == null) {
            return;
        }

        // Strokes are restored only while the file hash equals the archived one. Any save that
        // rewrites the PDF changes the hash, and the cached strokes are then ignored.
        if (((String) signMap.get("fileMD5")).equalsIgnoreCase(fileMd5())) { //文件未变化时恢复笔迹
            Map<String, Object> dataMap = (Map<String, Object>) signMap.get("strokeData");
            if (dataMap != null) {
                // Keys are page indexes as strings, and the largest one decides how many pages
                // must exist. For example, keys 0 and 3 ensure pages 0 to 3, creating any that are
                // missing.
                int max = 0;
                Set<String> keys = dataMap.keySet();
                for (String k : keys) {
                    //记录最大页码
                    if (Integer.parseInt(k) > max) {
                        max = Integer.parseInt(k);
                    }
                }
                if (!book.hasPage(max)) {
                    for (int i = 0; i < max + 1; i++) {
                        if (!book.hasPage(i)) {
                            book.putPage(book.createPage(), i);
                        }
                    }
                }
                for (String index : keys) {
                    List<String> strokes = (List<String>) dataMap.get(index);
                    List<InkStroke> list = new ArrayList<>();
                    // Strokes that fail to parse are dropped, and each listed page's current
                    // strokes are replaced, not merged.
                    for (String stroke : strokes) {
                        InkStroke inkStroke = InkStroke.fromJson(stroke, gson);
                        if (inkStroke != null) {
                            list.add(inkStroke);
                        }
                    }
                    book.getPage(Integer.parseInt(index)).penStrokes.clear();
                    book.getPage(Integer.parseInt(index)).penStrokes.addAll(list);
                }
            }
        }
    }


    private void setupThumbList() { //初始化缩略图列表
        thumbLoadedPages = 0;

        // Only load-more is enabled: pulling up or scrolling near the end requests the next batch.
        thumbRefreshLayout.setEnableRefresh(false);
        thumbRefreshLayout.setEnableLoadMore(true);

        // 设置Adapter
        thumbAdapter = new ThumbAdapter(R.layout.item_pdf_thumb, thumbInfos);

        //设置纵向排列
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        thumbList.setAdapter(thumbAdapter);
        thumbList.setLayoutManager(layoutManager);

        thumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                // After scrolling, if the last visible position is past the fifth entry of the
                // last batch, another batch is requested; with 2 batches loaded, that means any
                // position above 15.
                if (lastVisibleItemPos > (thumbLoadedPages - 1) * thumbsPerPage + 5) {
                    requestMoreThumbs();
                }
            }
        });

        // Page changes reach the list through this countdown. The callback posts to the list, so
        // selection and scrolling run on the UI thread.
        mLastCall = new TickCountdown(new TickCountdown.TickCallback() {

            @Override
            public void call(final Object call) {
                thumbList.post(new Runnable() {

                    @Override
                    public void run() {
                        selectThumbnail(((Integer) call).intValue());
                        thumbList.scrollToPosition((Integer) call); /*更新pdf目录的当前位置*/
                    }
                });
            }
        }, 500L);


        thumbRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestMoreThumbs();
            }
        });

        //添加点击事件
        thumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //修改选中状态后刷新界面
                for (VerticalThumbnailInfo info : thumbInfos) {
                    // A tap marks only the tapped thumbnail, jumps the document to that page and
                    // redraws the whole list.
                    info.isSelected = false;
                }
                thumbInfos.get(position).isSelected = true;
                jumpToPage(position);
                adapter.notifyDataSetChanged();

            }
        });
        // Triggers a load-more right away, which requestMoreThumbs ignores while thumbsNotStarted
        // is set.
        thumbRefreshLayout.autoLoadMore();
    }

    private void loadThumbBatch() {  //加载一批缩略图
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Renders pages thumbLoadedPages*10 through +9 on a worker thread; the third
                // batch, for example, covers zero-based pages 20 to 29, labelled 21 to 30.
                int startpage = thumbLoadedPages * thumbsPerPage;
                int endpage = (thumbLoadedPages + 1) * thumbsPerPage - 1;
                List<Bitmap> bitmaps = WellSign.getInstance(appContext).getPDFBitmap(startpage, endpage, 1, filePath);
                if (bitmaps != null) {
                    // index is the 1-based page label; hasSignOnPage gets index - 1 so it matches
                    // zero-based SignInfo page numbers.
                    int index = thumbLoadedPages * thumbsPerPage + 1;
                    final List<VerticalThumbnailInfo> batch = new ArrayList<>();
                    for (Bitmap bitmap : bitmaps) {
                        //判断当前页面是否有签章
                        boolean hasSignOnPage = hasSignOnPage(index - 1);
                        VerticalThumbnailInfo thumbnailInfo = new VerticalThumbnailInfo();
                        thumbnailInfo.showBitmap = (bitmap);
                        thumbnailInfo.pdfBackgroundBitmap = bitmap;
                        thumbnailInfo.haveSavedData = hasSignOnPage;
                        thumbnailInfo.pageNum = (index++);

                        batch.add(thumbnailInfo);
                    }
                    // The batch counter advances on the worker thread, before the UI thread adds
                    // the items.
                    thumbLoadedPages++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thumbInfos.addAll(batch);
                            // Restores the current-page selection once the loaded list reaches the
                            // current page.
                            if (currentPageIndex < thumbInfos.size()) {
                                for (int i = 0; i < thumbInfos.size(); i++) {
                                    thumbInfos.get(i).isSelected = false;
                                }
                                thumbInfos.get(currentPageIndex).isSelected = true;
                            }
                            thumbAdapter.notifyDataSetChanged();
                            thumbRefreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    // A null result is treated as the end of the document and stops the footer
                    // from loading more.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            thumbRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    });
                }
                // Chains the next batch while requests are pending; closeHQFile sets the counter
                // to 0 so the chain stops after the current batch.
                pendingThumbLoads--;
                if (pendingThumbLoads > 0) {
                    loadThumbBatch();
                }

            }
        }).start();
    }

    private void requestMoreThumbs() {    //请求加载更多缩略图
        if (thumbsNotStarted) {
            return;
        }
        // Requests made while a batch runs are counted, not started, so batches load one after
        // another and in order.
        pendingThumbLoads++;
        if (pendingThumbLoads == 1) {
            loadThumbBatch();
        }
    }

    private void setupPageIndexListener() {     //更新翻页
        // Sets the label once for the current index, then installs the callback that keeps it up
        // to date.
        String pageNumberStr = "  " + (currentPageIndex + 1) + "/" +
                WellSign.getPdfPageCount(filePath) + "  ";//pdf页数
        int tipPosition = pageNumberStr.indexOf("/");
        SpannableStringBuilder build = new SpannableStringBuilder(pageNumberStr);
        build.setSpan(pageNumberSpan, 0, tipPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageNumberText.setText(build); //设置pdf页数

        // 设置页面索引监听回调
        setPageIndexCallback(new HQPageIndexChangedCallback() {
            @Override
            public void onPageIndexChanged(final int pageIndex) {
                // All updates are posted to the UI thread, so the callback can be invoked from any
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        currentPageIndex = pageIndex;
                        if (pageNumberText != null) {

                            String pageNumberStr = "  " + (currentPageIndex + 1) + "/" +
                                    WellSign.getPdfPageCount(filePath) + "  ";//pdf页数
                            int tipPosition = pageNumberStr.indexOf("/");
                            SpannableStringBuilder build = new SpannableStringBuilder(pageNumberStr);
                            build.setSpan(pageNumberSpan, 0, tipPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageNumberText.setText(build); //设置pdf页数

                        }
                        // Feeds thumbnail loading and selection, then forwards the index to any
                        // listener set through setHQPageIndexChangedListener.
                        updateThumbPage(pageIndex);

                        if (externalPageIndexCallback != null) {
                            externalPageIndexCallback.onPageIndexChanged(pageIndex);
                        }
                    }
                });

            }
        });
    }

    private void saveSignMetadata() { //把签章信息写入文档元数据
        // Without a registered signer, entries are attributed to an unKnown user for name, id and
        // type.
        if (SignState.currentUser == null) {
            SignState.currentUser = new SignUser("unKnown", "unKnown", "unKnown");
        }
        Gson gson = new Gson();
        int pageIndex = 0;

        // Walks the pages in order so pageIndex matches the book index; only dirty pages that have
        // a PDF page produce entries.
        for (SignPage sp : book.getPages()) {

            try {
                if (sp.isDirty()) {

                    if (pdfDocument == null) {
                        pdfDocument = openDocument(filePath, null);
                    }
                    PDFPage pdfPage = pdfDocument.getPage(pageIndex);

                    if (pdfPage != null) {
                        float pdfPageHeight = pdfPage.getSize().getHeight();
                        // A page's entries come from buildSignInfos plus one optional entry from
                        // buildSignInfo, all measured against the PDF page height.
                        List<SignInfo> tempSignInfos = sp.buildSignInfos(pdfPageHeight, pageIndex, SignState.currentUser);
                        SignInfo tempSignInfo2 = sp.buildSignInfo(pdfPageHeight, pageIndex, SignState.currentUser);
                        if (tempSignInfo2 != null) {
                            tempSignInfos.add(tempSignInfo2);
                        }

                        if (tempSignInfos.size() > 0) {
                            for (SignInfo signInfo : tempSignInfos) {
                                // Each entry gets a fresh random key, is stored as JSON, and is
                                // appended both to the key list and to signInfos, so the in-memory
                                // list already shows it.
                                String metkey = DeviceUtil.generateRandomId();
                                String value = !(gson instanceof Gson) ? gson.toJson(signInfo) : NBSGsonInstrumentation.toJson(gson, signInfo);
                                setMetadataString(metkey, value);
                                signMetaKeys.add(metkey);
                                signInfos.add(signInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one page is logged, and the remaining pages are still processed.
                e.printStackTrace();
            }
            pageIndex++;
        }

        // The key list is written last, under the fixed index key hqmetadatav1.0.0, which
        // loadSignMetadata reads first.
        String value2 = !(gson instanceof Gson) ? gson.toJson(signMetaKeys) : NBSGsonInstrumentation.toJson(gson, signMetaKeys);
        setMetadataString("hqmetadatav1.0.0", value2);
    }

    private void loadSignMetadata() { //从文档元数据读取签章信息
        try {
            if (pdfDocument == null) {
                pdfDocument = openDocument(filePath, SignState.currentPath == null ? null : SignState.currentPath.getBytes());
            }
            // signInfos is cleared only after the handle has opened; a failure to open leaves the
            // previous list intact.
            signInfos.clear();

            PDFMetadata metadata = pdfDocument.getMetadata();
            String encoded = metadata.getString("hqmetadatav1.0.0");
            if (!StringUtils2.isEmpty(encoded)) {

                // Every stored value is Base64 over JSON, matching setMetadataString.
                String signJson = new String(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
                Gson gson = new Gson();

                Type typeToken = new TypeToken<List<String>>() {
                }.getType();
                signMetaKeys = !(gson instanceof Gson) ? (List<String>) gson.fromJson(signJson, typeToken) : (List<String>) NBSGsonInstrumentation.fromJson(gson, signJson, typeToken);
                if (signMetaKeys != null && signMetaKeys.size() > 0) {
                    for (String key : signMetaKeys) {
                        String encodedInfo = metadata.getString(key);
                        // Keys with no stored value are skipped.
                        if (encodedInfo == null) {
                            continue;
                        }
                        String infoJson = new String(Base64.decode(encodedInfo.getBytes(), Base64.DEFAULT));

                        SignInfo info = !(gson instanceof Gson) ? gson.fromJson(infoJson, SignInfo.class) : NBSGsonInstrumentation.fromJson(gson, infoJson, SignInfo.class);
                        signInfos.add(info);
                    }
                } else {
                    signMetaKeys = new ArrayList<>();
                }
            } else {
                Log.e("pdfMetaData", "无数据");
            }

        } catch (PDFException ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Freezes the visible screen by showing a screenshot in screenMask, and marks a save in
     * progress; saveAndReopen hides the mask only when closeAfterSave is false.
     */
    private void showSavingMask() {
        Bitmap b = loadBitmapFromViewBySystem();
        screenMask.setVisibility(View.VISIBLE);
        screenMask.setImageBitmap(b);
        saving = true;
    }

    /**
     * Dumps SignState.logBuffer, which collects save errors, to Download/testLog.txt on external
     * storage, replacing any earlier file. Nothing is written when the buffer is empty, and
     * failures are only logged.
     */
    private void writeDebugLog() {
        if (!"".equals(SignState.logBuffer.toString())) {
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/testLog.txt");
                fileWriter.flush();
                fileWriter.write(SignState.logBuffer.toString());
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when any page holds an image, a text item or a stroke, locked strokes included;
     * saveInBackground and haveUnsavedHQData use it.
     */
    private boolean hasUnsavedStrokes() {
        if (book != null) {
            for (SignPage sp : book.getPages()) {
                if (sp.imageItems.size() + sp.textItems.size() + sp.penStrokes.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasStrokes(SignPage page) { //该页是否有可清除的笔迹
        if (page != null && page.getPenStrokes().size() > 0) {
            for (int i = 0; i < page.getPenStrokes().size(); i++) {
                // Locked strokes do not count, matching the clear operations, which remove only
                // unlocked strokes.
                if (!page.getPenStrokes().get(i).locked) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Touch-down position and panel edges recorded by handleThumbSwipe for the matching ACTION_UP.
     */
    private float touchDownX, touchDownY;
    private int thumbLeftEdge, thumbRightEdge;


    /**
     * Resets the toolbar icons to the pen state. If the overlay is not in pen mode, it switches to
     * pen mode; otherwise it opens the pen settings popup. So the first tap selects the pen and
     * the second opens its settings.
     */
    protected void openHQScrawlSettingPanel(View view) {
        if (view != null) {
            penAnchorView = view;
        }
        clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
        penColorButton.setImageResource(penColorIconRes());

        if (overlayView.getToolType() != AnnotTool.ToolType.FOUNTAINPEN) {
            enterHQScrawlMode();
        } else {
            showPenSettingWindow(); //弹出画笔设置窗口
        }
    }

    /**
     * Saves the chosen palette color, then redraws the pen icon and the seek-bar thumb so the
     * preview dot takes the new color at the current level and inset.
     */
    RadioGroup.OnCheckedChangeListener colorChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() == R.id.rgPenColor) {
                if (checkedId == R.id.rbBlack) {
                    savePenColor(getResources().getColor(R.color.pen_black_new));

                } else if (checkedId == R.id.rbGray) {
                    savePenColor(getResources().getColor(R.color.pen_gray_new));

                } else if (checkedId == R.id.rbRed) {
                    savePenColor(getResources().getColor(R.color.pen_red_new));

                } else if (checkedId == R.id.rbBlue) {
                    savePenColor(getResources().getColor(R.color.pen_blue_new));

                } else if (checkedId == R.id.rbViolet) {
                    savePenColor(getResources().getColor(R.color.pen_violet_new));

                } else if (checkedId == R.id.rbGreen) {
                    savePenColor(getResources().getColor(R.color.pen_green_new));

                } else if (checkedId == R.id.rbOrange) {
                    savePenColor(getResources().getColor(R.color.pen_orange_new));
                }

                penColorButton.setImageResource(penColorIconRes());

                PaintDrawable paintDrawable = new PaintDrawable(overlayView.getPenColor());
                paintDrawable.setCornerRadius(360);
                paintDrawable.setIntrinsicWidth(DensityUtil2.dpToPx(SignVerticalViewActivity.this, penLevel));
                paintDrawable.setIntrinsicHeight(DensityUtil2.dpToPx(SignVerticalViewActivity.this, penLevel));
                penLayers[2] = paintDrawable;
                LayerDrawable layerDrawable = new LayerDrawable(penLayers);
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                layerDrawable.setLayerInset(1, 1, 1, 1, 1);
                layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);

                penThickSeekBar.setThumb(layerDrawable);
            }
        }
    };

    /**
     * Switches the thumbnail panel between the slide-in and slide-out paths according to its
     * current visibility.
     */
    private void toggleThumbPanel() {
        if (thumbPanel.getVisibility() == View.VISIBLE) {
            dismissHQPDFThumbnail();
        } else {
            showHQPDFThumbnail();
        }
    }

    /**
     * When the panel is visible, it slides out. Otherwise the hint is shown up to three times, the
     * panel is built on first use, and it slides in only if there are sign entries. Portrait
     * animates vertically, landscape horizontally.
     */
    private void toggleSignInfoPanel() {
        TranslateAnimation mShowAction;
        if (signInfoView != null && signInfoView.getVisibility() == View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
            } else {
                mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            }

            mShowAction.setDuration(500);
            signInfoView.setVisibility(View.GONE);
        } else {

            // The counter lives in preferences, so the hint stops after three openings across
            // sessions.
            int useSignInfoCount = getUseSignInfoCount();
            if (useSignInfoCount < 3) {
                Toast.makeText(appContext, "下滑隐藏面板", Toast.LENGTH_SHORT).show();
                saveUseSignInfoCount(useSignInfoCount + 1);
            }

            setupSignInfoView(); //设置签章信息面板
            // With no entries, the panel stays hidden and a toast reports that there are no
            // records.
            if (signInfos.size() <= 0) {
                Toast.makeText(appContext, "暂无记录！", Toast.LENGTH_SHORT).show();
                return;
            }


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            } else {
                mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            }

            mShowAction.setDuration(500);
            signInfoView.setVisibility(View.VISIBLE);
        }
        signInfoView.setAnimation(mShowAction);
    }

    /**
     * Times the hide hint has been shown; 0 when nothing has been stored yet.
     */
    private int getUseSignInfoCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getInt("haoqian_use_sign_info", 0);
    }

    /**
     * Builds the sign-info list once and binds it to signInfos through SignInfoAdapter. Without a
     * container from setHQSignInfoView, the list goes into the root: a horizontal strip at the
     * bottom in portrait, or a vertical list on the right in landscape. With a container, the
     * container's orientation decides the list type.
     */
    private void setupSignInfoView() {
        // Once the list is built, later calls return here, so a container set after the first
        // build is not used.
        if (signInfoView != null) {
            return;
        }

        signInfoAdapter = new SignInfoAdapter(appContext, signInfos);
        if (signInfoContainer == null) {
            ViewGroup.MarginLayoutParams params;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                signInfoView = new HorizontalListView(appContext, null);
                // The portrait strip is 110 dp high, aligned to the parent's bottom and lifted 45
                // dp.
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(appContext, 110));

                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                ((RelativeLayout.LayoutParams) params).bottomMargin = DeviceUtil.dpToPx(appContext, 45);
                rootVerticalLayout.addView(signInfoView);
                signInfoView.setVisibility(View.GONE);
                signInfoView.setLayoutParams(params);
                signInfoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // A downward drag of more than 100 px, from touch-down to the last
                                // move position, hides the strip with a slide-down.
                                if (upY - downY > 0 && Math.abs(upY - downY) > 100) { //下滑隐藏
                                    TranslateAnimation alphaAnimation = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
                                    alphaAnimation.setDuration(500);
                                    signInfoView.setVisibility(View.GONE);
                                    signInfoView.setAnimation(alphaAnimation);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                upX = event.getX();
                                upY = event.getY();
                                break;
                        }
                        // Returns true for every event, so the strip consumes its own touches.
                        return true;
                    }
                });
            } else {
                signInfoView = new ListView(appContext, null);
                // Landscape uses a ListView 230 dp wide, aligned right with a 5 dp margin and 10
                // dp transparent dividers.
                params = new RelativeLayout.LayoutParams(
                        DeviceUtil.dpToPx(appContext, 230), ViewGroup.LayoutParams.MATCH_PARENT);

                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                ((RelativeLayout.LayoutParams) params).rightMargin = DeviceUtil.dpToPx(appContext, 5);
                ((ListView) signInfoView).setDivider(new ColorDrawable(Color.TRANSPARENT));
                ((ListView) signInfoView).setDividerHeight(DeviceUtil.dpToPx(appContext, 10));
                signInfoView.setVisibility(View.GONE);
                signInfoView.setLayoutParams(params);
                signInfoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // A rightward drag of more than 100 px hides the list and
                                    // consumes that event; other events return false and reach the
                                    // list.
                                    if (upX - downX > 0 && Math.abs(upX - downX) > 100) { //右滑隐藏
                                        TranslateAnimation alphaAnimation = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                        alphaAnimation.setDuration(500);
                                        signInfoView.setVisibility(View.GONE);
                                        signInfoView.setAnimation(alphaAnimation);

                                        return true;
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    upX = event.getX();
                                    upY = event.getY();
                                    break;
                            }
                            return false;
                    }
                });
                rootVerticalLayout.addView(signInfoView);
            }
        } else {
            if (signInfoContainer.getOrientation() == LinearLayout.HORIZONTAL) {
                signInfoView = new HorizontalListView(appContext, null);
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(appContext, 110));
                signInfoView.setLayoutParams(layoutParams);
            } else {
                signInfoView = new ListView(appContext, null);
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DeviceUtil.dpToPx(appContext, 230), ViewGroup.LayoutParams.MATCH_PARENT);
                signInfoView.setLayoutParams(layoutParams);
            }
            signInfoContainer.addView(signInfoView);
        }


        signInfoView.setAdapter(signInfoAdapter);
        signInfoAdapter.notifyDataSetChanged();
        signInfoView.setOnItemClickListener(signItemClickListener);
    }

    /**
     * Highlights the tapped entry and zooms the document to its rectangle on its page.
     */
    AdapterView.OnItemClickListener signItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);
            signInfoAdapter.setSelectedPosition(position);
            signInfoAdapter.notifyDataSetChanged();
            SignInfo signInfo = (SignInfo) signInfoAdapter.getItem(position);

            int pageNum = signInfo.getPageNum();

            scrollToRect(pageNum, signInfo.getSignPosition()); //定位到签章所在区域
            NBSActionInstrumentation.onItemClickExit();
        }
    };


    /**
     * Captures the window's drawing cache and crops off the status bar: the top offset comes from
     * the visible display frame and the size from the display. A 1080x2340 display with a 90 px
     * status bar yields a 1080x2250 bitmap.
     */
    public Bitmap loadBitmapFromViewBySystem() {
        View v = getWindow().getDecorView();
        v.buildDrawingCache();
        Rect rect = new Rect();
        v.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;

        android.view.Display display = getWindowManager().getDefaultDisplay();

        Point outPoint = new Point();
        display.getSize(outPoint);
        // 获取屏幕长和高
        int widths = outPoint.x;
        int heights = outPoint.y;
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(), 0, statusBarHeights, widths, heights - statusBarHeights);
        v.destroyDrawingCache();
        return bmp;
    }

    /**
     * Posts the open to the page container's queue, so it runs after the current layout pass and
     * after the synchronous rest of openHQFile.
     */
    void reopenCurrentFile() {
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                openHQDocument(filePath);
            }
        });
    }

    /**
     * Asks the display to open path with a fresh uuid and the current page-turn mode. On the
     * password error it prompts and retries through openHQFile; otherwise it reports to
     * openFileCallBack.
     */
    void openHQDocument(final String path) {
        DocumentInfo mainDoc = new DocumentInfo();
        // 1.文档翻页模式
        mainDoc.openMode = readerMode;
        // 2.文档的uuid
        mainDoc.uuid = UuidUtil.generateUuid("");
        // The uuid is recorded through SignState.recordText, and closeHQFile later closes by
        // SignState.lastText. A path ending in .ofd gets file type 3; every other path gets type
        // 1.
        SignState.recordText(mainDoc.uuid);
        // 3.文档本地路径
        mainDoc.path = path;
        // 4.文档类型
        mainDoc.fileType = (path != null && path.endsWith(".ofd")) ? 3 : 1;

        mainDisplay.openDocument(mainDoc, new ResultCallbackBase<BaseDocument, Integer, Integer>() {
            @Override
            public void onResult(boolean success, BaseDocument doc, Integer errorCode, Integer errorDetail) {
                Log.i("错误码：", errorCode + "," + "错误码2：" + errorDetail);
                if (!success) {

                    // This error code triggers a password prompt; after a failed try, the prompt
                    // shows an invalid-password line in red.
                    if (65530 == errorCode.intValue()) { //文档需要密码
                        PasswordDialog pwd = new PasswordDialog(appContext);
                        int color = getResources().getColor(R.color.black);
                        String desc;
                        if (passwordTries > 0) {
                            color = Color.parseColor("#ff3b30");
                            desc = "密码无效";
                        } else {
                            desc = "请在下面输入密码";
                        }
                        pwd.show("此文档受密码保护", getResources().getColor(R.color.black), desc, color,
                                "取消", getResources().getColor(R.color.blue_ios),
                                "确定", getResources().getColor(R.color.blue_ios), new ConfirmCallback() {
                                    @Override
                                    public void confirmClick(String password) {
                                        passwordTries++;
                                        SignState.currentPath = password;
                                        // The password is stored as SignState.currentPath, and the
                                        // whole openHQFile sequence runs again, including view
                                        // binding and metadata loading.
                                        openHQFile(path);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        // Cancelling the password prompt closes the screen.
                                        closeHQFile();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                    } else {
                        if (openFileCallBack != null) {
                            openFileCallBack.result(false, errorCode);
                        }
                    }
                } else {
                    if (openFileCallBack != null) {
                        openFileCallBack.result(true, 0);
                    }
                }
            }
        });
    }

    /**
     * Hides the built-in edit bar, title and page number and sets customMode. After that, the
     * scrawl and eraser methods stop touching the built-in toolbar icons and panels.
     */
    protected void activateHQCustomMode() {
        if (editLayout == null) {
            editLayout = (LinearLayout) findViewById(R.id.ll_edit_hq);

        }
        editLayout.setVisibility(View.GONE);
        if (titleLayout == null) {
            titleLayout = (RelativeLayout) findViewById(R.id.rl_title_hq);
        }
        titleLayout.setVisibility(View.GONE);
        if (pageNumberText == null) {
            pageNumberText = (TextView) findViewById(R.id.tv_page_number_hq);
        }
        pageNumberText.setVisibility(View.GONE);
        this.customMode = true;
    }

    /**
     * Makes the save button call solidHQFile, so the document is reopened for further editing,
     * instead of solidHQFileNotOpen.
     */
    protected void activateSolidNotCloseMode() {
        this.keepOpenAfterSolid = true;
    }

    /**
     * Adds a blank page at the end, writes it to the file and reloads; the reload-finish callback
     * then jumps to the new page and clears itself so later reloads do not jump.
     */
    protected void appendHQPage() {
        overlayView.needReload = true;

        // 添加完成之后，跳转到新加的页面
        setHQReloadFinishCallBack(new WellSign.HQNormalCallBack() {
            @Override
            public void onFinished(boolean success) {
                jumpToPage(pageContainer.getPageCount() - 1);
                if (overlayView != null) {
                    overlayView.reloadFinishCallBack = null;
                }
            }
        });

        // These steps all use the page count from before the addition as the new page's index:
        // with 5 pages, the new page is index 5. The loadFile call below passes init false, so
        // existing annotations survive the refresh.
        book.appendPage(pageContainer.getPageCount());
        WellSign.addPage(filePath, 1);
        // 创建对应的空白页面
        createBlankPage(pageContainer.getPageCount());

        // 重新加载文件数据
        loadFile(filePath, false);


    }

    /**
     * On a worker thread, serializes every page's strokes as JSON into a .sign file next to the
     * PDF, tagged with the file hash, and reports the result on the UI thread. Only pages with at
     * least one non-empty stroke JSON are written, keyed by zero-based page index as a string.
     */
    protected void archiveHQSignData(final WellSign.HQNormalCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> globalSignMap = new HashMap<>();

                Gson gson = new Gson();

                overlayView.syncStrokes();
                int pageIndex = 0;
                // 每页笔迹数据
                for (SignPage sp : book.getPages()) {
                    if (sp.penStrokes.size() > 0) {
                        List<String> penDataList = new ArrayList<>();
                        for (InkStroke stroke : sp.penStrokes) {
                            if (!StringUtils2.isEmpty(stroke.toJson())) {
                                penDataList.add(stroke.toJson());
                            }
                        }
                        if (penDataList.size() > 0) {
                            globalSignMap.put(pageIndex + "", penDataList);
                        }
                    }
                    pageIndex++;
                }

                final Map<String, Object> tempMap = new HashMap<>();
                tempMap.put("strokeData", globalSignMap);
                tempMap.put("fileMD5", fileMd5());

                String stokesJson = null;
                // gson is always a Gson, so the instrumented toJson call is the one used.
                if (gson instanceof Gson) {
                    stokesJson = NBSGsonInstrumentation.toJson(gson, tempMap);
                } else {
                    stokesJson = gson.toJson(tempMap);
                }

                String saveFilePath = stripExtension(filePath);
                // An empty stripped path reports failure without writing anything.
                if (!StringUtils2.isEmpty(saveFilePath)) {
                    saveFilePath += ".sign";
                    try {

                        // FileWriter replaces any earlier cache, and any write error reports
                        // false.
                        FileWriter fileWriter = new FileWriter(saveFilePath);
                        fileWriter.flush();

                        fileWriter.write(stokesJson);
                        fileWriter.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFinished(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFinished(false);
                            }
                        });
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinished(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes unlocked strokes and all text and image items from every page that has content,
     * rebuilds each page's preview, resets the thumbnails of changed pages to the plain page
     * image, and returns to pen mode.
     */
    protected void clearHQAllPageWrite() {
        List<Integer> noEraserIndexTag = new ArrayList<>();
        if (book != null) {
            for (int i = 0; i < book.getPageCount(); i++) {
                if (book.getPage(i).getPenStrokes().size() > 0 || book.getPage(i).textItems.size() > 0 || book.getPage(i).imageItems.size() > 0) {
                    noEraserIndexTag.add(i); //记录更改的页面索引
                    Iterator<InkStroke> strokeIt = book.getPage(i).penStrokes.iterator();
                    while (strokeIt.hasNext()) {
                        if (!strokeIt.next().locked) {
                            strokeIt.remove();
                        }
                    }
                    book.getPage(i).textItems.clear();
                    book.getPage(i).imageItems.clear();
                }
                // Previews are rebuilt for every page, changed or not, with no renderer or pool.
                book.getPage(i).rebuildPreview((PageRender) null, (BitmapPool) null);

            }
        }

        for (int i : noEraserIndexTag) {
            if (i < thumbInfos.size()) {
                thumbInfos.get(i).haveUnsavedData = false;
                thumbInfos.get(i).showBitmap = thumbInfos.get(i).pdfBackgroundBitmap;
            }
        }

        // One changed page refreshes one item; several refresh the span from the first to the last
        // changed index, so pages 2, 5 and 7 refresh 6 items from 2. The refresh is skipped when
        // the last changed page has no thumbnail yet.
        if (noEraserIndexTag.size() == 1 && noEraserIndexTag.get(0) < thumbInfos.size()) {
            thumbAdapter.notifyItemChanged(noEraserIndexTag.get(0));
        } else if (noEraserIndexTag.size() > 1 && noEraserIndexTag.get(noEraserIndexTag.size() - 1) < thumbInfos.size()) {
            thumbAdapter.notifyItemRangeChanged(noEraserIndexTag.get(0), noEraserIndexTag.get(noEraserIndexTag.size() - 1) - noEraserIndexTag.get(0) + 1);
        }
        pageContainer.run();

        overlayView.resetDrawing();
        overlayView.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
        clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
        penColorButton.setImageResource(penColorIconRes());
    }

    /**
     * Marks the clear icon selected and asks for confirmation. Confirming removes the current
     * page's unlocked strokes and returns to pen mode; cancelling restores the icons for whichever
     * tool is active.
     */
    protected void clearHQCurrentPageScrawlWithDialog() {
        Log.e("position", "" + book.indexOf(overlayView.getPage()));
        clearAllButton.setImageResource(R.mipmap.icon_all_clear_selected);
        eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
        penColorButton.setImageResource(R.mipmap.icon_pen_normal);
        //全擦除
        new ConfirmDialog(SignVerticalViewActivity.this).show
                ("清空批注？", getResources().getColor(R.color.black), "将清空此次写入的批注，且无法恢复",
                        "取消", getResources().getColor(R.color.blue_ios),
                        "确定", getResources().getColor(R.color.red_dialog),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                if (hasStrokes(overlayView.getPage())) {
                                    Iterator<InkStroke> strokeIt = overlayView.getPage().penStrokes.iterator();
                                    while (strokeIt.hasNext()) {
                                        if (!strokeIt.next().locked) {
                                            strokeIt.remove();
                                        }
                                    }
                                    overlayView.getPage().rebuildPreview((PageRender) null, (BitmapPool) null);
                                    pageContainer.run();
                                    // onGraphicsChanged is empty in this class; a subclass can
                                    // override it to react to the change.
                                    onGraphicsChanged(overlayView.pageIndex, false);
                                } else {
                                    Toast.makeText(SignVerticalViewActivity.this, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                                }
                                overlayView.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
                                enterHQScrawlMode();
                                clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                                eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
                                penColorButton.setImageResource(penColorIconRes());
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                if (overlayView.getToolType() == AnnotTool.ToolType.FOUNTAINPEN) {
                                    overlayView.getToolBox().setSave(false);
                                    clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                                    eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
                                    penColorButton.setImageResource(penColorIconRes());
                                }
                                if (overlayView.getToolType() == AnnotTool.ToolType.ERASER) {
                                    overlayView.getToolBox().setSave(false);
                                    eraserButton.setImageResource(R.mipmap.icon_eraser_selected);
                                    penColorButton.setImageResource(R.mipmap.icon_pen_normal);
                                    clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });

    }

    /**
     * Performs the same clearing as the dialog's confirm path, without asking. It leaves the tool
     * in pen mode but, unlike the dialog, does not call enterHQScrawlMode.
     */
    protected void clearHQCurrentPageWrite() {
        if (hasStrokes(overlayView.getPage())) {
            Iterator<InkStroke> strokeIt = overlayView.getPage().penStrokes.iterator();
            while (strokeIt.hasNext()) {
                if (!strokeIt.next().locked) {
                    strokeIt.remove();
                }
            }
            overlayView.getPage().rebuildPreview((PageRender) null, (BitmapPool) null);
            pageContainer.run();
            onGraphicsChanged(overlayView.pageIndex, false);
        } else {
            Toast.makeText(appContext, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
        }

        overlayView.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
        clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
        penColorButton.setImageResource(penColorIconRes());

    }

    protected void closeHQFile() {  //关闭文档并退出界面
        writeDebugLog();
        LoadingDialogs.showLoading(appContext, "正在关闭文件...");

        // Zeroing the pending count stops a running thumbnail chain after its current batch.
        pendingThumbLoads = 0;


        // Teardown runs 750 ms later on the UI thread, after the loading dialog is already
        // showing.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            passwordTries = 0;
                            customTitle = null;
                            SignState.currentPath = null;
                            openFileCallBack = null;
                            // Unless the overlay reports the document as saved, the stroke cache
                            // beside it is deleted on close.
                            if (overlayView != null && !overlayView.isSaved() && !StringUtils2.isEmpty(stripExtension(filePath))) {
                                File signFile = new File(stripExtension(filePath) + ".sign");
                                if (signFile.exists()) {
                                    signFile.delete();
                                }
                            }

                            undoManager.clear(); // 清空全部历史记录
                            if (thumbInfos != null) {
                                thumbInfos.clear(); // 清空缩略图数据
                            }
                            // The display closes the document recorded under SignState.lastText.
                            mainDisplay.closeDocument(SignState.lastText);
                            if (pdfDocument != null) {
                                try {
                                    pdfDocument.close();
                                } catch (PDFException w) {
                                    w.printStackTrace();
                                }
                                pdfDocument = null;
                            }
                            LoadingDialogs.dismissLoading();
                            SignState.history.clear();
                            pageContainer.removeOnLayoutChangeListener(layoutChangeListener);
                            System.gc();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 750);
    }

    /**
     * Dismisses the pen settings popup if one was ever created.
     */
    protected void closeHQScrawlSettingPanel() {
        if (penSettingWindow != null) {
            penSettingWindow.setFocusable(false);
            penSettingWindow.setOutsideTouchable(true);
            penSettingWindow.dismiss();
        }
    }

    /**
     * Turns off the swipe gesture of the thumbnail panel; no method in this class turns it back
     * on.
     */
    protected void deactivateHQGestureRecognizer() {
        gestureDisabled = true;
    }

    protected void disableBounceTopAndBottom(boolean disable) {
        pageContainer.setDisableBounce(disable);
    }

    /**
     * Does nothing until bindViews has set the page container.
     */
    protected void disableHQDoubleTapZooming(boolean disable) {
        if (pageContainer == null) {
            return;
        }
        pageContainer.setDisableDoubleTap(disable);
    }

    /**
     * Hides the sign-info panel with the same slide-out as toggleSignInfoPanel; it does nothing
     * without permission or when the panel is not visible.
     */
    protected void dismissHQPDFSignInfo() {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        if (signInfoView != null && signInfoView.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHideAction;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mHideAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
            } else {
                mHideAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            }
            mHideAction.setDuration(500);
            signInfoView.setVisibility(View.GONE);
            signInfoView.setAnimation(mHideAction);
        }
    }

    /**
     * Slides the thumbnail panel out to the right; it does nothing without permission or when the
     * panel is hidden.
     */
    protected void dismissHQPDFThumbnail() {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        if (thumbPanel.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHideAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            mHideAction.setDuration(500);
            thumbPanel.setVisibility(View.GONE);
            thumbPanel.setAnimation(mHideAction);
        }
    }

    /**
     * Sees every touch before the views: it marks the note handler active, updates the floating
     * toolbar and feeds the thumbnail swipe gesture, then dispatches normally without consuming
     * anything.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DisplayManager.getInstance().getNoteHandler().markActive();
        dismissColorDialog(event);
        handleThumbSwipe(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Toolbar icons change only outside custom mode; the viewer switches to eraser mode in either
     * case.
     */
    protected void enterHQEraserMode() {
        if (!customMode) {
            eraserButton.setImageResource(R.mipmap.icon_eraser_selected);
            penColorButton.setImageResource(R.mipmap.icon_pen_normal);
            clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        }
        docViewer.enableEraserMode();
    }

    /**
     * Unless customMode is set, shows the comment bar in place of the edit bar; then enables pen
     * input.
     */
    protected void enterHQScrawlMode() {
        if (penColorButton != null) {
            penColorButton.setImageResource(penColorIconRes());
        }
        if (!customMode) {
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
            if (commentLayout != null) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
        docViewer.enablePenMode();
    }

    /**
     * Reverses enterHQScrawlMode and turns editing off in the viewer.
     */
    protected void exitHQScrawlMode() {
        if (!customMode) {
            eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
            penColorButton.setImageResource(penColorIconRes());
            commentLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            commentTitleLayout.setVisibility(View.GONE);
        }
        docViewer.disableEditing();
    }

    protected List<String> getHQSignInfo() { //获取签章信息
        List<String> infoList = new ArrayList<>();

        Gson gson = new Gson();
        // Returns one JSON string per entry of signInfos, in order, as last loaded or appended.
        for (SignInfo signInfo : signInfos) {
            String value = !(gson instanceof Gson) ? gson.toJson(signInfo) : NBSGsonInstrumentation.toJson(gson, signInfo);
            infoList.add(value);
        }

        return infoList;
    }

    /**
     * True when any page holds unsaved content, locked strokes included.
     */
    protected boolean haveUnsavedHQData() {
        return hasUnsavedStrokes();
    }

    /**
     * Called from onHqCreate before mainDisplay.onCreate. docViewer is assigned only by
     * setHqContentView, and later steps need it.
     */
    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * Called by openHQFile after the file check and before bindViews.
     */
    protected abstract void initFileProvider();

    /**
     * The result returns as request code 2, with the image path in extra_file_uri.
     */
    protected void insertHQPicFromAlbum() {
        Intent intent = new Intent(SignVerticalViewActivity.this, PhotoAlbumForSealActivity.class);
        intent.putExtra("addseal", false);
        startActivityForResult(intent, 2);

    }


    /**
     * Hooks around camera capture: getCameraFunction runs before the camera is launched, and
     * releaseCameraFunction runs when its result arrives.
     */
    protected abstract void getCameraFunction();                  // 外部拓展初始化代码

    protected abstract void releaseCameraFunction();                 // 外部销毁拓展代码

    protected void insertHQPicFromCamera() {           // 拍照插入图片
        getCameraFunction();

        File cache = new File(SignState.stampName + "/seal");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // SignState.pendingText serves as the FileProvider authority below; without it the camera
        // is not started.
        if (StringUtils2.isEmpty(SignState.pendingText)) {
            Toast.makeText(appContext, "请先调用WellSign.setHQFileProvider()", Toast.LENGTH_SHORT).show();
            return;
        }
        if (DeviceUtil.hasCamera()) {
            Intent intent = new Intent();
            // 授予Uri读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // Each capture goes to a new randomly named PNG under stampName/seal, which
            // deleteOnExit marks for removal when the VM exits.
            photoFile = new File(SignState.stampName, "/seal/" + UUID.randomUUID().toString() + ".png");
            photoFile.deleteOnExit();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(appContext, SignState.pendingText, photoFile));
            startActivityForResult(intent, 10);
            // Clears Glide's bitmap pool after launching the camera.
            Glide.get(appContext).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(appContext, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places picture as an image annotation on the current page, at location, or at the screen
     * center when location is null or (0, 0); a null picture is ignored.
     */
    protected void insertHQPicture(Bitmap picture, PointF location) {

        if (picture == null) {
            return;
        }
        //未指定位置时放在中心
        if (location == null || location.x == 0 && location.y == 0) {
            location = SignState.getCenter(appContext);
        }


        int pageIndex = docViewer.getCurrentPageIndex();
        PageRender mPageRender = pageContainer.getOrCreatePage(pageIndex);
        // The overlay is bound to the current page before the tool switches to images, so the
        // annotation lands on the page being shown.
        overlayView.bindPage(mPageRender);
        overlayView.setToolType(AnnotTool.ToolType.IMAGE);
        overlayView.setPageView(mPageRender);
        ImageAnnotation anno = new ImageAnnotation(location, picture, mPageRender, appContext);

        overlayView.addAnnotation(anno);
    }

    /**
     * Result returns as request code 2, the same path as an album pick.
     */
    protected void insertHQSeal() {
        Intent intent = new Intent(SignVerticalViewActivity.this, SealManageActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Result returns as request code 4.
     */
    protected void insertHQSign() { //手动签字
        startActivityForResult(new Intent(this, SignManageActivity.class), 4);
    }

    /**
     * Palette of 17 colors offered by the text editor; index 1 is also the color of timestamp
     * text.
     */
    private List<Integer> penColors = new ArrayList<Integer>(Arrays.asList(
            Color.parseColor("#333333"),
            Color.parseColor("#666666"),
            Color.parseColor("#999999"),
            Color.parseColor("#D0021B"),
            Color.parseColor("#FF2600"),
            Color.parseColor("#F5A623"),
            Color.parseColor("#F8E71C"),
            Color.parseColor("#8B5729"),
            Color.parseColor("#7ED322"),
            Color.parseColor("#417505"),
            Color.parseColor("#BD10E0"),
            Color.parseColor("#9014FE"),
            Color.parseColor("#0433FF"),
            Color.parseColor("#4A90E2"),
            Color.parseColor("#50E3C2"),
            Color.parseColor("#B8E986"),
            Color.parseColor("#ffffff")
    ));

    /**
     * Receives the floating editor's result: an enabled, selected text box is edited in place;
     * otherwise a new 300x120 text box is placed at the screen center of the current page. Empty
     * text is ignored.
     */
    private FloatEditorCallback floatEditorCallback = new FloatEditorCallback() {
        @Override
        public void onAttached(ViewGroup container) {
        }

        @Override
        public void onSubmit(String context, int color, int textSize) {
            if (StringUtils2.isEmpty(context)) {
                return;
            }

            if (overlayView.selectedItem != null && overlayView.selectedItem.enabled && overlayView.selectedItem instanceof TextShape) {
                TextShape signText = (TextShape) overlayView.selectedItem;
                signText.text = context;
                signText.setTextColor(color);
                signText.setTextSize(textSize);
                pageContainer.run();
                onGraphicsChanged(overlayView.pageIndex, true);
            } else {
                // The size is remembered for the next new text box opened through insertHQText.
                SignVerticalViewActivity.textSize = textSize;

                int pageIndex = docViewer.getCurrentPageIndex();
                PageRender mPageRender = (PageRender) docViewer.getPageView(pageIndex);
                TextShape signText = new TextShape(SignState.getCenter(appContext), new PointF(300, 120), context,
                        color, textSize, mPageRender, appContext);
                overlayView.bindPage(mPageRender);
                overlayView.setPageView(mPageRender);
                overlayView.setToolType(AnnotTool.ToolType.IMAGE);
                overlayView.addAnnotation(signText);
            }


        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Opens the floating editor prefilled from the selected text box, or empty with color 0 and
     * the last remembered size for a new box.
     */
    protected void insertHQText() { // 插入文字
        if (overlayView.selectedItem != null && overlayView.selectedItem.enabled && overlayView.selectedItem instanceof TextShape) {
            TextShape signText = (TextShape) overlayView.selectedItem;
            FloatEditorActivity.open(appContext, floatEditorCallback, new FloatEditorConfig(R.layout.fast_reply_floating_layout,
                    R.id.cancel_view, R.id.tv_submit, R.id.et_content, R.id.float_left, R.id.float_center, R.id.float_right),
                    null, signText.text, penColors, signText.getTextColor(), signText.getTextSize());

        } else {
            FloatEditorActivity.open(appContext, floatEditorCallback, new FloatEditorConfig(R.layout.fast_reply_floating_layout,
                    R.id.cancel_view, R.id.tv_submit, R.id.et_content, R.id.float_left, R.id.float_center, R.id.float_right),
                    null, "", penColors, 0, textSize);
        }
    }

    /**
     * Adds a non-selectable timestamp text, formatted by formatDate, at location or at the screen
     * center for null or (0, 0).
     */
    protected void insertHQTimestamp(int timeStampType, PointF location, SizeF size) {
        PointF displayInfo = location;
        if (displayInfo == null || location.x == 0 && location.y == 0) {
            displayInfo = SignState.getCenter(appContext);
        }

        PointF pointDisplayInfo = null;

        // A size whose width and height are both zero is passed on as null.
        if (size != null && (size.getWidth() != 0 || size.getHeight() != 0)) {
            pointDisplayInfo = new PointF(size.getWidth(), size.getHeight());
        }

        int pageIndex = docViewer.getCurrentPageIndex();
        PageRender mPageRender = pageContainer.getOrCreatePage(pageIndex);
        overlayView.bindPage(mPageRender);
        overlayView.setToolType(AnnotTool.ToolType.IMAGE);
        overlayView.setPageView(mPageRender);

        String timeFormat = formatDate(timeStampType);
        TextShape signText = new TextShape(displayInfo, pointDisplayInfo, timeFormat, penColors.get(1), 2, mPageRender, appContext, true);
        signText.isTimestamp = true;
        signText.enabled = false;
        overlayView.addAnnotation(signText);
    }

    /**
     * Runs on the UI thread: commits any edit, then sets the page and re-renders. It does nothing
     * before bindViews.
     */
    protected void jumpToPage(final int pageIndex) {//到指定页面
        if (pageContainer != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    overlayView.finishEditing(false);
                    pageContainer.setCurrentPage(pageIndex);
                    pageContainer.run();
                }
            });

        }
    }


    /**
     * Back closes the document the same way as the close button, including the delayed teardown.
     */
    @Override
    public void onBackPressed() {  //返回键关闭文档
        closeHQFile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onEditImageListener(ImageAnnotation anno) {
    }

    public void onEditTextListener(TextShape anno) {

    }

    @Override
    public void onGraphicsChanged(int count, boolean isAdd) {

    }

    /**
     * Handles request codes 2 (album or seal image path), 4 (signature image plus its companion
     * file) and 10 (camera photo). Every result first blocks toolbar clicks for 500 ms.
     */
    @Override
    protected void onHqActivityResult(int requestCode, int resultCode, Intent data) {
        super.onHqActivityResult(requestCode, resultCode, data);

        // 阻塞一段弹窗点击操作
        blockInputTemporarily(500);

        Bitmap bitmap;
        switch (requestCode) {
            case 2:  //从相册或印章获取图片
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        String path = data.getStringExtra("extra_file_uri");
                        // Album, seal and camera images use decodeDownsampled; a null decode shows
                        // the failure toast.
                        if (StringUtils2.isEmpty(path)
                                || (bitmap = BitmapUtils.decodeDownsampled(path)) == null) {
                            Toast.makeText(appContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            insertHQPicture(bitmap, null);
                        }
                    }
                }
                break;
            case 4: //签字
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        String filePath1 = data.getStringExtra("extra_file_uri");
                        int pageIndex;
                        PageRender mPageRender;
                        if (filePath1 != null) {
                            File file = new File(filePath1);

                            // The signature needs both the image and a companion file at the same
                            // path minus its extension, such as sig.png and sig. If either is
                            // missing, both are deleted and the failure toast is shown.
                            File descriptFile1 = new File(filePath1.substring(0, filePath1.lastIndexOf(".")));
                            if (file.exists() && descriptFile1.exists()) {
                                bitmap = BitmapUtils.decodeFileIfExists(filePath1);
                                if (bitmap != null) {
                                    pageIndex = docViewer.getCurrentPageIndex();
                                    mPageRender = (PageRender) docViewer.getPageView(pageIndex);
                                    overlayView.bindPage(mPageRender);
                                    overlayView.setToolType(AnnotTool.ToolType.IMAGE);
                                    overlayView.setPageView(mPageRender);
                                    ImageAnnotation anno = new ImageAnnotation(SignState.getCenter(appContext), bitmap, mPageRender,
                                            appContext);
                                    // The annotation keeps the companion file's path.
                                    anno.filePath = descriptFile1.getPath();
                                    overlayView.addAnnotation(anno);
                                    // return skips the failure toast below.
                                    return;
                                }
                            } else {
                                if (file.exists()) {
                                    file.delete();
                                }
                                if (descriptFile1.exists()) {
                                    descriptFile1.delete();
                                }
                            }
                        }
                        Toast.makeText(appContext, "获取签字数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 10: //相机拍照的图片
                // The camera hook is released for every result, including a cancelled capture.
                releaseCameraFunction();

                if (resultCode == RESULT_OK) {
                    if (photoFile != null) {
                        if (photoFile.exists()) {
                            String photoPath = photoFile.getAbsolutePath();
                            if (!StringUtils2.isEmpty(photoPath)) {
                                bitmap = BitmapUtils.decodeDownsampled(photoPath);
                                if (bitmap != null) {
                                    insertHQPicture(bitmap, null);
                                    return;
                                }
                            }
                        }
                    }
                    Toast.makeText(appContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sets up the display and the root layout, then lets the subclass build its content before the
     * display's own onCreate runs.
     */
    @Override
    protected void onHqCreate(Bundle savedInstanceState) {
        super.onHqCreate(savedInstanceState);
        DisplayManager.getInstance().setContext(getApplicationContext());

        mainDisplay = (Display) DisplayManager.getInstance().getDisplay();

        // rootLayout is static, so a previous instance's layout is emptied and replaced.
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(this);
        } else {
            rootLayout.removeAllViews();
            rootLayout = new RelativeLayout(this);
        }
        appContext = this;

        // Tablet thresholds become 75 and 150 px.
        if (DeviceUtil.isTablet(appContext)) {
            swipeDistanceY *= 1.5f;
            swipeDistanceX *= 1.5f;
        }

        initContentView(savedInstanceState); //由子类实现

        mainDisplay.onCreate(this, savedInstanceState);
    }

    /**
     * Skipped when the page container was never bound. It is the same listener added in openHQFile.
     */
    @Override
    protected void onHqDestroy() {
        // Releases the screen-on hold applied in onHqResume and onUserInteraction.
        DisplayManager.getInstance().getToolbarHandler().releaseScreenOn(this);
        if (pageContainer != null) {
            pageContainer.removeOnLayoutChangeListener(layoutChangeListener);
        }
        super.onHqDestroy();
    }

    @Override
    protected void onHqNewIntent(Intent intent) {
        super.onHqNewIntent(intent);

        // Reopens the current file only when the main frame is attached to this activity.
        if (mainDisplay.getMainFrame().getAttachedActivity() != this) {
            return;
        }

        reopenCurrentFile();
    }

    @Override
    protected void onHqPause() {
        super.onHqPause();
        // Leaving the screen sends the stylus action with an empty package; onHqResume sends it
        // with this app's package.
        stylusIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        stylusIntent.putExtra("package", "");
        sendBroadcast(stylusIntent);

        mainDisplay.onPause(this);
    }

    @Override
    protected void onHqResume() {
        super.onHqResume();
        // Keeps the screen on while this activity is in front; onHqDestroy releases it.
        DisplayManager.getInstance().getToolbarHandler().applyScreenOn(this);

        stylusIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        stylusIntent.putExtra("package", getPackageName());
        sendBroadcast(stylusIntent);

        mainDisplay.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The display gets the first chance at key events.
        if (mainDisplay.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onNextPage(float velocityx) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        boolean selected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return selected;
    }

    @Override
    public void onParsePDFBitmap(int pageIndex, int pageCount, float scaleFactor, boolean pageParsed) {

    }

    @Override
    public void onPickAreaListener(PickArea anno) {

    }

    public void onPickImageListener(ImageAnnotation anno) {

    }

    public boolean onPrePage(float velocityx) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!mainDisplay.onPrepareOptionsMenu(this, menu)) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows a floating toolbar next to a selected image or text box, with delete, rotate,
     * timestamp and edit actions. A null selection hides any visible one.
     */
    @Override
    public void onShowGrahicsToolBar(final SelectionBox anno) { // 图片或文字的操作面板
        if (anno == null && tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        // Type 1 is an image and type 2 a text box; any other selection returns without showing a
        // toolbar.
        int selectionType = 0;
        if (anno instanceof ImageAnnotation) {
            selectionType = 1;
        } else if (anno instanceof TextShape) {
            selectionType = 2;
        }
        if (selectionType == 0) {
            return;
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }


        tipDialog = new Dialog(appContext, R.style.navdialog);
        Window window = tipDialog.getWindow();
        View view = null;
        if (selectionType == 1) {
            view = LayoutInflater.from(appContext).inflate(R.layout.sign_image_tip, null);
        } else {
            view = LayoutInflater.from(appContext).inflate(R.layout.sign_text_tip, null);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // Box bounds are in viewer coordinates, so the viewer's top offset from SignState.bounds
        // is added to reach window coordinates.
        RectF absRect = anno.getBoxBounds();
        absRect.top += SignState.bounds.top;
        absRect.bottom += SignState.bounds.top;

        window.setGravity(Gravity.TOP | Gravity.LEFT);
        tipDialog.setContentView(view);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The toolbar is centered on the center handle and placed 25 px above the box; if that
        // would rise above the visible page top, it goes 25 px below the box instead. For example,
        // a 60 px toolbar over a box at top 100 with visible top 120 moves below.
        layoutParams.x = (int) anno.centerHandle.posX - width / 2 + (int) SignState.bounds.left;
        layoutParams.y = (int) absRect.top - height - 25;
        if (overlayView.getPageView().visibleRect.top + SignState.bounds.top > (int) absRect.top - height - 25) {
            layoutParams.y = (int) absRect.bottom + 25;//如果上面空间不够就放到下面
        }

        Button button = (Button) view.findViewById(R.id.dialog_btn_delete);
        Button rotate = (Button) view.findViewById(R.id.dialog_btn_rotate);
        final Button addTimen = (Button) view.findViewById(R.id.dialog_btn_date);
        Button modifyText = (Button) view.findViewById(R.id.dialog_btn_modify);

        // 删除选定对象
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                overlayView.removeAnnotation(anno);
                tipDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // rotateQuarter returns false near the screen edge; on success the toolbar is
                // rebuilt for the rotated box.
                if (anno.rotateQuarter()) {
                    tipDialog.dismiss();
                    pageContainer.run();
                    onShowGrahicsToolBar(anno);
                    onGraphicsChanged(overlayView.pageIndex, true);
                } else {
                    Toast.makeText(appContext, "不能在屏幕边缘旋转", Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (addTimen != null) {
            addTimen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Each tap cycles the format; a nonzero index adds a timestamp text under the
                    // box, and index 0 adds none. The stamp is as wide as the box and a fifth of
                    // its height, at least 20, so a 200x60 box gets a 200x20 stamp centered 25 px
                    // below its bottom.
                    anno.cycleFormat();
                    anno.detachFrom(overlayView);

                    RectF rect = anno.getBoxBounds();

                    if (anno.formatIndex != 0) {
                        float width = rect.right - rect.left;
                        float height = (rect.bottom - rect.top) / 5;
                        if (height < 20) {
                            height = 20;
                        }
                        PointF signPosition = new PointF(rect.left + width / 2, rect.bottom + height / 2 + 15);

                        PointF displayInfo = new PointF(width, height);
                        int pageIndex = docViewer.getCurrentPageIndex();
                        PageRender mPageRender = pageContainer.getOrCreatePage(pageIndex);

                        TextShape signText = new TextShape(signPosition, displayInfo, anno.formatDate(), penColors.get(1), 2, mPageRender, appContext, true);
                        signText.isTimestamp = true;

                        // The stamp stays selectable only after showHQTimeStempToolBar has been
                        // called.
                        if (!overlayView.timestampToolBarEnabled) {
                            signText.enabled = false;
                        }
                        overlayView.addAnnotation(signText);
                        anno.activeSelection = signText;
                        addTimen.setText("时间戳" + anno.formatIndex);
                    } else {
                        addTimen.setText("时间戳");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        if (modifyText != null) {
            modifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    insertHQText();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }


        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.setCancelable(true);
        tipDialog.show();


        // Flags are applied after show: the toolbar takes no focus, and touches outside it pass
        // through to the document.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        tipDialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onShowTextViewListener(TextShape anno) {

    }

    @Override
    public void onSingleClick() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mainDisplay.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainDisplay.onStop(this);
    }

    @Override
    public void onStrokeFinishedListener() {

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        DisplayManager.getInstance().getToolbarHandler().applyScreenOn(this);
        DisplayManager.getInstance().getNoteHandler().markActive();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Main entry point; it needs SDK permission. The steps run in this order because each uses
     * state set by the earlier ones: bindViews sets overlayView and book, setupTitle uses
     * overlayView, and restoreStrokes fills book.
     */
    protected void openHQFile(String path) {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        // The PDF library is initialised and the thumbnail renderer switched to path before
        // anything else reads the file.
        SignState.tickCount = 0L;

        // 1.初始化福昕
        WellSign.initFoxitPDFLibrary();
        // 2.销毁福昕的thumb
        WellSign.getInstance(appContext).destoryPDFDocumentForThumb();
        // 3.切换到当前的福昕thumb
        WellSign.getInstance(appContext).startRenderPdfThumb(path);
        // 4.记录最新的file
        this.filePath = path;
        // 5.创建本地缓存目录
        createDataDirs();
        // 6.判断文件是否存在
        if (!checkFileExists()) {
            return;
        }

        // reopenCurrentFile below only posts the open, so loadSignMetadata and the following steps
        // run before the display has the document.
        rootLayout.setVisibility(View.VISIBLE);
        // 7.初始化文件提供者
        initFileProvider();
        // 8.绑定控件
        bindViews();
        // 9.设置标题
        setupTitle();
        // 10.打开对应文件
        reopenCurrentFile();
        // 11.读取签章数据
        loadSignMetadata();
        // 12.设置页码回调
        setupPageIndexListener();
        // 13.加载目录
        setupThumbList();
        // 14.恢复保存的笔迹
        restoreStrokes();

        registerLayoutListener();
    }


    /**
     * Accepts only page-turn modes 2 and 6 and throws for any other; the mode is stored before
     * opening.
     */
    protected void openHQFile(String path, int readMode) throws Exception {
        int tempReadMode = readMode;
        if (tempReadMode == 2 || tempReadMode == 6) {
            readerMode = tempReadMode;
            openHQFile(path);
        } else {
            throw new Exception("不支持的type类型");
        }


    }

    protected void openHQFile(String path, int readMode, String titleText) throws Exception {
        customTitle = titleText;
        openHQFile(path, readMode);
    }

    /**
     * docPass becomes SignState.currentPath, which the save and metadata code and the password
     * retry use as the PDF password.
     */
    protected void openHQFile(String path, int readMode, String titleText, String docPass) throws Exception {
        SignState.currentPath = docPass;
        openHQFile(path, readMode, titleText);
    }

    /**
     * These overloads only store the title, password or callback and delegate down to
     * openHQFile(path).
     */
    protected void openHQFile(String path, int readMode, String titleText, String docPass, OpenFileCallBack openFileCallBack) throws Exception {
        this.openFileCallBack = openFileCallBack;
        openHQFile(path, readMode, titleText, docPass);
    }

    protected void openHQFile(String path, int readMode, String titleText, OpenFileCallBack openFileCallBack) throws Exception {
        this.openFileCallBack = openFileCallBack;
        openHQFile(path, readMode, titleText);
    }

    protected void openHQFile(String path, int readMode, OpenFileCallBack openFileCallBack) throws Exception {
        this.openFileCallBack = openFileCallBack;
        openHQFile(path, readMode);
    }

    protected void openHQFile(String path, OpenFileCallBack openFileCallBack) {
        this.openFileCallBack = openFileCallBack;
        openHQFile(path);
    }


    /**
     * Undo and redo act on the overlay's current page index.
     */
    protected void redo() {
        undoManager.redo(overlayView.pageIndex);
    }

    /**
     * Signer used by saveSignMetadata; the argument order is name, id, type.
     */
    protected void registerHQSigner(String signerName, String signerId, String signerType) {

        SignState.currentUser = new SignUser(signerName, signerId, signerType);
    }


    /**
     * Persists the auto-detect setting and applies it to the overlay; it needs permission and a
     * bound overlay.
     */
    protected void setHQAutoDetectePen(boolean auto) {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("auto_detecte_pen", auto).apply();
        overlayView.autoDetectPen = auto;
        overlayView.penDetectEnabled = auto;
    }

    /**
     * signOut receives (true, 0) after a save, (true, 1) when there was nothing to save, and
     * (false, 2) on failure.
     */
    protected void setHQCallBack(SignVerticalCallBack signVerticalCallBack) {
        signOutCallBack = signVerticalCallBack;
    }

    /**
     * Any ARGB color is accepted; penColorIconRes finds no palette icon for colors outside the
     * palette.
     */
    protected void setHQCustomedPenColor(int alpha, int red, int green, int blue) {
        savePenColor(Color.argb(alpha, red, green, blue));
    }

    protected void setHQPageIndexChangedListener(HQPageIndexChangedCallback pageIndexChangedCallback) {
        this.externalPageIndexCallback = pageIndexChangedCallback;

    }

    /**
     * Margins are given in dp, converted on the UI thread and handed to DisplayManager.
     */
    protected void setHQPdfDisplayMargin(final float left, final float top, final float right, final float bottom) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int leftMargin = ScreenInfo2.dpToPx(SignVerticalViewActivity.this, left);
                int topMargin = ScreenInfo2.dpToPx(SignVerticalViewActivity.this, top);
                int rightMargin = ScreenInfo2.dpToPx(SignVerticalViewActivity.this, right);
                int bottomMargin = ScreenInfo2.dpToPx(SignVerticalViewActivity.this, bottom);

                DisplayManager.getInstance().setDocMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            }
        });

    }

    protected void setHQPenColor(int colorType) {//设置笔的颜色
        //笔的颜色 = 0：黑色 , 1：灰色, 2：红色, 3：蓝色, 4：紫色  5: 橙色 6: 绿色
        int colorToSave = 0x80000000;
        if (colorType == 0) {

            colorToSave = getResources().getColor(R.color.pen_black_new);
        } else if (colorType == 1) {
            colorToSave = getResources().getColor(R.color.pen_gray_new);

        } else if (colorType == 2) {
            colorToSave = getResources().getColor(R.color.pen_red_new);

        } else if (colorType == 3) {
            colorToSave = getResources().getColor(R.color.pen_blue_new);

        } else if (colorType == 4) {
            colorToSave = getResources().getColor(R.color.pen_violet_new);

        } else if (colorType == 5) {
            colorToSave = getResources().getColor(R.color.pen_orange_new);

        } else if (colorType == 6) {
            colorToSave = getResources().getColor(R.color.pen_green_new);
        } else {
            // Values outside 0–6 change nothing.
            return;
        }
        savePenColor(colorToSave);

    }

    protected void setHQPenThikcness(int penThickness) { //粗细 = 1~11

        // Out-of-range values fall back to level 3 without persisting. A valid value is stored and
        // applied: 5 uses fontSizes[4]. A stored 11 is reset to 3 by loadPenPrefs on the next
        // open.
        if (penThickness < 1 || penThickness > 11) {
            penLevel = 3;
            overlayView.setPenThickness(SignState.fontSizes[2]);
        } else {
            penLevel = penThickness;
            savePenThickness(SignState.fontSizes[penThickness - 1]);
        }
    }

    /**
     * Values other than 1, 2 and 3 leave the mode unchanged.
     */
    protected void setHQPenType(int penType) {
        // 画笔的类型：1画笔， 2橡皮擦,  3移动
        if (penType == 1) {
            docViewer.enablePenMode();
        } else if (penType == 2) {
            docViewer.enableEraserMode();
        } else if (penType == 3) {
            docViewer.enableMoveMode();
        }
    }

    /**
     * Set on the overlay, so it has no effect before bindViews.
     */
    protected void setHQReloadFinishCallBack(WellSign.HQNormalCallBack reloadFinish) {
        if (overlayView != null) {
            overlayView.reloadFinishCallBack = reloadFinish;
        }
    }

    /**
     * Must be called before the panel is first built, because setupSignInfoView builds it only
     * once.
     */
    protected void setHQSignInfoView(LinearLayout signListView) {
        signInfoContainer = signListView;

        setupSignInfoView();
    }

    /**
     * Called by the subclass from initContentView: puts the display's frame under the inflated
     * layout in rootLayout and takes docViewer from the display.
     */
    protected void setHqContentView(int id, RelativeLayout.LayoutParams params) {
        RelativeLayout contentView = mainDisplay.getMainFrame().getContentView();

        rootLayout.addView(contentView, params);
        docViewer = (DocumentViewGroup) mainDisplay.getDocViewer();

        View view = View.inflate(this, id, null);
        rootLayout.addView(view);

        setContentView(rootLayout);
    }

    /**
     * Same as registerHQSigner with the first two arguments swapped: signCode becomes the id and
     * signName the name.
     */
    protected void setHqSignerInfo(String signCode, String signName, String providerCode) {

        SignState.currentUser = new SignUser(signName, signCode, providerCode);
    }

    protected void setScrollBottomCallBack(WellSign.HQScrollBottomCallBack callBack) {
        overlayView.setScrollBottomCallBack(callBack);
    }

    protected void showHQPDFSignInfo() {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        toggleSignInfoPanel();
    }

    /**
     * The first call starts thumbnail loading; then the panel slides in from the right if it is
     * hidden.
     */
    protected void showHQPDFThumbnail() {
        if (!WellSign.isPermissionGranted()) {
            return;
        }
        if (thumbsNotStarted) {
            thumbsNotStarted = false; //首次显示时开始加载缩略图
            requestMoreThumbs();
        }
        if (thumbPanel.getVisibility() == View.GONE) {
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            mShowAction.setDuration(500);
            thumbPanel.setVisibility(View.VISIBLE);
            thumbPanel.setAnimation(mShowAction);
        }
    }

    /**
     * Makes timestamps added later from the floating toolbar selectable.
     */
    protected void showHQTimeStempToolBar() {
        overlayView.timestampToolBarEnabled = true;
    }

    /**
     * Builds a new pen settings popup on each call, syncs its auto-detect icon, color radio and
     * thickness slider with the overlay, and shows it next to penAnchorView or the pen color
     * button.
     */
    protected void showPenSettingWindow() { //画笔设置窗口
        View view = LayoutInflater.from(this).inflate(R.layout.pop_hq_pen_setting, null);
        final ImageView handPenButton = (ImageView) view.findViewById(R.id.iv_hand_pen);
        handPenButton.setImageResource(overlayView.autoDetectPen ? R.mipmap.icon_hand_pen_on : R.mipmap.icon_hand_pen_off);
        handPenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (overlayView.autoDetectPen) {
                    setHQAutoDetectePen(false);
                    handPenButton.setImageResource(R.mipmap.icon_hand_pen_off);
                } else {
                    setHQAutoDetectePen(true);
                    handPenButton.setImageResource(R.mipmap.icon_hand_pen_on);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RadioGroup penColorGroup = (RadioGroup) view.findViewById(R.id.rgPenColor);
        RadioButton blackButton = (RadioButton) view.findViewById(R.id.rbBlack);
        RadioButton grayButton = (RadioButton) view.findViewById(R.id.rbGray);
        RadioButton redButton = (RadioButton) view.findViewById(R.id.rbRed);
        RadioButton blueButton = (RadioButton) view.findViewById(R.id.rbBlue);
        RadioButton violetButton = (RadioButton) view.findViewById(R.id.rbViolet);
        RadioButton greenButton = (RadioButton) view.findViewById(R.id.rbGreen);
        RadioButton orangeButton = (RadioButton) view.findViewById(R.id.rbOrange);
        penThickSeekBar = (SeekBar) view.findViewById(R.id.seekbar_pen_thick);
        penThickText = (TextView) view.findViewById(R.id.tv_pen_thick);
        if (overlayView.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
            blackButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
            redButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_green_new)) {
            greenButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
            grayButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
            blueButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_orange_new)) {
            orangeButton.setChecked(true);
        } else if (overlayView.getPenColor() == getResources().getColor(R.color.pen_violet_new)) {
            violetButton.setChecked(true);
        }
        penThickSeekBar.setOnSeekBarChangeListener(penThickListener);
        penColorGroup.setOnCheckedChangeListener(colorChangeListener);
        penSettingWindow = new PopupWindow(view, DensityUtil2.dpToPx(this, 280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        penSettingWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        view.measure(0, 0);
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();
        float penThickness = overlayView.getPenThickness();
        Log.e("thickthick", "" + penThickness);
        // 根据当前粗细定位滑块
        for (int i = 0; i < SignState.fontSizes.length; i++) {
            if (penThickness == SignState.fontSizes[i]) {
                penLevel = i + 1;
                penThickText.setText("" + penLevel);
                penThickSeekBar.setProgress(i * 10);
                penInset = DensityUtil2.dpToPx(this, 11 - penLevel);
                break;
            }
        }
        PaintDrawable paintDrawable = new PaintDrawable(overlayView.getPenColor());
        paintDrawable.setCornerRadius(360);
        paintDrawable.setIntrinsicWidth(DensityUtil2.dpToPx(this, penLevel));
        paintDrawable.setIntrinsicHeight(DensityUtil2.dpToPx(this, penLevel));
        penLayers[2] = paintDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(penLayers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, penInset, penInset, penInset, penInset);
        penThickSeekBar.setThumb(layerDrawable);
        if (!penSettingWindow.isShowing()) {
            int[] location = new int[2];
            if (penAnchorView != null) {
                penAnchorView.getLocationOnScreen(location);
                penAnchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Above the anchor when there is room. When the anchor's top is closer to the
                // screen top than the popup's height, the popup sits lower, around the anchor's
                // middle minus 40 px. Horizontally it is centered on the anchor.
                int y = location[1] < measuredHeight
                        ? location[1] + measuredHeight / 2 - penAnchorView.getMeasuredHeight() / 2 - 40
                        : location[1] - measuredHeight;
                penSettingWindow.setFocusable(true);
                penSettingWindow.showAtLocation(penAnchorView, 0,
                        location[0] - measuredWidth / 2 + penAnchorView.getMeasuredWidth() / 2, y);
            } else {
                penColorButton.getLocationOnScreen(location);
                penColorButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // For the pen button, the room test uses half the popup's height.
                int halfHeight = measuredHeight / 2;
                int y = location[1] < halfHeight
                        ? location[1] + halfHeight - penColorButton.getMeasuredHeight() / 2 - 40
                        : location[1] - measuredHeight;
                penSettingWindow.setFocusable(true);
                penSettingWindow.showAtLocation(penColorButton, 0,
                        location[0] - measuredWidth / 2 + penColorButton.getMeasuredWidth() / 2, y);
            }
        } else {
            penSettingWindow.setFocusable(false);
            penSettingWindow.setOutsideTouchable(true);
            penSettingWindow.dismiss();
        }
    }


    /**
     * Commits the current edit before turning the page.
     */
    protected void slideNextPage() {
        overlayView.finishEditing(false);
        docViewer.slideToNextPage();
    }

    protected void slidePriviousPage() {
        overlayView.finishEditing(false);
        docViewer.slideToPreviousPage();
    }

    protected void solidHQFile() {
        saveInBackground(false);
    }

    protected void solidHQFileNotOpen() {
        saveInBackground(true);
    }

    /**
     * Reopens the display on path, then reloads metadata, thumbnails and labels with all
     * annotations cleared.
     */
    protected void switchHQFile(String path) {
        Log.e("switchHQFile", "start switch file path:" + path + " exist?:" + new File(path).exists());
        // 1.关闭原文档并打开新文档
        mainDisplay.closeAndOpenDocument(path, false, readerMode);

        // 2.重新加载文档数据
        loadFile(path, true);
    }

    protected void switchHQReaderTurnPageMode(int turnPageMode) { //翻页模式
        if (turnPageMode != 2 && turnPageMode != 6) {
            return;
        }
        // Ignored unless the mode differs from the current one and the views are bound; the
        // overlay canvas is cleared and drawing turned off before the switch.
        if (turnPageMode != readerMode && pageContainer != null && overlayView != null) {
            readerMode = turnPageMode;
            overlayView.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            overlayView.setDrawingMode(false);
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            pageContainer.setTurnPageMode(turnPageMode);
        }

    }

    protected void undo() {
        undoManager.undo(overlayView.pageIndex);
    }


    /**
     * Receives zero-based page indexes. The internal callback updates the label and the
     * thumbnails; the external one is set by setHQPageIndexChangedListener.
     */
    public interface HQPageIndexChangedCallback {
        void onPageIndexChanged(int pageIndex);
    }


}
