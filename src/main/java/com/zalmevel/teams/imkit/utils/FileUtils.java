package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content Uris for the kit's own files, shared with other apps (camera, crop) through
 * IMKitFileProvider.
 */
public class FileUtils {

    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".imkit.fileprovider", file);
    }
}
