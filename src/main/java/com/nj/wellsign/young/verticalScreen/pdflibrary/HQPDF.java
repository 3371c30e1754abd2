/*
 * Wraps process-wide PDF library setup: loading the native library when the class loads, one-time
 * initialise-and-unlock guarded by a static flag, and creation of the SignState working
 * directories. closeDocument destroys the library and clears the flag, so a later initWithKey runs
 * full setup again.
 */
package com.nj.wellsign.young.verticalScreen.pdflibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.PDFLibrary;
import com.nj.wellsign.young.verticalScreen.hq.display.SignVerticalViewActivity;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;

public class HQPDF {
	
	private static PDFLibrary library=null;
	
	public static boolean isPdfLibraryOk=false; 
	
	public static void closeDocument(){
		if (null != library) {
			library.destroy();
		}
		library=null;
		isPdfLibraryOk=false;
	}
	
	/**
	 * Returns at once once a previous call succeeded; otherwise a failed unlock is logged and
	 * yields false, yet the directories are still created.
	 */
	public static boolean initWithKey(String sn,String key){
		if(isPdfLibraryOk){return true;}
		library=PDFLibrary.getInstance();
		try {
			// The first argument is 100 * 1024 * 1024 = 104,857,600 bytes.
			library.initialize(100 * 1024 * 1024, true);
			library.unlock(sn,key);
			isPdfLibraryOk=true;
		} catch (PDFException e) {
			e.printStackTrace();
			isPdfLibraryOk=false;
			Log.e("process", ""+e.toString());
		}
		
		createDataDirs();//创建目录
		
		return isPdfLibraryOk;
	}
	
	static{
		// Runs on first use of the class, so the native code is loaded before initWithKey touches
		// PDFLibrary.
		System.loadLibrary("fsdk_android");
	}
	
	/**
	 * stampName must be assigned before outputPath and tempPath, which are built as subfolders of
	 * it; existing folders are left alone.
	 */
	private static void createDataDirs(){
		File file=null;
		
		file=new File(SignState.baseDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		SignState.stampName=SignState.baseDir+"/"+"cache";
		
		file=new File(SignState.stampName);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		SignState.fileName=SignState.baseDir+"/"+"addsigndata";
		file=new File(SignState.fileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		SignState.outputPath=SignState.stampName+"/"+"addsign";
		file=new File(SignState.outputPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		SignState.pdfPath=SignState.baseDir+"/"+"addsealdata";
		file=new File(SignState.pdfPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		SignState.tempPath=SignState.stampName+"/"+"addseal";
		file=new File(SignState.tempPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Only passes the path to the viewer activity as the "filePath" extra; it does not check
	 * whether the library was initialised.
	 */
	public static void openDocument(String path, Activity activity) {
		
		Intent intent = new Intent();
		intent.putExtra("filePath", path);
		intent.setClass(activity, SignVerticalViewActivity.class);
		activity.startActivity(intent);
	}
}
