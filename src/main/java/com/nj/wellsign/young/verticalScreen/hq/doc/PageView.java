package com.nj.wellsign.young.verticalScreen.hq.doc;

/**
 * A page view of the document viewer.
 */
public interface PageView {
}
