package com.zalmevel.platform.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalmevel.platform.bean.ImageBucket;
import com.zalmevel.platform.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the media store, by album (bucket), newest first.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver resolver;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /** The picture albums. */
    public List<ImageBucket> getImagesBucketList() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, false);
    }

    /** The video albums. */
    public List<ImageBucket> getAllVideoInfos() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED, true);
    }

    private List<ImageBucket> query(android.net.Uri uri, String idColumn, String dataColumn, String bucketColumn,
                                    String dateColumn, boolean video) {
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{idColumn, dataColumn, bucketColumn}, null, null, dateColumn + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    bucket.isVideo = video;
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = path;
                item.isVideo = video;
                bucket.imageList.add(item);
                bucket.count = bucket.imageList.size();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(buckets.values());
    }
}
