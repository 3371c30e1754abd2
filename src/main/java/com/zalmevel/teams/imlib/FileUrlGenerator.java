package com.zalmevel.teams.imlib;

/**
 * Turns a file id of the IM file store into download URLs.
 */
public abstract class FileUrlGenerator {

    public abstract String getFileUrl(String fid);

    public abstract String getImageThumbnailUrl(String fid);

    public abstract String getImageLargeUrl(String fid);

    public abstract String getImageOriginUrl(String fid);

    public abstract String getVideoThumbnail(String fid);
}
