/*
 * Keeps one process-wide set of people-filter criteria: a name, department ids and sub-company
 * ids. setData stores them, splitting the comma-separated ids into arrays, and clearData resets
 * them. The arrays drive the in-memory checks canShowSub and canShowDepart and the list getters.
 * getWhereSql builds a SQL WHERE fragment from the raw strings.
 */
package com.valtenor.utils;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人员筛选管理器
 * 
 */
public class SelectPeopleFilterManager {

	private static SelectPeopleFilterManager instance;
	
	/**
	 * Created lazily on first call and shared by all callers, so filter state persists across
	 * screens until clearData runs.
	 */
	public static SelectPeopleFilterManager getInstance(){
		if(instance==null){
			instance=new SelectPeopleFilterManager();
		}
		return instance;
	}
	
	/**
	 * 姓名筛选
	 */
	private String lastname;
	/**
	 * 部门筛选
	 */
	private String departmentid;
	/**
	 * 分部筛选
	 */
	private String subcompanyid;
	/**
	 * 分部列表筛选
	 */
	private String[] subArr;
	/**
	 * 部门列表筛选
	 */
	private String[] departArr;
	
	/**
	 * 设置筛选数据
	 * @param lastname
	 * @param departmentid
	 * @param subcompanyid
	 */
	public void setData(String lastname,String departmentid,String subcompanyid){
		// Replaces all criteria at once; a null id string leaves its array null. Example:
		// departmentid "5,9" gives departArr {"5","9"}.
		this.lastname=lastname;
		this.departmentid=departmentid;
		this.subcompanyid=subcompanyid;
		this.departArr=null;
		this.subArr=null;
		if(this.departmentid!=null){
			this.departArr=departmentid.split(",");
		}
		if(this.subcompanyid!=null){
			this.subArr=this.subcompanyid.split(",");
		}
		if(this.departmentid!=null){
			this.departArr=departmentid.split(",");
		}
	}
	
	/**
	 * 清空筛选数据
	 */
	public void clearData(){
		this.lastname=null;
		this.departmentid=null;
		this.subcompanyid=null;
		this.subArr=null;
		this.departArr=null;
	}
	
	/**
	 * 得到筛选的姓名
	 * @return
	 */
	public String getLastname(){
		return lastname;
	}
	
	/**
	 * 根据分部id判断是否在筛选的列表里
	 * @param sid
	 * @return
	 */
	public boolean canShowSub(String sid){
		// An unset or empty filter lets every id through. Otherwise a null id, or one matching no
		// entry exactly, is rejected. Example: subArr {"3","7"} accepts "7" and rejects "8".
		if(subArr==null||subArr.length==0)return true;
		if(sid!=null&&subArr!=null){
			for (String s : subArr) {
				if(sid.equals(s)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据部门id判断是否在筛选的列表里
	 * @param sid
	 * @return
	 */
	public boolean canShowDepart(String sid){
		if(departArr==null||departArr.length==0)return true;
		if(sid!=null&&departArr!=null){
			for (String s : departArr) {
				if(sid.equals(s)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 得到sql查询的语句
	 * @return
	 */
	public String getWhereSql(){
		// Returns "" when no criterion is set; otherwise it joins the present conditions with "
		// and ". Example: lastname "Li" and departmentid "5,9" give " Name like '%Li%'  and
		// DepartmentID in('5','9') ".
		String where="";
		if(!ActivityUtil.isNull(lastname)){
			// 转义单引号，避免拼接出错误的SQL
			where=" Name like '%" + lastname.replace("'", "''") + "%' ";
		}
		if(!ActivityUtil.isNull(departmentid)){
			if("".equals(where)){
			where= "  DepartmentID in("
					+ toSqlList(departmentid) + ") ";
			}else{
				where+=" and DepartmentID in("
						+ toSqlList(departmentid) + ") ";
			}
		}
		if(!ActivityUtil.isNull(subcompanyid)){
			if("".equals(where)){
				where= "  SubCompanyID in("
						+ toSqlList(subcompanyid) + ") ";
				}else{
					where+=" and SubCompanyID in("
							+ toSqlList(subcompanyid) + ") ";
				}
		}
		
		return where;
	}

	/**
	 * 将逗号分隔的id转为带引号的SQL列表
	 * @param ids
	 * @return
	 */
	private static String toSqlList(String ids){
		StringBuilder sb=new StringBuilder();
		// Trims and quotes each id and doubles embedded quotes. Example: "5, 9" becomes "'5','9'".
		for (String id : ids.split(",")) {
			if(sb.length()>0){
				sb.append(",");
			}
			sb.append("'").append(id.trim().replace("'", "''")).append("'");
		}
		return sb.toString();
	}
	
	/**
	 * 部门列表转化
	 * @return
	 */
	public List<String> getDepartList(){
		// Returns a new list on each call, so changes made by the caller do not alter the filter.
		List<String> idStr=new ArrayList<String>();
		if(!(departArr==null||departArr.length==0)){
			idStr.addAll(Arrays.asList(departArr));
		}
		return idStr;
	}
	
	/**
	 * 分部列表转化
	 * @return
	 */
	public List<String> getSubList(){
		List<String> idStr=new ArrayList<String>();
		if(!(subArr==null||subArr.length==0)){
			idStr.addAll(Arrays.asList(subArr));
		}
		return idStr;
	}
	
	
}
