package com.zalmevel.teams.imkit.preview;

/**
 * Progress of a link preview: before the page is fetched, and after, with what was found.
 */
public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
