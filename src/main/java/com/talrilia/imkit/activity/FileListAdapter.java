/*
 * Renders a list of EssFile entries as rows with an icon and a name. Plain files also get a
 * "modified time  size" description and, in multi-select mode, a checkbox. getView recycles row
 * views through a ViewHolder kept in each view's tag and picks the right-side widget from
 * directory/file and select mode. It then maps the name's extension to a numeric code, which a
 * second switch turns into a drawable or, for images, a Glide thumbnail. The static helpers build
 * the description: getDateTime formats the last-modified time, and getAutoFileOrFilesSize finds a
 * size (recursively for folders) that FormetFileSize scales to B/KB/MB/GB.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.model.EssFile;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weaver.fw.com.weaverlibrary.R;

public class FileListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        /**
         * Backing list for all rows; setListItems swaps in the caller's list by reference, so
         * later add, remove and clear act on that same list object.
         */
        private List<EssFile> mData = new ArrayList<EssFile>();
        private static final int ICON_FOLDER = R.drawable.ic_folder;
        private static final int ICON_FILE = R.drawable.ic_file;

        /**
         * Fixed at construction; true hides the checkbox on files, false shows a checked or
         * unchecked box taken from EssFile.isChecked.
         */
        private boolean singleMode;

        public FileListAdapter(Context context, boolean singleMode) {
            mInflater = LayoutInflater.from(context);
            this.singleMode = singleMode;
        }
        public void add(EssFile object) {
            mData.add(object);
            notifyDataSetChanged();
        }

        public void remove(EssFile object) {
            mData.remove(object);
            notifyDataSetChanged();
        }

        /**
         * List.add(index, object) throws IndexOutOfBoundsException unless 0 <= index <=
         * getCount().
         */
        public void insert(EssFile object, int index) {
            mData.add(index, object);
            notifyDataSetChanged();
        }

        public void clear() {
            mData.clear();
            notifyDataSetChanged();
        }

        @Override
        public EssFile getItem(int position) {
            return mData.get(position);
        }

        /**
         * The position doubles as the id, so ids shift when rows are inserted or removed before
         * it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mData.size();
        }
        /**
         * Returns the live backing list rather than a copy; changes made through it show only
         * after a notifyDataSetChanged call.
         */
        public List<EssFile> getListItems() {
            return mData;
        }

        public void setListItems(List<EssFile> listItems) {
            mData = listItems;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A recycled row already carries its ViewHolder as its tag, so inflation and
            // findViewById run only once per created row.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.file, parent, false);
                holder.iv_item_file = (ImageView) convertView.findViewById(R.id.iv_item_file);
                holder.tv_item_file = (TextView) convertView.findViewById(R.id.tv_item_file);
                holder.tv_item_file_list_desc = (TextView) convertView.findViewById(R.id.tv_item_file_list_desc);
                holder.iv_item_file_select_right = (ImageView) convertView.findViewById(R.id.iv_item_file_select_right);

                // 缓存ViewHolder
                convertView.setTag(holder);
            }

            EssFile file = getItem(position);

            convertView.getContext();
            File f = file.getFile();
            // Directories get a right arrow and no description; files get the description plus
            // either nothing (single mode) or a checkbox (multi mode).
            if (f.isDirectory()) {
                //列表描述
                holder.tv_item_file_list_desc.setVisibility(View.GONE);

                //右箭头
                holder.iv_item_file_select_right.setVisibility(View.VISIBLE);
                holder.iv_item_file_select_right.setImageResource(R.drawable.doc_right_arrow);
            } else {
                //列表描述
                holder.tv_item_file_list_desc.setVisibility(View.VISIBLE);
                // Produces "<yyyy-MM-dd HH:mm>  1.50KB" for a 1536-byte file, with two spaces
                // between the time and the size.
                holder.tv_item_file_list_desc.setText(getDateTime(f.getAbsolutePath()) + "  " + getAutoFileOrFilesSize(f));

                //右箭头
                holder.iv_item_file_select_right.setVisibility(View.GONE);
                //单选
                if (singleMode) {
                    holder.iv_item_file_select_right.setVisibility(View.GONE);
                } else {
                    //多选
                    holder.iv_item_file_select_right.setVisibility(View.VISIBLE);
                    // The checkbox mirrors EssFile's checked flag; FileListFragment flips that
                    // flag on a tap and calls notifyDataSetChanged, so this branch redraws with
                    // the new state.
                    if (file.isChecked()) {
                        holder.iv_item_file_select_right.setImageResource(R.drawable.check_box_selected);
                    } else {
                        holder.iv_item_file_select_right.setImageResource(R.drawable.check_box_unselected);
                    }
                }

            }

            String name = file.getName();

            holder.tv_item_file.setText(name);

            //按扩展名显示不同的图标
            int iconResId = -1; // 默认是未知类型
            String extension = ActivityUtil.getFileExtension(name);
            switch (extension) {
                case "doc":
                case "docx":
                    iconResId = 1;
                    break;
                case "txt":
                    iconResId = 20;
                    break;
                case "ppt":
                case "pptx":
                    iconResId = 13;
                    break;
                case "xls":
                case "xlsx":
                    iconResId = 15;
                    break;
                case "pdf":
                    iconResId = 12;
                    break;
                case "png":
                case "jpg":
                case "gif":
                case "jpeg":
                    iconResId = 2;
                    break;
                case "html":
                case "htm":
                    iconResId = 21;
                    break;
                case "zip":
                case "rar":
                    iconResId = 17;
                    break;
                case "apk":
                    iconResId = 18;
                    break;
                case "f4v":
                    iconResId = 8;
                    break;
                case "mp3":
                    iconResId = 6;
                    break;
                case "mp4":
                    iconResId = 7;
                    break;
                case "wav":
                    iconResId = 9;
                    break;
                case "avi":
                    iconResId = 10;
                    break;
                case "3gp":
                    iconResId = 11;
                    break;
            }
            // Cancels any Glide load still pending on this recycled ImageView, so the thumbnail of
            // a row shown earlier cannot land on it after setImageResource below.
            Glide.with(convertView.getContext()).clear(holder.iv_item_file);
            // Second switch: turns the code into an icon, with several codes sharing one drawable;
            // for example, apk (18) and zip (17) both show file_rar, and mp3 (6) is the only code
            // that shows file_audio.
            switch (iconResId) {
                case 1: //word
                case 0:
                    holder.iv_item_file.setImageResource(R.drawable.file_doc);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    //Glide加载本地图片缩略图，加载过程中显示占位图
                    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.file_pic);
                    Glide.with(convertView.getContext())
                            .load(f.getAbsolutePath())
                            .apply(options)
                            .into(holder.iv_item_file);
                    break;
                case 6: //mp3
                    holder.iv_item_file.setImageResource(R.drawable.file_audio);
                    break;
                case 9: //wav
                case 7: //mp4
                case 8: //f4v
                case 10://avi
                case 11://3gp
                    holder.iv_item_file.setImageResource(R.drawable.file_video);
                    break;
                case 12: //pdf
                    holder.iv_item_file.setImageResource(R.drawable.file_pdf);
                    break;
                case 15: //xls
                case 16: //xlsx
                    holder.iv_item_file.setImageResource(R.drawable.file_xls);
                    break;
                case 13: //ppt
                case 14: //pptx
                    holder.iv_item_file.setImageResource(R.drawable.file_ppt);
                    break;
                case 17: //zip
                case 18: //apk
                case 19: //rar
                    holder.iv_item_file.setImageResource(R.drawable.file_rar);
                    break;
                case 20: //txt
                    holder.iv_item_file.setImageResource(R.drawable.file_txt);
                    break;
                case 21: //htm
                case 22: //html
                    holder.iv_item_file.setImageResource(R.drawable.file_web);
                    break;
                // Code -1 lands here, giving the folder icon to a directory and the unknown-file
                // icon to anything else. A directory whose name ends in a listed extension, such
                // as "backup.zip", takes that extension's icon instead.
                default: //unknow
                    if (f.isDirectory()) {
                        holder.iv_item_file.setImageResource(R.drawable.folder);
                    } else {
                        holder.iv_item_file.setImageResource(R.drawable.file_unkonwn);
                    }
                    break;
            }


            return convertView;
        }

    /**
     * The default pattern gives minute precision on a 24-hour clock.
     */
    public static String getDateTime(String path) {
        return getDateTime(path, "yyyy-MM-dd HH:mm");
    }

    public static String getDateTime(String path, String dateFormat) {
        return getDateTime(new File(path), dateFormat);
    }

    /**
     * File.lastModified returns 0 when the file does not exist, which formats as the epoch instant
     * in the device's default time zone.
     */
    public static String getDateTime(File file, String dateFormat) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        return formatDate(cal.getTime(), dateFormat);
    }

    /**
     * A fresh SimpleDateFormat per call means no instance is shared between callers, since
     * SimpleDateFormat keeps mutable state; Locale.PRC fixes the locale-dependent symbols.
     */
    public static String formatDate(Date date, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat,
                Locale.PRC);
        return format.format(date);
    }

    /**
     * Any exception during the folder walk is printed and leaves size at 0, so the caller gets
     * "0B" instead of an exception.
     */
    public static String getAutoFileOrFilesSize(File f) {//自动转换文件大小
        long size = 0;
        try {
            if (f.isDirectory()) {
                size = getFileSizes(f);
            } else {
                size = f.length();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormetFileSize(size);
    }

    // 取得文件大小
    private static long getFileSize(File f) throws Exception {
        // A missing file counts as 0. For an existing file that cannot be opened, FileInputStream
        // throws, which ends the whole folder sum at getAutoFileOrFilesSize's catch.
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = f.length();
            }
        }
        return size;
    }
    /**
     * 取得文件夹大小
     * 单位 byte
     */
    private static long getFileSizes(File f) throws Exception {
        // Depth-first sum of plain-file lengths under f. listFiles returns null when f cannot be
        // listed, and flist.length then throws a NullPointerException that getAutoFileOrFilesSize
        // catches.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }
    // 自动转换文件大小
    private static String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals and no leading zero, and each branch divides by the
        // unit below its upper bound. For example, 500 gives "500.00B", 1536 gives "1.50KB" and
        // 5242880 gives "5.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased to "0B" because "#.00" would render it as ".00".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1L * 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1L * 1024 * 1024) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1L * 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileS / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024))
                    + "GB";
        }
        return fileSizeString;
    }

    /**
     * Per-row cache of child views, filled once when the row is inflated and then reused through
     * the view's tag.
     */
    class ViewHolder {
        ImageView iv_item_file;
        TextView tv_item_file;
        ImageView iv_item_file_select_right;
        TextView tv_item_file_list_desc;
    }


}
