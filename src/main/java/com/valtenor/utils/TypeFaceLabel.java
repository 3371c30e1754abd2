/*
 * Html.TagHandler that applies the given Typeface to text inside <face> tags. The opening tag
 * records the current output length, and the closing tag spans from there to the current end.
 */
package com.valtenor.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

public class TypeFaceLabel implements Html.TagHandler {

	private Typeface typeface;
	private int startIndex = 0;
	private int stopIndex = 0;

	public TypeFaceLabel(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// The tag name matches case-insensitively. Nested face tags share one startIndex.
		if (tag.toLowerCase().equals("face")) {
			if (opening) {
				startIndex = output.length();
			} else {
				stopIndex = output.length();
				output.setSpan(new MyTypefaceSpan(typeface), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

}
