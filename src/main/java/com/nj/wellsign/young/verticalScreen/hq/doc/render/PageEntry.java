/*
 * Pairs a ReadingPageLayout with its index, both mutable within the package.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

class PageEntry {
	ReadingPageLayout page;
	int index;

	PageEntry(ReadingPageLayout page, int index) {
		this.page = page;
		this.index = index;
	}
}
