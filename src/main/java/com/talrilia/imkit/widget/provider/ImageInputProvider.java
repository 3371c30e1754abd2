/*
 * Runs the image plugin of the chat input bar. Its bottom popup shows up to nine of the newest
 * gallery images, plus buttons to take a photo, edit a single pick, open the album, or cancel.
 * Picked paths collect in imageList, and the main button's label follows their count. Depending on
 * the count, that button opens the camera, opens a one-image confirmation screen, or sends the
 * images straight away. Results return through onActivityResult by request code: 103 after
 * editing, 105 or 106 after the camera, and 101 from the confirmation screen, which finally sends
 * to the current conversation. The isLoading flag stops a second popup from opening while the
 * gallery query is still running.
 */
package com.talrilia.imkit.widget.provider;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.ItemPicture;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.AnnotationWithZoneActivity;
import com.talrilia.imkit.activity.SelectOnePictureActivity;
import com.talrilia.imkit.activity.SelectPictureBucketActivity;
import com.talrilia.imkit.widget.HorizontalListView;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ImageInputProvider extends InputProvider.ExtendProvider {

	/**
	 * Thumbnails shown in the popup, rebuilt each time it opens; list positions match the
	 * horizontal list's item positions.
	 */
	private List<ItemPicture> pictureList;
	/**
	 * Paths of picked thumbnails in the order they were tapped. A local variable in
	 * onActivityResult has the same name and hides this field there.
	 */
	private ArrayList<String> imageList;
	private static final String TAG = "ImageInputProvider";
	private Button edit_pic;
	private Button shootPic;
	private PopupWindow window;
	/**
	 * Set when the popup opens and cleared when the gallery query returns or fails.
	 */
	private boolean isLoading;

	public ImageInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public String obtainPluginDrawable(Context context) {
		// showPopwindow uses this context for inflation, strings and resources, so it must be set
		// here before a plugin click arrives.
		this.context = context;
		// The drawable resource id is returned as a decimal string.
		return R.drawable.rc_ic_picture + "";
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.rc_plugins_image);
	}

	private Context context;

	@Override
	public void onPluginClick(View view) {
		showPopwindow();
	}

	private void showPopwindow() {
		// Ignores clicks while a previous popup's gallery query is still in progress.
		if (isLoading) {
			return;
		}
		isLoading = true;
		pictureList = new ArrayList<>();
		imageList = new ArrayList<>();
		final Activity activity = (Activity) getInputView().getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.selectpic_popwindow, null);
		window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// config can be null, in which case screen-record blocking is not applied.
		if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
			PopNoRecordProxy.instance().noScreenRecord(window);
		}

		window.setFocusable(true);
		// A non-null background together with setFocusable lets the popup receive outside touches
		// and the back key.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		// Clears the shared selection map on open, so the 103 result only sees entries added after
		// this point.
		Bimp.selectedMap.clear();
		RelativeLayout rlPopup = (RelativeLayout) layout.findViewById(R.id.rl_popup);
		// Tapping the dimmed area closes the popup and drops all picks.
		rlPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				imageList.clear();
			}
		});
		final HorizontalListView hListView = (HorizontalListView) layout.findViewById(R.id.image_list);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the tapped thumbnail. Example: picking A and then B sets the label to
				// send_many with 2. Unpicking B gives 1, and unpicking A leaves 0, which restores
				// the take-picture label.
				ItemPicture pictureItem = pictureList.get(position);
				boolean isSelected = pictureItem.isSelected;
				if (isSelected) {
					((ImageView) view.findViewById(R.id.check)).setImageResource(R.drawable.work_center_push_unselect);
					pictureItem.isSelected = false;
					imageList.remove(pictureItem.imagePath);
					if (imageList.size() == 0) {
						shootPic.setText(LanguageUtil.getText(context, "taking_pictures"));
					} else {
						shootPic.setText(String.format(context.getString(R.string.send_many), imageList.size()));
					}
				} else {
					((ImageView) view.findViewById(R.id.check)).setImageResource(R.drawable.work_center_push_select);
					pictureItem.isSelected = true;
					imageList.add(pictureItem.imagePath);
					shootPic.setText(String.format(context.getString(R.string.send_many), imageList.size()));
				}

				// The edit button is darkened only when exactly one image is picked, which is the
				// only case its click handler acts on.
				if (imageList.size() == 1) {
					edit_pic.setTextColor(context.getResources().getColor(R.color.black_text));
				} else {
					edit_pic.setTextColor(context.getResources().getColor(R.color.work_center_list_bottom_title));
				}
			}
		});
		edit_pic = (Button) layout.findViewById(R.id.edit_pic);
		edit_pic.setText(LanguageUtil.getText(context, "edit"));
		edit_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageList.size() == 1) {
					// The picked file is copied into the app's image folder under a new name held
					// in the static AnnotationWithZoneActivity.PATH, and the editor is opened
					// after that; its result returns as request 103.
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
							"/Android/data/" + WeaverApplication.application.getPackageName() + "/image/";
					AnnotationWithZoneActivity.PATH = path + AnnotationWithZoneActivity.getFileName();
					FileUtils.copyFile(imageList.get(0), AnnotationWithZoneActivity.PATH, path);
					Intent intent = new Intent(ImageInputProvider.this.context, AnnotationWithZoneActivity.class);
					intent.putExtra("shouldAddToBitmap", true);
					intent.putExtra("isFromPicEdit", true);
					startActivityForResult(intent, 103);
				}
			}
		});
		shootPic = (Button) layout.findViewById(R.id.shoot_pic);
		shootPic.setOnClickListener(new View.OnClickListener() {
			private WVCameraTool cameraTool;

			@Override
			public void onClick(View v) {
				// The popup is closed before branching on how many images are picked.
				window.dismiss();

				// With nothing picked, this button takes a photo; without camera permission it
				// returns after the popup has already closed.
				if (imageList.size() == 0) {
					if (!ActivityUtil.hasPermission(activity, Manifest.permission.CAMERA, context.getString(R.string.no_cammer_permission))) {
						return;
					}
					// context is cast to Activity. The tool is given this provider so the capture
					// can be routed back here.
					cameraTool = WVCameraTool.getInstance((Activity) context);
					cameraTool.setImageInputProvider(ImageInputProvider.this);
					cameraTool.setUseTimeName(true);
					cameraTool.gotoTakeCameraPic();
				} else if (imageList.size() == 1) {
					Intent intent = new Intent(activity, SelectOnePictureActivity.class);
					intent.putStringArrayListExtra("Urilist", imageList);
					startActivityForResult(intent, 101);
				} else {
					MessageUtils.sendImageMessage(imageList, getCurrentConversation().
							getConversationType(), getCurrentConversation().getTargetId(), false);
				}
			}
		});
		Button select_pic = (Button) layout.findViewById(R.id.select_pic);
		select_pic.setText(LanguageUtil.getText(context, "select_from_album"));
		select_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				// The album screen is started without a request code, so it returns no result to
				// this provider.
				Intent intent = new Intent(context, SelectPictureBucketActivity.class);
				intent.putExtra("isFromConversation", true);
				context.startActivity(intent);
			}
		});
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setText(LanguageUtil.getText(context, "cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				imageList.clear();
			}
		});
		// The gallery query runs through EMobileTask. On success the callback fills pictureList
		// and sets a new adapter, and either callback clears isLoading.
		EMobileTask.doAsync(context, null, null, new Callable<List<ItemPicture>>() {
			@Override
			public List<ItemPicture> call() {
				List<ItemPicture> list = new ArrayList<>();
				ContentResolver mContentResolver = context.getContentResolver();
				String[] proj = new String[]{MediaStore.Images.Media.DATA};
				String orderBy = MediaStore.Images.Media.DATE_ADDED;
				// Images are sorted by DATE_ADDED descending, so the newest come first.
				Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, orderBy + " desc");
				try {
				if (mCursor.moveToFirst()) {
					int index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// i starts at 1 and grows only for files that exist and are non-empty. The
					// loop stops once i reaches 10, so at most nine thumbnails are kept and
					// missing files don't count.
					int i = 1;
					do {
						String path = mCursor.getString(index);
						File file = new File(path);
						if (file.exists() && file.length() > 0) {
							list.add(new ItemPicture(path, false));
							i++;
						}

					} while (mCursor.moveToNext() && i < 10);
				}
				} finally {
					// The finally block closes the cursor even if reading a row throws.
					mCursor.close();
				}
				return list;
			}
		}, new Callback<List<ItemPicture>>() {
			@Override
			public void onCallback(List<ItemPicture> list) {
				// A null or empty result leaves the list without an adapter, so the popup shows no
				// thumbnails.
				if (list != null && !list.isEmpty()) {
					pictureList.addAll(list);
					ImageAdapter adapter = new ImageAdapter(context, R.layout.pic_select_item, pictureList);
					hListView.setAdapter(adapter);
				}
				isLoading = false;
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception exception) {
				isLoading = false;
			}
		});
	}

	class ViewHolder {
		public ImageView image;
		public ImageView check;
	}

	/**
	 * Reuses recycled rows through ViewHolder tags, so each row is inflated only once.
	 */
	private class ImageAdapter extends ArrayAdapter<ItemPicture> {
		private int resource;
		private Context context;

		public ImageAdapter(Context context, int resource, List<ItemPicture> pictureList) {
			super(context, resource, pictureList);
			this.context = context;
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemPicture itemPicture = getItem(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(resource, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.check = (ImageView) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage("file:///"+itemPicture.imagePath,holder.image);
			// The check icon is reset from the item's state on every bind, so a recycled row never
			// keeps another item's mark.
			if (itemPicture.isSelected) {
				holder.check.setImageResource(R.drawable.work_center_push_select);
			} else {
				holder.check.setImageResource(R.drawable.work_center_push_unselect);
			}
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 103 comes back from the editor. Keys of Bimp.selectedMap are image paths, and its
		// LinkedHashMap type keeps them in insertion order.
		if (resultCode == Activity.RESULT_OK && requestCode == 103) {
			final LinkedHashMap<String, Bitmap> map = Bimp.selectedMap;
			final Conversation conversation = getCurrentConversation();
			// With no selected entries it returns early and leaves the popup open.
			if (map == null || map.size() <= 0) {
				return;
			}
			if (window != null) {
				window.dismiss();
			}

			Iterator iterator = map.entrySet().iterator();
			ArrayList<String> imageList = new ArrayList<>();
			String key;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				key = (String) entry.getKey();
				imageList.add(key);
			}
			// Cleared after copying the keys, so a later result does not send the same images
			// again.
			Bimp.selectedMap.clear();
			// A single image goes to the confirmation screen. Several are sent directly, using the
			// original-picture choice held by AppClose.
			if (imageList.size() == 1) {
				Intent intent = new Intent(context, SelectOnePictureActivity.class);
				intent.putStringArrayListExtra("Urilist", imageList);
				startActivityForResult(intent, 101);
			} else {

				boolean originalpic = AppClose.getInstance().isChecked();
				MessageUtils.sendImageMessage(imageList, conversation.getConversationType(), conversation.getTargetId(), originalpic);

			}
		} else if (requestCode == 101) {
			// 101 is acted on only with RESULT_OK. It sends the returned paths, with the original
			// flag defaulting to false when the extra is absent.
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> list = data.getStringArrayListExtra("Urilist");
				boolean isOriginal = data.getBooleanExtra("isPictureOriginal", false);
				MessageUtils.sendImageMessage(list, getCurrentConversation().
						getConversationType(), getCurrentConversation().getTargetId(), isOriginal);
			}

		} else if (resultCode == Activity.RESULT_OK && (requestCode == 105 || requestCode == 106)) {
			// The camera result is passed to the camera tool before its cache path is read. That
			// single photo is then sent through the confirmation screen as request 101.
			WVCameraTool cameraTool = WVCameraTool.getInstance((Activity)context);
			cameraTool.onActivityResult(requestCode, resultCode, data);
			String path = cameraTool.getCachePath();
			final ArrayList<String> imagePathList = new ArrayList<>();
			imagePathList.add(path);
			Intent intent = new Intent(context, SelectOnePictureActivity.class);
			intent.putStringArrayListExtra("Urilist", imagePathList);
			startActivityForResult(intent, 101);
		}
	}

}
