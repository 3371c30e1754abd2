/*
 * Holds a count that starts at zero, and each decrement lowers it by one.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.model;

public class RefCounter {
	private int count;
	public void decrement() {
		--count;
	}
}
