/*
 * Declares callbacks for an annotation added to or removed from a page at a given index, and for a
 * page becoming selected.
 */
package com.nj.wellsign.young.quill;

public interface ItemListener {
    void onItemAdded(SignPage page, int index, AnnotTool gstroke);
    void onItemRemoved(SignPage page, int index, AnnotTool gstroke);
    void onPageSelected(SignPage page, int currentPage);

}
