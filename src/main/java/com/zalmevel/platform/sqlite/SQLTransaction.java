/*
 * Reads and updates the app's local SQLite copy of the organisation directory through the shared
 * EM_DBHelper. It covers people, departments, subcompanies, groups, recently browsed people,
 * account users and sync times. Most methods build a where or order clause, pass each caller value
 * through quote, and hand the clause to the helper's query, queryBySql or update, returning rows
 * as column-name maps. Single-row lookups return the first row or null. Picker selection lives in
 * HrmResource's selected and SelectedOrder columns, which several methods read and write, and
 * querySameDeptAllPeopel and findsameDeptIDS share the resultdeptids field between calls.
 */
package com.zalmevel.platform.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.valtenor.bean.WorkCenterBean;
import com.valtenor.utils.SelectPeopleFilterManager;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SQLTransaction {
	/**
	 * Created by getInstance on its first call and then returned to every caller.
	 */
	private static SQLTransaction sqlTransaction;
	/**
	 * Scratch list of department rows that findsameDeptIDS fills. querySameDeptAllPeopel clears it
	 * at the start of each call, and it keeps the last call's rows until the next one.
	 */
	ArrayList<Map<String, String>> resultdeptids = new ArrayList<Map<String, String>>();

	public static SQLTransaction getInstance() {
		if (sqlTransaction == null) {
			sqlTransaction = new SQLTransaction();
		}
		return sqlTransaction;
	}

	/**
	 * Reports true when at least one row of sTableName has sColumnName equal to sColumnValue, and
	 * false when the helper returns null or no rows. Any exception also yields true, so a failed
	 * lookup reads as present.
	 */
	public static boolean hasRecordInTable(String sTableName,
			String sColumnName, String sColumnValue) {
		ArrayList<Map<String, String>> resultSet;
		try {
			// Only the value is escaped; the table and column names go into the SQL as given, so
			// callers must pass real identifiers.
			String whereClause = " where " + sColumnName + " = " + quote(sColumnValue);
			resultSet = EM_DBHelper.getEMDBHelper().query(sTableName, null,
					whereClause, null, null);
			return !(resultSet == null || resultSet.isEmpty());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * 通过人员id获取人员头像url
	 * 
	 * @param id
	 * @return
	 */
	public String queryFaceUrlByID(String id) {
		// Asks only for imageurl and returns it from the first HR_RESOURCE row with this
		// baseUserId, or null when none match.
		ArrayList<String> field = new ArrayList<String>();
		field.add("imageurl");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where baseUserId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HR_RESOUCE,
				field, whereClause, null, null);
		if (result.size() > 0) {
			Map<String, String> map = result.get(0);
			return map.get("imageurl");
		} else {
			return null;
		}
	}

	/**
	 * 根据人员id查询该人员的下级人数
	 * 
	 * @param userId
	 * @return
	 */
	public String getSubNum(String userId) {
		// A null or empty id skips the query and yields "", the same result as a failed query.
		if (!StringUtils.isEmpty(userId)) {
			String sql = "select count(ID) from "
					+ TableConstant.HRM_RESOURCE
					+ " where managerID = ?";
			String[] args = new String[] { userId };
			Cursor cursor = null;
			try {
				SQLiteDatabase database = EM_DBHelper.getEMDBHelper()
						.getSQLDatabase();
				// Goes through the instrumentation wrapper when the handle is a SQLiteDatabase,
				// otherwise straight to the handle.
				cursor = !(database instanceof SQLiteDatabase) ? database
						.rawQuery(sql, args) : NBSSQLiteInstrumentation
						.rawQuery(database, sql, args);
				// count(ID) produces one row, so the loop returns on its first pass and a null
				// value becomes "". The finally block closes the cursor on both the return path
				// and the exception path.
				while (cursor.moveToNext()) {
					String result = cursor.getString(0);
					return result == null ? "" : result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return "";
	}
	

	/**
	 * 根据id返回人员职位、名字和头像
	 * 
	 * @param id
	 *            人员ID
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> queryPeoplePositionById(String id) {

		// Matches baseUserId in HR_RESOURCE, not ID in HrmResource, and returns every matching
		// row, possibly none.
		String sql = "select name,position,imageurl from " + TableConstant.HR_RESOUCE
				+ " where " + "baseUserId" + "=" + quote(id);

		ArrayList<Map<String, String>> result = EM_DBHelper.getEMDBHelper()
				.queryBySql(sql);

		return result;

	}

	/**
	 * 根据id返回人员名字
	 * 
	 * @param id
	 *            人员ID
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> queryPeopleNameById(String id) {

		String sql = "select " + "name" + " from " + TableConstant.HR_RESOUCE
				+ " where " + "baseUserId" + "=" + quote(id);

		ArrayList<Map<String, String>> result = EM_DBHelper.getEMDBHelper()
				.queryBySql(sql);

		return result;
	}

	/**
	 * 查询所有人员信息并返回ArrayList<Map<String,String>>结构数据集
	 * 
	 * @param whereclause
	 *            查询选择条件
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> queryHRAllPeopelForWorkCenter(String whereclause) {

		// whereclause goes into the SQL verbatim with no quoting, so it must be a complete,
		// non-empty condition. Rows are sorted by PYName, then Name.
		String sql = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email, "
				+ " managerName,statusName,locationName,managerID,DepartmentID,selected"
				+ " from HrmResource "
				+ " where "
				+ whereclause
				+ " order by PYName,Name";

		return EM_DBHelper.getEMDBHelper().queryBySql(sql);
	}

	/**
	 * 查询同一个部门下所有人员
	 * 
	 * @param DepartmentID部门ID
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> querySameDeptAllPeopel(String DepartmentID) {
		// Clearing first keeps departments found by an earlier call out of this result.
		resultdeptids.clear();
		String sql = "select ID from HrmDepartment where supDepartmentID = "
				+ quote(DepartmentID);
		ArrayList<Map<String, String>> result=new ArrayList<Map<String, String>>();

		// Fetches the direct child departments of DepartmentID; the recursive walk starts only
		// when at least one exists.
		result.addAll(EM_DBHelper.getEMDBHelper().queryBySql(sql));
		if (result.size() != 0) {

			findsameDeptIDS(result);

		}
		String where1 = "";
		// Adds one OR term per descendant. Example: department '5' has children '7' and '9', and
		// '7' has child '12'. resultdeptids becomes 7, 9, 12, and the clause reads DepartmentID
		// ='5' OR DepartmentID ='7' OR DepartmentID ='9' OR DepartmentID ='12'.
		for (int i = 0; i < resultdeptids.size(); i++) {
			String DepartmentID1 = resultdeptids.get(i).get("ID");

			where1 += "OR DepartmentID =" + quote(DepartmentID1) + " ";

		}

		ArrayList<Map<String, String>> queryArrayList = new ArrayList<Map<String, String>>();
		// The requested department is always in the condition, so with no subdepartments the
		// result is just its own people, sorted by PYName, then Name.
		String SQL_SELECT_PEOPLE = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email, "
				+ " managerName,statusName,locationName,managerID,DepartmentID,selected "
				+ " from HrmResource "
				+ " where DepartmentID =" + quote(DepartmentID) + " " + where1 + " order by PYName,Name";
		queryArrayList.addAll(EM_DBHelper.getEMDBHelper().queryBySql(
				SQL_SELECT_PEOPLE));

		return queryArrayList;
	}

	/**
	 * Walks the department tree depth first: it adds the given rows to resultdeptids, then queries
	 * each one's children and recurses into them. Any exception ends the walk silently, and the
	 * rows gathered so far are used.
	 */
	private ArrayList<Map<String, String>> findsameDeptIDS(ArrayList<Map<String, String>> result) {
		try {
			resultdeptids.addAll(result);
			ArrayList<Map<String, String>> result1=new ArrayList<Map<String, String>>();
			for (int i = 0; i < result.size(); i++) {
				// result1 is reused for each sibling. Clearing it is safe because the recursive
				// call has already copied those rows into resultdeptids.
				result1.clear();
				String DepartmentID1 = result.get(i).get("ID");

				String sql = "select ID from HrmDepartment where supDepartmentID = "
						+ quote(DepartmentID1);
				result1.addAll(EM_DBHelper.getEMDBHelper().queryBySql(sql));
				if (result1.size() != 0) {
					findsameDeptIDS(result1);

				}
			}
		} catch (Exception e) {

		}
		return resultdeptids;
	}

	public boolean insert(String tableName, Map<String, String> values) {
		return EM_DBHelper.getEMDBHelper().insert(tableName, values);
	}

	/**
	 * 根据id返回人员名字
	 * 
	 * @param id
	 *            人员ID
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> getRecentListDataByUerId(String id) {

		// Matches the userid column and returns only name, unlike queryPeopleNameById, which
		// matches baseUserId.
		String sql = "select name from "
				+ TableConstant.HR_RESOUCE + " where userid"
				+ " = " + quote(id);
		return EM_DBHelper.getEMDBHelper().queryBySql(sql);

	}

	/**
	 * 查询所有人员信息并返回ArrayList<Map<String,String>>结构数据集
	 * 
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> queryHRAllPeopelForWorkCenter() {

		// Unfiltered form of the overload above: every HrmResource row, with the same columns and
		// order.
		String sql = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email, "
				+ " managerName,statusName,locationName,managerID,DepartmentID,selected "
				+ " from HrmResource " + " order by PYName,Name";

		return EM_DBHelper.getEMDBHelper().queryBySql(sql);

	}

	/**
	 * 根据账户id获取用户信息
	 * 
	 * @param id
	 * @return
	 */
	public Map<String, String> queryUserInfoByID(String id) {
		// Reads account-user fields from HrmAllUser. Ordering by recoderId descending makes the
		// row with the largest recoderId win when one userId has several rows. Returns null when
		// none match.
		ArrayList<String> field = new ArrayList<String>();
		field.add("user_name");
		field.add("user_avatar");
		field.add("work_cond_txt");
		field.add("work_cond_icon");
		field.add("extra1");
		field.add("simple_pinyin_name");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where userId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HrmAllUser,
				field, whereClause, null,
				" order by recoderId desc ");
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取用户信息离线名片功能使用
	 */
	public Map<String, String> getUserDataOfflineCard(String id) {
		ArrayList<String> field = new ArrayList<String>();
		field.add("user_name");
		field.add("gender");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where userId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HrmAllUser,
				field, whereClause, null,
				" order by recoderId desc ");
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same newest-first HrmAllUser lookup, returning only extra2.
	 */
	public Map<String, String> queryAllUserInfoByID(String id) {
		ArrayList<String> field = new ArrayList<String>();
		field.add("extra2");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where userId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HrmAllUser,
				field, whereClause, null,
				" order by recoderId desc ");
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same newest-first lookup, returning extra1 and user_type.
	 */
	public Map<String, String> queryUserTypeAndUrl(String id) {
		ArrayList<String> field = new ArrayList<String>();
		field.add("extra1");
		field.add("user_type");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where userId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HrmAllUser,
				field, whereClause, null,
				" order by recoderId desc ");
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 * @param user_avatar
	 */
	public synchronized void updateUserInfo(UserInfo userInfo,
			String user_avatar) {
		// Without a user id there is no row to match, so the call does nothing.
		if (userInfo == null || userInfo.getUserId() == null) {
			return;
		}
		String userId = userInfo.getUserId();
		// Removes every "|" + ryudid occurrence from the id, with ryudid read from the RongContext
		// shared preferences. Example: "u42|abc" with ryudid "abc" becomes "u42". If ryudid is
		// unset the pattern is just "|", and every pipe is removed.
		userId = userId
				.replace(
						"|"
								+ RongContext
										.getInstance().sharedPreferences
										.getString("ryudid", ""), "");
		String whereClause = " where userId="
				+ quote(userId);
		Map<String, String> value = new HashMap<String, String>();
		value.put("user_name", userInfo.getName());
		// An empty avatar leaves the stored user_avatar as it is. The name and work-condition
		// fields are always written, even when null.
		if (StringUtils.isNotEmpty(user_avatar)) {
			value.put("user_avatar", user_avatar);
		}
		value.put("work_cond_icon", userInfo.work_cond_icon);
		value.put("work_cond_txt", userInfo.work_cond_txt);
		EM_DBHelper.getEMDBHelper().updateColumnNumber2(
				TableConstant.HrmAllUser, value, whereClause);
	}

	/**
	 * 根据人员id返回名字及手机
	 * 
	 * @param id
	 *            人员ID
	 * @return Map<String,String>
	 */
	public Map<String, String> queryTelephoneById(String id) {
		// Looks up HR_RESOURCE by baseUserId and returns the first row's name and telephone, or
		// null.
		ArrayList<String> field = new ArrayList<String>();
		field.add("name");
		field.add("telephone");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where baseUserId =" + quote(id) + " ";
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HR_RESOUCE,
				field, whereClause, null, null);
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}

	}

	public String queryNameByID(String id) {
		ArrayList<String> field = new ArrayList<String>();
		field.add("user_name");
		ArrayList<Map<String, String>> result = null;
		String whereClause = " where userId =" + quote(id) + " ";
		// No order clause here, so when a userId has several rows, which name comes back is not
		// fixed, unlike the recoderId-ordered lookups.
		result = EM_DBHelper.getEMDBHelper().query(TableConstant.HrmAllUser,
				field, whereClause, null, null);
		if (result.size() > 0) {
			return result.get(0).get("user_name");
		}
		return null;
	}

	public boolean updataFaceImgByID(String uid, String url) {
		Map<String, String> value = new HashMap<String, String>();
		value.put("HeaderURL", url);
		String whereClause = " where ID =" + quote(uid) + " ";
		// Writes the same HeaderURL to matching ID rows in both HrmResource and RecentBrowse. Only
		// the HrmResource update's result is returned.
		boolean flag = EM_DBHelper.getEMDBHelper().update(
				TableConstant.HRM_RESOURCE, value, whereClause);
		EM_DBHelper.getEMDBHelper().update(TableConstant.RECENTBROWSE, value,
				whereClause);
		return flag;
	}

	/**
	 * 更新同步的时间戳
	 * 
	 * @param syncType
	 * @param synTime
	 */
	public void updateSyncLastTime(String syncType, String synTime) {
		Map<String, String> value = new HashMap<String, String>();
		value.put("syncLastTime", synTime);
		// Changes only syncLastTime, on the SyncInfo row for syncType.
		String whereClause = " where syncType ="
				+ quote(syncType) + " ";
		EM_DBHelper.getEMDBHelper().update(TableConstant.SYNC_INFO, value,
				whereClause);
	}

	/**
	 * 将上一次选中的人员在临时表中标记为选中
	 */
	public void updateLastPeopleStatus() {
		// Copies the selection into HrmResource_temp: each temp row whose ID has selectdNum above
		// 0 in HrmResource gets selectdNum 1. Other temp rows keep their value. Both branches run
		// the same statement.
		SQLiteDatabase database = EM_DBHelper.getEMDBHelper().getSQLDatabase();
		if (!(database instanceof SQLiteDatabase)) {
			database.execSQL(
					" update HrmResource_temp set selectdNum = 1"
							+ " where ID in("
							+ " select HrmResource.ID from HrmResource"
							+ " where HrmResource.selectdNum >0 )");
		} else {
			NBSSQLiteInstrumentation.execSQL(
					database, 
					" update HrmResource_temp set selectdNum = 1"
							+ " where ID in("
							+ " select HrmResource.ID from HrmResource"
							+ " where HrmResource.selectdNum >0 )");
		}
		
	}

	/**
	 * 查询所有被选中的人员信息
	 * 
	 * @return
	 */
	public ArrayList<Map<String, String>> selectedList() {
		// Returns the selected people in the helper's default row order.
		return selectedList(null);
	}

	/**
	 * 查询所有被选中的人员信息
	 * 
	 * @return
	 */
	public ArrayList<Map<String, String>> selectedList(String column) {
		String whereClause = "";
		// With a column, rows are sorted by that column read as an integer. Example: SelectedOrder
		// values "10", "2" and "9" come back as 2, 9, 10, not the text order 10, 2, 9. The column
		// name goes in unquoted.
		if (column == null)
			whereClause = " where selected ='1'";
		else
			whereClause = " where selected ='1' order by cast("+column+" as integer) asc";
		return EM_DBHelper.getEMDBHelper().query(TableConstant.HRM_RESOURCE,
				null, whereClause, null, null);
	}

	/**
	 * 重置被选中的人员信息
	 */
	public void resetPeopleUnseletect() {
		// Clears selected and SelectedOrder; the helper receives a null where clause instead of a
		// filter.
		Map<String, String> value = new HashMap<String, String>();
		value.put("selected", "0");
		value.put("SelectedOrder", "");
		EM_DBHelper.getEMDBHelper().update(TableConstant.HRM_RESOURCE, value,
				null);
	}

	/**
	 * 根据人员ID查询人员信息
	 * 
	 * @param id
	 *            人员ID
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> getDataByUerId(String id) {

		// An id that ActivityUtil.isNull accepts yields an empty list without a query.
		if (ActivityUtil.isNull(id)) {
			return new ArrayList<Map<String, String>>();
		}
		String sql = "select * from HrmResource " + " where ID = " + quote(id)
				+ " order by PYName";
		ArrayList<Map<String, String>> list = EM_DBHelper.getEMDBHelper()
				.queryBySql(sql);

		return list;
	}

	/**
	 * 查询最近浏览的人员
	 * 
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> getRecentListData() {
		ArrayList<String> field = new ArrayList<String>();
		field.add("ID");
		String whereClause = SelectPeopleFilterManager.getInstance()
				.getWhereSql();
		// The SelectPeopleFilterManager filter gets a " where " prefix only when it is non-empty.
		// Rows come newest first by recodeId.
		if (!ActivityUtil.isNull(whereClause)) {
			whereClause = " where " + whereClause;
		}
		return EM_DBHelper.getEMDBHelper().query(
				TableConstant.RECENTBROWSE,
				field,
				whereClause,
				null,
				" order by recodeId desc ");
	}

	/**
	 * 查询所有通信录群组信息
	 * 
	 * @return ArrayList<WorkCenterBean>
	 */
	public ArrayList<WorkCenterBean> queryHrmGroupForAddress() {
		// Fetches the groups whose UserID is the logged-in contact's id; the helper's
		// queryForAddress turns them into WorkCenterBean objects.
		String whereClause = " where UserID = "
				+ quote(Constants.contactItem.id);

		return EM_DBHelper.getEMDBHelper().queryForAddress(
				TableConstant.HRM_GROUP, null, whereClause, null, null);
	}

	/**
	 * 查询对应群组的所有人员信息
	 * 
	 * @return ArrayList<Map<String,String>>
	 */
	public ArrayList<Map<String, String>> queryHrmResourceByGroup(String groupId) {
		// Uses an inner join, so a group member with no HrmResource row is left out.
		String sql = "select "
				+ "HrmResource.loginid,HrmResource.ID,HrmResource.Name,HrmResource.PYName,HrmResource.HeaderURL, HrmResource.selected, HrmResource.title,"
				+ "HrmResource.SubCompanyName,HrmResource.DepartmentName,HrmResource.mobile, HrmResource.tel, HrmResource.email"
				+ " from HrmResource" + " inner join HrmGroupMember"
				+ " on HrmResource.ID = HrmGroupMember.UserID"
				+ " where HrmGroupMember.GroupID = " + quote(groupId)
				+ " order by HrmResource.PYName";
		return EM_DBHelper.getEMDBHelper().queryBySql(sql);
	}

	public ArrayList<Map<String, String>> queryORGNTopName() {
		String orderClause = " order by ID ";
		// Returns every HrmCompany row, ordered by ID.
		return EM_DBHelper.getEMDBHelper().query(TableConstant.HRM_COMPANY,
				null, null, null, orderClause);
	}

	public ArrayList<Map<String, String>> queryORGNSubCompany(String supSubCompanyId) {
		String whereClause = " where supSubCompanyID"
				+ " = " + quote(supSubCompanyId);
		// showorder is cast to double so "2" sorts before "10"; Name breaks ties.
		String orderClause = " order by supSubCompanyID,cast(showorder as double)"
				+ ",Name";

		return EM_DBHelper.getEMDBHelper().query(
				TableConstant.HRM_SUB_COMPANY, null, whereClause, null,
				orderClause);
	}

	public ArrayList<Map<String, String>> queryORGNDepartment(String subCompanyID,
			String supDepartmentID) {
		String whereClause = " where SubCompanyID = "
				+ quote(subCompanyID) + " and supDepartmentID"
				+ " = " + quote(supDepartmentID);
		String orderClause = " order by SubCompanyID,supDepartmentID,cast(showorder as double),Name";
		return EM_DBHelper.getEMDBHelper().query(
				TableConstant.HRM_DEPARTMENT, null, whereClause, null,
				orderClause);
	}

	/**
	 * Counts the people in one subcompany department, narrowed by the current selection filter
	 * when that filter is non-empty.
	 */
	public int queryORGNPeopleCount(String SubCompanyID, String DepartmentID) {
		String sql = "select count(*) as count from HrmResource where "
				+ "SubCompanyID = " + quote(SubCompanyID)
				+ " and DepartmentID = " + quote(DepartmentID);
		String whereClause = SelectPeopleFilterManager.getInstance()
				.getWhereSql();
		if (!ActivityUtil.isNull(whereClause))
			sql = sql + " and " + whereClause;
		ArrayList<Map<String, String>> result = EM_DBHelper.getEMDBHelper()
				.queryBySql(sql);
		if (result.isEmpty())
			return 0;
		Map<String, String> map = result.get(0);
		String count = map.get("count");
		// count(*) yields one row, so the empty check only covers the helper returning nothing.
		// The count alias is then parsed as an int.
		return Integer.parseInt(count);
	}

	public ArrayList<Map<String, String>> queryORGNPeople(String subCompanyID,
			String departmentID, String loginId) {
		String whereClause = "";
		// A non-blank loginId adds a condition that leaves that login out of the list.
		if (StringUtils.isBlank(loginId)) {
			whereClause = " where SubCompanyID = "
					+ quote(subCompanyID) + " and "
					+ "DepartmentID = " + quote(departmentID);
		} else {
			whereClause = " where SubCompanyID = "
					+ quote(subCompanyID) + " and "
					+ "DepartmentID = " + quote(departmentID)
					+ " and loginid!=" + quote(loginId) + " ";
		}
		String orderClause = " order by cast(showorder as double)";

		return EM_DBHelper.getEMDBHelper().query(TableConstant.HRM_RESOURCE,
				null, whereClause, null, orderClause);
	}

	public void updateHrmResource(String id, String selected) {
		// Leaves SelectedOrder unchanged.
		updateHrmResource(id, selected, null);
	}

	public void updateHrmResource(String id, String selected, String selectedOrder) {
		Map<String, String> value = new HashMap<String, String>();
		value.put("selected", selected);
		// A null selectedOrder leaves the column as it is rather than clearing it.
		if (selectedOrder != null)
			value.put("SelectedOrder", selectedOrder);
		String whereClause = " where ID = " + quote(id);
		EM_DBHelper.getEMDBHelper().update(TableConstant.HRM_RESOURCE, value,
				whereClause);
	}

	/**
	 * Scans the selected rows for the highest numeric SelectedOrder. Blank and non-numeric values
	 * are skipped, and no selected rows gives 0. Example: orders "3", "", "x" and "7" give 7.
	 */
	public int getSelectMaxOrderIndex() {
		ArrayList<Map<String, String>> result = selectedList();
		int max = 0;
		if (result == null || result.size() <= 0)
			return 0;
		for (Map<String, String> item : result) {
			String order = item.get("SelectedOrder");
			if (order != null && !order.equals("")) {
				try {
					if (max <= Integer.valueOf(order))
						max = Integer.valueOf(order);
				} catch (NumberFormatException e) {
				}
			}
		}
		return max;
	}

	public String getLoginedDeptId() {
		// Returns "" when there is no logged-in contact id or no HrmResource row for it.
		if (ActivityUtil.isNull(Constants.contactItem.id)) {
			return "";
		}
		String sql = "select HrmResource.DepartmentID from "
				+ TableConstant.HRM_RESOURCE + " where "
				+ "HrmResource.ID = "
				+ quote(Constants.contactItem.id);
		ArrayList<Map<String, String>> result = EM_DBHelper.getEMDBHelper()
				.queryBySql(sql);
		if (result != null && !result.isEmpty()) {
			Map<String, String> map = result.get(0);
			return map.get("DepartmentID");
		}
		return "";
	}

	/**
	 * Turns value into a single-quoted SQL literal with any embedded quotes doubled, so it's
	 * becomes 'it''s'. String.valueOf runs first, so a null turns into the literal 'null' and
	 * matches only that text.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
