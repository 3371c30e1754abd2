/*
 * Shows a PDF for hand-written annotation and signing, with each PDF page paired to a notebook
 * page that holds the ink, pictures and text placed on it. A pool of at most five page views in a
 * pager is reused across the whole document: scroll callbacks prefetch the neighbouring page into
 * a spare view, and page selection moves documentPageIndex, jumps the pager back toward the middle
 * of the pool for long documents and renders the chosen page on a worker thread. Toolbar buttons
 * switch the handwriting view between move, pen, eraser and placement tools, and start helper
 * screens for signatures, seals and pictures whose results come back by request code. Saving
 * flattens changed pages into the PDF on a background thread and reports the outcome through
 * messageHandler to the host's handler and callback.
 */
package com.nj.wellsign.young.wellsignsdk.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.Progress;
import com.foxit.gsdk.utils.FileHandler;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nj.wellsign.young.quill.AnnotTool;
import com.nj.wellsign.young.quill.EditListener;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.CoordinateMapper;
import com.nj.wellsign.young.quill.SelectionBox;
import com.nj.wellsign.young.quill.TextShape;
import com.nj.wellsign.young.quill.ImageAnnotation;
import com.nj.wellsign.young.quill.QuillCallback;
import com.nj.wellsign.young.quill.StringPair;
import com.nj.wellsign.young.quill.PdfRenderer;
import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.quill.InkStroke;
import com.nj.wellsign.young.quill.PickArea;
import com.nj.wellsign.young.quill.background.data.NoteBook;
import com.nj.wellsign.young.quill.background.data.NoteContext;
import com.nj.wellsign.young.quill.background.data.NoteLoader;
import com.nj.wellsign.young.quill.pen.QuillInitializer;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DensityUtil2;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialogs;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.addsign.AddSignActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.EditImageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;
import com.nj.wellsign.young.wellsignsdk.entrance.BrushOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderButtonsOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReaderNavbarOptions;
import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.view.NoScrollViewPager;
import com.nj.wellsign.young.wellsignsdk.viewpager.ViewPagerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import junit.framework.Assert;

/**
 * Acts as its own click, layout, edit and handwriting callback; several of the overridden
 * callbacks further down have empty bodies and do nothing.
 */
public class NoteActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, EditListener, QuillCallback {
    private NoteBook noteBook = null;//当前笔记本对象
    private PdfRenderer renderer;
    private PDFDocument pdfDocument;
    private NoScrollViewPager pager;
    private Context context;
    private String templateFilePath;
    private String filePath; //文件路径
    private TextView backText; //返回按键
    private TextView sendText; //完成按键
    private ImageView closeButton;//关闭按钮
    private Handler resultHandler; //文件操作回调
    private WellSign.SignCallback signCallback; //文件操作回调
    private ReaderButtonsOptions buttonsOptions; //主页面按钮配置项
    private ReaderNavbarOptions navbarOptions; //导航栏配置选项
    private BrushOptions brushOptions; //画笔配置选项
    private HandWriterView currentWriter; //当前页书写view
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews; //页面view
    private ArrayList<HandWriterView> handWriterViews; //手写view
    private RelativeLayout rootLayout;
    private View touchArea;//触摸区域
    private RelativeLayout titleBar; //主页面导航栏
    private RelativeLayout commentTitleBar; //批注模式导航栏
    private RelativeLayout commentBar;//批注模式下底部橡皮等按钮
    private LinearLayout editBar; //编辑模式下底部按钮
    private LinearLayout signButton; //插入签名按钮
    private LinearLayout dateButton; //插入日期按钮
    private LinearLayout textButton; //插入文本按钮
    private LinearLayout albumButton; //相册按钮
    private LinearLayout deletePageButton; //删除当前页
    private LinearLayout photoButton; //拍照按钮
    private LinearLayout commentButton; //进入批注模式按钮
    private LinearLayout moreButton; //更多选项按钮
    private LinearLayout addPageButton; //增加页面
    private TextView penThicknessText; //笔粗细
    private ImageView doneButton; //完成按钮
    private ImageView eraserButton; //橡皮擦按钮
    private ImageView clearAllButton; //清楚所有按钮
    private ImageView penColorButton; //画笔颜色按钮
    private LinearLayout nextPageButton; //下一页按钮
    private LinearLayout prePageButton; //上一页按钮
    private TextView fileNameText; //文件名
    private TextView pageNumberText; //页码数
    /**
     * Slider gear from 1 to 8, computed from the slider progress as progress / 14 + 1; it also
     * sizes the coloured dot on the slider thumb in dp, so gear 3 gives a 3 dp dot.
     */
    private int penGear; //画笔档位
    private SeekBar thicknessSeekBar;//画笔粗细滑动条
    private TextView signTipText; //签署印章，日期，文本提示文字
    private RelativeLayout signTipBar; //签署印章，日期，文本提示图层
    private Dialog dialog;//删除、插入日期对话框
    private PopupWindow penSettingPopup; //画笔设置弹窗
    private PopupWindow toolPopup;
    private PopupWindow secondaryPopup;
    private int penPopupHeight; // 弹窗的高度
    private int penPopupWidth;// 弹窗的宽度
    private TranslateAnimation slideInAnimation; // 定义进入动画
    private int topOffset; //修正Y坐标值
    private ForegroundColorSpan pageNumberSpan; //页码改变颜色
    private int screenWidth; //屏幕宽
    private int screenHeight; //屏幕高
    private File sealFile; //拍照保存的图片文件
    private String sealUuid; //插入印章id
    private boolean pickingSeal; //判定插入图片或者盖章
    /**
     * Index of the shown page in the PDF and the notebook, while currentPageIndex is the slot in
     * the pager's view pool; with more than five pages the two drift apart as soon as the pool
     * starts recycling its slots.
     */
    private int documentPageIndex = 0;
    private int currentPageIndex = 0;
    /**
     * Direction of the latest scroll or selection; onPageSelected reads these to decide whether
     * documentPageIndex moves one page up or down.
     */
    private boolean scrollingForward;
    private boolean scrollingBackward;
    /**
     * Set by drags, settles, page-turn buttons and the resume path in onCreate; onPageSelected
     * only performs a page switch while it is set, and clears it before doing so.
     */
    private boolean pageSwitchPending;
    /**
     * Pool slot of the view being prefetched during a scroll, the neighbour of currentPageIndex on
     * the side the finger is moving toward.
     */
    private int prefetchIndex = 0;
    /**
     * Cleared while onPageSelected jumps the pager to another slot and while resuming at a saved
     * page; it forces a fresh render even after a prefetch, and the idle-state handler only
     * resyncs the writer and current page while it is true.
     */
    private boolean syncing = true;// 是否同步
    /**
     * Index into penThicknesses, one less than the gear shown to the user; it is saved under
     * pen_position and restored by loadPenPreferences.
     */
    private int penIndex = 0; //笔粗细档位
    /**
     * Base pen thickness for gears 1 to 8; applyPenThickness scales the chosen value by the page
     * zoom before handing it to the writer, and showPenSettingPopup matches the writer's thickness
     * against these exact values.
     */
    private float[] penThicknesses = {4.2f, 7f, 12.0f, 17.0f, 22.0f, 27.0f, 32.0f, 37.0f}; // 每个档位对应的笔粗细
    private int subModel; //为0时可使用插入签名、日期等按钮
    private boolean isNewFile = false;
    /**
     * Allows one prefetch per scroll gesture: onPageScrolled clears it when it starts a prefetch,
     * and the idle scroll state sets it back to true.
     */
    private boolean switchAllowed = true;
    /**
     * A value of 0 means there is no previous sample, so the first onPageScrolled call of a
     * gesture only records the offset and does not pick a direction.
     */
    private int lastScrollOffset = 0; //上一次滚动的位置，默认为0
    private TranslateAnimation slideOutAnimation;// 定义露出的动画
    /**
     * Set when a page is added; exitReader then resets the saved start page in WellSign to 0 so
     * the next open starts from the first page.
     */
    private boolean indexChanged = false;
    private String waterMarkText;
    private boolean restrictTouch;
    /**
     * Set before onPageSelected starts a page render and cleared when that render finishes on the
     * UI thread or is abandoned on a null bitmap for a page the user has already left.
     */
    private boolean renderPending = true; //是否正在解析PDF
    private Handler uiHandler;//主线程handler
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity currentActivity;
    private List<ImageAnnotation> annotations = new ArrayList<>();
    /**
     * Layers of the thickness slider's thumb: [0] a grey ring, [1] a white disc and [2] a dot in
     * the pen colour, which is rebuilt whenever the colour or the gear changes while the other two
     * stay fixed.
     */
    private Drawable[] penDrawables = new Drawable[3];
    /**
     * Inset in px of the coloured dot inside the thumb; a lower gear uses a larger inset so the
     * dot looks smaller, from 11 dp at gear 1 down to 3 dp at gear 8.
     */
    private int penInsetPx = 1;
    private int thirdScreenHeight = 0;
    /**
     * Read by toggleNavbarVisibility: true means the next call shows the bars, false means it
     * hides them; each call flips it.
     */
    private boolean toolbarVisible = true;
    /**
     * Set when a scroll prefetch has already rendered the neighbouring page, so onPageSelected can
     * skip a second render; the idle scroll handler renders the page once more in full and clears
     * it.
     */
    private boolean copyPending = false;
    /**
     * Main-thread receiver for worker results: 5 ends a partial render and re-enables paging, 1001
     * toggles the soft keyboard, 6 reports a save result and 7 a failed write.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                currentWriter.onPartialRenderDone();
                noteBook.notifyPageRendered();
                pager.setScroll(true);
            }
            //拉起键盘
            if (msg.what == 1001) {
                InputMethodManager imm = (InputMethodManager) NoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // msg.obj is the status boxed by onRenderFinished: 1 when the PDF was written and 0
            // when nothing needed saving; these reach the host as result codes 1 and 2 on both the
            // handler and the callback.
            if (msg.what == 6) {
                LoadingDialogs.dismissLoading();
                int status = (int) msg.obj;
                if (status == 0) {
                    if (resultHandler != null) {
                        Message msg1 = new Message();
                        msg1.obj = new ReturnResult(2, "");
                        resultHandler.sendMessage(msg1);
                    }
                    if (signCallback != null) {
                        signCallback.signOut(2, "");
                    }
                } else if (status == 1) {
                    if (resultHandler != null) {
                        Message msg1 = new Message();
                        msg1.obj = new ReturnResult(1, "");
                        resultHandler.sendMessage(msg1);
                    }
                    if (signCallback != null) {
                        signCallback.signOut(1, "");
                    }
                }
                //没有使用回调方式时直接关闭
                if (signCallback == null) {
                    WellSign.getInstance(context).close();
                    finish();
                }
            }
            // Reports result code -3 to both the handler and the callback but keeps the screen
            // open.
            if (msg.what == 7) {
                LoadingDialogs.dismissLoading();
                if (resultHandler != null) {
                    Message msg1 = new Message();
                    msg1.obj = new ReturnResult(-3, "原文件写入失败");
                    resultHandler.sendMessage(msg1);
                }
                if (signCallback != null) {
                    signCallback.signOut(-3, "原文件写入失败");
                }
            }
        }
    };
    private static String licenseId;
    private static String licenseKey;
    private StringPair noteInfo; //笔记本的基础信息
    /**
     * Read from the copyFlag extra; when true, addPage appends a page from templateFilePath
     * instead of a blank page.
     */
    private boolean copyFlag = false;//是否需要复制
    /**
     * Maps each colour radio button to its colour resource and hands it to the writer, then
     * rebuilds the slider thumb so its centre dot shows the new colour at the current gear size.
     */
    RadioGroup.OnCheckedChangeListener penColorListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() == R.id.rgPenColor) {
                if (checkedId == R.id.rbBlack) {
                    applyPenColor(getResources().getColor(R.color.pen_black_new));
                } else if (checkedId == R.id.rbGray) {
                    applyPenColor(getResources().getColor(R.color.pen_gray_new));
                } else if (checkedId == R.id.rbRed) {
                    applyPenColor(getResources().getColor(R.color.pen_red_new));
                } else if (checkedId == R.id.rbBlue) {
                    applyPenColor(getResources().getColor(R.color.pen_blue_new));
                } else if (checkedId == R.id.rbViolet) {
                    applyPenColor(getResources().getColor(R.color.pen_violet_new));
                } else if (checkedId == R.id.rbGreen) {
                    applyPenColor(getResources().getColor(R.color.pen_green_new));
                } else if (checkedId == R.id.rbOrange) {
                    applyPenColor(getResources().getColor(R.color.pen_orange_new));
                }
                // Only layer 2 is replaced in the shared array before a new LayerDrawable is
                // built, since the ring and disc layers stay the same for every colour.
                PaintDrawable paintDrawable1 = new PaintDrawable(currentWriter.getPenColor());
                paintDrawable1.setCornerRadius(360);
                paintDrawable1.setIntrinsicWidth(DensityUtil2.dpToPx(context, penGear));
                paintDrawable1.setIntrinsicHeight(DensityUtil2.dpToPx(context, penGear));
                penDrawables[2] = paintDrawable1;
                // 创建 LayerDrawable
                LayerDrawable layerDrawable = new LayerDrawable(penDrawables);
                // 设置插入边
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                // 设置白色圆圈插入边
                layerDrawable.setLayerInset(1, 1, 1, 1, 1);
                // 设置中间小圆点插入边
                layerDrawable.setLayerInset(2, penInsetPx, penInsetPx, penInsetPx, penInsetPx);
                // 应用 LayerDrawable 给 SeekBar 的 thumb
                thicknessSeekBar.setThumb(layerDrawable);
            }
        }
    };
    /**
     * While the finger drags, only the label and the thumb preview follow the gear; the pen
     * thickness itself changes when the touch ends.
     */
    SeekBar.OnSeekBarChangeListener thicknessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each gear spans 14 progress steps: progress 0 to 13 is gear 1, progress 30 gives 30
            // / 14 + 1 = 3, and progress 98 gives gear 8.
            penGear = progress / 14 + 1;
            String value = penGear + "";
            penThicknessText.setText(value);
            // A gear outside 1 to 8 matches no case and keeps the previous inset.
            switch (penGear) {
                case 1:
                    penInsetPx = DensityUtil2.dpToPx(context, 11);
                    break;
                case 2:
                    penInsetPx = DensityUtil2.dpToPx(context, 9);
                    break;
                case 3:
                    penInsetPx = DensityUtil2.dpToPx(context, 8);
                    break;
                case 4:
                    penInsetPx = DensityUtil2.dpToPx(context, 7);
                    break;
                case 5:
                    penInsetPx = DensityUtil2.dpToPx(context, 6);
                    break;
                case 6:
                    penInsetPx = DensityUtil2.dpToPx(context, 5);
                    break;
                case 7:
                    penInsetPx = DensityUtil2.dpToPx(context, 4);
                    break;
                case 8:
                    penInsetPx = DensityUtil2.dpToPx(context, 3);
                    break;
            }

            PaintDrawable paintDrawable1 = new PaintDrawable(currentWriter.getPenColor());
            paintDrawable1.setCornerRadius(360);
            paintDrawable1.setIntrinsicWidth(DensityUtil2.dpToPx(context, penGear));
            paintDrawable1.setIntrinsicHeight(DensityUtil2.dpToPx(context, penGear));
            penDrawables[2] = paintDrawable1;
            // 创建 LayerDrawable
            LayerDrawable layerDrawable = new LayerDrawable(penDrawables);
            // 设置插入边
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            // 设置白色圆圈插入边
            layerDrawable.setLayerInset(1, 1, 1, 1, 1);
            // 设置中间小圆点插入边
            layerDrawable.setLayerInset(2, penInsetPx, penInsetPx, penInsetPx, penInsetPx);
            // 应用 LayerDrawable 给 SeekBar 的 thumb
            seekBar.setThumb(layerDrawable);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the slider to the start of its gear, so gear 3 moves it to progress 28, then
            // sets penIndex to gear - 1 and applies that base thickness to the writer.
            seekBar.setProgress((penGear - 1) * 14);
            switch (penGear) {
                case 1:
                    penIndex = 0;
                    applyPenThickness(penThicknesses[0]);
                    break;
                case 2:
                    penIndex = 1;
                    applyPenThickness(penThicknesses[1]);
                    break;
                case 3:
                    penIndex = 2;
                    applyPenThickness(penThicknesses[2]);
                    break;
                case 4:
                    penIndex = 3;
                    applyPenThickness(penThicknesses[3]);
                    break;
                case 5:
                    penIndex = 4;
                    applyPenThickness(penThicknesses[4]);
                    break;
                case 6:
                    penIndex = 5;
                    applyPenThickness(penThicknesses[5]);
                    break;
                case 7:
                    penIndex = 6;
                    applyPenThickness(penThicknesses[6]);
                    break;
                case 8:
                    penIndex = 7;
                    applyPenThickness(penThicknesses[7]);
                    break;
            }
        }
    };

    /**
     * Stores the base thickness on the writer, then scales it by fitScale / viewport.scale of the
     * current page: base 12 with fitScale 1 and viewport scale 2 gives 6. A fitScale of 0 keeps
     * the base value, and a missing current page throws IndexOutOfBoundsException, which is
     * ignored so the base value is used.
     */
    private void applyPenThickness(float thickness) {
        // 图纸放大以后同比例放大笔的粗细
        currentWriter.setInitPenThickness(thickness);
        try {
            if (noteBook.getCurrentPage().getFitScale() != 0) {
                float thicknessScale = currentWriter.getInitPenThickness() * (noteBook.getCurrentPage().getFitScale() / noteBook.getCurrentPage().viewport.scale);
                thickness = thicknessScale;
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        // The setter is skipped when the scaled value already matches the writer's thickness.
        if (thickness == currentWriter.getPenThickness()) {
            return;
        }
        currentWriter.setPenThickness(thickness);
    }

    private void applyPenColor(int color) {
        // 选中颜色不变，直接返回
        if (color == currentWriter.getPenColor()) {
            return;
        }
        currentWriter.setPenColor(color);
    }

    /**
     * Pops a delete button next to a selected text shape, above it when there is room and below it
     * otherwise; pressing it removes the shape, leaves comment mode and redraws the page.
     */
    private void showDeleteDialog(final TextShape shape) {
        dialog = new Dialog(context, R.style.navdialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.sign_delete, null);
        int width, height;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        RectF bounds = shape.getBoxBounds();
        // Room above means the box top plus 20 px reaches the dialog height; a box top of 300 and
        // a 120 px dialog give y = 300 - 120 - 20 = 160.
        if (((int) bounds.top + 20) >= height) {
            dialog.setContentView(view);
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = dialogWindow.getAttributes();
            int screenWidth = context.getResources().getConfiguration().orientation;
            lp.y = ((int) bounds.top - height) - 20;
        } else {
            // Too close to the top: the upturned layout is placed under the box, 20 px lower in
            // portrait than in landscape.
            view = LayoutInflater.from(context).inflate(R.layout.sign_delete_upturn, null);
            dialog.setContentView(view);
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = dialogWindow.getAttributes();
            int screenWidth2 = context.getResources().getConfiguration().orientation;
            if (screenWidth2 == Configuration.ORIENTATION_LANDSCAPE) {
                lp.y = (int) bounds.top + (int) bounds.height();
            } else {
                lp.y = (int) bounds.top + (int) bounds.height() + 20;
            }
        }
        Button delete = (Button) view.findViewById(R.id.dialog_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                currentWriter.removeAnnot(shape);
                dialog.dismiss();
                exitCommentMode();
                currentWriter.refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        lp.flags = 40;
        // lp was taken from this same window above, so this writes back the y position computed
        // from the box.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts the helper screen that supplies the picture for a new image annotation, chosen by the
     * writer's tool type, and passes the annotation's UUID so onActivityResult can find the
     * placeholder again.
     */
    private void handleImageAnnotation(ImageAnnotation annot) {
        if (currentWriter.getToolType() == AnnotTool.ToolType.ADDSIGN) {
            annot.setKeepAspect(true);
            File signDataDir = new File("/storage/emulated/0/wellsign/addsigndata");
            if (!signDataDir.exists()) {
                signDataDir.mkdirs();
            }
            Intent it;
            // 判断是否创建过图章
            if (FileUtils2.listFiles("/storage/emulated/0/wellsign/addsigndata").size() == 0) {
                it = new Intent(NoteActivity.this, AddSignActivity.class);
            } else {
                it = new Intent(NoteActivity.this, SignManageActivity.class);
            }
            it.putExtra("extra_uuid", annot.getUuid().toString());
            startActivityForResult(it, 4);
        } else if (currentWriter.getToolType() == AnnotTool.ToolType.SEAL) {

        } else if (currentWriter.getToolType() == AnnotTool.ToolType.IMAGE) {
            // 拍照插入图片
            if (pickingSeal) {
                // pickingSeal is set by the photo button and consumed here, so a later album pick
                // does not go to the camera; the UUID is kept in sealUuid because the camera
                // intent carries no extras back, and onActivityResult forwards it to the image
                // editor.
                pickingSeal = false;
                sealUuid = annot.getUuid().toString();
                launchSealCamera();
            } else {
                // 插入本地相册图片
                annot.setKeepAspect(false);
                Intent item2 = new Intent(NoteActivity.this, PhotoAlbumForSealActivity.class);
                item2.putExtra("extra_uuid", annot.getUuid().toString());
                item2.putExtra("addseal", false);
                startActivityForResult(item2, 2);
            }
        }
        // Paging stays off while the picture is being placed.
        currentWriter.setZoomCallback(createZoomCallback());
        pager.setScroll(false);
    }

    /**
     * Renders one PDF page to a bitmap on a new worker thread and hands it to writerView, either
     * as the full page with its overlays or, when renderOverlays is false, as a zoomed background
     * at the given offsets and scale. Input to the view is locked while this runs. Partial renders
     * finish on messageHandler; full renders finish on uiHandler, where the selection dialog is
     * rebuilt and sensor orientation restored.
     */
    private void renderPage(final SignPage pageToRender, final int offsetX, final int offsetY, final float scaleFactor, final boolean renderOverlays, final boolean isPartialRender, final boolean applyTransform, final HandWriterView writerView) {
        writerView.lockInput();
        writerView.setPageIndex(noteBook.getPageIndex(pageToRender));
        // Offsets are not known until the window is laid out: updateTopOffset measures them on the
        // view's queue and the call retries every 50 ms until topOffset is non-zero.
        if (topOffset == 0) {
            updateTopOffset();
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    renderPage(pageToRender, offsetX, offsetY, scaleFactor, renderOverlays, isPartialRender, applyTransform, writerView);
                }
            }, 50);
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns without rendering when the renderer has no open document.
                if (renderer.getDocument() == null) {
                    System.out.println("get到的document是null，返回了");
                    return;
                }

                Bitmap bitmap = renderer.renderPage(offsetX, offsetY, scaleFactor, noteBook.getPageIndex(pageToRender));
                // 防止bitmap被回收,首先判断是否回收，如果回收则再次加载一次
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap = renderer.renderPage(offsetX, offsetY, scaleFactor, noteBook.getPageIndex(pageToRender));
                }
                // A null bitmap is retried only while the view, the notebook and the renderer
                // still agree on this page; once the user has moved on, the render is dropped and
                // renderPending cleared.
                if (bitmap == null) {
                    if (writerView.getPageIndex() != noteBook.getPageIndex(pageToRender) || noteBook.getPageIndex(pageToRender) != renderer.getCurrentIndex()) {
                        renderPending = false;
                    } else {
                        renderPage(pageToRender, offsetX, offsetY, scaleFactor, renderOverlays, isPartialRender, applyTransform, writerView);
                    }
                    Log.e("", "解析的时候bitmap为空");
                } else {
                    final Bitmap finalBitmap = bitmap;
                    // for current page, got rendered backgroupd
                    if (writerView.getPageIndex() == noteBook.getPageIndex(pageToRender)) {
                        // Only unzoomed renders set the page bitmap height kept by the view.
                        if (scaleFactor == 1.0f) {
                            int bak_cutHeight = finalBitmap.getHeight();
                            writerView.setBitmapHeight(bak_cutHeight, context);
                        }
                        if (renderOverlays) {
                            writerView.setPage(pageToRender);
                            writerView.setPdfDocument(renderer.getDocument());
                            writerView.setPageBitmap(bitmap, context);
                        } else {
                            writerView.setZoomBitmap(bitmap, applyTransform);
                        }
                        writerView.getPage().getBackgroundLayer().setTopOffset(topOffset);
                        // Partial renders report through message 5, which also re-enables paging
                        // on the main thread.
                        if (isPartialRender) {
                            Message message = new Message();
                            message.what = 5;
                            messageHandler.sendMessage(message);
                        } else {
                            uiHandler.post(new Runnable() {
                                public void run() {
                                    if (writerView.getPage() == null) {
                                        writerView.setPage(noteBook.getCurrentPage());
                                    }
                                    writerView.refresh();
                                    // A dialog open for a selected box was placed against the old
                                    // bitmap; it is closed and rebuilt for the first selected
                                    // item, a text shape or an image.
                                    if (renderOverlays && dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        if (writerView.getPage().getSelected().size() > 0) {
                                            //显示跟笔划有关的选择框(比如文字，图章)
                                            SelectionBox selected = writerView.getPage().getSelected().get(0);
                                            if (selected instanceof TextShape) {
                                                showDeleteDialog((TextShape) selected);
                                            } else if (selected instanceof ImageAnnotation) {
                                                showImageTipDialog((ImageAnnotation) selected);
                                            }
                                        }
                                    }
                                    renderPending = false;
                                    // The sign, album and photo buttons pin the orientation; a
                                    // finished full render releases it to the sensor again.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    // If the page's main bitmap was recycled meanwhile, rendering
                                    // starts over with the same arguments.
                                    if (pageToRender != null && pageToRender.getBackgroundLayer() != null && pageToRender.getBackgroundLayer().getMainBitmap() != null && pageToRender.getBackgroundLayer().getMainBitmap().isRecycled()) {
                                        renderPage(pageToRender, offsetX, offsetY, scaleFactor, renderOverlays, isPartialRender, applyTransform, writerView);
                                    }
                                }
                            });
                        }
                        // Runs on the worker thread right after the result is handed over, so
                        // input may unlock before the posted refresh has run.
                        writerView.unlockInput();

                    } else {
                        Log.e("", "手写板的page和book对应的page不一样");
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Writes the notebook into the PDF: every modified page's ink, pictures and text are flattened
     * into its document page, the document is saved beside the file and put in its place. The
     * handler hears 6 with status 1 (saved) or 0 (nothing to save), or 7 when writing failed.
     */
    private void onRenderFinished(boolean isDismiss) {
        // One message is obtained up front, filled in by whichever branch ends the save, and sent
        // once at the end.
        Message msg = Message.obtain();
        try {
            // Nothing to save sends status 0, which messageHandler reports to the host as code 2.
            if (pdfDocument == null || !noteBook.isModified()) {
                msg.what = 6;
                msg.obj = 0;
                messageHandler.sendMessage(msg);
                return;
            }
            // Only pages present on both sides are written: a 5-page notebook over a 4-page
            // document writes pages 0 to 3.
            int count = Math.min(noteBook.getPageCount(), pdfDocument.countPages());
            for (int i = 0; i < count; i++) {
                SignPage page = noteBook.getPage(i);
                if (!page.isDirty()) {
                    continue;
                }
                PDFPage pdfPage = pdfDocument.getPage(i);
                // Ink strokes are added to the PDF page first, then the remaining items are
                // flattened and the page marked clean, so a later save skips it unless it changes
                // again.
                for (InkStroke stroke : page.penStrokes) {
                    stroke.addToPage(pdfPage);
                }
                page.flattenToPage(pdfPage, null, i);
                page.clearDirty();
            }
            File target = new File(filePath);
            // Saving to a sibling file and renaming it over the original leaves the original in
            // place if the save throws; contract.pdf is first written as
            // contract.pdf.notesave.pdf.
            File temp = new File(target.getParentFile(), target.getName() + ".notesave.pdf");
            FileHandler handler = FileHandler.create(temp.getAbsolutePath(), 2);
            Progress progress = pdfDocument.startSaveToFile(handler, 0);
            while (progress.continueProgress(0) == 1) {
                // the save runs in steps until it reports something other than "to be continued"
            }
            progress.release();
            handler.release();
            // A failed rename deletes the temporary copy and reports message 7, which carries no
            // status.
            if (!temp.renameTo(target)) {
                temp.delete();
                msg.what = 7;
            } else {
                msg.what = 6;
                msg.obj = 1;
            }
        } catch (PDFException e) {
            e.printStackTrace();
            msg.what = 7;
        }
        messageHandler.sendMessage(msg);
    }

    /**
     * Builds the callback each writer gets, linking the view's state changes to the toolbars and
     * to paging in the pager.
     */
    private HandWriterView.ZoomCallback createZoomCallback() {
        return new HandWriterView.ZoomCallback() {
            @Override
            public void onReadStatechanged() {
                toggleNavbarVisibility();
            }

            @Override
            public void onStatechanged(boolean isZooming) {
                // Paging is enabled only when the view reports true and the current page has no
                // selected item; a report of false turns paging off.
                if (isZooming) {
                    if (noteBook.getCurrentPage().getSelected().size() > 0) {
                        pager.setScroll(false);
                    } else {
                        pager.setScroll(true);
                    }
                } else {
                    pager.setScroll(isZooming);
                }
            }
        };
    }

    /**
     * Pops the delete, rotate and date bar for a selected image, centred horizontally on the image
     * and placed above or below it by the same room test as showDeleteDialog.
     */
    private void showImageTipDialog(final ImageAnnotation annotation) {
        dialog = new Dialog(context, R.style.navdialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        int width, height;
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.sign_image_tip, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        RectF bounds = annotation.getBoxBounds();
        if (((int) bounds.top + 20) >= height) {
            dialog.setContentView(view);
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = dialogWindow.getAttributes();
            int screenWidth2 = context.getResources().getConfiguration().orientation;
            // Centred on the image: a centre x of 400 and a 200 px wide bar give x = 400 - 100 =
            // 300.
            lp.x = (int) annotation.getCenter()[0] - width / 2;
            if (screenWidth2 == Configuration.ORIENTATION_LANDSCAPE) {
                lp.y = ((int) bounds.top - height) - 20;
            } else {
                lp.y = ((int) bounds.top - height) - 20;
            }
        } else {
            // Below the image; unlike showDeleteDialog, the same layout is used in both positions.
            view = LayoutInflater.from(context).inflate(R.layout.sign_image_tip, null);
            dialog.setContentView(view);
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            lp = dialogWindow.getAttributes();
            int screenWidth3 = context.getResources().getConfiguration().orientation;
            lp.x = (int) annotation.getCenter()[0] - width / 2;
            if (screenWidth3 == Configuration.ORIENTATION_LANDSCAPE) {
                lp.y = (int) bounds.top + (int) bounds.height();
            } else {
                lp.y = (int) bounds.top + (int) bounds.height() + 20;
            }
        }
        Button delete = (Button) view.findViewById(R.id.dialog_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                currentWriter.removeAnnot(annotation);
                dialog.dismiss();
                exitCommentMode();
                currentWriter.refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View rotate = view.findViewById(R.id.dialog_btn_rotate);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Turns the lower-right handle a quarter turn about the centre handle: with the
                // centre at (100, 100) and the handle at (150, 120), dx = 50 and dy = 20, so
                // rotateTo receives (100 + 20, 100 - 50) = (120, 50).
                float pivotX = annotation.centerHandle.posX;
                float pivotY = annotation.centerHandle.posY;
                float scaleX = annotation.lowerRightHandle.posX;
                float scaleY = annotation.lowerRightHandle.posY;
                float y = scaleY - pivotY + pivotX;
                float x = -(scaleX - pivotX) + pivotY;
                annotation.rotateTo(y, x);
                // updateAnnot and refresh redraw the page with the turned image before the bar
                // closes.
                currentWriter.updateAnnot(annotation);
                currentWriter.refresh();
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View date = view.findViewById(R.id.dialog_btn_date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closes the bar, clears the selection and switches to the text tool with saving
                // on and paging off.
                dialog.dismiss();
                if (currentWriter.getPage() != null) {
                    currentWriter.getPage().clearSelection();
                }
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(AnnotTool.ToolType.TEXT);
                pager.setScroll(false);
                PDFPage mPage = null;
                try {
                    mPage = pdfDocument.getPage(documentPageIndex);
                    float pdfWidth = mPage.getSize().getWidth();
                    float pdfHeight = mPage.getSize().getHeight();
                    SignPage page = currentWriter.getPage();
                    //图纸的大小
                    float computePdfHeight = page.getBounds().width() / pdfWidth * pdfHeight;
                    float canvasTop;
                    if (page.getBounds().height() > computePdfHeight) {
                        //表示有白边
                        float top = (page.getBounds().height() - computePdfHeight) / 2;
                        canvasTop = annotation.getCenter()[1] - top + annotation.getBoxBounds().height() / 2 + 40;
                    } else {
                        canvasTop = annotation.getCenter()[1] + annotation.getBoxBounds().height() / 2 + 40;
                    }
                    Float currentCanvasTop = canvasTop;
                    long currentTimeMillis = System.currentTimeMillis();
                    String dateText = formatTimestamp(currentTimeMillis);
                } catch (PDFException e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        lp.flags = 40;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Moves one page through the pager so that onPageSelected performs the actual switch, and
     * resets the comment toolbar icons to show the pen as active.
     */
    private void switchPage(boolean isForward) {
        clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
        penColorButton.setImageResource(R.mipmap.icon_pen_selected);
        if (isForward) {
            // Going forward from the last page appends a new page instead of failing.
            if (documentPageIndex == renderer.getPageCount() - 1) {
                Toast.makeText(context, "已经到最后一页了,新增空白页", Toast.LENGTH_SHORT).show();
                addPage();
            } else {
                pager.setCurrentItem(currentPageIndex + 1, true);
            }
            pageSwitchPending = true;
        } else {
            // On the first page the call ends here and the tool is left unchanged.
            if (documentPageIndex == 0) {
                Toast.makeText(context, "当前为第一页", Toast.LENGTH_SHORT).show();
                return;
            }
            pageSwitchPending = true;
            pager.setCurrentItem(currentPageIndex - 1, true);
        }
        currentWriter.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
    }

    /**
     * Copies the host's settings from the WellSign singleton; a null option keeps the field as it
     * was, so unset options leave the layout's own look.
     */
    private void loadButtonOptions() {
        if (WellSign.getInstance(context).getReaderButtonsOptions() != null) {
            buttonsOptions = WellSign.getInstance(context).getReaderButtonsOptions();
        }
        if (WellSign.getInstance(context).getReaderNavbarOptions() != null) {
            navbarOptions = WellSign.getInstance(context).getReaderNavbarOptions();
        }
        if (WellSign.getInstance(context).getResultHandler() != null) {
            resultHandler = WellSign.getInstance(context).getResultHandler();
        }
        if (WellSign.getInstance(context).getBrushOptions() != null) {
            brushOptions = WellSign.getInstance(context).getBrushOptions();
        }
        if (WellSign.getInstance(context).callback != null) {
            setSignCallback(WellSign.getInstance(context).callback);
        }
        // subModel decides in initViews whether the insert buttons respond to clicks.
        subModel = WellSign.getInstance(context).getSubModel();
        waterMarkText = WellSign.getWaterMarkText();
    }

    /**
     * Binds the views and click handlers; it must run before initDocument, which writes the file
     * name into views bound here and needs the host callbacks loaded here to report a licence
     * failure.
     */
    private void initViews() {
        loadButtonOptions();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        signTipBar = (RelativeLayout) findViewById(R.id.rl_sign_tip);
        signTipBar.setOnClickListener(this);
        signTipText = (TextView) findViewById(R.id.tv_sign_tip);
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        commentTitleBar = (RelativeLayout) findViewById(R.id.rl_comment_title);
        pageNumberText = (TextView) findViewById(R.id.tv_page_number);
        editBar = (LinearLayout) findViewById(R.id.ll_edit);
        signButton = (LinearLayout) findViewById(R.id.ll_sign);
        dateButton = (LinearLayout) findViewById(R.id.ll_date);
        textButton = (LinearLayout) findViewById(R.id.ll_text);
        commentButton = (LinearLayout) findViewById(R.id.ll_comment);
        commentBar = (RelativeLayout) findViewById(R.id.rl_comment);
        doneButton = (ImageView) findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);
        eraserButton = (ImageView) findViewById(R.id.img_eraser);
        eraserButton.setOnClickListener(this);
        clearAllButton = (ImageView) findViewById(R.id.img_all_clear);
        clearAllButton.setOnClickListener(this);
        penColorButton = (ImageView) findViewById(R.id.img_pen_color);
        penColorButton.setOnClickListener(this);
        prePageButton = (LinearLayout) findViewById(R.id.ll_pre_page);
        prePageButton.setOnClickListener(this);
        nextPageButton = (LinearLayout) findViewById(R.id.ll_next_page);
        nextPageButton.setOnClickListener(this);
        moreButton = (LinearLayout) findViewById(R.id.ll_more);
        moreButton.setOnClickListener(this);
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        fileNameText.setOnClickListener(this);
        // 页面添加按钮
        addPageButton = (LinearLayout) findViewById(R.id.add);
        // 页面删除按钮
        deletePageButton = (LinearLayout) findViewById(R.id.ll_delete_page);
        deletePageButton.setOnClickListener(this);
        // 相册
        albumButton = (LinearLayout) findViewById(R.id.ll_album);
        // 照相机
        photoButton = (LinearLayout) findViewById(R.id.ll_photo);
        // With any other subModel the sign, date, text, comment, album and photo buttons get no
        // click handler and do nothing.
        if (subModel == 0) {

            signButton.setOnClickListener(this);
            dateButton.setOnClickListener(this);
            textButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);

            albumButton.setOnClickListener(this);
            photoButton.setOnClickListener(this);
        }
        applyNavbarOptions();
    }

    /**
     * Applies the host's colours, opacity, visibility and labels to the bars and buttons; colours
     * go through Color.parseColor, so they must be strings it accepts or it throws.
     */
    private void applyNavbarOptions() {
        // 导航栏配置项
        if (navbarOptions != null) {
            if (navbarOptions.getBarColor() != null) {
                titleBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentTitleBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                signTipBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
                commentBar.setBackgroundColor(Color.parseColor(navbarOptions.getBarColor()));
            }
            // Opacity is a percentage: 80 gives alpha 0.8, and a negative value leaves the
            // layout's alpha.
            if (navbarOptions.getBarOpacity() >= 0) {
                titleBar.setAlpha((float) (navbarOptions.getBarOpacity()) / 100);
                commentTitleBar.setAlpha((float) (navbarOptions.getBarOpacity()) / 100);
                signTipBar.setAlpha((float) (navbarOptions.getBarOpacity()) / 100);
                commentBar.setAlpha((float) (navbarOptions.getBarOpacity()) / 100);
            }
        }
        // 按钮配置项
        if (buttonsOptions != null) {
            if (buttonsOptions.getBkColor() != null) {
                editBar.setBackgroundColor(Color.parseColor(buttonsOptions.getBkColor()));
            }
            if (buttonsOptions.getBkOpacity() >= 0) {
                editBar.setAlpha((float) (buttonsOptions.getBkOpacity()) / 100);
            }
            if (buttonsOptions.isCommentBtnVisible()) {
                commentButton.setVisibility(View.VISIBLE);
            } else {
                commentButton.setVisibility(View.GONE);
            }
            if (buttonsOptions.isPicBtnVisible()) {
                albumButton.setVisibility(View.VISIBLE);
            } else {
                albumButton.setVisibility(View.GONE);
            }
            TextView commentText = (TextView) findViewById(R.id.tv_comment_text);
            TextView albumText = (TextView) findViewById(R.id.tv_album_text);
            TextView photoText = (TextView) findViewById(R.id.tv_photo_text);
            TextView deleteText = (TextView) findViewById(R.id.tv_delete_text);
            TextView addText = (TextView) findViewById(R.id.tv_add_text);
            if (buttonsOptions.getTextColor() != null) {
                commentText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                albumText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                photoText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                deleteText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
                addText.setTextColor(Color.parseColor(buttonsOptions.getTextColor()));
            }
            if (buttonsOptions.getCommentBtnText() != null) {
                commentText.setText(buttonsOptions.getCommentBtnText());
            }
            if (buttonsOptions.getPicBtnText() != null) {
                albumText.setText(buttonsOptions.getPicBtnText());
            }
        }
    }

    /**
     * Opens the PDF, then finds or creates the notebook that carries the annotations for it, and
     * prepares the fixed thumb layers and the add-page button. On a licence failure it reports -1
     * to the host and finishes.
     */
    private void initDocument() {
        // 文件名字显示
        fileNameText.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
        try {
            renderer = PdfRenderer.create(this, licenseId, licenseKey);
        } catch (PDFException e) {
            e.printStackTrace();
            if (resultHandler != null) {
                Message msg = new Message();
                msg.obj = new ReturnResult(-1, "福昕授权码过期");
                resultHandler.sendMessage(msg);
            }
            if (signCallback != null) {
                signCallback.signOut(-1, "福昕授权码过期");
            }
            finish();
            return;
        }
        renderer.open(filePath);
        pdfDocument = renderer.getDocument();
        pager = (NoScrollViewPager) findViewById(R.id.view_pager);
        pageViews = new ArrayList<View>();
        handWriterViews = new ArrayList<HandWriterView>();
        NoteContext noteContext = new NoteContext(this);
        noteInfo = WellSign.getInstance(this).getNoteInfo2(); //获取笔记本的基础信息
        // No stored notebook info: a new notebook is created and its UUID stored in WellSign under
        // the file path, so reopening the screen loads this notebook instead of creating another.
        if (noteInfo == null) { //笔记本不存在
            //新建一个笔记本
            noteBook = new NoteBook(noteContext, "new note");
            //创建一个笔记本基础信息
            noteInfo = new StringPair(filePath, noteBook.getUuid().toString()); //创建笔记本基础信息
            //存到全局
            WellSign.getInstance(this).setNoteInfo2(noteInfo);
            //按已有的pdf页数创建对应的笔记页
            for (int renderIndex = 1; renderIndex < renderer.getPageCount(); renderIndex++) {
                noteBook.insertPage();

            }
            noteBook.setCurrentPageIndex(0);
        } else { //如果笔记本存在
            //加载笔记本
            noteBook = new NoteBook(noteContext, UUID.fromString(noteInfo.getValue()));
        }

        // Both branches then load the notebook's saved content.
        NoteLoader loader = new NoteLoader(noteContext);
        loader.load(noteBook);

        QuillInitializer.init(this);

        uiHandler = new Handler();
        pageNumberSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_selected));

        // Layer 0 of the slider thumb: a 25 dp grey ring drawn with a 3 px stroke.
        PaintDrawable paintDrawable1 = new PaintDrawable(getResources().getColor(R.color.gray_white_bg));
        paintDrawable1.getPaint().setStyle(Paint.Style.STROKE);
        paintDrawable1.getPaint().setStrokeWidth(3);
        paintDrawable1.setCornerRadius(360);
        paintDrawable1.setIntrinsicWidth(DensityUtil2.dpToPx(context, 25));
        paintDrawable1.setIntrinsicHeight(DensityUtil2.dpToPx(context, 25));
        penDrawables[0] = paintDrawable1;

        // Layer 1: a 20 dp white disc inside the ring.
        PaintDrawable paintDrawable2 = new PaintDrawable(getResources().getColor(R.color.white));
        paintDrawable2.setCornerRadius(360);
        paintDrawable2.setIntrinsicWidth(DensityUtil2.dpToPx(context, 20));
        paintDrawable2.setIntrinsicHeight(DensityUtil2.dpToPx(context, 20));
        penDrawables[1] = paintDrawable2;

        addPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                addPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The add-page button is enabled only on the last page; the idle scroll handler keeps this
        // in step after each page change.
        if (documentPageIndex == renderer.getPageCount() - 1) {
            addPageButton.setEnabled(true);
        } else {
            addPageButton.setEnabled(false);
        }
    }

    /**
     * Appends a page to both the notebook and the renderer, from the template file when copyFlag
     * is set, then moves the pager toward it.
     */
    private void addPage() {
        indexChanged = true;
        // 增加空白页面
        noteBook.insertPage();
        if (copyFlag) {
            renderer.addTemplatePage(templateFilePath);
        } else {
            renderer.addBlankPage();
        }
        // The pool holds one view per page up to five, so a new view is added while it has four or
        // fewer; with a full pool the pager jumps to slot 3 and scrolls to slot 4, leaving
        // onPageSelected to show the new page.
        if (pageViews.size() <= 4) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
            HandWriterView writerView = (HandWriterView) view.findViewById(R.id.handWriterView);
            pageViews.add(view);
            handWriterViews.add(writerView);
            pagerAdapter.notifyDataSetChanged();
            // Label reads (count - 1)/count after the append, so adding a fourth page shows 3/4;
            // the span colours the part before the slash.
            String pageText = (renderer.getPageCount() - 1) + "/" + renderer.getPageCount();
            int index = pageText.indexOf("/");
            Spannable mSpannableUnit = new SpannableStringBuilder(pageText);
            mSpannableUnit.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            pageNumberText.setText(mSpannableUnit);
            pager.setCurrentItem(currentPageIndex + 1, true);
        } else {
            pager.setCurrentItem(3, false);
            pager.setCurrentItem(4, true);
        }
    }

    /**
     * Restores the pen colour and gear for the current writer, from saved preferences by default
     * or from the host's BrushOptions when given, then applies the thickness.
     */
    private void loadPenPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentWriter.loadSettings(preferences);
        int penColor = preferences.getInt("pen_color", getResources().getColor(R.color.pen_gray_new));
        penIndex = preferences.getInt("pen_position", 3);
        if (brushOptions != null) {
            // 用户配置优先级最高
            penIndex = brushOptions.getCommentBrushGear() - 1;
            // With no host colour the writer's colour is left unchanged; YELLOW maps to the orange
            // pen colour.
            if (brushOptions.getCommentBrushDefaultColor() != null) {
                if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BlACK) {
                    applyPenColor(getResources().getColor(R.color.pen_black_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GRAY) {
                    applyPenColor(getResources().getColor(R.color.pen_gray_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.RED) {
                    applyPenColor(getResources().getColor(R.color.pen_red_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.BLUE) {
                    applyPenColor(getResources().getColor(R.color.pen_blue_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.PURPLE) {
                    applyPenColor(getResources().getColor(R.color.pen_violet_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.GREEN) {
                    applyPenColor(getResources().getColor(R.color.pen_green_new));
                } else if (brushOptions.getCommentBrushDefaultColor() == BrushOptions.BrushColor.YELLOW) {
                    applyPenColor(getResources().getColor(R.color.pen_orange_new));
                } else {
                    applyPenColor(penColor);
                }
            }
        } else {
            penIndex = preferences.getInt("pen_position", 3);
            applyPenColor(penColor);
        }
        // An index of 8 or more falls back to 3, the gear-4 thickness.
        if (penIndex >= 8) {
            penIndex = 3;
        }
        applyPenThickness(penThicknesses[penIndex]);
    }

    /**
     * Shows the top and bottom bars with 500 ms slides when toolbarVisible is true and hides them
     * otherwise, then flips the flag.
     */
    private void toggleNavbarVisibility() {
        //切换顶部和底部栏的显示
        if (toolbarVisible) {

            // The title bar slides down from one bar height above, and the edit bar slides up from
            // one bar height below.
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
            slideInAnimation.setDuration(500);
            // 定义露出的动画
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slideOutAnimation.setDuration(500);

            titleBar.setVisibility(View.VISIBLE);
            titleBar.setAnimation(slideInAnimation); // 设置进入动画
            editBar.setVisibility(View.VISIBLE);
            editBar.setAnimation(slideOutAnimation); // 设置露出动画

            toolbarVisible = false;
        } else {

            // Hiding reverses it: the title moves up and the edit bar down by their own heights.
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
            slideInAnimation.setDuration(500);
            // 定义露出的动画
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
            slideOutAnimation.setDuration(500);

            titleBar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            titleBar.setAnimation(slideOutAnimation); // 设置进入动画
            editBar.setAnimation(slideInAnimation); // 设置露出动画
            toolbarVisible = true;
        }
    }

    /**
     * Returns to the normal reading state: main bars back, comment bars gone, saving off, input
     * locked, move tool and paging on.
     */
    private void exitCommentMode() {
        currentWriter.setToolbox(true);
        currentWriter.getToolBox().setSave(false);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setVisibility(View.VISIBLE);
        }

        titleBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
        commentTitleBar.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);

        currentWriter.lockInput();
        currentWriter.setToolType(AnnotTool.ToolType.MOVE);
        pager.setScroll(true);
    }

    /**
     * The opposite of exitCommentMode: hides the main bars, shows the comment bars, unlocks input,
     * picks the pen and stops paging so strokes do not turn the page.
     */
    private void enterCommentMode() {
        currentWriter.getToolBox().setSave(false);
        titleBar.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        commentTitleBar.setVisibility(View.VISIBLE);
        commentBar.setVisibility(View.VISIBLE);
        currentWriter.unlockInput();
        currentWriter.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
        pager.setScroll(false);
    }

    /**
     * Gives the notebook page after the current one, inserting a new notebook page when the
     * renderer's index is the notebook's last page.
     */
    private SignPage obtainCurrentPage() {
        Log.e("", String.valueOf(renderer.getCurrentIndex()));
        if (!noteBook.isLastPage(renderer.getCurrentIndex())) {
            return noteBook.nextPage();
        }
        return noteBook.insertPage();
    }

    /**
     * Stores the pen colour and gear index under pen_color and pen_position, which
     * loadPenPreferences reads back; any exception is dropped.
     */
    private void savePenPreferences() {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            if (currentWriter.getToolType() != null && currentWriter != null) {
                editor.putInt("", currentWriter.getToolType().ordinal());
                editor.putInt("pen_color", currentWriter.getPenColor());
                editor.putInt("pen_position", penIndex);
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the pen popup once and reuses it; each call syncs the slider and thumb to the
     * writer's current thickness and colour, then shows the popup centred above the pen button.
     */
    private void showPenSettingPopup() {
        if (penSettingPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_hq_pen_setting, null);
            RadioGroup penColorGroup = (RadioGroup) view.findViewById(R.id.rgPenColor);
            RadioButton blackButton = (RadioButton) view.findViewById(R.id.rbBlack);
            RadioButton grayButton = (RadioButton) view.findViewById(R.id.rbGray);
            RadioButton redButton = (RadioButton) view.findViewById(R.id.rbRed);
            RadioButton blueButton = (RadioButton) view.findViewById(R.id.rbBlue);
            RadioButton violetButton = (RadioButton) view.findViewById(R.id.rbViolet);
            RadioButton greenButton = (RadioButton) view.findViewById(R.id.rbGreen);
            RadioButton orangeButton = (RadioButton) view.findViewById(R.id.rbOrange);
            thicknessSeekBar = (SeekBar) view.findViewById(R.id.seekbar_pen_thick);
            penThicknessText = (TextView) view.findViewById(R.id.tv_pen_thick);
            // Ticks the radio for the current colour; a colour outside the seven leaves none
            // ticked.
            if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_black_new)) {
                blackButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_red_new)) {
                redButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_green_new)) {
                greenButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_gray_new)) {
                grayButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_blue_new)) {
                blueButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_orange_new)) {
                orangeButton.setChecked(true);
            } else if (currentWriter.getPenColor() == getResources().getColor(R.color.pen_violet_new)) {
                violetButton.setChecked(true);
            }
            thicknessSeekBar.setOnSeekBarChangeListener(thicknessListener);
            penColorGroup.setOnCheckedChangeListener(penColorListener);
            int screenWidth = DensityUtil2.dpToPx(context, 280);
            penSettingPopup = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            penSettingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            penPopupHeight = view.getMeasuredHeight();
            penPopupWidth = view.getMeasuredWidth();
        }
        // Exact match against the eight base thicknesses; a thickness scaled by zoom in
        // applyPenThickness matches none, and the slider and label keep their last state.
        if (currentWriter.getPenThickness() == penThicknesses[0]) {
            penThicknessText.setText("1");
            thicknessSeekBar.setProgress(0);
            penInsetPx = DensityUtil2.dpToPx(context, 11);
        } else if (currentWriter.getPenThickness() == penThicknesses[1]) {
            penThicknessText.setText("2");
            thicknessSeekBar.setProgress(14);
            penInsetPx = DensityUtil2.dpToPx(context, 9);
        } else if (currentWriter.getPenThickness() == penThicknesses[2]) {
            penThicknessText.setText("3");
            thicknessSeekBar.setProgress(28);
            penInsetPx = DensityUtil2.dpToPx(context, 8);
        } else if (currentWriter.getPenThickness() == penThicknesses[3]) {
            penThicknessText.setText("4");
            thicknessSeekBar.setProgress(42);
            penInsetPx = DensityUtil2.dpToPx(context, 7);
        } else if (currentWriter.getPenThickness() == penThicknesses[4]) {
            penThicknessText.setText("5");
            thicknessSeekBar.setProgress(56);
            penInsetPx = DensityUtil2.dpToPx(context, 6);
        } else if (currentWriter.getPenThickness() == penThicknesses[5]) {
            penThicknessText.setText("6");
            thicknessSeekBar.setProgress(70);
            penInsetPx = DensityUtil2.dpToPx(context, 5);
        } else if (currentWriter.getPenThickness() == penThicknesses[6]) {
            penThicknessText.setText("7");
            thicknessSeekBar.setProgress(84);
            penInsetPx = DensityUtil2.dpToPx(context, 4);
        } else if (currentWriter.getPenThickness() == penThicknesses[7]) {
            penThicknessText.setText("8");
            thicknessSeekBar.setProgress(98);
            penInsetPx = DensityUtil2.dpToPx(context, 3);
        }

        PaintDrawable paintDrawable1 = new PaintDrawable(currentWriter.getPenColor());
        paintDrawable1.setCornerRadius(360);
        paintDrawable1.setIntrinsicWidth(DensityUtil2.dpToPx(context, penGear));
        paintDrawable1.setIntrinsicHeight(DensityUtil2.dpToPx(context, penGear));
        penDrawables[2] = paintDrawable1;

        LayerDrawable layerDrawable = new LayerDrawable(penDrawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 1, 1, 1);
        layerDrawable.setLayerInset(2, penInsetPx, penInsetPx, penInsetPx, penInsetPx);
        thicknessSeekBar.setThumb(layerDrawable);
        if (!penSettingPopup.isShowing()) {
            int[] location = new int[2];
            // Centred over the button: a button at x 500 and 60 px wide with an 840 px popup gives
            // x = 500 - 420 + 30 = 110, and y is the button top minus the popup height.
            penColorButton.getLocationOnScreen(location); // 获取 penColorButton 的位置
            // 测量 penColorButton，以便在计算位置时包含按钮的尺寸
            penColorButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 在按钮上方居中显示弹窗
            penSettingPopup.showAtLocation(penColorButton, Gravity.NO_GRAVITY, location[0] - penPopupWidth / 2 + penColorButton.getMeasuredWidth() / 2, location[1] - penPopupHeight);
        }
    }

    /**
     * Run from onDestroy: closes popups and dialogs, saves the pen settings while the writer still
     * exists, closes the renderer, empties the view pool and lets the notebook clean up.
     */
    private void releaseResources() {
        if (penSettingPopup != null && penSettingPopup.isShowing()) {
            penSettingPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        savePenPreferences();
        if (renderer != null) {
            renderer.close();
        }
        handWriterViews.clear();
        pageViews.clear();
        pagerAdapter.clear();
        if (noteBook.needsCleanup()) {
            noteBook.cleanup();
        }
    }

    /**
     * Leaves without writing to the PDF: the current page's selection and strokes are cleared, the
     * bars shown, the saved start page reset after a page was added, and result 0 reported.
     */
    private void exitReader() {
        if (currentWriter.getPage() != null) {
            currentWriter.getPage().clearSelection();
            currentWriter.getPage().clearStrokes();
        }
        toolbarVisible = true;
        // toolbarVisible is forced true so this call shows the bars.
        toggleNavbarVisibility();
        if (indexChanged) {
            indexChanged = false;

            WellSign.getInstance(this).setIndexPage(0);

        }
        if (signCallback != null) {
            signCallback.signOut(0, "");
        }
        finish();
    }

    /**
     * Shows the loading dialog and runs onRenderFinished on a new thread; messageHandler dismisses
     * the dialog when message 6 or 7 arrives.
     */
    private void submitSignature() {
        indexChanged = false;
        LoadingDialogs.showLoading(context, "");
        new Thread(new Runnable() {
            public void run() {
                onRenderFinished(false);
            }
        }).start();
    }

    /**
     * Asks the system camera to write seal.png in external storage through a FileProvider URI; the
     * result returns on request code 10.
     */
    private void launchSealCamera() {
        String sealDir = "/storage/emulated/0/wellsign/cache/seal";
        File sealDirFile = new File(sealDir);
        if (!sealDirFile.exists()) {
            sealDirFile.mkdirs();
        }
        if (DeviceUtil.hasCamera()) {
            Intent ie = new Intent();
            // 临时读权限
            ie.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ie.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            sealFile = new File(Environment.getExternalStorageDirectory(), "seal.png");
            sealFile.deleteOnExit();
            Uri sealUri = FileProvider.getUriForFile(context, SignState.pendingText, sealFile);
            ie.putExtra(MediaStore.EXTRA_OUTPUT, sealUri);
            startActivityForResult(ie, 10);
            // Glide's bitmap pool is emptied to free memory while the camera runs.
            Glide.get(context).getBitmapPool().clearMemory();
        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void onPageAdded(SignPage neuPage, int pageIdx) {
        // Each added page is recorded in the notebook at the given index.
        noteBook.addPage(neuPage, pageIdx);
    }

    /**
     * Answers an added-annotation notice by removing that annotation from the writer, after making
     * its page the notebook's current page.
     */
    @Override
    public void onAnnotAdded(SignPage targetPage, AnnotTool annot) {
        if (targetPage != currentWriter.getPage()) {
            noteBook.setCurrentPage(targetPage);
        }
        currentWriter.removeAnnot(annot);
    }

    /**
     * The same for a batch of strokes; the page must belong to the notebook or the assertion
     * throws.
     */
    @Override
    public void onAnnotsAdded(SignPage targetPage, LinkedList<InkStroke> strokes) {
        if (targetPage != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(targetPage));
            noteBook.setCurrentPage(targetPage);
        }
        currentWriter.removeStrokes(strokes);
    }

    public void setSignCallback(WellSign.SignCallback signCallback) {
        this.signCallback = signCallback;
    }

    /**
     * Formats a millisecond timestamp as year-month-day in the default time zone.
     */
    public String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    @Override
    public void onPageRemoved(SignPage removedPage, int pageIdx) {

    }

    /**
     * The reverse notice: the annotation is put back on the writer after its page is made current.
     */
    @Override
    public void onAnnotRemoved(SignPage targetPage, AnnotTool annot) {
        if (targetPage != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(targetPage));
            noteBook.setCurrentPage(targetPage);
        }
        currentWriter.addAnnot(annot);
    }

    @Override
    public void onAnnotsRemoved(SignPage targetPage, LinkedList<InkStroke> strokes) {
        if (targetPage != currentWriter.getPage()) {
            Assert.assertTrue("page not in book", noteBook.getPages().contains(targetPage));
            noteBook.setCurrentPage(targetPage);
        }
        currentWriter.addStrokes(strokes);
    }

    /**
     * Any touch first closes open popups and dialogs; the touch that closes the tool popup goes no
     * further, since false is returned without calling the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While restricted, touches outside touchArea's visible rectangle are swallowed.
        if (restrictTouch) {
            Rect frame = new Rect();
            touchArea.getGlobalVisibleRect(frame);
            if (!frame.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        if (penSettingPopup != null && penSettingPopup.isShowing()) {
            penSettingPopup.dismiss();
        }
        if (secondaryPopup != null && secondaryPopup.isShowing()) {
            secondaryPopup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (toolPopup != null && toolPopup.isShowing()) {
            toolPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes back the results of the helper screens by request code: 2 album or image editor, 3 and
     * 10 camera, 4 signature, 8 and 9 placement modes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: {
                // The renderer cache is reset and the page re-rendered before the result is
                // checked, so a cancelled pick still redraws the page.
                renderer.resetCache();
                renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // The helper echoes back the UUID that handleImageAnnotation sent, naming the
                // placeholder annotation to fill.
                UUID targetUUID = UUID.fromString(data.getStringExtra("extra_uuid"));
                boolean shouldFlatten = data.getBooleanExtra("extra_constrain_aspect", true);
                String achievePath = data.getStringExtra("extra_file_uri");
                // No file came back: applyImage is called with null paths for that annotation.
                if (achievePath == null) {
                    currentWriter.applyImage(targetUUID, null, null, shouldFlatten);
                    return;
                }
                String imagePath = Uri.parse(achievePath).getPath();
                ImageAnnotation resultAnnot = currentWriter.applyImage(targetUUID, imagePath, null, shouldFlatten);
                SignPage page = currentWriter.getPage();
                // 选中图纸
                page.clearSelection();
                // The new image becomes the only selected item.
                page.selectItem((SelectionBox) resultAnnot);
                return;
            }
            case 3:
            case 10: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The photo goes to the image editor under request code 2, so the edited picture
                // arrives through the album branch above.
                if (sealFile != null && sealFile.exists()) {
                    if (sealUuid == null) {
                        return;
                    }
                    Intent data2 = new Intent(context, EditImageActivity.class);
                    data2.putExtra("photopath", sealFile.getAbsolutePath());
                    data2.putExtra("backNotShow", true);
                    data2.putExtra("extra_uuid", sealUuid);
                    startActivityForResult(data2, 2);
                    Glide.get(context).getBitmapPool().clearMemory();
                }
                return;
            }
            case 4: {
                renderer.resetCache();
                renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                if (data == null) {
                    return;
                }
                // UUID and paths are read before the result code; a cancelled or empty result
                // still calls applyImage with null paths and aspect kept.
                UUID uuid = UUID.fromString(data.getStringExtra("extra_uuid"));
                String uripath = data.getStringExtra("extra_file_uri");
                String dataPath = data.getStringExtra("extra_date");
                if (resultCode != Activity.RESULT_OK) {
                    currentWriter.applyImage(uuid, null, null, true);
                    return;
                }

                if (uripath == null) {
                    currentWriter.applyImage(uuid, null, null, true);
                    return;
                }
                String dataPath2 = Uri.parse(uripath).getPath();
                // 添加图纸到页面
                ImageAnnotation annot = currentWriter.applyImage(uuid, dataPath2, dataPath, true);
                SignPage page = currentWriter.getPage();
                // 选中图纸
                page.clearSelection();
                page.selectItem((SelectionBox) annot);
                return;
            }
            // 8 and 9 switch the writer to the signature or seal tool with saving on and paging
            // off, and show the tip bar.
            case 8: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (currentWriter.getPage() != null) {
                    currentWriter.getPage().clearSelection();
                }
                currentWriter.refresh();
                signTipBar.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入签名的位置");
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(AnnotTool.ToolType.ADDSIGN);
                pager.setScroll(false);
                return;
            }
            case 9: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                signTipBar.setVisibility(View.VISIBLE);
                signTipText.setText("点击你要插入印章的位置");
                currentWriter.getToolBox().setSave(true);
                currentWriter.setToolType(AnnotTool.ToolType.SEAL);
                pager.setScroll(false);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Back leaves at once with result 0 and closes WellSign, without the save prompt the back text
     * button shows.
     */
    @Override
    public void onBackPressed() {
        if (signCallback != null) {
            signCallback.signOut(0, "");
        }
        WellSign.getInstance(context).close();
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Back with changes asks whether to save them: confirming saves through submitSignature,
        // the other button leaves through exitReader.
        if (id == R.id.tv_back) {
            //编辑模式退出
            if (noteBook.isModified()) {
                new ConfirmDialog(context).showConfirmWithTip("", getResources().getColor(R.color.black), "当前文件已修改，请确认是否固化", getResources().getColor(R.color.black), "提示：固化后笔迹将不可擦除", getResources().getColor(R.color.gray_white), "", getResources().getColor(R.color.gray_white), "", getResources().getColor(R.color.blue_ios), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        submitSignature();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        exitReader();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            } else {
                exitReader();
            }
        } else if (id == R.id.tv_send) {
            //主页面发送
            submitSignature();
        } else if (id == R.id.ll_sign) {
            // 插入签名
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().clearSelection();
            }
            currentWriter.refresh();
            signTipBar.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入签名的位置");
            currentWriter.getToolBox().setSave(true);
            currentWriter.setToolType(AnnotTool.ToolType.ADDSIGN);
            pager.setScroll(false);
        } else if (id == R.id.ll_date) {
            // 插入日期
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().clearSelection();
            }
            currentWriter.refresh();
            signTipBar.setVisibility(View.VISIBLE);
            signTipText.setText("点击你要插入日期的位置");
            currentWriter.getToolBox().setSave(true);
            currentWriter.setToolType(AnnotTool.ToolType.DATE);
            pager.setScroll(false);
        } else if (id == R.id.ll_comment) {
            // 进入批注模式
            if (currentWriter.getPage() != null) {
                currentWriter.getPage().clearSelection();
            }
            currentWriter.refresh();
            enterCommentMode();
        } else if (id == R.id.iv_done) {
            // 完成批注
            eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
            penColorButton.setImageResource(R.mipmap.icon_pen_selected);
            exitCommentMode();
        } else if (id == R.id.img_all_clear) {
            // 清除所有
            clearAllButton.setImageResource(R.mipmap.icon_all_clear_selected);
            eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
            penColorButton.setImageResource(R.mipmap.icon_pen_normal);

            new ConfirmDialog(context).show("", getResources().getColor(R.color.black), "将清空此次写入的批注，且无法恢复", "", getResources().getColor(R.color.blue_ios), "", getResources().getColor(R.color.red_dialog), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (currentWriter.getPage().getPenStrokes().size() == 0) {
                        Toast.makeText(context, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
                    } else {
                        currentWriter.getPage().clearStrokes();
                        currentWriter.refresh();
                    }
                    currentWriter.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
                    clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                    eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
                    penColorButton.setImageResource(R.mipmap.icon_pen_selected);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (currentWriter.getToolType() == AnnotTool.ToolType.FOUNTAINPEN) {
                                currentWriter.getToolBox().setSave(false);
                                clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                                eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
                                penColorButton.setImageResource(R.mipmap.icon_pen_selected);
                            }
                            if (currentWriter.getToolType() == AnnotTool.ToolType.ERASER) {
                                currentWriter.getToolBox().setSave(false);
                                eraserButton.setImageResource(R.mipmap.icon_eraser_selected);
                                penColorButton.setImageResource(R.mipmap.icon_pen_normal);
                                clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }

            );
        } else if (id == R.id.img_eraser) {
            // 橡皮擦
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(AnnotTool.ToolType.ERASER);
            eraserButton.setImageResource(R.mipmap.icon_eraser_selected);
            penColorButton.setImageResource(R.mipmap.icon_pen_normal);
            clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
        } else if (id == R.id.img_pen_color) {
            // 画笔
            clearAllButton.setImageResource(R.mipmap.icon_all_clear_normal);
            eraserButton.setImageResource(R.mipmap.icon_eraser_normal);
            penColorButton.setImageResource(R.mipmap.icon_pen_selected);

            // The first tap selects the pen; a tap while the pen is active opens the pen settings.
            if (currentWriter.getToolType() != AnnotTool.ToolType.FOUNTAINPEN) {
                // 画笔
                currentWriter.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
            } else {
                // 笔设置
                showPenSettingPopup();
            }
        } else if (id == R.id.ll_pre_page) {
            // 翻到上一页
            switchPage(false);
        } else if (id == R.id.ll_next_page) {
            // 翻到下一页
            switchPage(true);
        } else if (id == R.id.img_close) {
            // 退出签名面板
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            //设置盖章模式不可用
            signTipBar.setVisibility(View.GONE);
            //设置默认模式
            currentWriter.setToolType(AnnotTool.ToolType.MOVE);
            pager.setScroll(true);
        } else if (id == R.id.ll_delete_page) {
            //删除当前页
            if (renderer.getPageCount() == 1) {
                Toast.makeText(context, "已是最后一页，不可删除", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            documentPageIndex--;
            if (documentPageIndex <= 0) {
                documentPageIndex = 0;
            }
            // With five or fewer pages the pool has one view per page, so the view at the
            // renderer's current index is dropped too.
            if (renderer.getPageCount() < 6) {
                handWriterViews.remove(renderer.getCurrentIndex());
                pageViews.remove(renderer.getCurrentIndex());
            }
            renderer.removePage(0);
            noteBook.deleteCurrentPage();
            // Every pooled view drops its drawing, since slots no longer line up with their old
            // pages.
            for (HandWriterView writerView : handWriterViews) {
                writerView.resetDrawing();
            }
            // Picks the pool slot for the new current index: index % 3, but 3 when that is 0 on a
            // non-first page that documentPageIndex also points at, and 4 for the last page of
            // five or more; index 3 with documentPageIndex 3 gives slot 3, and index 6 of 7 pages
            // gives slot 4.
            int currentPageIndex2 = renderer.getCurrentIndex() % 3;
            if (currentPageIndex2 == 0 && documentPageIndex == renderer.getCurrentIndex() && renderer.getCurrentIndex() != 0) {
                currentPageIndex2 = 3;
            }
            if (renderer.getPageCount() == renderer.getCurrentIndex() + 1 && renderer.getPageCount() >= 5) {
                currentPageIndex2 = 4;
            }
            //设置Pager的页面
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPageIndex2, false);
            currentWriter = handWriterViews.get(currentPageIndex2);
            String pageText = renderer.getCurrentIndex() + 1 + "/" + renderer.getPageCount();
            int index = pageText.indexOf("/");
            Spannable mSpannableUnit = new SpannableStringBuilder(pageText);
            mSpannableUnit.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            pageNumberText.setText(mSpannableUnit);
            renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
            exitCommentMode();
            // documentPageIndex is taken from the notebook at the end, replacing the decremented
            // value used in the slot choice.
            documentPageIndex = noteBook.getCurrentPageIndex();
            // prefetchIndex and currentPageIndex follow the new slot so the next scroll prefetches
            // its neighbour.
            prefetchIndex = currentPageIndex2 - 1;
            if (prefetchIndex <= 0) {
                prefetchIndex = 0;
            }
            this.currentPageIndex = currentPageIndex2;
        } else if (id == R.id.ll_album) {
            // 插入本地相册
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            //设置选择图片为默认工具
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(AnnotTool.ToolType.IMAGE);
            pager.setScroll(false);
            //添加图片到当前页
            SignPage currentPage = currentWriter.getPage();  //拿到当前页
            ImageAnnotation imgAnnot = new ImageAnnotation(currentPage.getViewport(), currentPage.getBounds().centerX(), currentPage.getBounds().centerY());  //生成当前图片注释（参数：当前页的坐标变换，页面中心x，y）
            currentWriter.addAnnot((AnnotTool) imgAnnot);
            handleImageAnnotation(imgAnnot);
        } else if (id == R.id.ll_photo) {
            // 拍照插入
            pickingSeal = true;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            //设置选择图片为默认工具
            currentWriter.getToolBox().setSave(false);
            currentWriter.setToolType(AnnotTool.ToolType.IMAGE);
            pager.setScroll(false);
            //添加图片到当前页
            SignPage currentPage2 = currentWriter.getPage();  //拿到当前页
            ImageAnnotation imgAnnot2 = new ImageAnnotation(currentPage2.getViewport(), currentPage2.getBounds().centerX(), currentPage2.getBounds().centerY());  //生成当前图片注释（参数：当前页的坐标变换，页面中心x，y）
            currentWriter.addAnnot((AnnotTool) imgAnnot2);
            handleImageAnnotation(imgAnnot2);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reads the launch extras, sets up views, document and notebook, builds the page view pool and
     * the pager listener, and either renders the first page or prepares to resume at the saved
     * page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        currentActivity = this;
        context = this;
        //计算正常显示的区域
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        //包括bar条
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        thirdScreenHeight = defaultDisplay.getHeight() / 3;
        // Extras: filepath is the PDF to edit, copyFlag and templateFilePath choose template pages
        // for addPage, and newFileFlag marks a new file.
        filePath = getIntent().getStringExtra("filepath");
        copyFlag = getIntent().getBooleanExtra("copyFlag", false);
        isNewFile = getIntent().getBooleanExtra("newFileFlag", false);
        templateFilePath = getIntent().getStringExtra("templateFilePath");
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        slideInAnimation.setDuration(500);
        // 定义露出的动画
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideOutAnimation.setDuration(500);
        initViews();
        //初始化PDF文件和笔记本
        initDocument();
        //如果初始化后pdf页数为0，再次加载
        if (renderer.getPageCount() == 0) {
            renderer.reopen(filePath);

        }
        // The pool holds min(pageCount, 5) views; longer documents recycle them, so a 12-page PDF
        // still has only five views.
        if (renderer.getPageCount() >= 5) {
            for (int renderIndex = 0; renderIndex < 5; renderIndex++) {
                View view = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
                HandWriterView writerView = (HandWriterView) view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                handWriterViews.add(writerView);
            }
        } else {
            for (int renderIndex = 0; renderIndex < renderer.getPageCount(); renderIndex++) {
                View view = LayoutInflater.from(this).inflate(R.layout.adapter_pager, null);
                HandWriterView writerView = (HandWriterView) view.findViewById(R.id.handWriterView);
                pageViews.add(view);
                handWriterViews.add(writerView);
            }
        }
        pagerAdapter = new ViewPagerAdapter(pageViews, noteBook, handWriterViews);
        pager.setAdapter(pagerAdapter);
        // An empty document leaves currentWriter unset and skips the rest of setup.
        if (handWriterViews.size() == 0) {
            return;
        }

        // Resumes at the 0-based page saved by onPageSelected: with a saved 3, documentPageIndex
        // becomes 2, the label shows 4 and the renderer index 3, and the pending forward switch
        // lets the next selection advance documentPageIndex to 3.
        if (WellSign.getInstance(this).getIndexPage() != 0 && handWriterViews.size() != 1) {
            currentWriter = handWriterViews.get(1);
            noteBook.setCurrentPageIndex(WellSign.getInstance(this).getIndexPage() - 1);
            documentPageIndex = WellSign.getInstance(this).getIndexPage() - 1;
            scrollingForward = true;
            pageSwitchPending = true;
            syncing = false;
            String pageCountText = WellSign.getInstance(this).getIndexPage() + 1 + "/" + renderer.getPageCount();
            int pageNumber = pageCountText.indexOf("/");
            Spannable mSpannableUnit = new SpannableStringBuilder(pageCountText);
            mSpannableUnit.setSpan(pageNumberSpan, 0, pageNumber, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            pageNumberText.setText(mSpannableUnit);
            renderer.setCurrentIndex(WellSign.getInstance(this).getIndexPage());
        } else {
            currentWriter = handWriterViews.get(0);
            String currentPage = "1/" + renderer.getPageCount();
            int index2 = currentPage.indexOf("/");
            Spannable mSpannableUnit2 = new SpannableStringBuilder(currentPage);
            mSpannableUnit2.setSpan(pageNumberSpan, 0, index2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            pageNumberText.setText(mSpannableUnit2);
            renderer.setCurrentIndex(0);
            //渲染第一页
            renderPage(noteBook.getPage(0), 0, 0, 1.0f, true, false, false, currentWriter);
        }


        // The listener and zoom callback go on the first writer; onPageSelected moves them to each
        // new writer.
        currentWriter.setOnInputListener(this);
        currentWriter.setZoomCallback(createZoomCallback());
        //退出批注模式
        exitCommentMode();
        //隐藏底部编辑栏
        editBar.setVisibility(View.GONE);
        //隐藏标题栏
        titleBar.setVisibility(View.GONE);
        //加载画笔相关信息
        loadPenPreferences();
        //监听翻页
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle marks a switch as pending for onPageSelected.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    pageSwitchPending = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {

                    // When the pager stops, the renderer follows documentPageIndex and the
                    // add-page button is enabled only on the last page.
                    pageSwitchPending = false;
                    renderer.setCurrentIndex(documentPageIndex);
                    if (documentPageIndex == renderer.getPageCount() - 1) {
                        addPageButton.setEnabled(true);
                    } else {
                        addPageButton.setEnabled(false);
                    }
                    // While in sync, the index is clamped, the writer re-picked from the slot, the
                    // notebook's current page re-set, and a page already drawn by a prefetch
                    // rendered again in full.
                    if (syncing) {
                        if (documentPageIndex >= renderer.getPageCount() - 1) {
                            documentPageIndex = renderer.getPageCount() - 1;
                        }

                        if (documentPageIndex < 0) {
                            documentPageIndex = 0;
                        }
                        try {
                            currentWriter = handWriterViews.get(currentPageIndex);
                            currentWriter.setZoomCallback(createZoomCallback());
                            currentWriter.setToolbox(true);
                        } catch (IndexOutOfBoundsException ignored) {
                            ignored.printStackTrace();
                        }
                        noteBook.setCurrentPage(noteBook.getPage(documentPageIndex));
                        CoordinateMapper transform = noteBook.getCurrentPage().viewport;
                        // 已经复制过了，后面就需要更新一次图
                        if (copyPending) {
                            copyPending = false;
                            renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);

                        }
                    }

                }
                // Every idle state ends the gesture: the prefetch flag is cleared and the next
                // scroll may prefetch again.
                if (!(state == ViewPager.SCROLL_STATE_DRAGGING) && state == ViewPager.SCROLL_STATE_IDLE) {
                    copyPending = false;
                    switchAllowed = true;
                }
            }

            // Detects the drag direction from the change in pixel offset and, once per gesture,
            // renders the neighbouring page into the pool slot beside the current one so it is
            // ready when the swipe ends.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 如果不是第一次，那么 lastScrollOffset 会有值
                if (lastScrollOffset != 0) {
                    // A falling offset is taken as a move to the previous page and a rising one as
                    // a move to the next.
                    if (lastScrollOffset > positionOffsetPixels) { // 向前移动
                        scrollingForward = false;
                        scrollingBackward = true;
                        int targetPageIndex = documentPageIndex - 1;
                        if (targetPageIndex < 0){
                            targetPageIndex = 0;
                        }
                        prefetchIndex = currentPageIndex - 1;
                        //防止重复解析
                        if (switchAllowed) {
                            switchAllowed = false;
                            // No prefetch at or before slot 0 when there are more than five pages,
                            // nor below slot 0 otherwise.
                            if (prefetchIndex <= 0 && renderer.getPageCount() > 5) {
                                prefetchIndex = 0;
                                return;
                            }
                            if (prefetchIndex < 0) {
                                prefetchIndex = 0;
                                return;
                            }

                            if (prefetchIndex < 0) {
                                prefetchIndex = 0;
                            }
                            final int targetIndex2 = prefetchIndex;
                            final HandWriterView writeView2 = handWriterViews.get(targetIndex2);
                            writeView2.setZoomCallback(createZoomCallback());
                            if (documentPageIndex >= 0) {
                                // The notebook's current page is switched to the target only for
                                // the render call and then set back to documentPageIndex;
                                // renderPage keeps the page object it was given, so the restore
                                // does not affect it.
                                renderer.setCurrentIndex(targetPageIndex);
                                if (writeView2.getPage() == null) {
                                    writeView2.setPage(noteBook.getCurrentPage());
                                }
                                writeView2.setToolbox(true);
                                writeView2.setTransformation(noteBook.getCurrentPage().viewport);
                                writeView2.preparePreviousPage();
                                noteBook.setCurrentPage(noteBook.getPage(targetPageIndex));
                                copyPending = true;
                                // For long documents the first page is not prefetched.
                                if (renderer.getPageCount() <= 5 || targetPageIndex != 0) {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, writeView2);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(documentPageIndex));
                                writeView2.setToolType(AnnotTool.ToolType.MOVE);
                            }

                        }

                    } else if (lastScrollOffset < positionOffsetPixels) { // 向后移动
                        scrollingForward = true;
                        scrollingBackward = false;
                        if (switchAllowed) {
                            switchAllowed = false;
                            int targetPageIndex = documentPageIndex + 1;
                            if (targetPageIndex > renderer.getPageCount() - 1) {
                                targetPageIndex = renderer.getPageCount() - 1;
                            }
                            // The slot is clamped to the pool, and with more than five pages slot
                            // 4 is never prefetched.
                            prefetchIndex = currentPageIndex + 1;
                            if (prefetchIndex > handWriterViews.size() - 1) {
                                prefetchIndex = handWriterViews.size() - 1;
                            }
                            if (prefetchIndex >= 4 && renderer.getPageCount() > 5) {
                                return;
                            }
                            if (prefetchIndex > 4) {
                                return;
                            }
                            final int targetIndex2 = prefetchIndex;

                            final HandWriterView writeView2 = handWriterViews.get(targetIndex2);
                            writeView2.setZoomCallback(createZoomCallback());

                            if (targetPageIndex <= renderer.getPageCount() - 1) {
                                renderer.setCurrentIndex(targetPageIndex);

                                if (writeView2.getPage() == null) {
                                    writeView2.setPage(noteBook.getCurrentPage());
                                }
                                writeView2.setToolbox(true);
                                writeView2.setTransformation(noteBook.getCurrentPage().viewport);
                                writeView2.prepareNextPage();
                                // When the target is the page after the notebook's current one,
                                // obtainCurrentPage supplies it, inserting a notebook page if the
                                // notebook ends there.
                                noteBook.setCurrentPage(targetPageIndex == noteBook.nextPageIndex() ? obtainCurrentPage() : noteBook.getPage(targetPageIndex));
                                copyPending = true;
                                // For long documents the last page is not prefetched.
                                if (renderer.getPageCount() <= 5 || targetPageIndex != renderer.getPageCount() - 1) {
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, writeView2);
                                }
                                noteBook.setCurrentPage(noteBook.getPage(documentPageIndex));
                                writeView2.setToolType(AnnotTool.ToolType.MOVE);
                            }

                        }

                    }
                }
                lastScrollOffset = positionOffsetPixels;
            }

            // Performs the page switch for a selection started by a drag or button: moves
            // documentPageIndex one step, updates the label and saved page, recycles pool slots
            // for long documents and renders the page unless a prefetch already did.
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                Log.e("", "onPageSelected" + position);
                // Direction comes from comparing slots; selecting the same slot keeps the previous
                // direction.
                if (currentPageIndex > position) {
                    scrollingBackward = true;
                    scrollingForward = false;
                } else if (currentPageIndex < position) {
                    scrollingBackward = false;
                    scrollingForward = true;
                }

                currentPageIndex = position;
                // 当前页面选中后，渲染当前选中的页面
                if (pageSwitchPending) {
                    // Cleared first so selections caused by the slot jumps below do not run a
                    // second switch.
                    pageSwitchPending = false;
                    try {
                        savePenPreferences();
                        currentWriter = handWriterViews.get(position);
                        //设置缩放的回调
                        currentWriter.setZoomCallback(createZoomCallback());
                        currentWriter.setOnInputListener(NoteActivity.this);
                        if (scrollingForward) {
                            documentPageIndex = documentPageIndex + 1;

                            if (documentPageIndex > renderer.getPageCount() - 1) {
                                documentPageIndex = renderer.getPageCount() - 1;
                            }
                            if (documentPageIndex < 0) {
                                documentPageIndex = 0;
                            }
                            String pageText = (documentPageIndex + 1) + "/" + renderer.getPageCount();
                            int index = pageText.indexOf("/");
                            Spannable mSpannableUnit = new SpannableStringBuilder(pageText);
                            mSpannableUnit.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            pageNumberText.setText(mSpannableUnit);
                            // Long documents recycle the five slots going forward: the last page
                            // uses slot 4, otherwise landing on slot 4 jumps without animation to
                            // slot 1, so with 8 pages turning to documentPageIndex 4 on slot 4
                            // moves to slot 1 and leaves slots 2 to 4 ahead.
                            if (renderer.getPageCount() > 5) {
                                if (documentPageIndex == renderer.getPageCount() - 1) {
                                    syncing = false;
                                    pager.setCurrentItem(4, false);
                                    currentPageIndex = 4;
                                    currentWriter = handWriterViews.get(4);
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(NoteActivity.this);
                                } else if (position == 4) {
                                    syncing = false;
                                    pager.setCurrentItem(1, false);
                                    currentPageIndex = 1;
                                    currentWriter = handWriterViews.get(1);
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(NoteActivity.this);
                                }
                            }
                            if (documentPageIndex <= renderer.getPageCount() - 1) {
                                renderer.setCurrentIndex(documentPageIndex);
                                WellSign.getInstance(NoteActivity.this).setIndexPage(documentPageIndex);
                                if (currentWriter.getPage() == null) {
                                    currentWriter.setPage(noteBook.getCurrentPage());
                                }
                                currentWriter.setTransformation(noteBook.getCurrentPage().viewport);
                                currentWriter.prepareNextPage();
                                // The notebook page is chosen as in the forward prefetch,
                                // inserting one when the notebook ends here.
                                noteBook.setCurrentPage(documentPageIndex == noteBook.nextPageIndex() ? obtainCurrentPage() : noteBook.getPage(documentPageIndex));
                                // Rendering is skipped only when a prefetch already drew this page
                                // and no slot jump took place.
                                if (!copyPending || !syncing) {
                                    renderPending = true;
                                    switchAllowed = false;
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                                }
                                //记录插入工具条
                                currentWriter.setToolbox(true);
                                //加载钢笔
                                loadPenPreferences();
                                //移动模式
                                currentWriter.setToolType(AnnotTool.ToolType.MOVE);
                                // 打开刷新缓存
                                syncing = true;
                                // 正常刷新后，把复制标志取消
                                copyPending = false;
                            }
                        } else if (scrollingBackward) {
                            documentPageIndex = documentPageIndex - 1;
                            //防止页面超出
                            if (documentPageIndex > renderer.getPageCount() - 1) {
                                documentPageIndex = renderer.getPageCount() - 1;
                            }
                            if (documentPageIndex < 0) {
                                documentPageIndex = 0;
                            }
                            String pageText = (documentPageIndex + 1) + "/" + renderer.getPageCount();
                            int index = pageText.indexOf("/");
                            Spannable mSpannableUnit = new SpannableStringBuilder(pageText);
                            mSpannableUnit.setSpan(pageNumberSpan, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            pageNumberText.setText(mSpannableUnit);
                            // Backward mirror: the first page uses slot 0, otherwise landing on
                            // slot 0 jumps to slot 3.
                            if (renderer.getPageCount() > 5) {
                                if (documentPageIndex == 0) {
                                    syncing = false;
                                    pager.setCurrentItem(0, false);
                                    currentPageIndex = 0;
                                    currentWriter = handWriterViews.get(0);
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(NoteActivity.this);
                                } else if (position == 0) {
                                    syncing = false;
                                    pager.setCurrentItem(3, false);
                                    currentPageIndex = 3;
                                    currentWriter = handWriterViews.get(3);
                                    currentWriter.setZoomCallback(createZoomCallback());
                                    currentWriter.setOnInputListener(NoteActivity.this);
                                }
                            }
                            if (documentPageIndex >= 0) {
                                renderer.setCurrentIndex(documentPageIndex);
                                WellSign.getInstance(NoteActivity.this).setIndexPage(documentPageIndex);
                                if (currentWriter.getPage() == null) {
                                    currentWriter.setPage(noteBook.getCurrentPage());
                                }
                                currentWriter.setTransformation(noteBook.getCurrentPage().viewport);
                                currentWriter.preparePreviousPage();
                                noteBook.setCurrentPage(noteBook.getPage(documentPageIndex));
                                if (!copyPending || !syncing) {
                                    renderPending = true;
                                    switchAllowed = false;
                                    renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                                }
                                //记录插入工具条
                                currentWriter.setToolbox(true);
                                //加载钢笔
                                loadPenPreferences();
                                //移动模式
                                currentWriter.setToolType(AnnotTool.ToolType.MOVE);
                                // 打开刷新缓存
                                syncing = true;
                                // 正常刷新后，把复制标志取消
                                copyPending = false;
                            }

                        }


                    } catch (Exception e) {
                        // Any exception during the switch is printed and the rest of the switch is
                        // dropped.
                        e.printStackTrace();
                        System.out.println("翻页这边有异常：" + e.toString());
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });


        // Hooks for the host: changeWrite shows the bars, closeFile closes WellSign and finishes,
        // and the view hooks do nothing.
        WellSign.getInstance(context).setAddViewInterface(new WellSign.AddViewInterface() {
            @Override
            public void addView(View customView) {
            }

            @Override
            public void removeView() {
            }

            @Override
            public void changeWrite() {
                toolbarVisible = true;
                toggleNavbarVisibility();
            }


            @Override
            public void closeFile() {
                WellSign.getInstance(context).close();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onGraphicsChanged(int pageIdx, boolean selectionActive) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * Measures, after the writer's next layout pass, how much of the screen lies below the status
     * bar and passes it to the renderer; renderPage waits for this value to become non-zero.
     */
    public void updateTopOffset() {
        currentWriter.post(new Runnable() {
            @Override
            public void run() {
                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int rectangleTopY = rectangle.top;
                int screenHeight = 0, statusBarHeight = 0, titleBarOffset = 0;
                // Portrait: height minus status bar, so 1920 - 72 = 1848. Landscape uses the width
                // taken at creation minus the status bar and 49 dp of title bar, so 1080 - 72 -
                // 147 = 861 at 3x density.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenHeight = NoteActivity.this.screenHeight;
                    statusBarHeight = rectangleTopY;
                    topOffset = screenHeight - statusBarHeight;
                } else {
                    screenHeight = NoteActivity.this.screenWidth;
                    statusBarHeight = rectangleTopY;
                    titleBarOffset = DeviceUtil.dpToPx(NoteActivity.this, 49f);
                    topOffset = screenHeight - statusBarHeight - titleBarOffset;
                }
                renderer.setTopOffset(topOffset);
            }
        });
    }

    /**
     * Called by the writer when its background needs new pixels: a recycled bitmap is rendered
     * again, and in portrait a scale above 1 renders a zoomed background at the given offsets,
     * while a scale of 1 or less with a non-zero viewport offsetX renders the full page again. In
     * landscape only the recycled-bitmap check runs.
     */
    @Override
    public void onParsePDFBitmap(int offsetX, int offsetY, float scale, boolean applyTransform) {
        if (noteBook.getCurrentPage().getBackgroundLayer() != null && noteBook.getCurrentPage().getBackgroundLayer().getMainBitmap() != null && noteBook.getCurrentPage().getBackgroundLayer().getMainBitmap().isRecycled()) {
            renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);

        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (scale <= 1.0F) {
                if (noteBook.getCurrentPage().viewport.offsetX != 0 || noteBook.getCurrentPage().viewport.offsetX != 0) {

                    renderPage(noteBook.getCurrentPage(), 0, 0, 1.0f, true, false, false, currentWriter);
                }
            } else {
                //重新解析PDF图片
                renderPage(noteBook.getCurrentPage(), offsetX, offsetY, scale, false, false, applyTransform, currentWriter);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPickAreaListener(PickArea pickArea) {

    }

    @Override
    public void onShowGrahicsToolBar(SelectionBox selectedAnnot) {

    }

    /**
     * Loads the zoom and rotate handle icons for a shape that lacks either one, decoding them as
     * RGB_565, which stores 2 bytes per pixel instead of 4, then shows the delete dialog.
     */
    @Override
    public void onShowTextViewListener(TextShape shape) {
        if (shape.getZoomBitmap() == null || shape.getRotateBitmap() == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap zoom = NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.mipmap.icon_zoom), null, options);
            Bitmap rotate = NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.mipmap.icon_rotate), null, options);
            shape.setIcons(zoom, rotate);
        }
        showDeleteDialog(shape);
    }

    @Override
    public void onStrokeFinishedListener() {

    }

    @Override
    public void onSingleClick() {

    }

    /**
     * Each start flips the bars; since onCreate hid them with toolbarVisible still true, the first
     * start slides them in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //加载顶部和底部
        toggleNavbarVisibility();
    }
}
