/*
 * Keeps one shared, ordered list of open activities so that code anywhere can finish them in bulk,
 * either all of them or all except login screens. The list is created together with the single
 * instance on the first getInstance call, and screens add and remove themselves as they open and
 * finish.
 */
package com.zalmevel.platform;

import android.app.Activity;

import java.util.LinkedList;

import weaver.fw.com.LoginActivity;

/**
 * 单例 退出
 * 
 * 
 */
public class AppClose{

	private AppClose(){
	}
	private static AppClose instance=null;
	/**
	 * A flag held here for callers; nothing in this class reads it.
	 */
	private boolean isChecked=false;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	private static LinkedList<Activity> activitys;
	public static AppClose getInstance(){
		if(instance==null){
			instance=new AppClose();
			activitys=new LinkedList<Activity>();
		}
		return instance;
	}
	
	public void add(Activity activity){
		activitys.add(activity);
	}
	
	public void remove(Activity activity){
		activitys.remove(activity);
	}
	
	public void closeAll(){
		while(!activitys.isEmpty()){
			Activity act = activitys.poll();
			if(act != null && !act.isFinishing()){
				act.finish();
			}
		}
	}
	
	/**
	 * Drains the list front to back, so every entry is removed; LoginActivity instances are left
	 * running but are no longer tracked afterwards.
	 */
	public void closeAllWithOutLogin(){
		while(!activitys.isEmpty()){
			Activity act = activitys.poll();
			if(!act.isFinishing() && !(act instanceof LoginActivity)){
				act.finish();
			}
		}
	}

	public LinkedList<Activity> getActivitys() {
		return activitys;
	}
	
	/**
	 * Returns the most recently added activity, or null when nothing is tracked or getInstance has
	 * not yet run.
	 */
	public Activity getCurrActivity(){
		if(activitys==null||activitys.isEmpty()){
			return null;
		}else{
			return activitys.get(activitys.size()-1);
		}
	}
	
	public void CloseOther()
	{
		if(activitys==null)
			return;
		while(activitys.size()!=0)
		{
			Activity act = activitys.poll();
			if(!act.isFinishing())
			act.finish();
		}
	}
}
