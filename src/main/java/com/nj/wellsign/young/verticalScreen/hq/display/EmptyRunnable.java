/*
 * A Runnable whose run method performs no work when it is called.
 */
package com.nj.wellsign.young.verticalScreen.hq.display;

class EmptyRunnable implements Runnable{

	@Override
	public void run() {
		//do nothing
	}

}
