/*
 * Groups process entries into five state buckets: all, viewed, not viewed, submitted and not
 * submitted. Each bucket pairs a count string with a list of per-node entries, and each node entry
 * holds its own count string and a list of per-person records. Counts are stored separately from
 * the lists, so nothing here keeps a count equal to its list's size. The nested types are inner,
 * not static, classes, so creating one directly needs an enclosing ProcessResponse instance.
 */
package com.valtenor.bean;

import java.util.List;

public class ProcessResponse {
	/**
	 * Counts are strings, not numbers, so callers must parse them for arithmetic, and each stays
	 * null until its setter runs.
	 */
	private String allcount;
	private String viewcount;
	private String noviewcount;
	private String submitcount;
	private String nosubmitcount;

	/**
	 * These three lists are public as well as having accessors, so callers can assign them without
	 * the setters; view and all are reachable only through their getters and setters.
	 */
	public List<ProcessStateItem> noview;
	public List<ProcessStateItem> submit;
	public List<ProcessStateItem> nosubmit;
	private List<ProcessStateItem> view;
	private List<ProcessStateItem> all;

	public List<ProcessStateItem> getNoview() {
		return noview;
	}

	public void setNoview(List<ProcessStateItem> noview) {
		this.noview = noview;
	}

	public List<ProcessStateItem> getSubmit() {
		return submit;
	}

	public void setSubmit(List<ProcessStateItem> submit) {
		this.submit = submit;
	}

	public List<ProcessStateItem> getNosubmit() {
		return nosubmit;
	}

	public void setNosubmit(List<ProcessStateItem> nosubmit) {
		this.nosubmit = nosubmit;
	}

	public List<ProcessStateItem> getView() {
		return view;
	}

	public void setView(List<ProcessStateItem> view) {
		this.view = view;
	}

	public List<ProcessStateItem> getAll() {
		return all;
	}

	public void setAll(List<ProcessStateItem> all) {
		this.all = all;
	}

	public String getNosubmitcount() {
		return nosubmitcount;
	}

	public void setNosubmitcount(String nosubmitcount) {
		this.nosubmitcount = nosubmitcount;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	public String getSubmitcount() {
		return submitcount;
	}

	public void setSubmitcount(String submitcount) {
		this.submitcount = submitcount;
	}

	public String getViewcount() {
		return viewcount;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}

	public String getNoviewcount() {
		return noviewcount;
	}

	public void setNoviewcount(String noviewcount) {
		this.noviewcount = noviewcount;
	}

	/**
	 * One node within a state bucket: its id, its name, a count string and the person records at
	 * that node. listcount is not computed from list.
	 */
	public class ProcessStateItem {
		private String nodeid;
		private String nodename;
		private String listcount;
		private List<ProcessStatePersonItem> list;

		public String getNodename() {
			return nodename;
		}

		public void setNodename(String nodename) {
			this.nodename = nodename;
		}

		public List<ProcessStatePersonItem> getList() {
			return list;
		}

		public void setList(List<ProcessStatePersonItem> list) {
			this.list = list;
		}

		public String getListcount() {
			return listcount;
		}

		public void setListcount(String listcount) {
			this.listcount = listcount;
		}

		public String getNodeid() {
			return nodeid;
		}

		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}
	}

	/**
	 * One person record at a node: operator identity and type, received and operated dates, an
	 * interval and a status code, all kept as given strings.
	 */
	public class ProcessStatePersonItem {
		private String operatortype;
		private String operatorid;
		private String operator;
		private String operatedate;
		private String reveivedate;
		private String intervel;
		private String statuscode;

		public String getOperatortype() {
			return operatortype;
		}

		public void setOperatortype(String operatortype) {
			this.operatortype = operatortype;
		}

		public String getOperatorid() {
			return operatorid;
		}

		public void setOperatorid(String operatorid) {
			this.operatorid = operatorid;
		}

		public String getOperatedate() {
			return operatedate;
		}

		public void setOperatedate(String operatedate) {
			this.operatedate = operatedate;
		}

		public String getReveivedate() {
			return reveivedate;
		}

		public void setReveivedate(String reveivedate) {
			this.reveivedate = reveivedate;
		}

		public String getIntervel() {
			return intervel;
		}

		public void setIntervel(String intervel) {
			this.intervel = intervel;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}
	}

}
