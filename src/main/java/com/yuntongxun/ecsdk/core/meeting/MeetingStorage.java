/*
 * Stores meeting rows in a SQLite table named meetings, keyed by meetingNo with a further unique
 * index on meetingNoUnlisten. Rows go in one at a time through insertMeeting, or inside one
 * transaction through insertMeetings. They come back as a count per type, or as the meetingNo
 * mapped from a meetingNoUnlisten value. Every call runs on the DatabaseSession given to the
 * constructor.
 */
package com.yuntongxun.ecsdk.core.meeting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.core.db.DatabaseSession;
import com.yuntongxun.ecsdk.core.db.TableSchema;
import com.yuntongxun.ecsdk.core.log.ECLog;
import com.yuntongxun.ecsdk.core.storage.BaseStorage;
import com.yuntongxun.ecsdk.core.utils.StringUtil;

import java.util.List;

/**
 * A meeting data storage object.
 */
public final class MeetingStorage extends BaseStorage {

    /**
     * the table create statements.
     */
    public static final String[] createStatements = new String[] {
            "CREATE TABLE IF NOT EXISTS meetings ( meetingNo TEXT default '' "
                    + " PRIMARY KEY , \n"
                    + " meetingNoUnlisten TEXT,  \n"
                    + " listen  INT,\n"
                    + " type  INT,\n"
                    + " reserved1 INT,\n"
                    + " reserved2 TEXT);",

            "CREATE UNIQUE INDEX IF NOT EXISTS meetingsNoIndex ON meetings (meetingNo)",
            "CREATE UNIQUE INDEX IF NOT EXISTS meetingsNoUnlistenIndex ON meetings (meetingNoUnlisten)"
    };

    private final DatabaseSession database;


    /**
     * Create a meeting storage.
     * @param database database.
     */
    public MeetingStorage(final DatabaseSession database) {
        this.database = database;
    }

    /**
     * type is passed as a bound string argument, not concatenated into the where clause.
     */
    public final long countByType(int type){
        final String sqlWhere = "type=?";
        return database.count("meetings", sqlWhere, new String[]{String.valueOf(type)});
    }

    public final long insertMeeting (MeetingInfo mi) {
        // meetingNo is the primary key, so a null or empty one returns -1 without touching the
        // database.
        if (mi == null || StringUtil.isNullOrEmpty(mi.meetingNo)) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("meetingNo", mi.meetingNo);
        values.put("type", Integer.valueOf(mi.type));
        values.put("listen", Integer.valueOf(mi.listen));
        values.put("meetingNoUnlisten", mi.meetingNoUnlisten);
        values.put("reserved2", mi.reserved2);
        return database.insert("meetings", values);
    }

    /**
     * 批量插入会议数据 . </br>
     * @param meetingList 要插入的会议列表
     */
    public final boolean insertMeetings(final List<MeetingInfo> meetingList){
        // Starting at -1 means endTransaction in the finally block still receives a value if
        // beginTransaction throws.
        int transId = -1;
        SQLiteStatement insertStatement = null;
        try {
            // 开启事务
            transId = database.beginTransaction();
            // An empty list returns false after the transaction has begun, and the finally block
            // still ends it; a null list throws here and the catch returns false.
            if(meetingList.isEmpty()) {
                return false;
            }
            // 动态编译一条insert语句
            insertStatement = database.compileStatement("INSERT INTO meetings (meetingNo , type , listen , meetingNoUnlisten , reserved2) VALUES (?,?,?,?,?)");

            for (int i = 0; i < meetingList.size(); i++) {
                final MeetingInfo mi = meetingList.get(i);

                // The one compiled statement is rebound for each row. bindString throws on null,
                // and executeInsert throws on a duplicate meetingNo or meetingNoUnlisten, so
                // either stops the loop, skips the commit and returns false.
                insertStatement.bindString(1, mi.meetingNo);
                insertStatement.bindLong(2, mi.type);
                insertStatement.bindLong(3, mi.listen);
                insertStatement.bindString(4, mi.meetingNoUnlisten);
                insertStatement.bindString(5, mi.reserved2);

                // 执行 插入
                insertStatement.executeInsert();

            }

            // 提交事务
            database.commitTransaction(transId);

        } catch (Exception e) {
            ECLog.logException("ECSDK.MeetingStorage", e, "");
            return false;
        } finally {
            // The statement is closed before the transaction ends, on success and failure alike.
            if (insertStatement != null) {
                insertStatement.close();
            }
            // 结束事务
            database.endTransaction(transId);
        }

        return true;
    }


    /**
     * String.valueOf turns a null argument into the text null before escaping, and no matching row
     * yields null.
     */
    public final String findMeetingNo(String noListen) {
        final String tableName = "meetings";
        final String columnName = "meetingNoUnlisten";

        // 转义参数，防止 SQL 注入
        String sqlWhere = columnName + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(noListen));

        String selectSql = "select meetingNo from " + tableName
                + " where " + sqlWhere;

        Cursor cursor = database.rawQuery(selectSql);
        String meetingNo = null ;
        // The unique index leaves at most one row for a non-null value; moveToLast is false on an
        // empty cursor, so meetingNo stays null.
        if( cursor.moveToLast() ) {
            meetingNo = cursor.getString(0);
        }
        cursor.close();

        return  meetingNo ;
    }




    /**
     * Table Schema Object.
     */
    public static final class MeetingTableSchema implements  TableSchema {

        @Override
        public final String[] getCreateStatements () {
            return MeetingStorage.createStatements;
        }
    }

}
