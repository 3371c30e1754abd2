/*
 * Full-screen viewer for a single picture or, when no file path is passed, for a coloured name
 * badge. The two startActivity overloads choose the mode, and init decides which one to build from
 * whether filePath is non-empty. In picture mode Glide decodes the file at its original size with
 * no caching into a PhotoView. If the bitmap counts as large, the file is fetched again and shown
 * in a SubsamplingScaleImageView instead. A long press runs a background QR decode of picturePath,
 * and then setDialog offers save, which copies the file into DCIM/Camera, and identify-QR.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.photoview.OnOutsidePhotoTapListener;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.imkit.widget.WaterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 *  查看单张图片
 */
public class ShowSinglePictureActivity extends BaseActivity {
public NBSTraceUnit _nbs_trace;
/**
 * Filled from the filePath extra in init. Empty means badge mode. The save and QR actions read it
 * again later.
 */
private String picturePath; // 图片路径
private PhotoView photoView;
/**
 * Used in place of photoView only when the loaded bitmap is judged large. It stays hidden until
 * then.
 */
private SubsamplingScaleImageView longImg;
private ProgressBar rc_progress;
/**
 * Set to this in init. LongClickMethod uses it, so init must run before any long press.
 */
private Context context;

	/**
	 * Picture mode. Saving works only when filePath names an existing local file; otherwise the
	 * save callback receives null and shows save_failure.
	 */
	public static void startActivity(Context context, String  filePath) {
		Intent intent = new Intent(context, ShowSinglePictureActivity.class);
		intent.putExtra("filePath", filePath);
		context.startActivity(intent);
	}
	
	/**
	 * Badge mode: no filePath extra is sent, so init shows showName on a RoundText coloured with
	 * showColor.
	 */
	public static void startActivity(Context context, String showName,String showColor) {
		Intent intent = new Intent(context, ShowSinglePictureActivity.class);
		intent.putExtra("showName", showName);
		intent.putExtra("showColor", showColor);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView. If it throws, the exception is
		// only logged and the screen opens with its normal window.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_single_picture_show);
		init();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/*长按图片*/
	private void LongClickMethod() {    //长按图片
		// The sheet is shown only after the background QR decode finishes, because whether the
		// identify item is added depends on the decoded text. EMobileTask shows a processing
		// indicator while the decode runs.
		try {
		   final IOSDialog dialog = new IOSDialog(this);
		   final List<SheetItem> datas = new ArrayList<>();
			// The save item (value 1) is left out when config.shieldSavePic is set, so the list
			// can start empty.
			if (!WeaverApplication.config.shieldSavePic) {
				datas.add(new SheetItem(LanguageUtil.getText(this, "rc_save_picture"), null, 1));
			}
			EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"), new Callable<String>(){
                @Override
                public String call() throws Exception{
					String qrCodeTxt;
					// With no path there is nothing to decode, so the result is null and no
					// identify item is added.
					if (!TextUtils.isEmpty(picturePath)) {
						qrCodeTxt = QRCodeDecoder.syncDecodeQRCode(picturePath);
					} else {
						qrCodeTxt = null;
					}
					return qrCodeTxt;
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String QrResult){
					// This runs after decoding. For example, decoded text "abc" adds item 2, so
					// the sheet offers save and identify. With shieldSavePic set and no QR text,
					// the list stays empty and setDialog shows nothing.
					if (!TextUtils.isEmpty(QrResult)) {
						datas.add(new SheetItem(LanguageUtil.getText(ShowSinglePictureActivity.this, "identifyQR"), null, 2));
					}
					setDialog(dialog,datas,QrResult);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e){
					// A decode failure is only logged, so no sheet appears in that case.
					e.printStackTrace();
                }
            }, false, true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null or empty list. Otherwise it binds clicks, where pos 1 saves and pos
	 * 2 opens the QR text captured when the sheet was built, and then shows the dialog.
	 */
	private void setDialog(IOSDialog dialog, List<SheetItem> datas, final String QrResult) {
		if (datas == null || datas.size() == 0) {
			return;
		} else {
			dialog.setSheetItems(datas, new OnSheetMyItemClickListner() {
				@Override
				public void onClickItem(int pos) {
					try {
						if (pos == 1) {
							EMobileTask.doAsync(ShowSinglePictureActivity.this, null,
									LanguageUtil.getText(ShowSinglePictureActivity.this, "saving"), new Callable<File>(){
										@Override
										public File call() throws Exception{
											File pictureFile = new File(picturePath);
											// The copy goes to DCIM/Camera under the external
											// storage root. mkdir creates only the last folder
											// level, and its result is not checked.
											String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
											File appDir = new File(dir);
											if (!appDir.exists()) {
												appDir.mkdir();
											}
											String fileName;
											// The extension follows the content check, not the
											// source name: a GIF is saved as .gif and everything
											// else as .jpg. The name is the current time in
											// milliseconds, e.g. <millis>.jpg.
											boolean isGif = ActivityUtil.isGif(pictureFile);
											if (isGif) {
												fileName = System.currentTimeMillis() + ".gif";
											} else {
												fileName = System.currentTimeMillis() + ".jpg";
											}
											// A missing source returns null, and the success
											// callback turns that into a save_failure toast.
											if (pictureFile.exists()) {
												//可以保存
												File file = FileUtils.copyFile(pictureFile, appDir.getPath() + File.separator, fileName);
												return file;
											}
											return null;
										}
									}, new Callback<File>() {
										@Override
										public void onCallback(File file){
											if (file == null) {
												ActivityUtil.DisplayToast(ShowSinglePictureActivity.this,
														LanguageUtil.getText(ShowSinglePictureActivity.this, "save_failure"));
												return;
											}
											// The scan broadcast asks the media scanner to index
											// the new file. The toast fills rc_save_picture_at
											// with the default-path string resource, not with the
											// real file path.
											Uri uri = Uri.fromFile(file);
											sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
													uri));
											Toast.makeText(ShowSinglePictureActivity.this, String.format(
													LanguageUtil.getText(ShowSinglePictureActivity.this, "rc_save_picture_at"),
													getString(R.string.rc_image_default_saved_path)), Toast.LENGTH_LONG).show();
										}
									}, new Callback<Exception>() {
										@Override
										public void onCallback(Exception e){
											// An exception during the copy shows the same
											// save_failure toast as a missing source.
											ActivityUtil.DisplayToast(ShowSinglePictureActivity.this,
													LanguageUtil.getText(ShowSinglePictureActivity.this, "save_failure"));
										}
									}, false, true);
						} else if (pos == 2) {
							// Passes the decoded text, captured when the sheet was built, to
							// CommonRequest.ScanningRequest.
							CommonRequest.ScanningRequest(ShowSinglePictureActivity.this,QrResult);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		}
	}


	/**
	 * Looks up views, so it must run after setContentView. It also wires both viewers, sets
	 * context, and chooses the mode from the filePath extra.
	 */
	private void init(){
		context = this;
		longImg = findViewById(R.id.longImg);
		RoundText text = findViewById(R.id.head_text);
		rc_progress = (ProgressBar) findViewById(R.id.rc_progress);
		photoView = findViewById(R.id.photo_view);
		WaterView water = findViewById(R.id.water_layout);
		// The watermark is made visible only when config and its watermark data exist and
		// image-preview watermarking is enabled. Otherwise the view keeps its visibility from the
		// layout.
		if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
			if (WeaverApplication.config.watermarkData.enable_image_preview) {
				water.setVisibility(View.VISIBLE);
				water.setWarterMart(WeaverApplication.config.watermarkData, true);
			}
		}
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				NBSActionInstrumentation.onLongClickEventEnter(v, this);
				LongClickMethod();
				NBSActionInstrumentation.onLongClickEventExit();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		longImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				NBSActionInstrumentation.onLongClickEventEnter(v, this);
				LongClickMethod();
				NBSActionInstrumentation.onLongClickEventExit();
				return false;
			}
		});
		// A single tap on the large-image view closes the screen, as the tap handlers on photoView
		// do.
		longImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		Intent intent = getIntent();
		picturePath = intent.getStringExtra("filePath");
		// Picture mode: the badge is hidden, and the photo view and a spinner are shown. The
		// spinner stays until Glide reports either success or failure.
		if (StringUtils.isNotEmpty(picturePath)) {
			text.setVisibility(View.GONE);
			photoView.setVisibility(View.VISIBLE);
			rc_progress.setVisibility(View.VISIBLE);
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(ImageView view, float x, float y) {
					finish();
				}
			});
			photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
				@Override
				public void onOutsidePhotoTap(ImageView imageView) {
					finish();
				}
			});
			// Options load at original size with no memory or disk cache, so the file is decoded
			// fresh each time. A failed load shows rc_default_portrait and hides the spinner.
			final RequestManager gild = Glide.with(this);
			RequestOptions options = new RequestOptions()
					.override(Target.SIZE_ORIGINAL);
			options.skipMemoryCache(true);
			options.diskCacheStrategy(DiskCacheStrategy.NONE);
			options.error(R.drawable.rc_default_portrait);
			longImg.setVisibility(View.GONE);
			gild.asBitmap().load(picturePath).apply(options).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					rc_progress.setVisibility(View.GONE);
					return false;
				}
				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
					rc_progress.setVisibility(View.GONE);
					// When isLargeImg is true, the decoded bitmap is not used for display.
					// photoView is hidden, and Glide fetches the file itself so the subsampling
					// view can read it from disk.
					boolean isGif = ActivityUtil.isLargeImg(resource);
					if (isGif) {
						photoView.setVisibility(View.GONE);
						longImg.setVisibility(View.VISIBLE);
						gild.load(picturePath).downloadOnly(new SimpleTarget<File>() {
							@Override
							public void onResourceReady(File resource, Transition<? super File> transition) {
								longImg.setQuickScaleEnabled(true);
								longImg.setZoomEnabled(true);
								longImg.setPanEnabled(true);
								// Double tap zooms over 100 ms, and the minimum scale fits the
								// whole image inside the view. The starting state is scale 0,
								// centre (0,0), orientation 0.
								longImg.setDoubleTapZoomDuration(100);
								longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
								longImg.setDoubleTapZoomDpi(2);
								longImg.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0, new PointF(0, 0), 0));
							}
						});
					}
					// Returning false lets Glide still put the bitmap into photoView, which stays
					// hidden when the large view is in use.
					return false;
				}
			}).into(photoView);
		} else {
			// Badge mode: a tap anywhere on fl_layout closes the screen.
			findViewById(R.id.fl_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					finish();
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			try {
				rc_progress.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.GONE);
				String name = getIntent().getStringExtra("showName");
				String showColor = getIntent().getStringExtra("showColor");
				text.setText(name);
				// This is RoundText's own setter and takes the showColor string. Any exception in
				// this block is only logged.
				text.setBackgroundColor(showColor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This and the following lifecycle overrides only wrap the superclass calls with tracing-agent
	 * begin and end hooks.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
