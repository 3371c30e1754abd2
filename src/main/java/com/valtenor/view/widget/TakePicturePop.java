/*
 * Builds a full-screen popup anchored at the bottom that lists recent gallery images in a
 * horizontal strip. The user toggles images there, then takes a new photo, sends the chosen paths
 * to the host activity, annotates the single chosen image, or opens the album picker. The
 * constructor inflates the layout and wires every click handler, then starts a background
 * MediaStore query whose result fills pictureList and installs the adapter. The item listener, the
 * shoot and edit buttons and the adapter share pictureList and imageList. Call showPop after
 * construction to display it.
 */
package com.valtenor.view.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.ItemPicture;
import com.talrilia.imkit.activity.AnnotationWithZoneActivity;
import com.talrilia.imkit.activity.SelectPictureBucketActivity;
import com.talrilia.imkit.widget.HorizontalListView;
import com.valtenor.view.common.TXCameraTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.weaverlibrary.R;

/**
 * 介绍：相机Popview
 *
 */
public class TakePicturePop {

    public PopupWindow window;
    private View view;
    /**
     * Every item shown in the strip, each carrying its own isSelected flag; the adapter wraps this
     * same list, so adding to it here is what the strip shows.
     */
    private List<ItemPicture> pictureList = new ArrayList<>();
    /**
     * Paths of the selected items in the order they were tapped; its size decides what the shoot
     * button does, its label and the edit button's colour.
     */
    private List<String> imageList = new ArrayList<>();

    /**
     * The host activity implements this to receive the selected paths; an activity that does not
     * implement it only sees the popup close.
     */
    public interface PictureSendListener {
        void onTakenPictureSend(List<String> imagePath);
    }

    public TakePicturePop(final Activity activity) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popwindow, null);
        // The window covers the whole screen, so the rl_popup root below acts as the outside area
        // and a tap on it dismisses.
        window = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Focusable lets the popup take key input such as back while it is showing.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rl_popup);
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        final Button shootPic = (Button) view.findViewById(R.id.shoot_pic);
        shootPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the button starts the camera; with one or more selected it
                // hands the list to the activity instead.
                if (imageList.size() == 0) {
                    //拍照
                    TXCameraTool photo = TXCameraTool.getInstance(activity);
                    boolean isCrop = false;
                    int h, w;//设置裁剪的大小
                    // Both sizes are 320, but they are passed with isCrop false.
                    h = w = 320;
                    photo.setCrop(isCrop, w, h);
                    photo.setUseTimeName(true);
                    photo.gotoTakeCameraPic();
                } else {
                    if (activity instanceof PictureSendListener) {
                        ((PictureSendListener) activity).onTakenPictureSend(imageList);
                    }
                }
                // Reached in both branches, so the popup always closes after this button.
                window.dismiss();


            }
        });

        final Button edit_pic = (Button) view.findViewById(R.id.edit_pic);
        edit_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //编辑图片
                if (imageList.size() == 1) {
                    // Editing only happens with exactly one selection, matching the black text
                    // colour set in the item listener; the image is copied into this directory
                    // under a generated name.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.example.workapp" +
                            "/image/";
                    // The copy target is written to the static AnnotationWithZoneActivity.PATH
                    // before that activity is started.
                    AnnotationWithZoneActivity.PATH = path + AnnotationWithZoneActivity.getFileName();
                    FileUtils.copyFile(imageList.get(0), AnnotationWithZoneActivity.PATH, path);
                    Intent intent = new Intent(activity, AnnotationWithZoneActivity.class);
                    intent.putExtra("isFromPicEdit", true);
                    // Request code 103 returns to the host activity's onActivityResult; unlike the
                    // other buttons, this one leaves the popup open.
                    activity.startActivityForResult(intent, 103);//跳转到编辑界面
                }

            }
        });
        final Button selete_pic = (Button) view.findViewById(R.id.select_pic);
        selete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到相册
                Intent intent = new Intent(activity, SelectPictureBucketActivity.class);
                // Started without a result request, then the popup closes.
                activity.startActivity(intent);
                window.dismiss();
            }
        });

        HorizontalListView hListView = (HorizontalListView) view.findViewById(R.id.image_list);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each tap flips the item's flag, its check icon and its membership in imageList
                // together, so the three stay consistent.
                ItemPicture tempPicture = pictureList.get(position);
                if (tempPicture.isSelected) {
                    ((ImageView) view.findViewById(R.id.check))
                            .setImageResource(R.drawable.work_center_push_unselect);
                    tempPicture.isSelected = false;
                    // Removal is by path string, taking out the first equal entry.
                    imageList.remove(tempPicture.imagePath);
                    // Back to zero selections restores the camera label; otherwise the label shows
                    // the new count, e.g. "upload (2)" style text from upload_and_num.
                    if (imageList.size() == 0) {
                        shootPic.setText(R.string.taking_pictures);
                    } else {
                        shootPic.setText(String.format(activity.getString(R.string.upload_and_num), imageList.size()));
                    }
                } else {
                    ((ImageView) view.findViewById(R.id.check))
                            .setImageResource(R.drawable.work_center_push_select);
                    tempPicture.isSelected = true;
                    imageList.add(tempPicture.imagePath);
                    shootPic.setText(String.format(activity.getString(R.string.upload_and_num), imageList.size()));
                }
                // Black text marks the edit button usable only at exactly one selection; selecting
                // a second image turns it gray again.
                if (imageList.size() == 1) {
                    edit_pic.setTextColor(activity.getResources().getColor(R.color.black_text));
                } else {
                    edit_pic.setTextColor(activity.getResources().getColor(R.color.work_center_list_bottom_title));
                }
            }
        });

        // 子线程查询
        EMobileTask.doAsync(activity, null, null, new Callable<List<ItemPicture>>() {
            @Override
            public List<ItemPicture> call() throws Exception {
                List<ItemPicture> retVal = new ArrayList<>();
                ContentResolver cr = activity.getContentResolver();
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                // Only the file path column is read, newest images first by date_added.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null," date_added desc");
                try {
                if (cur.moveToFirst()) {
                    int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = null;
                    File imageFile;
                    // Counts accepted files starting from 1; the loop stops once it reaches 10, so
                    // at most nine images are kept, e.g. after the ninth add it becomes 10 and the
                    // loop ends.
                    int retriveCount = 1;
                    do {
                        path = cur.getString(photoPathIndex);
                        imageFile = new File(path);
                        // Missing or zero-length files are skipped and do not count toward the
                        // limit.
                        if (imageFile.exists() && imageFile.length() > 0) {
                            retVal.add(new ItemPicture(path, false));
                            retriveCount++;
                        }
                    } while (cur.moveToNext() && retriveCount < 10);
                }
                } finally {
                    // The cursor is closed whether or not the loop threw.
                    cur.close();
                }
                return retVal;
            }

        }, new Callback<List<ItemPicture>>() {
            @Override
            public void onCallback(final List<ItemPicture> temp) {

                // An empty result leaves the strip with no adapter at all.
                if (temp == null || temp.isEmpty()) {

                } else {
                    pictureList.addAll(temp);
                    final ImageAdapter adapter = new ImageAdapter(activity, R.layout.pic_select_item,
                            pictureList);
                    hListView.setAdapter(adapter);
                }
            }
        }, new Callback<Exception>() {
            // Query failures are ignored; the strip simply stays empty.
            @Override
            public void onCallback(final Exception temp) {

            }
        });
    }


    /**
     * Shows at the bottom of the screen using the inflated view as the anchor for the window
     * token.
     */
    public void showPop() {
        if (window != null && view != null)
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 介绍：图片适配器
     */
    private class ImageAdapter extends ArrayAdapter<ItemPicture> {
        private Context context;
        private int resource;

        public ImageAdapter(Context context, int resource,
                            List<ItemPicture> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resource = resource;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the tag; both image and check icon are
         * set every time, because a reused row still shows the previous item's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemPicture tempPicture = getItem(position);
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(resource,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.check = (ImageView) convertView.findViewById(R.id.check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The stored path is turned into a file URI for ImageLoader.
            ImageLoader.getInstance().displayImage("file:///" + tempPicture.imagePath, viewHolder.image);//显示图片
            if (tempPicture.isSelected) {
                viewHolder.check
                        .setImageResource(R.drawable.work_center_push_select);
            } else {
                viewHolder.check
                        .setImageResource(R.drawable.work_center_push_unselect);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView check;
        }
    }


}
