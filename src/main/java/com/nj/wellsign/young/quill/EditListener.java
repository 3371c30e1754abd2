/*
 * Declares callbacks an editor fires when the user touches the view and when pages or annotations
 * are added to or removed from a SignPage, with both single-annotation and batched ink-stroke
 * variants.
 */
package com.nj.wellsign.young.quill;

import android.view.MotionEvent;

import java.util.LinkedList;

public interface EditListener {
    public void onTouch(MotionEvent event);
    public void onPageAdded(SignPage page, int index);
    public void onAnnotAdded(SignPage page, AnnotTool annot);
    public void onAnnotsAdded(SignPage page, LinkedList<InkStroke> annots);

    public void onPageRemoved(SignPage page, int index);
    public void onAnnotRemoved(SignPage page, AnnotTool annot);
    public void onAnnotsRemoved(SignPage page, LinkedList<InkStroke> annots);

}
