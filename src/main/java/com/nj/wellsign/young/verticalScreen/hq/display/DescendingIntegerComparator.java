/*
 * Orders integers from largest to smallest by subtracting the left value from the right one.
 */
package com.nj.wellsign.young.verticalScreen.hq.display;

import java.util.Comparator;

class DescendingIntegerComparator implements Comparator<Integer>{

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return rhs-lhs;
	}

}
