/*
 * Builds download URLs for files, image sizes and video covers by appending a path under noauth/
 * to a host read from shared preferences. Each public method returns an empty string for a null or
 * empty id and otherwise concatenates the host with a formatted path.
 */
package com.zalmevel.teams.imlib;

import android.text.TextUtils;

public class DefaultFileUrlGenerator extends FileUrlGenerator{
    private static final String API_FILE_DOWNLOAD = "noauth/%s";
    private static final String API_IMG_DOWNLOAD = "noauth/%s?type=%s";
    private static final String API_IMG_DOWNLOAD_ORIGIN = "noauth/%s";
    private static final String API_VIDEO_COVER = "noauth/%s?type=big&videoType=videocover";

    /**
     * Read on every call, so a changed host setting applies to the next URL built. No slash is
     * inserted between host and path, so the stored host must supply any separator.
     */
    private String getFileHost(){
        return SharedPreferencesUtil.getEteamsNoAuthFileHost();
    }

    @Override
    public String getFileUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        return new StringBuilder().append(getFileHost()).append(
                String.format(API_FILE_DOWNLOAD, fid)).toString();
    }

    @Override
    public String getImageThumbnailUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        // For fid abc this gives the host followed by noauth/abc?type=small; the large variant
        // uses type=big.
        return new StringBuilder().append(getFileHost()).append(
                String.format(API_IMG_DOWNLOAD, fid, "small")).toString();
    }

    @Override
    public String getImageLargeUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        return new StringBuilder().append(getFileHost()).append(
                String.format(API_IMG_DOWNLOAD, fid, "big")).toString();
    }

    @Override
    public String getImageOriginUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        // The origin image uses the same plain path as a file download, with no type parameter.
        return new StringBuilder().append(getFileHost()).append(
                String.format(API_IMG_DOWNLOAD_ORIGIN, fid)).toString();
    }

    @Override
    public String getVideoThumbnail(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        return new StringBuilder().append(getFileHost()).append(
                String.format(API_VIDEO_COVER, fid)).toString();
    }
}
