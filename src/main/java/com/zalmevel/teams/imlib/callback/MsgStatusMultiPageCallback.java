/*
 * A read-status result callback that keeps the page index passed at construction for subclasses to
 * use.
 */
package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;

public abstract class MsgStatusMultiPageCallback extends
		ResultCallback<GetMsgReadStatusResult> {

	protected int pageIndex;

	public MsgStatusMultiPageCallback(int index) {
		this.pageIndex = index;
	}
}
