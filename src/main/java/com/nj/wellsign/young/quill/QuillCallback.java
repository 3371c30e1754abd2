/*
 * Declares callbacks a host receives for PDF page bitmap parsing progress, for graphics count and
 * selection changes, for finished strokes and taps, and for requests to show toolbars or text
 * input.
 */
package com.nj.wellsign.young.quill;

public interface QuillCallback {

    public void onParsePDFBitmap(int page, int totalPage,float percent,boolean parseComplete);
    public void onGraphicsChanged(int total, boolean isSelected);
    public void onStrokeFinishedListener();
    public void onSingleClick();
    public void onPickAreaListener(PickArea pickArea);
    public void onShowGrahicsToolBar(SelectionBox selectionBox);
    public void onShowTextViewListener(TextShape textShape);

}
