/*
 * Mutable holder pairing an Activity with a url, title, module and scope ids, two belongto strings
 * and two boolean flags. It holds a strong reference to the Activity, so the activity stays
 * reachable for as long as the bean is.
 */
package com.valtenor.bean;

import android.app.Activity;

public class FlowBean {
		private Activity activity;
		private boolean isNewWorkFlow;
		private String url;
		private String title;
		private String moduleid;
		private String scopeid;
		private   String belongtouserid;
		private   String f_weaver_belongto_usertype;
		/**
		 * Both booleans read false until their setters run.
		 */
		private boolean isFromRelative;
		
		public String getBelongtouserid() {
			return belongtouserid;
		}
		public void setBelongtouserid(String belongtouserid) {
			this.belongtouserid = belongtouserid;
		}
		public String getF_weaver_belongto_usertype() {
			return f_weaver_belongto_usertype;
		}
		public void setF_weaver_belongto_usertype(String f_weaver_belongto_usertype) {
			this.f_weaver_belongto_usertype = f_weaver_belongto_usertype;
		}
		public Activity getActivity() {
			return activity;
		}
		public void setActivity(Activity activity) {
			this.activity = activity;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getModuleid() {
			return moduleid;
		}
		public void setModuleid(String moduleid) {
			this.moduleid = moduleid;
		}
		public String getScopeid() {
			return scopeid;
		}
		public void setScopeid(String scopeid) {
			this.scopeid = scopeid;
		}
		
		public boolean isFromRelative() {
			return isFromRelative;
		}
		/**
		 * The "is" prefix is dropped from the setter names, as in the JavaBeans convention for
		 * boolean properties, so the properties appear as fromRelative and newWorkFlow.
		 */
		public void setFromRelative(boolean isFromRelative) {
			this.isFromRelative = isFromRelative;
		}
		public boolean isNewWorkFlow() {
			return isNewWorkFlow;
		}
		public void setNewWorkFlow(boolean isNewWorkFlow) {
			this.isNewWorkFlow = isNewWorkFlow;
		}
	}
