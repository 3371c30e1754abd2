/*
 * Each instance adds itself in onCreate to the HRActivityManager singleton, and closeAll asks that
 * manager to close them.
 */
package com.valtenor.base;

import android.os.Bundle;

import com.valtenor.utils.HRActivityManager;

import weaver.fw.com.BaseActivity;

public class BaseHrActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HRActivityManager.getInstance().add(this);
	}

	protected void closeAll() {
		HRActivityManager.getInstance().close();
	}
}
