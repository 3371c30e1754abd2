package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalmevel.teams.imkit.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the newest photos and videos of the device from the media store.
 */
public class PhotoLoader {

    private static final int LIMIT = 50;
    private final Context context;

    public PhotoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<ImageItem> getLocalPhotoList() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true);
    }

    public List<ImageItem> getLocalVideoList() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false);
    }

    private List<ImageItem> query(android.net.Uri uri, boolean image) {
        List<ImageItem> list = new ArrayList<>();
        String[] projection = image
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext() && list.size() < LIMIT) {
                String path = cursor.getString(0);
                long added = cursor.getLong(1);
                long duration = image ? 0 : cursor.getLong(2);
                list.add(new ImageItem(path, image, duration, added));
            }
        } catch (SecurityException e) {
            // Without the storage permission there is nothing to show.
        }
        return list;
    }
}
